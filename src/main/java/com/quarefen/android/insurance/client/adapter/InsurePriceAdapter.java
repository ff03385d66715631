/*
 * Lists the quotes of one InsureBean, each with a price, an optional profit, a progress bar with
 * an expected completion time, and a logo loaded through Universal Image Loader. Binding a row
 * also sets that item's checked flag to true, so every item that has been displayed stays marked
 * checked in the shared bean. getCount and getItem read insureBean.insure_list on each call. Views
 * are recycled through a tag-stored holder, and every field is reset on each bind.
 */
package com.quarefen.android.insurance.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.InsureBean;
import com.quarefen.android.insurance.client.utils.DisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class InsurePriceAdapter extends BaseAdapter {

	Context mContext;
	InsureBean insureBean;
	private LayoutInflater myInflater;

	/**
	 * Display options with a loading and a failure placeholder, built once and shared by all
	 * loads.
	 */
	DisplayImageOptions bio;

	public InsurePriceAdapter(Context context, InsureBean insureBean) {
		super();
		this.mContext = context;
		this.insureBean = insureBean;
		myInflater = LayoutInflater.from(mContext);
		bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager_s, R.drawable.unable_show_img_for_viewpager_s);
	}

	@Override
	public int getCount() {
		return insureBean.insure_list.size();
	}

	@Override
	public InsureBean.Insure getItem(int position) {
		return insureBean.insure_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh view is inflated and searched once; a recycled one returns its holder from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listtem_insure_price, null);

			holder.price = (TextView) convertView.findViewById(R.id.list_insure_price);
			holder.profit = (TextView) convertView.findViewById(R.id.list_insure_profit);
			holder.returnTime = (TextView) convertView.findViewById(R.id.list_insure_return_time);
			holder.imageView = (ImageView) convertView.findViewById(R.id.list_insure_price_image);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.list_insure_progress);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InsureBean.Insure bean = insureBean.insure_list.get(position);
		holder.price.setText(bean.price);

		// showProfit is a Boolean object, so it is null-checked before unboxing; null, false or an
		// empty profit hides the field with INVISIBLE, keeping its space. Example: profit "35"
		// shows "￥35".
		if (bean.showProfit != null && bean.showProfit && bean.profit != null && bean.profit.length() > 0) {
			holder.profit.setVisibility(View.VISIBLE);
			holder.profit.setText(String.format("￥%s", bean.profit));
		} else {
			holder.profit.setVisibility(View.INVISIBLE);
		}
		
		// The text is written only for a non-empty returnTime, e.g. "2小时" shows "预计2小时内完成";
		// otherwise it is cleared.
		if(bean.returnTime != null && bean.returnTime.length() > 0){
			holder.returnTime.setText(String.format("预计%s内完成", bean.returnTime));
		} else {
			holder.returnTime.setText("");
		}
		
		// inProgress, also a Boolean, shows or hides the progress bar and the return time
		// together; the time text set above stays in place while hidden.
		if (bean.inProgress != null && bean.inProgress) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.returnTime.setVisibility(View.VISIBLE);
		} else {
			holder.progressBar.setVisibility(View.GONE);
			holder.returnTime.setVisibility(View.GONE);
		}

		// This runs on each bind, not on a user action, and this adapter never sets the flag back
		// to false.
		bean.checked = true;
		// The logo is cleared on every bind, and a load is kept only while the row still shows
		// the address it was started for.
		holder.imageView.setTag(bean.img);
		holder.imageView.setImageDrawable(null);
		if (bean.img != null && bean.img.length() > 0) {
			// The bitmap is requested at 150 by 120 and set by hand in onLoadingComplete instead
			// of being bound to the view by the loader.
			ImageLoader.getInstance().loadImage(bean.img, new ImageSize(150, 120), bio, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Example: a view bound to logo A and then rebound to logo B has tag B, so A's
					// late bitmap is dropped.
					if (imageUri.equals(holder.imageView.getTag()))
						holder.imageView.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}

		return convertView;
	}

	/**
	 * Holds the child views of one quote item so a recycled view is rebound without new lookups.
	 */
	static class ViewHolder {
		ImageView imageView;
		TextView price;
		TextView profit;
		TextView returnTime;
		ProgressBar progressBar;
	}
}
