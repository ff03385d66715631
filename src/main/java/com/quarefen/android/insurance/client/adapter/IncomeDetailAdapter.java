/*
 * Binds income entries of type IncomeAndWithdrawDetailBean.In into list items showing title,
 * business-insurance price, time, reward amount and a status label. Entries with source 3 show
 * neither the price line nor the status label; all others show them when data exists. Views are
 * recycled through a tag-stored holder and each field is reset on every bind.
 */
package com.quarefen.android.insurance.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.IncomeAndWithdrawDetailBean;

import java.util.List;

public class IncomeDetailAdapter extends BaseAdapter {
	
	Context mContext;
	List<IncomeAndWithdrawDetailBean.In> in;
	private LayoutInflater myInflater;

	public IncomeDetailAdapter(Context context,List<IncomeAndWithdrawDetailBean.In> in) {
		super();
		this.mContext = context;
		this.in = in;
		myInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return in.size();
	}

	@Override
	public Object getItem(int position) {
		return in.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh view is inflated and its children looked up once; a recycled view returns its
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.activity_incomedetail_item, null);
			
			holder.tvBusniessMoney = (TextView) convertView.findViewById(R.id.incomedetai_item_business_money);
			holder.tvTime = (TextView) convertView.findViewById(R.id.incomedetai_item_time);
			holder.tvName = (TextView) convertView.findViewById(R.id.incomedetai_item_name);
			holder.tvMomey = (TextView) convertView.findViewById(R.id.incomedetai_item_momey);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.incomedetai_item_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final IncomeAndWithdrawDetailBean.In oneIn = in.get(position);
		if(oneIn.reward_title != null){
			holder.tvName.setText(oneIn.reward_title);
		}else{
			holder.tvName.setText("");
		}
		// oneIn.order is read before source is tested, so every entry, source 3 included, needs a
		// non-null order. Example: business_price "980" with source 1 gives "商业险￥980"; source 3
		// gives empty text.
		if(oneIn.order.business_price != null&&oneIn.source != 3){
			holder.tvBusniessMoney.setText(String.format("商业险￥%s",oneIn.order.business_price));
		}else{
			holder.tvBusniessMoney.setText("");
		}
		if(oneIn.create_time != null){
			holder.tvTime.setText(oneIn.create_time);
		}else{
			holder.tvTime.setText("");
		}
		if(oneIn.reward != null){
			// Example: reward "12.5" shows "+12.5元"; null clears the text.
			holder.tvMomey.setText(String.format("+%s元",oneIn.reward));
		}else{
			holder.tvMomey.setText("");
		}
		// Source 3 hides the label with GONE, so the row closes up that space.
		if(oneIn.source != 3){
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.tvStatus.setText("已购险");
		}else{
			holder.tvStatus.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public class ViewHolder {
		TextView tvBusniessMoney;
		TextView tvTime;
		TextView tvName;
		TextView tvMomey;
		TextView tvStatus;
	}
}
