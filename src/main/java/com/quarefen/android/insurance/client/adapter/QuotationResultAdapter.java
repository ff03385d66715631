/*
 * Binds each quotation result in a caller-supplied list to an insurance-customer row showing
 * price, optional profit, insurer logo and a status line. getView reuses rows through a tagged
 * ViewHolder. While binding, it also writes isAbleClick back into each bean, based on the bean's
 * status and fail_reason, so that flag is set only for beans whose row has been bound at least
 * once. The logo is shown through the shared ImageLoader's displayImage.
 */
package com.quarefen.android.insurance.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.QuotationResultBean;
import com.quarefen.android.insurance.client.utils.DisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QuotationResultAdapter extends BaseAdapter {
	List<QuotationResultBean> quotationResultList;
	Context mContext;
	private LayoutInflater myInflater;
	DisplayImageOptions bio;
	
	public QuotationResultAdapter(Context context,List<QuotationResultBean> quotationResultList){
		this.quotationResultList = quotationResultList;
		this.mContext = context;
		this.myInflater = LayoutInflater.from(context);
		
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
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_insurance_customer, null);
			holder.check = (CheckBox) convertView.findViewById(R.id.insurance_customer_check);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.insurance_customer_money);
			holder.imLogo = (ImageView) convertView.findViewById(R.id.insurance_customer_logo);
			holder.tvProfit = (TextView) convertView.findViewById(R.id.insurance_customer_profit);
			holder.tvFail = (TextView) convertView.findViewById(R.id.insurance_customer_fail);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		QuotationResultBean bean = quotationResultList.get(position);
		
		// The check box in this shared layout is always hidden in this list.
		holder.check.setVisibility(View.GONE);
		
		// Only null is tested here, so an empty price prints as a lone ￥. For status 0, the block
		// below replaces this text.
		if(bean.sum_price != null){
			holder.tvMoney.setText(String.format("￥%s", bean.sum_price));
		}
		else{
			holder.tvMoney.setText("");
		}
		
		// The visibility set here is only a default: the status block below forces profit to GONE
		// for status 0.
		if(bean.isShowProfit){
			holder.tvProfit.setVisibility(View.VISIBLE);
			holder.tvProfit.setText(String.format("￥%s", bean.profit));
		}
		else{
			holder.tvProfit.setVisibility(View.GONE);
		}
		
		// Status 0 with a failure reason marks the row as not clickable, shows a fixed no-quote
		// text and puts the reason in tvFail.
		if(bean.status == 0 && (bean.fail_reason != null && !bean.fail_reason.equals(""))){
			bean.isAbleClick = false;
			holder.tvProfit.setVisibility(View.GONE);
			holder.tvMoney.setVisibility(View.VISIBLE);
			holder.tvFail.setVisibility(View.VISIBLE);
			holder.tvMoney.setText("暂时无法提供报价");
			holder.tvFail.setText(bean.fail_reason);
		}
		else if(bean.status == 0 && (bean.fail_reason == null || bean.fail_reason.equals(""))){
			bean.isAbleClick = false;
			holder.tvProfit.setVisibility(View.GONE);
			holder.tvMoney.setVisibility(View.VISIBLE);
			holder.tvFail.setVisibility(View.GONE);
			holder.tvMoney.setText("询价中");
			holder.tvFail.setText("");
		}
		else{
			bean.isAbleClick = true;
			holder.tvMoney.setVisibility(View.VISIBLE);
			holder.tvFail.setVisibility(View.VISIBLE);
			holder.tvMoney.setVisibility(View.VISIBLE);
			holder.tvFail.setText("查看详情");
		}
		
		// With no address, the pending display task for this view is cancelled and the image is
		// cleared. A recycled row then shows neither the previous logo nor one that arrives late.
		if(bean.insure_logo != null && bean.insure_logo.length() > 0){
			ImageLoader.getInstance().displayImage(bean.insure_logo, holder.imLogo);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.imLogo);
			holder.imLogo.setImageDrawable(null);
		}
		
		return convertView;
	}

	static class ViewHolder{
		CheckBox check;
		TextView tvMoney;
		ImageView imLogo;
		TextView tvProfit;
		TextView tvFail;
	}
}
