/*
 * Binds OrderBean rows into list items showing owner name, plate number, total price, date,
 * product name and a fixed logo. When an order carries a mobile number, its call icon opens a
 * confirmation dialog whose positive button hands the number to the system dialer. Items are
 * recycled through a tag-stored holder, and every field is rewritten on each bind so a reused view
 * shows no stale values.
 */
package com.quarefen.android.insurance.client.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.OrderBean;

import java.util.List;

public class HasBeenCoverdAdapter extends BaseAdapter {

	Context mContext;
	List<OrderBean> orderList;
	private LayoutInflater myInflater;
	
	
	public HasBeenCoverdAdapter(Context context,List<OrderBean> orderList) {
		super();
		this.mContext = context;
		this.orderList = orderList;
		myInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it shifts when orders are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a fresh view is inflated and searched; a recycled one returns its holder from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.fragment_has_been_covered_item, null);
			
			holder.tvName = (TextView) convertView.findViewById(R.id.coverd_name);
			holder.imLogo = (ImageView) convertView.findViewById(R.id.coverd_logo);
			holder.tvCarid = (TextView) convertView.findViewById(R.id.coverd_carid);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.coverd_money);
			holder.tvTime = (TextView) convertView.findViewById(R.id.coverd_time);
			holder.imCall = (ImageView) convertView.findViewById(R.id.coverd_call_img);
			holder.tvInsuranceName = (TextView) convertView.findViewById(R.id.insurance_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The logo is the same drawable for every row; setting it on each bind keeps recycled
		// views consistent.
		holder.imLogo.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.has_insurance));
		// Null fields are shown as empty text; an empty string is shown as it is.
		if(orderList.get(position).car_owner_name != null){
			holder.tvName.setText(orderList.get(position).car_owner_name);
		}else{
			holder.tvName.setText("");
		}
		if(orderList.get(position).car_num != null){
			holder.tvCarid.setText(orderList.get(position).car_num);
		}else{
			holder.tvCarid.setText("");
		}
		// Held in a final local so the click and dialog listeners of this bind dial this row's
		// number.
		final String phone_number = orderList.get(position).car_owner_mobile;
		if(phone_number != null){
			holder.imCall.setVisibility(View.VISIBLE);
			// A new listener is set on each bind so a recycled icon does not dial the number of
			// the row it showed before.
			holder.imCall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mContext).setTitle("友情提示")
					.setMessage("即将拨号："+phone_number)
					.setPositiveButton("拨号", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_DIAL opens the dialer with the number filled in; the user
							// still has to place the call.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_number));  
							mContext.startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						// The negative button adds nothing; the dialog closes after either button.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
				}
			});
		}else{
			// INVISIBLE keeps the icon's space, so rows line up whether or not a number exists.
			holder.imCall.setVisibility(View.INVISIBLE);
		}
		
		if(orderList.get(position).sum_price != null){
			// Example: sum_price "3500.00" shows "￥3500.00"; null clears the text.
			holder.tvMoney.setText(String.format("￥%s", orderList.get(position).sum_price));
		}else{
			holder.tvMoney.setText("");
		}
		
		if(orderList.get(position).date != null){
			holder.tvTime.setText(orderList.get(position).date);
		}else{
			holder.tvTime.setText("");
		}
		
		if(orderList.get(position).insure_name != null){
			holder.tvInsuranceName.setText(orderList.get(position).insure_name);
		}else{
			holder.tvInsuranceName.setText("");
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView imLogo;
		TextView tvName;
		TextView tvCarid;
		TextView tvMoney;
		TextView tvTime;
		ImageView imCall;
		TextView tvInsuranceName;
	}

}
