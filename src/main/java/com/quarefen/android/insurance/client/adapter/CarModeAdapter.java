/*
 * Adapts a list of car models to rows showing the brand and one summary line. Views are recycled
 * via a ViewHolder stored in the row's tag. A null list is treated as empty for counting.
 */
package com.quarefen.android.insurance.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.CarModeBean;

import java.util.List;

//车型列表adapter
public class CarModeAdapter extends BaseAdapter {
	private List<CarModeBean> list;
	private LayoutInflater inflater;

	public CarModeAdapter(Context context, List<CarModeBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public CarModeBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder from its tag, so findViewById runs only when a row is
		// first inflated.
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_car_mode, parent, false);
			holder = new ViewHolder();
			holder.tvBrand = (TextView) convertView.findViewById(R.id.car_mode_brand);
			holder.tvDetail = (TextView) convertView.findViewById(R.id.car_mode_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarModeBean bean = list.get(position);
		holder.tvBrand.setText(text(bean.brand));
		// Each null field becomes an empty string. For example, factory "A", cc "1.6", seat "5"
		// and price "100000" render as "A  排量1.6  5座  参考价100000元".
		holder.tvDetail.setText(String.format("%s  排量%s  %s座  参考价%s元",
				text(bean.factory), text(bean.cc), text(bean.seat), text(bean.price)));
		return convertView;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Caches a row's two TextViews in its tag so recycled rows skip the view lookups.
	 */
	static class ViewHolder {
		TextView tvBrand;
		TextView tvDetail;
	}
}
