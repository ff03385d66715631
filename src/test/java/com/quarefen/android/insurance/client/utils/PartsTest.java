package com.quarefen.android.insurance.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quarefen.android.insurance.client.activity.InviteTeamTest.title;
import static com.quarefen.android.insurance.client.activity.InviteTeamTest.web;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quarefen.android.common.utils.MD5Util;
import com.quarefen.android.insurance.client.AppTestBase;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.activity.CCBPayActivity;
import com.quarefen.android.insurance.client.activity.DetailActivityActivity;
import com.quarefen.android.insurance.client.api.HttpUtilClient;
import com.quarefen.android.insurance.client.bean.XNBActivityBean;
import com.quarefen.android.insurance.client.control.MultiImagesView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The parts other code calls, with the web screens they open.
 */
public class PartsTest extends AppTestBase {

	private static XNBActivityBean banner(String image, String url, String title) {
		XNBActivityBean b = new XNBActivityBean();
		b.image_url = image;
		b.forward_url = url;
		b.title = title;
		return b;
	}

	@Test
	public void bannerAdvancesByItselfAndATapOpensTheActivityPage() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MultiImagesView view = new MultiImagesView(host);
		host.setContentView(view);
		ArrayList<XNBActivityBean> list = new ArrayList<XNBActivityBean>();
		list.add(banner(backend.url() + "files/logo_1.png", "http://h5.example/act/1", "新春活动"));
		list.add(banner(backend.url() + "files/logo_2.png", "#", "敬请期待"));
		view.start(list, true);
		ViewPager pager = (ViewPager) view.findViewById(R.id.main_pic_vp);
		waitUntil("the next page", () -> pager.getCurrentItem() == 1);
		view.stop();
		pager.getChildAt(1).performClick();
		assertNull(shadowOf(host).getNextStartedActivity());
		pager.getChildAt(0).performClick();
		Activity page = openIntent(shadowOf(host).getNextStartedActivity());
		assertEquals(DetailActivityActivity.class, page.getClass());
		assertEquals("新春活动", title(page));
		assertEquals("http://h5.example/act/1", shadowOf(web(page)).getLastLoadedUrl());
	}

	@Test
	public void ccbPayUrlCarriesTheMacOfTheFieldsWithThePublicKey() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CCBPayUtil.callCCBPay(host, "201612160001", "1280.50", "车险-1", "88");
		Intent next = shadowOf(host).getNextStartedActivity();
		String url = next.getStringExtra("url"), base = "https://ibsbjstar.ccb.com.cn/app/ccbMain?";
		assertTrue(url, url.startsWith(base + "MERCHANTID=YOUR_MERCHANT_ID&POSID=YOUR_POS_ID&BRANCHID=322000000"
				+ "&ORDERID=201612160001&PAYMENT=1280.50&CURCODE=01&TXCODE=520100&REMARK1=88&REMARK2=&TYPE=1&GATEWAY="));
		assertFalse(url.contains("PUB"));
		assertTrue(url, url.contains("&PROINFO=%u8f66%u9669%2d1&"));
		String q = url.substring(base.length());
		int mac = q.indexOf("&MAC=");
		assertEquals(MD5Util.MD5Encoder(q.substring(0, mac).replace("&TYPE=1", "&TYPE=1&PUB=YOUR_PUB_KEY"), "utf-8"),
				q.substring(mac + 5));
		Activity pay = openIntent(next);
		assertEquals(CCBPayActivity.class, pay.getClass());
		assertEquals("建行支付", title(pay));
		assertEquals(url, shadowOf(web(pay)).getLastLoadedUrl());
	}

	@Test
	public void distanceAndPrice() {
		assertEquals("111.32", MyDistanceUtil.getDistance("0", "0", "1", "0"));
		assertEquals("", MyDistanceUtil.getDistance("", "120.6", "31.3", "120.6"));
		assertEquals("50.00", FormatPriceUtil.formatBalance("50"));
		assertEquals("1.50", FormatPriceUtil.formatBalance("1.5"));
		assertEquals("1280.46", FormatPriceUtil.formatBalance("1280.456"));
		assertEquals("-20元", FormatPriceUtil.formatBalance("-20元"));
	}

	@Test
	public void signedRequestReachesTheServer() {
		SortedMap<String, Object> params = new TreeMap<String, Object>();
		params.put("mobile", "13812000009");
		String[] body = new String[1];
		HttpUtilClient.post(null, "/api/user/send-sms-code", params, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> info) {
				body[0] = (String) info.result;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				body[0] = "failed: " + msg;
			}
		});
		waitUntil("the answer", () -> body[0] != null);
		assertTrue(body[0], body[0].contains("\"status\":200"));
		assertNotNull(backend.lastSmsCode("13812000009"));
		assertEquals(MD5Util.MD5Encoder("/api/user/send-sms-code?device=2&mobile=13812000009&t=" + params.get("t")
				+ "_SIGN_SECRET_PLACEHOLDER", "utf-8"), params.get("m5"));
	}
}
