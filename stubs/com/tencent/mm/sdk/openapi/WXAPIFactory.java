// Stand-in for the WeChat SDK's WXAPIFactory; its IWXAPI answers a sign-in as the WeChat app does (the user agrees).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.i("WeChat", "registerApp " + id);
				return true;
			}

			/** A SendAuth.Req starts the app's wxapi.WXEntryActivity with the answer in its extras. */
			@Override
			public boolean sendReq(BaseReq req) {
				// Unlike the real SDK, which waits on the user in the WeChat app, a sign-in gets
				// an instant ERR_OK and a random code; other requests return false.
				if (!(req instanceof SendAuth.Req)) return false;
				String pkg = context.getPackageName();
				Intent i = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("wx.auth", true)
						.putExtra("wx.errCode", BaseResp.ErrCode.ERR_OK)
						.putExtra("wx.code", UUID.randomUUID().toString().replace("-", ""))
						.putExtra("wx.state", ((SendAuth.Req) req).state);
				context.startActivity(i);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.getBooleanExtra("wx.auth", false)) return false;
				SendAuth.Resp r = new SendAuth.Resp();
				r.errCode = intent.getIntExtra("wx.errCode", BaseResp.ErrCode.ERR_COMM);
				r.code = intent.getStringExtra("wx.code");
				r.state = intent.getStringExtra("wx.state");
				handler.onResp(r);
				return true;
			}
		};
	}
}
