package com.quarefen.android.insurance.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.concurrent.TimeUnit;

import com.quarefen.android.insurance.client.activity.LoginActivity_VoiceCode;
import com.quarefen.android.insurance.client.activity.SplashActivity;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;

import backend.BackendStub;

/**
 * Runs the app in Robolectric against the backend stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static BackendStub backend;
	protected static final String DAY = LocalDate.now().plusDays(1).toString(), ID = "320501198001011234";

	@Before
	public void startBackend() {
		if (backend == null) {
			backend = BackendStub.start(0);
			System.setProperty("nd.base.url", backend.url());
			System.setProperty("nd.img.url", backend.url());
			System.setProperty("base.url", backend.url().replaceFirst("/$", ""));
			System.setProperty("qiniu.upload.url", backend.url() + "upload");
			System.setProperty("qiniu.host", backend.url() + "files/");
		}
		promotionPicture().delete(); // the app's folder outlives a test
	}

	/** Where SplashActivity keeps the server's promotion picture. */
	protected File promotionPicture() {
		return new File(MyApplication.getInstance().getActivityPath() + "index_ad.jpg");
	}

	/**
	 * Starts the app at SplashActivity and opens the screen it goes on to after its second; the stand-in, which
	 * answers under its lock, answers the start's picture fetch after that. Returns once the picture is saved.
	 */
	protected Activity fromSplash() {
		long saved = promotionPicture().lastModified();
		Activity next;
		synchronized (backend) {
			Activity splash = launch(SplashActivity.class);
			advance(1100);
			next = follow(splash);
		}
		waitUntil("the promotion picture", () -> promotionPicture().lastModified() != saved);
		return next;
	}

	/** Signs in through the sign-in screen with the code the stand-in sent; returns the screen it opens. */
	protected Activity signIn(String mobile) {
		LoginActivity_VoiceCode login = launch(LoginActivity_VoiceCode.class);
		type(login.getWindow().getDecorView(), R.id.edt_phone, mobile);
		click(login.getWindow().getDecorView(), R.id.btn_get_verifycode);
		waitUntil("the SMS code", () -> backend.lastSmsCode(mobile) != null);
		type(login.getWindow().getDecorView(), R.id.edt_verifycode, backend.lastSmsCode(mobile));
		click(login.getWindow().getDecorView(), R.id.btn_login);
		waitUntil("sign-in", () -> MyApplication.getInstance().checkIsLogin());
		return follow(login);
	}

	/** Sends one request as the screens do; returns its data, or the key's value in it. */
	protected String ask(Activity a, Consumer<Api> call, String key) throws Exception {
		final String[] r = new String[1];
		call.accept(new Api(a, new OnNetRequest() {
			@Override
			public void onSuccess(String s) {
				r[0] = s;
			}

			@Override
			public void onResultError(String m) {
				r[0] = "!" + m;
			}
		}));
		waitUntil("the answer", () -> r[0] != null);
		assertFalse(r[0], r[0].startsWith("!"));
		return key == null ? r[0] : new JSONObject(r[0]).getString(key);
	}

	/** Quotes the car with the standard covers and the insurers through the app's calls; returns the price ids. */
	protected List<String> quote(Activity a, String plate, String owner, String model, String brand, String... insurers)
			throws Exception {
		String snap = ask(a, api -> api.obtainQuotedPrice(brand, "0", plate, owner, "0", model, "E1", "F1", "0", "0",
				"2014-09-02", "1970-01-01", ID), "result");
		String info = ask(a, api -> api.saveInsureList(DAY, snap, "1", "224", DAY, "500000", "1", "10000", "0", "0", "0",
				"0", "0", "0", "0", "0", "0", "0", "1", "1", "0", "0"), "insure_info_id");
		List<String> ids = new ArrayList<String>();
		for (String i : insurers)
			ids.add(ask(a, api -> api.searchPrice(i, info, "1"), "price_id"));
		return ids;
	}

	/** Pulls the list down and lets go, as a finger does. */
	protected void pull(View list) {
		long t = SystemClock.uptimeMillis();
		for (int y = 20; y <= 900; y += 20)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 20 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	/** What the social-share stand-in logged for the last share ("share to MEDIA: title=.., content=.., link=.., image=.."), or null. */
	protected static String lastShare() {
		String last = null;
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Frontia"))
			last = l.msg.startsWith("share to ") ? l.msg : last;
		return last;
	}

	/** The texts the view shows, each followed by "|". */
	protected static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	/** Creates, starts and resumes the screen. */
	protected <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent());
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		intent.setClass(MyApplication.getInstance(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen that the given one started last. */
	protected Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
		}
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
		return openIntent(next);
	}

	@SuppressWarnings("unchecked")
	protected Activity openIntent(Intent next) {
		try {
			return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the step with the app's server on a closed port, as when the network is down; returns what it returns. */
	protected <T> T offline(Callable<T> step) {
		String url = System.getProperty("nd.base.url");
		System.setProperty("nd.base.url", "http://127.0.0.1:1/");
		try {
			return step.call();
		} catch (Exception e) {
			throw new AssertionError(e);
		} finally {
			System.setProperty("nd.base.url", url);
		}
	}

	/** Lets the main looper run until the condition holds (HTTP answers come from real threads). */
	protected void waitUntil(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out waiting for " + what);
	}

	/** Runs the main looper's clock forward. */
	protected void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected void type(View root, int id, String value) {
		((TextView) root.findViewById(id)).setText(value);
	}

	protected void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
