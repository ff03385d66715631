/*
 * Web page whose title is fixed to the bank-payment label, while the URL still comes from the
 * "url" extra.
 */
package com.quarefen.android.insurance.client.activity;

/**
 * 建行支付网页
 */
public class CCBPayActivity extends CommonWebviewActivity {
	@Override
	protected String getPageTitle() {
		return "建行支付";
	}
}
