/*
 * Collects free-text feedback and submits it through Api.feedBack when the title bar's right text
 * is tapped. validuate rejects input that is blank after trimming. On success a toast is shown and
 * the page finishes; on failure the progress dialog is closed and a toast is shown, leaving the
 * text in place for another try.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

//意见反馈
public class FeedbackActivity extends SherlockActivityBase {
	@ViewInject(R.id.contact_advice)
	private EditText etAdvice;
	@ViewInject(R.id.title_bar)
	private TitleBarView titleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ViewUtils.inject(this);

		titleBarView.getRightTextView().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onContactSumbit();
					}
				});
	}

	/**
	 * Returns false, after showing a toast, when the advice is empty or only whitespace; otherwise
	 * returns true.
	 */
	private boolean validuate() {
		boolean validuate = true;
		// advice
		if (TextUtils.isEmpty(etAdvice.getText().toString().trim())) {
			showShortToast("请填写您的意见");
			validuate = false;
		}

		return validuate;
	}

	public void onContactSumbit() {
		if (validuate()) {
			// The untrimmed text is sent, so leading and trailing spaces reach the server.
			String content = etAdvice.getText().toString();
			if (!content.trim().equals("")) {
				Api api = new Api(this, new OnNetRequest(true) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						showShortToast("提交成功");
						FeedbackActivity.this.finish();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// This override does not call super, so the progress dialog is closed here
						// directly before the failure toast.
						initCloseProgressDialog();
						showShortToast("提交失败");
					}

				});
				api.feedBack(content);
			} else {
				showShortToast("请填写意见内容");
			}
		}
	}
}
