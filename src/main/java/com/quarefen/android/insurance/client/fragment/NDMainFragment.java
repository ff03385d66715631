/*
 * Home screen form for a plate number and owner name. On submit the plate is validated and the
 * name checked. Both are remembered in the application, then the renewal-status request is sent.
 * On a successful reply, the plate and name plus car_info_id and is_renewaled from the JSON are
 * passed to InputCarInfoActivity.
 */
package com.quarefen.android.insurance.client.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.activity.InputCarInfoActivity;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.FragmentBase;
import com.quarefen.android.insurance.client.utils.CarNoCheckUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：输入车牌号和车主姓名，查询续保信息后进入车辆信息页
 */
public class NDMainFragment extends FragmentBase {
	@ViewInject(R.id.nd_main_car_no)
	EditText etCarNo;
	@ViewInject(R.id.nd_main_name)
	EditText etName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nd_main, container, false);
		ViewUtils.inject(this, view);
		// bindData is called here rather than by the base class; it relies on mainApp, which
		// FragmentBase sets earlier in onCreate.
		bindData();
		return view;
	}

	@Override
	public void findViews() {
	}

	@Override
	public void bindListeners() {
	}

	/** 填入上次输入的车牌号和姓名 */
	@Override
	public void bindData() {
		etCarNo.setText(mainApp.getLastCarNO());
		etName.setText(mainApp.getLastName());
	}

	@Override
	public void refreshData() {
	}

	/** 校验后查询续保信息，成功则带上 carno、name、carInfoId、isRenwaled 打开车辆信息页 */
	@OnClick(R.id.nd_main_submit)
	public void onClickSubmit(View v) {
		// Lowercase letters are uppercased before validation, storage and sending, so they are
		// accepted as typed.
		final String carNo = etCarNo.getText().toString().trim().toUpperCase();
		final String name = etName.getText().toString().trim();
		if (!CarNoCheckUtil.checkIsCarNo(carNo)) {
			showShortToast("请输入正确的车牌号");
			return;
		}
		if (TextUtils.isEmpty(name)) {
			showShortToast("请输入车主姓名");
			return;
		}
		// Saved before the request is sent, so the inputs are restored next time even if the
		// request fails.
		mainApp.setLastCarNO(carNo);
		mainApp.setLastName(name);
		Api api = new Api(getActivity(), new OnNetRequest(true) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// A reply arriving after the fragment is detached is dropped, because there is no
				// activity to start from.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject(response);
					Bundle bundle = new Bundle();
					bundle.putString("carno", carNo);
					bundle.putString("name", name);
					// getString throws JSONException when a key is missing, which skips
					// navigation; the error is only printed.
					bundle.putString("carInfoId", json.getString("car_info_id"));
					bundle.putString("isRenwaled", json.getString("is_renewaled"));
					startActivity(InputCarInfoActivity.class, bundle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		api.getRenewaled(name, carNo);
	}
}
