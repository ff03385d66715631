/*
 * Binds each reward detail in a caller-supplied list to an income row showing title, business
 * price, creation time and amount. getView reuses rows through a tagged ViewHolder and sets every
 * label on each call, so a recycled row keeps none of its previous item's values.
 */
package com.quarefen.android.insurance.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.RewardDetailBean;

import java.util.List;

public class RewardDetailAdaper extends BaseAdapter {
	Context mContext;
	List<RewardDetailBean> list;
	private LayoutInflater myInflater;

	public RewardDetailAdaper(Context context, List<RewardDetailBean> list) {
		this.mContext = context;
		this.list = list;
		this.myInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row is inflated and its four labels are cached in a
		// holder. Otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.activity_incomedetail_item, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.incomedetai_item_time);
			holder.tvInsuranceMoney = (TextView) convertView.findViewById(R.id.incomedetai_item_business_money);
			holder.tvName = (TextView) convertView.findViewById(R.id.incomedetai_item_name);
			holder.tvNomey = (TextView) convertView.findViewById(R.id.incomedetai_item_momey);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		RewardDetailBean bean = list.get(position);
		// A null title blanks the label; an empty title is shown as it is.
		if (bean.detail_title != null)
			holder.tvName.setText(bean.detail_title);
		else
			holder.tvName.setText("");

		// The business price is shown with a 商业险￥ prefix, and a null price blanks the label.
		if (bean.order.business_price != null)
			holder.tvInsuranceMoney.setText(String.format("商业险￥%s", bean.order.business_price));
		else
			holder.tvInsuranceMoney.setText("");

		// A null creation time and an empty one both give an empty label.
		if (bean.created != null && !bean.created.equals(""))
			holder.tvTime.setText(bean.created);
		else
			holder.tvTime.setText("");
		
		// The amount is always written with a leading + and a trailing 元, so a sum of 5 shows as
		// +5元.
		holder.tvNomey.setText(String.format("+%s元", bean.sum));

		return convertView;
	}

	public class ViewHolder {
		TextView tvTime;
		TextView tvInsuranceMoney;
		TextView tvName;
		TextView tvNomey;
	}
}
