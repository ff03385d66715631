/*
 * Binds CustomerDetailBean rows into list items showing owner, plate number, a price or quote
 * state, the created time and an expiry notice. Only the first entry of each bean's insureInfo
 * drives the price text and the time; with no entry the status area, its divider line and the time
 * are hidden. Rows expiring within 60 days get a day count and an icon. Views are recycled through
 * a tag-stored holder, so every field is reset on each bind.
 */
package com.quarefen.android.insurance.client.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.CustomerDetailBean;

import java.util.List;

public class FastMaturityAdapter extends BaseAdapter {

	Context mContext;
	List<CustomerDetailBean> insuranceList;
	private LayoutInflater myInflater;

	public FastMaturityAdapter(Context context,
			List<CustomerDetailBean> insuranceList) {
		super();
		this.mContext = context;
		this.insuranceList = insuranceList;
		myInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return insuranceList.size();
	}

	@Override
	public Object getItem(int position) {
		return insuranceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflation and lookups happen only for a fresh view; a recycled one brings its holder
		// back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(
					R.layout.fragment_to_be_insured_item, null);
			holder.imImg = (ImageView) convertView
					.findViewById(R.id.tobe_insured_item_img);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tobe_insurance_name);
			holder.tvCarID = (TextView) convertView
					.findViewById(R.id.tobe_insurance_carid);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.tobe_insurance_money);
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tobe_insurance_status);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tobe_insurance_time);
			holder.llStatus = (LinearLayout) convertView.findViewById(R.id.tobe_insurance_status_rl);
			holder.viewStatusLine = convertView.findViewById(R.id.tobe_insurance_status_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CustomerDetailBean bean = insuranceList.get(position);
		// Null owner or plate becomes empty text so a recycled view drops the previous row's
		// values.
		if(bean.car_owner != null){
			holder.tvName.setText(bean.car_owner);
		}else{
			holder.tvName.setText("");
		}
		
		if(bean.car_num != null){
			holder.tvCarID.setText(bean.car_num);
		}else{
			holder.tvCarID.setText("");
		}
		
		// Price text follows insureInfo[0]: a non-zero no_review_num shows "询价中"; with zero,
		// min_price "1200" gives "￥1200起", while null, "0" or "0.00" give "暂无报价". A null or empty
		// insureInfo clears the text.
		if(bean.insureInfo != null && bean.insureInfo.size() > 0){
			if(bean.insureInfo.get(0).no_review_num == 0){
				if(bean.insureInfo.get(0).min_price != null
						&& !bean.insureInfo.get(0).min_price.equals("0")
						&& !bean.insureInfo.get(0).min_price.equals("0.00")){
					holder.tvMoney.setText(String.format("￥%s起", bean.insureInfo.get(0).min_price));
				}else{
					holder.tvMoney.setText("暂无报价");
				}
			}else{
				holder.tvMoney.setText("询价中");
			}
		}else{
			holder.tvMoney.setText("");
		}
		
		// The status block, its divider and the time are shown or hidden together, on the same
		// test as the price above.
		if(bean.insureInfo != null&&bean.insureInfo.size()>0){
			holder.llStatus.setVisibility(View.VISIBLE);
			holder.viewStatusLine.setVisibility(View.VISIBLE);
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.tvTime.setText(bean.insureInfo.get(0).created);
		}else{
			holder.llStatus.setVisibility(View.GONE);
			holder.viewStatusLine.setVisibility(View.GONE);
			holder.tvTime.setVisibility(View.GONE);
		}
		
		// The range is 0 to 60 inclusive: day_to_expire 15 shows "15天后到期" and the icon, while 61
		// or -1 take the else branch.
		if(bean.day_to_expire >= 0 && 60 >= bean.day_to_expire){
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.tvStatus.setText(String.format("%d天后到期", bean.day_to_expire));
			holder.imImg.setVisibility(View.VISIBLE);
			holder.imImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.fast_maturity));
		}else{
			// tvStatus stays VISIBLE with empty text and the icon goes INVISIBLE rather than GONE,
			// so the row keeps its layout space.
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.tvStatus.setText("");
			holder.imImg.setVisibility(View.INVISIBLE);
			
		}

		return convertView;
	}

	/**
	 * Holds the child views of one item so a recycled view is rebound without new lookups.
	 */
	public class ViewHolder {
		ImageView imImg;
		TextView tvName;
		TextView tvCarID;
		TextView tvMoney;
		TextView tvStatus;
		TextView tvTime;
		LinearLayout llStatus;
		View viewStatusLine;
	}

}
