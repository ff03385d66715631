/*
 * Lists the inquiry records from a customer's details, one row per InsureInfo, showing the created
 * time, lowest price and status. Rows are recycled through a ViewHolder kept in the row tag. A
 * null list counts as empty.
 */
package com.quarefen.android.insurance.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.CustomerDetailBean;

import java.util.List;

//客户详情的询价记录adapter
public class CustomerDetailAdapter extends BaseAdapter {
	private List<CustomerDetailBean.InsureInfo> list;
	private LayoutInflater inflater;

	public CustomerDetailAdapter(Context context, List<CustomerDetailBean.InsureInfo> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public CustomerDetailBean.InsureInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_customer_detail, parent, false);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.customer_detail_time);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.customer_detail_price);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.customer_detail_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomerDetailBean.InsureInfo info = list.get(position);
		// A null creation time shows as blank rather than the text "null".
		holder.tvTime.setText(info.created == null ? "" : info.created);
		// 无报价（null、"0"、"0.00"）时显示“暂无报价”
		String price = info.min_price;
		// Only these exact strings count as "no price"; a value such as "0.0" is shown as it is.
		boolean noPrice = price == null || price.equals("0") || price.equals("0.00");
		holder.tvPrice.setText(noPrice ? "暂无报价" : price);
		// Any non-zero count of unreviewed items shows "in inquiry"; zero means quoted.
		holder.tvStatus.setText(info.no_review_num != 0 ? "询价中" : "已报价");
		return convertView;
	}

	/**
	 * Holds the three TextViews of one row so recycled rows skip the view lookups.
	 */
	static class ViewHolder {
		TextView tvTime;
		TextView tvPrice;
		TextView tvStatus;
	}
}
