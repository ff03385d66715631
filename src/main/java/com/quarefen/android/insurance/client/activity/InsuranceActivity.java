/*
 * Shows a screen with one button that starts a WeChat login. Each click creates an API client,
 * registers the app and sends an authorization request for the user-info scope.
 */
package com.quarefen.android.insurance.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quarefen.android.insurance.client.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信授权活动类
 */
public class InsuranceActivity extends Activity{

	public static InsuranceActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance);
		// This holds the most recently created instance for other classes to reach until it is
		// destroyed.
		instance = this;
		Button ndwxlogin = (Button)findViewById(R.id.nd_wx_login);
		ndwxlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IWXAPI api = WXAPIFactory.createWXAPI(InsuranceActivity.this, "YOUR_WECHAT_APP_ID",true);
				api.registerApp("YOUR_WECHAT_APP_ID");
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				api.sendReq(req);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field only when it still points here keeps a newer instance, created before
		// this one is destroyed, from being cleared.
		if (instance == this) {
			instance = null;
		}
	}

}
