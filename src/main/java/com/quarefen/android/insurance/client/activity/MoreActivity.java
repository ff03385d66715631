/*
 * Settings page with three actions. Feedback opens its own page. The update check is delegated to
 * the live main container. Logout wipes stored preferences and the user, then restarts at the
 * login activity in a fresh task.
 */
package com.quarefen.android.insurance.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.quarefen.android.insurance.client.bean.UserBean;

/**
 * 设置：意见反馈、检查更新、退出登录
 */
public class MoreActivity extends SherlockActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.more_feedback)
	public void onClickFeedback(View v) {
		startActivity(FeedbackActivity.class);
	}

	/** 由主页面检查新版本，更新对话框显示在本页 */
	@OnClick(R.id.more_check_update)
	public void onClickCheckUpdate(View v) {
		// When the main container instance is not alive, the update check does nothing.
		if (NDActivityContainer.instance != null) {
			NDActivityContainer.instance.checkUpdate(true, this);
		}
	}

	/** 清除本地数据和会话（引导页已看过），回到登录页并关闭其他页面 */
	@OnClick(R.id.more_logout)
	public void onClickLogout(View v) {
		mainApp.clearPreference();
		// This runs after clearPreference so the guide-seen flag survives the wipe and the guide
		// is not shown again.
		mainApp.setIndexIsShownCode4(true);
		mainApp.setAllUserInfo(new UserBean());
		Intent intent = new Intent(this, InsuranceActivity.class);
		// NEW_TASK with CLEAR_TASK removes every existing activity in the task, so Back cannot
		// return to logged-in pages.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
