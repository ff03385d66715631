/*
 * Receives WeChat SDK callbacks in a short-lived screen. onCreate and onNewIntent pass the
 * incoming intent to the IWXAPI, which calls back onReq or onResp on this instance. A successful
 * auth response opens LoginActivity_VoiceCode, any other response shows a failure toast, and every
 * path ends by finishing the screen.
 */
package com.quarefen.android.insurance.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quarefen.android.insurance.client.activity.LoginActivity_VoiceCode;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 接收微信授权结果：授权成功进入手机号验证登录页，然后关闭本页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// If the SDK does not handle the intent, no callback will come to finish the screen, so it
		// closes here.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only an auth response with ERR_OK counts as success; other response types and other
		// error codes reach the toast.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			startActivity(new Intent(this, LoginActivity_VoiceCode.class));
		} else {
			Toast.makeText(this, "微信授权失败", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
