/*
 * Binds a list of AddressBean rows into list items showing name, mobile, address text, a default
 * marker and a selected marker. The list passed in is used as it is, so getCount and getView read
 * the caller's list on each call. The edit icon of each row starts AddressEditActivity for a
 * result on the hosting AddressManagerActivity and passes it that row's bean. Whether the selected
 * marker shows depends on the type and addressId given at construction.
 */
package com.quarefen.android.insurance.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.activity.AddressEditActivity;
import com.quarefen.android.insurance.client.activity.AddressManagerActivity;
import com.quarefen.android.insurance.client.bean.AddressBean;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	Context mContext;
	List<AddressBean> addressList;
	private LayoutInflater myInflater;
	/**
	 * type and addressId are fixed at construction; getView shows the selected mark only when type
	 * is "2" and addressId equals the row's id.
	 */
	String type;
	String addressId;
	
	
	public AddressAdapter(Context context,List<AddressBean> list,String type,String addressId) {
		super();
		this.mContext = context;
		this.addressList = list;
		this.type = type;
		this.addressId = addressId;
		myInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes whenever the list is reordered or items are
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new item view is inflated only when the list offers no recycled view; the holder is
		// stored as the view's tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.activity_address_manager_item, null);
			
			holder.llAddressManager = (LinearLayout) convertView.findViewById(R.id.address_manager_ll);
			holder.ivAddressSelected = (ImageView) convertView.findViewById(R.id.address_selected);
			holder.tvAddressName = (TextView) convertView.findViewById(R.id.address_name);
			holder.tvAddressMobile = (TextView) convertView.findViewById(R.id.address_mobile);
			holder.ivAddressDefault = (ImageView) convertView.findViewById(R.id.address_default);
			holder.tvAddressDesc = (TextView) convertView.findViewById(R.id.address_desc);
			holder.ivAddressEdti = (ImageView) convertView.findViewById(R.id.address_edti);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AddressBean address = addressList.get(position);
		// Each field is written in both branches because a recycled view still holds the text of
		// the row it showed before; null and "" both end up as empty text.
		if(address.user_name != null && !address.user_name.equals("")){
			holder.tvAddressName.setText(address.user_name);
		}else{
			holder.tvAddressName.setText("");
		}
		
		if(address.moblie != null && !address.moblie.equals("")){
			holder.tvAddressMobile.setText(address.moblie);
		}else{
			holder.tvAddressMobile.setText("");
		}
		
		if(address.address != null && !address.address.equals("")){
			holder.tvAddressDesc.setText(address.address);
		}else{
			holder.tvAddressDesc.setText("");
		}
		
		// is_default "1" shows the default icon; any other value hides it with GONE.
		if(address.is_default.equals("1")){
			holder.ivAddressDefault.setVisibility(View.VISIBLE);
		}else{
			holder.ivAddressDefault.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind and captures this row's address, so a click edits
		// the bean shown at that moment, not the one the view held earlier.
		holder.ivAddressEdti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext must be an AddressManagerActivity or the cast below throws
				// ClassCastException on click; the result comes back to that activity with request
				// code 8.
				Bundle bundle = new Bundle();
				bundle.putSerializable("address", address);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(mContext, AddressEditActivity.class);
				((AddressManagerActivity) mContext).startActivityForResult(intent, 8);
			}
		});
		
		// Example: with type "2" and addressId "7", only the row whose id is "7" shows the mark;
		// with any other type the mark stays GONE on every row.
		if(type.equals("2")){
			if(addressId != null && addressId.equals(address.id)){
				holder.ivAddressSelected.setVisibility(View.VISIBLE);
			}else{
				holder.ivAddressSelected.setVisibility(View.GONE);
			}
		}else{
			holder.ivAddressSelected.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the child views of one item so a recycled view is rebound without new lookups.
	 */
	public class ViewHolder {

		LinearLayout llAddressManager;
		ImageView ivAddressSelected;
		TextView tvAddressName;
		TextView tvAddressMobile;
		ImageView ivAddressDefault;
		TextView tvAddressDesc;
		ImageView ivAddressEdti;
	}

}
