/*
 * Shared helpers used by both the fragment and the activity base classes: toasts, a
 * replace-on-show progress dialog, and building Intents from a class plus a Bundle. The class is
 * package-private and cannot be instantiated.
 */
package com.quarefen.android.insurance.client.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 各基类共用的提示与跳转
 */
final class BaseUi {

	private BaseUi() {
	}

	static void toast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/** 显示加载框，已有的先关闭 */
	static ProgressDialog showProgress(Context context, ProgressDialog dialog, String msg, boolean cancelable) {
		// The dialog passed in is dismissed and a new one is returned, so callers must store the
		// return value to be able to close it later.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	static void closeProgress(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 打开页面，bundle 作为 intent 的 extras */
	static Intent intent(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so it
		// is added only in that case.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
