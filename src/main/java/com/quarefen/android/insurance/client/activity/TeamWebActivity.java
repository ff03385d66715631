/*
 * Team web page whose URL is read from the "uri" extra rather than "url", with a fixed title.
 */
package com.quarefen.android.insurance.client.activity;

/**
 * 我的团队网页，地址在 "uri"
 */
public class TeamWebActivity extends CommonWebviewActivity {
	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("uri");
	}

	@Override
	protected String getPageTitle() {
		return "我的团队";
	}
}
