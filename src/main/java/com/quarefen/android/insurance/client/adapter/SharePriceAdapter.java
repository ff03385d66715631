/*
 * Binds each quotation result in a caller-supplied list to the customer row layout as a selectable
 * item: a check box whose state lives in the bean, a price, and an insurer logo, with the profit
 * and arrow views hidden. getView reuses rows through a tagged ViewHolder. Because rows are
 * recycled, the check listener is replaced and the logo is reset on every bind. Checking a row
 * writes ischecked straight into the bean, so the caller's list carries the selection.
 */
package com.quarefen.android.insurance.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.QuotationResultBean;
import com.quarefen.android.insurance.client.utils.DisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SharePriceAdapter extends BaseAdapter {
	List<QuotationResultBean> quotationResultList;
	Context mContext;
	private LayoutInflater myInflater;
	
	DisplayImageOptions bio;
	
	public SharePriceAdapter(Context context,List<QuotationResultBean> quotationResultList){
		this.quotationResultList = quotationResultList;
		this.mContext = context;
		this.myInflater = LayoutInflater.from(context);
		
		// The loading and failure drawables set here are used for the logo load below.
		bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager_s, R.drawable.unable_show_img_for_viewpager_s);
	}
	
	@Override
	public int getCount() {
		return quotationResultList.size();
	}

	@Override
	public Object getItem(int position) {
		return quotationResultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the image listener can read this row's logo view after getView
		// returns.
		final ViewHolder holder;
		if(null == convertView){
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_insurance_customer, null);
			holder.check = (CheckBox) convertView.findViewById(R.id.insurance_customer_check);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.insurance_customer_money);
			holder.imLogo = (ImageView) convertView.findViewById(R.id.insurance_customer_logo);
			holder.tvProfit = (TextView) convertView.findViewById(R.id.insurance_customer_profit);
			holder.imArrow = (ImageView) convertView.findViewById(R.id.insurance_customer_arrow);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the check listener below can write into this bean.
		final QuotationResultBean bean = quotationResultList.get(position);
		
		// The listener is replaced before setChecked runs. In the other order, the listener left
		// on a recycled row would receive the new state and write it into that row's previous
		// bean. In this order, setChecked only echoes bean.ischecked back into the same bean.
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				bean.ischecked = isChecked;
			}
		});
		holder.check.setChecked(bean.ischecked);
		
		// Profit is hidden on every bind but keeps its space.
		holder.tvProfit.setVisibility(View.INVISIBLE);
		
		// The price is shown whenever insure_name is non-null, whatever sum_price holds. Otherwise
		// the label is blanked.
		if(bean.insure_name != null)
			holder.tvMoney.setText(String.format("￥%s", bean.sum_price));
		else
			holder.tvMoney.setText("");
		
		// The logo is cleared on every bind, and a load is kept only while the row still shows
		// the address it was started for.
		holder.imLogo.setTag(bean.insure_logo);
		holder.imLogo.setImageDrawable(null);
		if(bean.insure_logo != null && bean.insure_logo.length() > 0){
			// Decoded to about 120x90. The bitmap is set only on completion, so a failed or
			// cancelled load leaves the row without a logo.
			ImageLoader.getInstance().loadImage(bean.insure_logo, new ImageSize(120,90), bio, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// If the row was rebound to logo B before a load for logo A finished, the tag
					// now reads B and the A bitmap is dropped.
					if (imageUri.equals(holder.imLogo.getTag()))
						holder.imLogo.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		else{
			// With no address, the default order icon is shown instead of an empty view. The tag
			// already holds this null or empty value, so a late load for an earlier item on this
			// row is ignored.
			holder.imLogo.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.order_default));
		}
		
		// The arrow is hidden on every bind, keeping its space.
		holder.imArrow.setVisibility(View.INVISIBLE);
		
		return convertView;
	}

	/**
	 * Static holder that caches one row's views. One holder is created per inflated row and stored
	 * as that row's tag.
	 */
	static class ViewHolder{
		CheckBox check;
		TextView tvMoney;
		ImageView imLogo;
		TextView tvProfit;
		ImageView imArrow;
	}
}
