/*
 * Hosts a single WebviewFragment built from the page title and URL. Subclasses override the two
 * getters to read other extras or fixed values. The getters are called during onCreate, so
 * overrides may use only the intent, not state set later.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.quarefen.android.insurance.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.insurance.client.fragment.WebviewFragment;

/**
 * 网页：用 WebviewFragment 显示 "url"，标题取 "title"；返回键先在网页历史中后退。
 * 子类改写 getUrl、getPageTitle 读取各自的参数。
 */
public class CommonWebviewActivity extends SlidingMenuSimpleActivityExtend {
	WebviewFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = WebviewFragment.newInstance(getPageTitle(), getUrl());
		// The fragment is placed into the container that the base class creates on demand, because
		// this activity sets no layout of its own.
		transFragment(fragment);
	}

	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}

	protected String getPageTitle() {
		return getIntent().getStringExtra("title");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key goes to the fragment only once its view exists; it is consumed here only when
		// the fragment reports it handled it, otherwise the default back behaviour runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null && fragment.getView() != null
				&& fragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
