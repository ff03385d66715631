/*
 * Binds each recommended person in a caller-supplied list to a row showing name, mobile, dynamic
 * status, time and reward. getView reuses rows through a tagged ViewHolder and writes every field
 * on every call. Where a value is missing it substitutes fixed text or an empty string, so
 * recycled rows show nothing stale.
 */
package com.quarefen.android.insurance.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.MyRecommendBean;
import com.quarefen.android.insurance.client.utils.FormatPriceUtil;

import java.util.List;

public class RecommendPepoleAdapter extends BaseAdapter {
	
	Context mContext;
	List<MyRecommendBean.Recomments> recommends;
	private LayoutInflater myInflater;
	
	public RecommendPepoleAdapter(Context context,List<MyRecommendBean.Recomments> recomments){
		this.mContext = context;
		this.recommends = recomments;
		this.myInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return recommends.size();
	}

	@Override
	public Object getItem(int position) {
		return recommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.activity_recommend_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.recommend_item_name);
			holder.tvMobile = (TextView) convertView.findViewById(R.id.recommend_item_phonenumber);
			holder.tvHasBuy = (TextView) convertView.findViewById(R.id.recommend_item_has_buy);
			holder.tvTime = (TextView) convertView.findViewById(R.id.recommend_item_time);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.recommend_item_status);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyRecommendBean.Recomments bean = recommends.get(position);
		// A null or empty nickname falls back to a fixed placeholder name instead of a blank.
		if(bean.nickname != null && !"".equals(bean.nickname))
			holder.tvName.setText(bean.nickname);
		else
			holder.tvName.setText("示例车险用户");
		
		// Both branches leave the mobile view visible; a null number simply shows as empty.
		if(bean.mobile != null ){
			holder.tvMobile.setVisibility(View.VISIBLE);
			holder.tvMobile.setText(bean.mobile);
		}
		else{
			holder.tvMobile.setVisibility(View.VISIBLE);
			holder.tvMobile.setText("");
		}
		
		if(bean.user_dynamic != null){
			
			// One specific user_dynamic value is shown as a different fixed label. Any other value
			// is shown as received, and null blanks the label.
			if(bean.user_dynamic.equals("已关注"))
				holder.tvHasBuy.setText("未注册");
			else
				holder.tvHasBuy.setText(bean.user_dynamic);
			
		}
		else
			holder.tvHasBuy.setText("");
		
		if(bean.status_time != null){
			// Spaces become line breaks, so a value "A B" is shown as A above B.
			holder.tvTime.setText(bean.status_time.replace(" ", "\n"));
		}
		else{
			holder.tvTime.setText("");
		}
		
		// Zero rewards show a fixed text. Otherwise the amount is converted with String.valueOf,
		// passed to FormatPriceUtil.formatBalance and prefixed with ￥.
		if(bean.total_rewards == 0)
			holder.tvStatus.setText("尚未完成购险");
		else
			holder.tvStatus.setText(String.format("￥%s", FormatPriceUtil.formatBalance(String.valueOf(bean.total_rewards))));
		
		return convertView;
	}
	
	public class ViewHolder{
		public TextView tvName;
		public TextView tvMobile;
		public TextView tvHasBuy;
		public TextView tvTime;
		public TextView tvStatus;
	}
}
