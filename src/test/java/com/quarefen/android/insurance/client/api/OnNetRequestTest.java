package com.quarefen.android.insurance.client.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.quarefen.android.insurance.client.AppTestBase;
import com.quarefen.android.insurance.client.MyApplication;
import com.quarefen.android.insurance.client.activity.InsuranceActivity;
import com.quarefen.android.insurance.client.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.util.SortedMap;
import java.util.TreeMap;


/**
 * Answers of a call through Api and OnNetRequest (a 49x answer: SignInTest.anExpiredSessionSignsOut).
 */
public class OnNetRequestTest extends AppTestBase {

	private String data;
	private Dialog loading;

	private Api api(Activity screen) {
		return new Api(screen, new OnNetRequest(true) {
			@Override
			public void onStart() {
				super.onStart();
				loading = ShadowDialog.getLatestDialog();
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				data = result;
			}
		});
	}

	@Test
	public void dataGoesToOnSuccessWithTheSession() {
		api(signIn("13806000101")).getMyInfor();
		waitUntil("the profile", () -> data != null);
		assertTrue(data, data.contains("13806000101"));
		assertFalse(loading.isShowing());
	}

	@Test
	public void anErrorStatusShowsItsMessage() {
		api(launch(InsuranceActivity.class)).sendMessage("12800138000");
		waitUntil("the toast", () -> "手机号码格式不正确".equals(toast()));
		assertNull(data);
		assertFalse(loading.isShowing());
	}

	@Test
	public void anHttpFailureShowsAToast() {
		offline(() -> {
			launch(SplashActivity.class); // its promotion-picture fetch
			waitUntil("the toast", () -> String.valueOf(toast()).contains("refused"));
			return null;
		});
	}

	@Test(expected = IllegalArgumentException.class)
	public void aFileThatCannotBeOpenedStopsTheRequest() {
		SortedMap<String, Object> params = new TreeMap<String, Object>();
		params.put("photo", new File(MyApplication.getInstance().getCacheDir(), "gone.jpg"));
		Client.post(launch(InsuranceActivity.class), Api.getNDBaseURL(), Api.Update_Avatar_Qiniu, params,
				new AjaxCallBack<String>() {
				});
	}
}
