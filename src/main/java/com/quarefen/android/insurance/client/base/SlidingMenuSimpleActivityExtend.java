/*
 * Lets an activity without its own layout show one fragment. On first use it creates a FrameLayout
 * with a fixed id as the content view. Every later call replaces the fragment in that same
 * container.
 */
package com.quarefen.android.insurance.client.base;

import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

/**
 * 可承载单个 Fragment 的页面基类，没有自己布局的页面用 transFragment 显示内容
 */
public class SlidingMenuSimpleActivityExtend extends SherlockFragmentActivityBase {

	/** 承载 Fragment 的容器 id */
	private static final int CONTENT_ID = 0x7f0affff;

	public void transFragment(Fragment fragment) {
		// The container is created only when no view with that id exists yet, so repeated calls do
		// not reset the content view.
		if (findViewById(CONTENT_ID) == null) {
			FrameLayout content = new FrameLayout(this);
			content.setId(CONTENT_ID);
			setContentView(content);
		}
		// commitAllowingStateLoss lets the swap happen even after the activity state is saved, at
		// the cost of the change possibly not being restored.
		getSupportFragmentManager().beginTransaction().replace(CONTENT_ID, fragment).commitAllowingStateLoss();
	}
}
