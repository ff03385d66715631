/*
 * Fragment base that captures the host activity, the application singleton and a BitmapUtils in
 * onCreate. It declares four lifecycle hooks for subclasses to implement and call. It routes
 * toasts, navigation and progress dialogs through BaseUi.
 */
package com.quarefen.android.insurance.client.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.quarefen.android.insurance.client.MyApplication;

/**
 * Fragment 的基类：子类实现 findViews、bindListeners、bindData、refreshData
 */
public abstract class FragmentBase extends Fragment {

	protected MyApplication mainApp;
	protected BitmapUtils mBitmapUtils;
	protected Context mContext;
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext, mainApp and mBitmapUtils are null until this runs, so the helpers below must
		// not be used before onCreate.
		mContext = getActivity();
		mainApp = MyApplication.getInstance();
		mBitmapUtils = new BitmapUtils(mContext);
	}

	/** 查找控件 */
	public abstract void findViews();

	/** 绑定事件 */
	public abstract void bindListeners();

	/** 填充数据 */
	public abstract void bindData();

	/** 刷新数据 */
	public abstract void refreshData();

	public void showShortToast(String msg) {
		BaseUi.toast(mContext, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Adds class-based overloads beside Fragment's own startActivity(Intent); both go through
	 * BaseUi.intent with mContext.
	 */
	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		startActivity(BaseUi.intent(mContext, cls, bundle));
	}

	public void initProgressDialog(String msg, boolean cancelable) {
		// Keeps the returned dialog so that a later call dismisses the previous one and
		// initCloseProgressDialog can find it.
		mProgressDialog = BaseUi.showProgress(mContext, mProgressDialog, msg, cancelable);
	}

	public void initCloseProgressDialog() {
		BaseUi.closeProgress(mProgressDialog);
	}

	/** 关闭所在的页面 */
	public void finish() {
		// Does nothing once the fragment is detached, for example when an asynchronous callback
		// arrives after the page has closed.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
