/*
 * Tests the main container after sign-in: its bottom bar, its paging, its back key and what
 * happens when a chat message arrives. The first test taps a tab and compares the label colours
 * and icon resources of the selected and unselected tabs. It then checks that the pager ignores a
 * touch and that one back press only shows a toast. The second test delivers messages through the
 * chat manager, checks that the customer list reloads, and follows each posted notification's
 * content intent to the screen it opens.
 */
package com.quarefen.android.insurance.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarefen.android.insurance.client.AppTestBase;
import com.quarefen.android.insurance.client.MyApplication;
import com.quarefen.android.insurance.client.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/**
 * The main screen's tabs and back key; chat notices.
 */
public class MainScreenTest extends AppTestBase {

	@Test
	public void bottomBarSwitchesTabsAndBackAsksAgain() {
		NDActivityContainer main = (NDActivityContainer) signIn("13807000001");
		LinearLayout nav = (LinearLayout) main.findViewById(R.id.main_nav_view);
		LinearLayout home = (LinearLayout) nav.getChildAt(0), customers = (LinearLayout) nav.getChildAt(1);
		customers.performClick();
		advance(100);
		// Tab 1 is the customers page: its label takes the title colour and the selected icon,
		// while the home tab keeps the normal colour and its unselected icon.
		assertEquals(1, main.mPager.getCurrentItem());
		assertEquals("客户", ((TextView) customers.getChildAt(1)).getText().toString());
		assertEquals(ContextCompat.getColor(main, R.color.common_style_title), ((TextView) customers.getChildAt(1)).getCurrentTextColor());
		assertEquals(ContextCompat.getColor(main, R.color.radio_normal_txt_color), ((TextView) home.getChildAt(1)).getCurrentTextColor());
		assertEquals(R.drawable.tab_order1, shadowOf(((ImageView) customers.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.tab_home, shadowOf(((ImageView) home.getChildAt(0)).getDrawable()).getCreatedFromResId());
		MotionEvent swipe = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0);
		// The pager must neither intercept nor handle a down event, so touches cannot swipe
		// between tabs and the page stays at 1.
		assertFalse(main.mPager.onInterceptTouchEvent(swipe) || main.mPager.onTouchEvent(swipe));
		assertEquals(1, main.mPager.getCurrentItem());

		// A first back press is consumed: the screen stays open and shows a toast asking for a
		// second press.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出牛盾车险", toast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void chatMessagePostsANoticeThatOpensAndReloadsCustomers() {
		Activity main = signIn("13807000002");
		// Signing in must log in to chat as "user_" followed by the app's uid.
		assertTrue(ShadowLog.getLogsForTag("EaseMob").stream()
				.anyMatch(l -> l.msg.equals("login user_" + MyApplication.getInstance().getUID())));
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.tobe_insurance)).getRefreshableView();
		waitUntil("the customers", () -> list.getAdapter() != null);
		// The old adapter is kept so the reload can be detected by a change of identity.
		Object before = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The extern field of the JSON under em_apns_ext becomes the notice text, and the screen
		// the notice opens shows the same text.
		EMChatManager.getInstance().receive("admin", Collections.singletonMap("em_apns_ext", "{\"extern\":\"您的报价已完成\"}"));
		waitUntil("the reload", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != before);
		Activity shown = openIntent(shadowOf(notice("您的报价已完成").contentIntent).getSavedIntent());
		assertEquals("您的报价已完成", text(shown, R.id.notification_info));

		// A message with no extras posts a notice with empty text, and the screen it opens closes
		// at once.
		EMChatManager.getInstance().receive("admin", null);
		advance(100);
		assertTrue(openIntent(shadowOf(notice("").contentIntent).getSavedIntent()).isFinishing());
	}

	/**
	 * Reads the notice posted with id 0, checks its text and that it can be tapped, then returns
	 * it.
	 */
	private Notification notice(String text) {
		NotificationManager nm = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals(text, shadowOf(n).getContentText().toString());
		assertNotNull(n.contentIntent);
		return n;
	}
}
