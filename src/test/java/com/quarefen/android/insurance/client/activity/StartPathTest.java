package com.quarefen.android.insurance.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.StartApp;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Job 1: the start, as README's start command runs it.
 */
public class StartPathTest extends StartApp {

	@Override
	@Test
	public void start() {
		super.start();
		assertEquals(Arrays.asList("SplashActivity", "StartIndexActivity", "InsuranceActivity",
				"SplashActivity", "InsuranceActivity"), visited);
	}

	@Test
	public void homeShowsThePromotionPictureThenGoesOn() throws Exception {
		File picture = File.createTempFile("promo", ".jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("bm", picture.getAbsolutePath()));
		ImageView shown = (ImageView) home.findViewById(R.id.activity_imageView);
		assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
		advance(5000);
		assertEquals(NDActivityContainer.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
