/*
 * Shows a pushed message's text. The text is passed in through the fragment's arguments by
 * newInstance and written into the TextView once the view is inflated.
 */
package com.quarefen.android.insurance.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.base.FragmentBase;

/**
 * 显示推送来的消息内容
 */
public class NotificationFragment extends FragmentBase {
	@ViewInject(R.id.notification_info)
	TextView tvInfo;

	public static NotificationFragment newInstance(String info) {
		NotificationFragment fragment = new NotificationFragment();
		Bundle b = new Bundle();
		// The text is stored in the arguments rather than a field, so it survives the fragment
		// being recreated by the system.
		b.putString("info", info);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notification, container, false);
		ViewUtils.inject(this, view);
		bindData();
		return view;
	}

	@Override
	public void findViews() {
	}

	@Override
	public void bindListeners() {
	}

	@Override
	public void bindData() {
		// Requires creation through newInstance; without arguments, getArguments() is null here.
		tvInfo.setText(getArguments().getString("info"));
	}

	@Override
	public void refreshData() {
	}
}
