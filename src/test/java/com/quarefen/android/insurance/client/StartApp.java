/*
 * Drives the app's start twice in Robolectric from SplashActivity, printing each screen reached
 * and recording it in visited. The first start pages through the guide ViewPager, taps the image
 * on the last-page fragment, then opens whatever that tap started. The second start reads the
 * bitmap shown on the next screen into shown, runs the clock forward and follows on. Both starts
 * go through fromSplash, which waits until the promotion picture has been saved.
 */
package com.quarefen.android.insurance.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.quarefen.android.insurance.client.fragment.IndexLastPageFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README): SplashActivity in Robolectric, printing each screen it reaches.
 * Not a test of its own: surefire runs it only when named with -Dtest=StartApp.
 */
public class StartApp extends AppTestBase {

	/** The screens reached, in order. */
	protected final List<String> visited = new ArrayList<String>();
	/** The picture HomeActivity shows on the next start. */
	protected Bitmap shown;

	@Test
	public void start() {
		System.out.println("backend stand-in at " + backend.url());
		System.out.println("== first start");
		Activity screen = startFromSplash();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vp);
		// Page 0 is already showing, so the loop starts at 1, and each page change gets 100 ms of
		// looper time.
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			advance(100);
			System.out.println("   guide page " + (page + 1) + " of " + pager.getAdapter().getCount());
		}
		// Only IndexLastPageFragment instances are tapped; if none is attached, nothing starts and
		// follow then fails its assertion.
		for (Fragment page : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
			if (page instanceof IndexLastPageFragment) {
				System.out.println("   tap on the last page");
				click(page.getView(), R.id.index_eachpage_iv);
			}
		}
		advance(200);
		show(follow(screen).getClass().getSimpleName());
		System.out.println("== next start");
		Activity home = startFromSplash();
		// The casts expect the image view to hold a BitmapDrawable.
		shown = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.activity_imageView)).getDrawable()).getBitmap();
		System.out.println("   promotion picture " + shown.getWidth() + "x" + shown.getHeight());
		// Runs the clock 1.1 s forward before looking for the next started screen.
		advance(1100);
		show(follow(home).getClass().getSimpleName());
	}

	/**
	 * Records SplashActivity, then the screen it opens.
	 */
	private Activity startFromSplash() {
		show("SplashActivity");
		Activity next = fromSplash();
		show(next.getClass().getSimpleName());
		return next;
	}

	private void show(String screen) {
		visited.add(screen);
		System.out.println("-> " + screen);
	}
}
