/*
 * Lists the products of one InsureBean, each with a name, a logo loaded through Universal Image
 * Loader and a check box. Ticking a box writes straight into the matching
 * InsureBean.Insure.checked, so the bean list carries the user's choices back to whoever holds it.
 * getCount and getItem read insureBean.insure_list on each call, so it must be non-null, and
 * changes to it need notifyDataSetChanged before the list shows them.
 */
package com.quarefen.android.insurance.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.InsureBean;
import com.quarefen.android.insurance.client.utils.DisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class InsureAdapter extends BaseAdapter {

	Context mContext;
	InsureBean insureBean;
	private LayoutInflater myInflater;

	/**
	 * Display options with a loading and a failure placeholder, built once and reused for every
	 * load.
	 */
	DisplayImageOptions bio;

	public InsureAdapter(Context context, InsureBean insureBean) {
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
		// The id is the position, so it shifts when the product list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a fresh view is inflated and searched; a recycled one returns its holder from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_insure, null);

			holder.name = (TextView) convertView.findViewById(R.id.list_insure_name);
			holder.imageView = (ImageView) convertView.findViewById(R.id.list_insure_image);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.list_insure_check);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InsureBean.Insure bean = insureBean.insure_list.get(position);
		holder.name.setText(bean.insure_name);
		
		// The listener is replaced before setChecked: in the reverse order, the old listener of a
		// recycled view would copy this row's state into the bean of the row it showed before.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				bean.checked = isChecked;
			}
		});
		// The check state comes from the bean, so it survives scrolling and recycling.
		holder.checkBox.setChecked(bean.checked);
		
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
	 * Holds the child views of one item so a recycled view is rebound without new lookups.
	 */
	static class ViewHolder {
		ImageView imageView;
		TextView name;
		CheckBox checkBox;
	}
}
