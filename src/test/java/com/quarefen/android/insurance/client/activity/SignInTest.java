package com.quarefen.android.insurance.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarefen.android.insurance.client.AppTestBase;
import com.quarefen.android.insurance.client.MyApplication;

import org.junit.Test;

/**
 * Job 2: sign in.
 */
public class SignInTest extends AppTestBase {

	@Test
	public void signsInWithTheSmsCode() {
		assertEquals(NDActivityContainer.class, signIn("13800138001").getClass());
		assertTrue(MyApplication.getInstance().checkIsLogin());
	}
}
