/*
 * Web page for an activity's details, titled from the "title" extra and addressed by the extra
 * keyed with the bean's simple class name.
 */
package com.quarefen.android.insurance.client.activity;

import com.quarefen.android.insurance.client.bean.XNBActivityBean;

/**
 * 活动详情网页，地址以 XNBActivityBean 的类名为键传入
 */
public class DetailActivityActivity extends CommonWebviewActivity {
	@Override
	protected String getUrl() {
		return getIntent().getStringExtra(XNBActivityBean.class.getSimpleName());
	}
}
