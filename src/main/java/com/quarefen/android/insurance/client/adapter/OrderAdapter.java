/*
 * Binds each order in a caller-supplied list to an inflated order row showing date, status icon
 * and text, insurer logo, owner name, car number and total price. getView inflates a row once,
 * keeps its views in a ViewHolder stored as the row's tag, and on later calls only rewrites those
 * views. Because rows are recycled, every field is written on every path, using empty text for
 * missing values, so no row keeps an older order's data. The logo is fetched asynchronously
 * through the shared ImageLoader and written back only if the row still wants it.
 */
package com.quarefen.android.insurance.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.OrderBean;
import com.quarefen.android.insurance.client.constant.Constant;
import com.quarefen.android.insurance.client.utils.DisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Kept by reference, not copied, so getCount and getView read the caller's current list each
	 * time the view asks.
	 */
	List<OrderBean> orderList;
	private LayoutInflater myInflater;
	
	DisplayImageOptions bio;
	
	public OrderAdapter(Context context,List<OrderBean> orderList){
		this.mContext = context;
		this.orderList = orderList;
		this.myInflater = LayoutInflater.from(context);
		
		// List display options built from a loading drawable and a failure drawable; they are
		// passed to loadImage for the logo below.
		bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager_s, R.drawable.unable_show_img_for_viewpager_s);
	}
	
	@Override
	public int getCount() {
		return this.orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the image listener below can still reach this row's icon after getView
		// has returned.
		final ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its views
		// are looked up once. Otherwise the holder saved in the tag is reused.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.activity_order_item, null);
			holder.imStatusIcon = (ImageView) convertView.findViewById(R.id.order_item_status_icon);
			holder.tvtTime = (TextView) convertView.findViewById(R.id.order_item_time);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.order_item_status);
			holder.imIcon = (ImageView) convertView.findViewById(R.id.order_item_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.order_item_name);
			holder.tvCarid = (TextView) convertView.findViewById(R.id.order_item_carid);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.order_item_price);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		OrderBean order = orderList.get(position);
		// A null date and an empty date both give an empty label, so a recycled row never keeps
		// another order's date.
		if(order.date != null && !order.date.equals("")){
			holder.tvtTime.setText(order.date);
		}
		else{
			holder.tvtTime.setText("");
		}
		
		// The icon is hidden first because the switch only touches the listed statuses. INVISIBLE
		// keeps the icon's space, so the row layout does not shift. A status of 4, for example,
		// matches no case and leaves the icon hidden.
		holder.imStatusIcon.setVisibility(View.INVISIBLE);
		switch (order.status) {
		case 1:
			holder.imStatusIcon.setVisibility(View.VISIBLE);
			holder.imStatusIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.order_audit));
			break;
		case 9:
			holder.imStatusIcon.setVisibility(View.VISIBLE);
			holder.imStatusIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.order_finish));
			break;
		// Statuses 15, 2 and 3 fall through to share one waiting icon.
		case 15:
		case 2:
		case 3:
			holder.imStatusIcon.setVisibility(View.VISIBLE);
			holder.imStatusIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.order_wait));
			break;
		}
		// The status text is set for every status, including those that get no icon.
		holder.tvStatus.setText(Constant.getOrderStatusName(order.status));
		
		// The icon is reset on every bind, and a load is kept only while the row still shows the
		// address it was started for.
		holder.imIcon.setTag(order.insure_logo);
		holder.imIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.order_default));
		if(order.insure_logo != null && !order.insure_logo.equals("")){
			// Decoded to about 100x70. The bitmap is set only on completion, so a failed or
			// cancelled load leaves the default icon.
			ImageLoader.getInstance().loadImage(order.insure_logo, new ImageSize(100, 70), bio, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// For example, a load for logo A that finishes after the row was rebound to
					// logo B finds tag B, and the A bitmap is discarded.
					if (imageUri.equals(holder.imIcon.getTag()))
						holder.imIcon.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		else{
			// Reached for a null or empty address. The tag was already set to that value above, so
			// any load still running for an earlier order on this row is ignored when it finishes.
			holder.imIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.order_default));
		}
		
		if(order.car_owner_name != null && !order.car_owner_name.equals("")){
			holder.tvName.setText(order.car_owner_name);
		}
		else{
			holder.tvName.setText("");
		}
		
		if(order.car_num != null && !order.car_num.equals("")){
			holder.tvCarid.setText(order.car_num);
		}
		else{
			holder.tvCarid.setText("");
		}
		
		// A price such as 120.5 is shown as 合计 : ￥120.5. A null or empty price blanks the label.
		if(order.sum_price != null && !order.sum_price.equals("")){
			holder.tvPrice.setText(String.format("合计 : ￥%s", order.sum_price));
		}
		else{
			holder.tvPrice.setText("");
		}
		
		return convertView;
	}
	
	/**
	 * Caches one row's child views so that rebinding skips findViewById. One holder is created per
	 * inflated row and stored as that row's tag.
	 */
	public class ViewHolder{
		ImageView imStatusIcon;
		TextView tvtTime;
		TextView tvStatus;
		ImageView imIcon;
		TextView tvName;
		TextView tvCarid;
		TextView tvPrice;
	}
}
