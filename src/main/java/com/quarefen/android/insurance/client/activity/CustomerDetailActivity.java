/*
 * Shows one customer's name, car number and policy list from a CustomerDetailBean passed under the
 * key "insuranceBean", and routes to three follow-up pages. Tapping a policy row opens
 * InsurePriceCustomerActivity with that policy plus the owner and car fields. The renew button
 * opens InsuranceSchemeActivity when the bean's snapshot ID is not "0"; otherwise it falls back to
 * gotoInputCarInfo, which the edit button also calls. gotoInputCarInfo asks the server for the
 * car's renewal state and opens InputCarInfoActivity with the returned car_info_id and
 * is_renewaled. The activity is listed in mainApp.openedActivities while alive, and that network
 * callback checks the list.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.adapter.CustomerDetailAdapter;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.quarefen.android.insurance.client.bean.CustomerDetailBean;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetailActivity extends SherlockActivityBase {

	@ViewInject(R.id.customer_detail_titlebar)
	TitleBarView titleBar;
	@ViewInject(R.id.customer_detail_name)
	TextView tvDetailName;
	@ViewInject(R.id.customer_detail_listView)
	ListView listView;
	@ViewInject(R.id.customer_detail_carid)
	TextView tvDetailCarId;
	@ViewInject(R.id.split_line)
	View splitLine;

	/**
	 * May be null if the intent lacks "insuranceBean". The views then keep their layout defaults,
	 * and both buttons end in gotoInputCarInfo, which returns at once.
	 */
	CustomerDetailBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_detail);
		ViewUtils.inject(this);
		mainApp.openedActivities.add(this);
		bean = (CustomerDetailBean) getIntent().getExtras().getSerializable(
				"insuranceBean");
		if (bean != null) {
			// The split line is shown only when there is a customer to display.
			splitLine.setVisibility(View.VISIBLE);
			setValues(bean);
		}

		titleBar.getRightTextView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Relies on NDActivityContainer.instance already existing: its pager is switched
				// to the first page before the container is brought forward.
				NDActivityContainer.instance.mPager.setCurrentItem(0);
				startActivity(NDActivityContainer.class);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mainApp.openedActivities.remove(this);
	}

	public void setValues(final CustomerDetailBean bean) {
		tvDetailName.setText(bean.car_owner);
		tvDetailCarId.setText(bean.car_num);

		CustomerDetailAdapter adapter = new CustomerDetailAdapter(this,
				bean.insureInfo);
		listView.setAdapter(adapter);

		// The listener captures the bean parameter, not the field. position indexes the same
		// insureInfo list the adapter shows, so row n maps to policy n.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("insuranceInfor",
						bean.insureInfo.get(position));
				bundle.putString("owner", bean.car_owner);
				bundle.putString("mobile", bean.car_owner_mobile);
				bundle.putString("id_number", bean.car_owner_id);
				bundle.putString("car_num", bean.car_num);
				bundle.putString("frame_no", bean.frame_num);
				bundle.putString("carMode", bean.brand_type);// 车型
				bundle.putString("car_no", bean.car_type);// 车牌
				bundle.putString("engine_no", bean.engine_num);

				bundle.putString("regtime", bean.regtime);
				bundle.putString("transfer_date", bean.transfer_date);
				// Keys such as "isRenwaled" must stay spelled exactly as the receiving page reads
				// them.
				bundle.putString("isRenwaled", bean.is_renewaled);
				bundle.putString("carInfoId", bean.carInfoId);// just need
																// car_info_id
				bundle.putString("carSnapshotId", bean.getSnapshortID());
				startActivity(InsurePriceCustomerActivity.class, bundle);
			}
		});
	}

	@OnClick(R.id.customer_detail_edittv)
	public void edit(View v) {
		gotoInputCarInfo();
	}

	@OnClick(R.id.customer_detail_renew)
	public void getPriceAgain(View v) {
		// renew
		if (bean != null && !bean.getSnapshortID().equals("0")) {
			Bundle bundle = new Bundle();
			bundle.putString("frame_no", bean.frame_num);
			bundle.putString("carMode", bean.brand_type);
			bundle.putString("car_no", bean.car_type);
			bundle.putString("owner", bean.car_owner);
			bundle.putString("engine_no", bean.engine_num);
			bundle.putString("regtime", bean.regtime);
			bundle.putString("transfer_date", bean.transfer_date);
			bundle.putString("isRenwaled", bean.is_renewaled);
			bundle.putString("carInfoId", bean.carInfoId);// just need car_info_id
			bundle.putString("id_number", bean.car_owner_id);
			bundle.putString("mobile", bean.car_owner_mobile);
			bundle.putString("carSnapshotId", bean.getSnapshortID());

			startActivity(InsuranceSchemeActivity.class, bundle);
		} else {
			gotoInputCarInfo();
		}
	}

	public void gotoInputCarInfo() {
		// Without the customer there is nothing to look up.
		if (bean == null) {
			return;
		}
		Api api = new Api(this, new OnNetRequest() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// onDestroy removes the activity from this list, so a reply arriving after the
				// page is closed opens nothing.
				if (mainApp.openedActivities.contains(CustomerDetailActivity.this)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						// getString throws JSONException when either key is missing. The exception
						// is printed and no page is opened.
						String carInfoId = jsonObject.getString("car_info_id");
						String isRenwaled = jsonObject
								.getString("is_renewaled");
						Bundle bundle = new Bundle();
						bundle.putString("carno", bean.car_num);
						bundle.putString("name", bean.car_owner);
						bundle.putString("carInfoId", carInfoId);
						bundle.putString("isRenwaled", isRenwaled);
						bundle.putSerializable("customerDetailBean", bean);
						startActivity(InputCarInfoActivity.class, bundle);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The lookup is keyed by owner name and car number taken from the bean.
		api.getRenewaled(bean.car_owner, bean.car_num);
	}
}
