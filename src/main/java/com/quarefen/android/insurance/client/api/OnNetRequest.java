/*
 * Base callback for API requests that can show a modal progress dialog while a request runs and
 * reports failures with Toasts. mContext is a public field that must be set before onStart or any
 * failure method, because the dialog and the Toasts are built from it. onStart opens the dialog,
 * and onSuccess, onFailure, onNoLogin and onResultError each close it through
 * initCloseProgressDialog. Subclasses override these hooks.
 */
package com.quarefen.android.insurance.client.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quarefen.android.insurance.client.MyApplication;
import com.quarefen.android.insurance.client.activity.InsuranceActivity;
import com.quarefen.android.insurance.client.bean.UserBean;

/**
 * 用于接口请求的回调
 * 
 */
public class OnNetRequest {

	/**
	 * Created on the first onStart and reused by later ones.
	 */
	private ProgressDialog mProgressDialog;
	public Context mContext; // 用于在error时弹出Toast提示网络不好时，更具Context取弹出Toast
	private boolean showLoading = false; // 是否显示加载动画
	private String showText = "正在加载......"; // 加载时提示语

	/*
	 * 构造方法
	 */
	public OnNetRequest() {

	}

	/**
	 * 构造方法，是否显示加载动画
	 * 
	 * @param showLoading
	 */
	public OnNetRequest(boolean showLoading) {
		this.showLoading = showLoading;
	}

	/**
	 * 构造方法，是否显示加载动画 以及 设置加载时显示文字
	 * 
	 * @param showLoading
	 * @param showText
	 */
	public OnNetRequest(boolean showLoading, String showText) {
		this.showLoading = showLoading;
		this.showText = showText;

	}

	/**
	 * 关闭指示框
	 */
	protected void initCloseProgressDialog() {
		// 关闭加载动画提示框
		if (showLoading && mProgressDialog != null
				&& mProgressDialog.isShowing()) {
			// Runs only when loading was requested and the dialog is on screen, so calling this
			// without an earlier onStart does nothing.
			mProgressDialog.cancel();
		}
	}

	/**
	 * 开始执行前
	 */
	public void onStart() {
		// 显示动画加载
		if (showLoading) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(mContext);
			} else {
				// Cancels a dialog left from an earlier request before it is shown again.
				mProgressDialog.cancel();
			}
			mProgressDialog.setMessage(showText);
			mProgressDialog.setCancelable(false); // 不能通过后退按钮关闭
			mProgressDialog.show();
		}

	}

	/**
	 * 下载过程中的进度回调，fileSize， 下载的总大小，count当前的下载位置。
	 */
	public void onLoading(long fileSize, long count) {
	}

	/**
	 * 成功时执行
	 * 
	 * @param result
	 */
	public void onSuccess(String result) {
		initCloseProgressDialog();
	}

	/**
	 * 请求异常后的回调方法
	 * 
	 * @param errorNo
	 * @param strMsg
	 */

	public void onFailure(Throwable t, int errorNo, String strMsg) {
		// Falls back to a generic message when strMsg is null or empty.
		if (strMsg != null && strMsg.length() > 0) {
			Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "网络请求出现异常", Toast.LENGTH_SHORT).show();
		}
		initCloseProgressDialog();
	}

	/**
	 * 没有登陆的处理
	 * 
	 * @param errorNo
	 * @param strMsg
	 */

	public void onNoLogin(int errorNo, String strMsg) {
		initCloseProgressDialog();
		// Any code other than 493 logs the user out; 493 only shows the server's message.
		if (errorNo != 493) {
			doLoginOut();
		} else {
			Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 如果没有登陆的处理方法
	 */
	private void doLoginOut() {
		// mContext must be an Activity or this cast fails. User info is reset to an empty
		// UserBean, then InsuranceActivity is started with CLEAR_TOP and the current activity is
		// finished.
		Activity ac = (Activity) mContext;
		((MyApplication) ac.getApplication()).setAllUserInfo(new UserBean());
		Intent mIntent = new Intent(mContext, InsuranceActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(mIntent);
		ac.finish();
	}

	/**
	 * 调用接口返回编码错误的处理，需要时在子类中重写
	 * 
	 * @param errorMsg
	 */
	public void onResultError(String errorMsg) {
		initCloseProgressDialog();
		if (errorMsg != null && errorMsg.length() > 0) {
			Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "服务器返回错误信息", Toast.LENGTH_SHORT).show();
		}

	}

}
