package com.quarefen.android.insurance.client.activity;

import static org.junit.Assert.assertEquals;

import com.quarefen.android.insurance.client.StartApp;

import org.junit.Test;

import java.util.Arrays;

/**
 * The start, as README's start command runs it.
 */
public class StartPathTest extends StartApp {

	@Override
	@Test
	public void start() {
		super.start();
		assertEquals(Arrays.asList("SplashActivity", "StartIndexActivity", "InsuranceActivity",
				"SplashActivity", "HomeActivity", "NDActivityContainer"), visited);
		assertEquals(150, shown.getWidth()); // the stand-in's ad_1.png
		assertEquals(120, shown.getHeight());
	}
}
