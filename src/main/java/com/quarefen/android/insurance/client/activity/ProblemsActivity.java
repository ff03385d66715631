/*
 * Shows the FAQ page, using the "title" extra when present and a fixed FAQ title when it is
 * absent.
 */
package com.quarefen.android.insurance.client.activity;

/**
 * 规则与常见问题网页，"title" 可省略
 */
public class ProblemsActivity extends CommonWebviewActivity {
	@Override
	protected String getPageTitle() {
		String title = super.getPageTitle();
		return title == null ? "常见问题" : title;
	}
}
