/*
 * Reaches settings from the main screen with more, which sets an app flag, signs in and follows
 * the settings entry. From there it tests sending feedback, including a resend after an offline
 * failure, and signing out. After sign-out, a fresh start from the splash screen must land on the
 * sign-in screen again.
 */
package com.quarefen.android.insurance.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.quarefen.android.insurance.client.AppTestBase;
import com.quarefen.android.insurance.client.MyApplication;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.control.TitleBarView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * Settings (feedback, sign out) reached from the mine tab.
 */
public class MoreTest extends AppTestBase {

	private Activity more(String mobile) {
		MyApplication.getInstance().setIndexIsShownCode4(true);
		Activity main = signIn(mobile);
		click(main.getWindow().getDecorView(), R.id.ll_settings);
		return follow(main);
	}

	@Test
	public void feedbackIsSentAndCanBeSentAgainAfterANetworkFailure() {
		Activity more = more("13807000021");
		click(more.getWindow().getDecorView(), R.id.more_feedback);
		Activity feedback = follow(more);
		View send = ((TitleBarView) feedback.findViewById(R.id.title_bar)).getRightTextView();
		// Text made only of spaces counts as empty and is refused before anything is sent.
		type(feedback.getWindow().getDecorView(), R.id.contact_advice, "  ");
		send.performClick();
		assertEquals("请填写您的意见", toast());

		type(feedback.getWindow().getDecorView(), R.id.contact_advice, "希望支持更多保险公司");
		offline(() -> {
			send.performClick();
			waitUntil("the failure", () -> "提交失败".equals(toast()));
			return null;
		});
		// After the offline failure the progress dialog must be closed and the screen left open,
		// so the same text can be sent again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(feedback.isFinishing());
		send.performClick();
		waitUntil("the answer", feedback::isFinishing);
		assertEquals("提交成功", toast());
		// The backend must hold exactly one entry: the failed attempt stored nothing.
		assertEquals(Collections.singletonList("希望支持更多保险公司"), backend.feedback("13807000021"));
	}

	@Test
	public void signOutGoesToSignInAndTheNextStartAsksAgain() {
		Activity more = more("13807000022");
		click(more.getWindow().getDecorView(), R.id.more_logout);
		assertTrue(more.isFinishing());
		assertEquals(InsuranceActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		assertFalse(MyApplication.getInstance().checkIsLogin());
		// Sign-out cleared the login, so the splash screen now routes to sign-in.
		assertEquals(InsuranceActivity.class, fromSplash().getClass());
	}
}
