package com.quarefen.android.insurance.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quarefen.android.insurance.client.AppTestBase;
import com.quarefen.android.insurance.client.MyApplication;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign in.
 */
public class SignInTest extends AppTestBase {

	@Test
	public void signsInFromTheStart() {
		MyApplication app = MyApplication.getInstance();
		app.setIndexIsShownCode4(true); // the guide was passed on an earlier start (StartPathTest)
		Activity insurance = fromSplash();
		assertEquals(InsuranceActivity.class, insurance.getClass());
		click(insurance.getWindow().getDecorView(), R.id.nd_wx_login);
		Activity wx = follow(insurance);
		assertEquals(WXEntryActivity.class, wx.getClass());
		assertTrue(wx.isFinishing());
		Activity login = follow(wx);
		View root = login.getWindow().getDecorView();
		type(root, R.id.edt_phone, "13806000001");
		click(root, R.id.btn_get_verifycode);
		waitUntil("the code", () -> "发送短信成功".equals(toast()));
		type(root, R.id.edt_verifycode, backend.lastSmsCode("13806000001"));
		click(root, R.id.btn_login);
		waitUntil("sign-in", app::checkIsLogin);
		assertFalse(app.getSessionId().isEmpty());
		assertEquals(NDActivityContainer.class, follow(login).getClass());
		promotionPicture().delete(); // without one, a signed-in start goes straight on
		assertEquals(NDActivityContainer.class, fromSplash().getClass());
	}

	@Test
	public void theCodeButtonChecksThePhoneNumber() {
		View root = launch(LoginActivity_VoiceCode.class).getWindow().getDecorView();
		TextView get = (TextView) root.findViewById(R.id.btn_get_verifycode);
		assertFalse(get.isEnabled());
		for (String[] c : new String[][] { { "12800138000", "手机号码不正确" }, { "  ", "请输入手机号码" } }) {
			type(root, R.id.edt_phone, c[0]);
			assertTrue(get.isEnabled());
			click(root, R.id.btn_get_verifycode);
			assertEquals(c[1], toast());
		}
		assertNull("a code request was sent", ShadowDialog.getLatestDialog());
		advance(2000);
		assertEquals("获取验证码", get.getText().toString());
		type(root, R.id.edt_phone, "");
		assertFalse(get.isEnabled());
	}

	@Test
	public void aGoodNumberGetsTheCodeAndTheCountdown() {
		View root = launch(LoginActivity_VoiceCode.class).getWindow().getDecorView();
		TextView get = (TextView) root.findViewById(R.id.btn_get_verifycode);
		type(root, R.id.edt_phone, "138 0600 0004");
		click(root, R.id.btn_get_verifycode);
		click(root, R.id.btn_get_verifycode);
		assertEquals("one request", 1, ShadowDialog.getShownDialogs().size());
		waitUntil("the code", () -> backend.lastSmsCode("13806000004") != null && "发送短信成功".equals(toast()));
		for (int second = 1; second < 30; second++) {
			advance(1000);
			assertEquals((30 - second) + "s", get.getText().toString());
			assertFalse(get.isEnabled());
		}
		advance(1000);
		assertEquals("获取验证码", get.getText().toString());
		assertTrue(get.isEnabled());
	}

	@Test
	public void signInChecksTheCodeAndTheAgreement() {
		LoginActivity_VoiceCode login = launch(LoginActivity_VoiceCode.class);
		View root = login.getWindow().getDecorView();
		type(root, R.id.edt_phone, "13806000005");
		type(root, R.id.edt_verifycode, " ");
		click(root, R.id.btn_login);
		assertEquals("请填写验证码", toast());
		type(root, R.id.edt_verifycode, "12345");
		click(root, R.id.rule_checkbox);
		click(root, R.id.btn_login);
		assertEquals("您还未同意用户协议", toast());
		click(root, R.id.rule_checkbox);
		type(root, R.id.edt_phone, "1380600000");
		click(root, R.id.btn_login);
		assertEquals("手机号码不正确", toast());
		type(root, R.id.edt_phone, "13806000005");
		click(root, R.id.btn_get_verifycode);
		waitUntil("the code", () -> "发送短信成功".equals(toast()));
		click(root, R.id.btn_login);
		waitUntil("the answer", () -> "验证码错误".equals(toast()));
		assertFalse(login.isFinishing());
		assertFalse(MyApplication.getInstance().checkIsLogin());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void theAgreementLinkOpensTheAgreementPage() {
		Activity login = launch(LoginActivity_VoiceCode.class);
		click(login.getWindow().getDecorView(), R.id.rule_link);
		Activity page = follow(login);
		assertEquals(CommonWebviewActivity.class, page.getClass());
		assertEquals("http://www.agreement.example/xieyi.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void anExpiredSessionSignsOut() {
		Activity main = signIn("13806000006");
		backend.expireSession(MyApplication.getInstance().getSessionId());
		View root = main.getWindow().getDecorView();
		type(root, R.id.nd_main_car_no, "苏E12345");
		type(root, R.id.nd_main_name, "张三");
		click(root, R.id.nd_main_submit);
		waitUntil("sign-out", main::isFinishing);
		assertFalse(MyApplication.getInstance().checkIsLogin());
		assertEquals(InsuranceActivity.class, follow(main).getClass());
	}
}
