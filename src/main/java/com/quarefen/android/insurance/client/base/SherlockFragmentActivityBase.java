/*
 * Activity base that fetches the application singleton in onCreate. It offers short and long
 * toasts, class-based navigation with an optional Bundle, and one tracked progress dialog, all
 * through BaseUi.
 */
package com.quarefen.android.insurance.client.base;

import android.support.v4.app.FragmentActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.quarefen.android.insurance.client.MyApplication;

/**
 * 页面的基类（可承载 Fragment）
 */
public class SherlockFragmentActivityBase extends FragmentActivity {

	protected MyApplication mainApp;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so subclasses must call super.onCreate before touching
		// mainApp.
		mainApp = MyApplication.getInstance();
	}

	public void showShortToast(String msg) {
		BaseUi.toast(this, msg, Toast.LENGTH_SHORT);
	}

	public void showLongToast(String msg) {
		BaseUi.toast(this, msg, Toast.LENGTH_LONG);
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		startActivity(BaseUi.intent(this, cls, bundle));
	}

	public void initProgressDialog() {
		initProgressDialog("正在加载......");
	}

	public void initProgressDialog(String msg) {
		// Progress dialogs from this base cannot be cancelled by the user; they stay until
		// initCloseProgressDialog is called.
		mProgressDialog = BaseUi.showProgress(this, mProgressDialog, msg, false);
	}

	public void initCloseProgressDialog() {
		BaseUi.closeProgress(mProgressDialog);
	}
}
