/*
 * Drives the invite, referral, team and web-page screens under Robolectric and checks what each
 * one shows and which screen it starts next. Each test seeds the test backend first (addReferral,
 * setTeamStatus), then signs in or launches a screen directly, clicks views and follows the
 * activity each click starts. QR images are turned back into text with ZXing in qr, so the link a
 * code encodes can be compared with the link a share sends. Web screens are checked through the
 * shadow WebView's last loaded URL, and asset also proves that a local page exists by opening it.
 */
package com.quarefen.android.insurance.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarefen.android.insurance.client.AppTestBase;
import com.quarefen.android.insurance.client.MyApplication;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.UserInforBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Invitations, referrals, team and the web screens.
 */
public class InviteTeamTest extends AppTestBase {

	/** Signs in and opens the mine tab with the profile loaded. */
	private Activity mineTab(String mobile) {
		Activity main = signIn(mobile);
		((ViewGroup) main.findViewById(R.id.main_nav_view)).getChildAt(2).performClick();
		// The third child of the bottom bar is the mine tab; the profile name fills in after the
		// tab opens, so waiting for a non-empty name keeps callers from reading a half-loaded
		// screen.
		waitUntil("the profile", () -> !text(main, R.id.mine_userinfo_name).isEmpty());
		return main;
	}

	/**
	 * Decodes the QR code drawn in an ImageView. The bitmap's ARGB pixels are copied row by row
	 * into one array, turned into luminance, binarized and read by ZXing's QR reader. A drawable
	 * that is not a BitmapDrawable throws ClassCastException, a null drawable throws
	 * NullPointerException, and an image with no readable code makes decode throw.
	 */
	private static String qr(ImageView view) throws Exception {
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// One int per pixel, with the row stride equal to the width; a 300 by 300 image needs
		// 90,000 entries.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	/**
	 * Every web screen tested here is expected to keep its WebView under this one id.
	 */
	public static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webview);
	}

	/**
	 * Takes the title from the title bar's second child (index 1), so it depends on that layout
	 * order and fails with ClassCastException if that child is not a TextView.
	 */
	public static String title(Activity a) {
		return ((TextView) ((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(1)).getText().toString();
	}

	/**
	 * The decor view is the root of the window, so a lookup by id from it searches the whole
	 * screen.
	 */
	private View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	@Test
	public void inviteShowsTheCountAndTheQrCodeOfTheSharedLink() throws Exception {
		// One referral made by this user, so the invite count must read 1.
		backend.addReferral("13812000001", "小王", "13912000001", 12.5f);
		Activity main = mineTab("13812000001");
		click(root(main), R.id.invite);
		Activity invite = follow(main);
		// The count only appears once the screen has loaded it, so the QR image is read after this
		// wait.
		waitUntil("the count", () -> text(invite, R.id.invite_friend_num).equals("1"));
		String link = qr((ImageView) invite.findViewById(R.id.invite_erweima));
		// The state parameter must be the signed-in uid, a comma and exactly eight lowercase hex
		// digits; dots and the question mark are escaped to match literally, and every other
		// character of the URL must match exactly.
		assertTrue(link, link.matches("https://open\\.weixin\\.qq\\.com/connect/oauth2/authorize\\?appid=YOUR_WEIXIN_APP_ID"
				+ "&redirect_uri=http://h5\\.example/share&response_type=code&scope=snsapi_base&state="
				+ MyApplication.getInstance().getUID() + ",[0-9a-f]{8}#wechat_redirect"));
		// A share to a chat must send the same link that the QR code encodes.
		click(root(invite), R.id.weixin_layout);
		assertEquals("分享成功", toast());
		assertTrue(lastShare(), lastShare().contains(", link=" + link + ", image="));
		click(root(invite), R.id.weixin_circle_layout);
		assertTrue(lastShare(), lastShare().startsWith("share to WEIXIN_TIMELINE: "));
		// The scan entry opens a popup that shows the same link as a second QR code, and its
		// dismiss view must close it.
		click(root(invite), R.id.invite_scan_layout);
		PopupWindow pop = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
		assertEquals(link, qr((ImageView) pop.getContentView().findViewById(R.id.scan_erweima)));
		pop.getContentView().findViewById(R.id.scan_dismiss).performClick();
		assertFalse(pop.isShowing());
	}

	@Test
	public void withoutTheUsersExtraNothingIsShared() {
		UserInforBean user = new UserInforBean();
		user.name = "张三";
		InviteFriendActivity invite = launch(InviteFriendActivity.class, new Intent().putExtra("user", user));
		assertEquals("用户信息获取不争取，无法邀请好友", toast());
		assertNull(((ImageView) invite.findViewById(R.id.invite_erweima)).getDrawable());
		// Clears the earlier toast so the next assertion proves the share click raised the error
		// again instead of reading the old one.
		ShadowToast.reset();
		click(root(invite), R.id.weixin_layout);
		assertEquals("用户信息获取不争取，无法邀请好友", toast());
		assertNull(lastShare());
	}

	@Test
	public void referralsWithRewardsRefreshAndRules() throws Exception {
		// The first call makes 13812000020 the referrer of this user, which is shown as
		// recommend_phonenumber. The next two are referrals by this user, so the friend count is 2
		// and the income is 0 + 12.5 = 12.50.
		backend.addReferral("13812000020", "小孙", "13812000002", 0f);
		backend.addReferral("13812000002", "小李", "13912000002", 0f);
		backend.addReferral("13812000002", "小王", "13912000003", 12.5f);
		Activity main = mineTab("13812000002");
		click(root(main), R.id.invite);
		Activity invite = follow(main);
		((ViewGroup) invite.findViewById(R.id.scan_title_bar)).getChildAt(2).performClick();
		// The click on the title bar's third child opens the referral list.
		Activity rec = follow(invite);
		waitUntil("the referrals", () -> text(rec, R.id.recommend_friends).equals("2"));
		assertEquals("12.50", text(rec, R.id.recommend_income));
		assertEquals("13812000020", text(rec, R.id.recommend_phonenumber));
		ListView list = (ListView) rec.findViewById(android.R.id.list);
		// The pull-to-refresh list wraps its adapter to add header views, so rows are read from
		// the wrapped adapter by data position, not by list position.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Row 0 is the rewarded referral: its status shows the reward to two decimals. Row 1 has
		// no reward and shows the not-yet-bought text instead.
		View row = rows.getView(0, null, list);
		assertEquals("小王", ((TextView) row.findViewById(R.id.recommend_item_name)).getText().toString());
		assertEquals("￥12.50", ((TextView) row.findViewById(R.id.recommend_item_status)).getText().toString());
		assertEquals("未注册", ((TextView) row.findViewById(R.id.recommend_item_has_buy)).getText().toString());
		row = rows.getView(1, null, list);
		assertEquals("尚未完成购险", ((TextView) row.findViewById(R.id.recommend_item_status)).getText().toString());

		// The new referee is 13812000020, an account that exists in the backend. After the pull it
		// comes first, with the registered label and ￥30.00.
		backend.addReferral("13812000002", "小赵", "13812000020", 30f);
		pull(rec.findViewById(R.id.recommend_list));
		// The adapter is read again on every check because the refresh may install a new one; rows
		// above still points at the old adapter.
		waitUntil("the refresh", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
		row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("已注册", ((TextView) row.findViewById(R.id.recommend_item_has_buy)).getText().toString());
		assertEquals("￥30.00", ((TextView) row.findViewById(R.id.recommend_item_status)).getText().toString());
		PullToRefreshListView refreshing = (PullToRefreshListView) rec.findViewById(R.id.recommend_list);
		// A pull made while offline must still end the refreshing state, otherwise this wait
		// cannot succeed.
		offline(() -> {
			pull(refreshing);
			waitUntil("the failure", () -> !refreshing.isRefreshing());
			return null;
		});

		// Clicking the title bar opens the rules page: a ProblemsActivity with its own title and a
		// page that exists in the app's assets.
		rec.findViewById(R.id.title_bar).performClick();
		Activity rules = follow(rec);
		assertEquals(ProblemsActivity.class, rules.getClass());
		assertEquals("推荐规则", title(rules));
		assertEquals("file:///android_asset/rule/recommends.html", asset(rules));
	}

	@Test
	public void recommendFriendOpensInviteAndReferrals() {
		UserInforBean user = new UserInforBean();
		user.extra = "ab12";
		RecommendFriendActivity a = launch(RecommendFriendActivity.class, new Intent().putExtra("user", user));
		click(root(a), R.id.invite_friend);
		// getNextStartedActivity removes the intent it returns, so the later call sees only the
		// referral screen started by the title bar.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(InviteFriendActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ab12", ((UserInforBean) next.getSerializableExtra("user")).extra);
		((ViewGroup) a.findViewById(R.id.recommend_title_bar)).getChildAt(2).performClick();
		assertEquals(RecommendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void teamStatusChoosesTheRoute() {
		Activity main = mineTab("13812000003");
		// routes[s] is the page expected for team status s. Status 2 carries the reason passed to
		// setTeamStatus inside its route.
		String[] routes = {"#/group/register", "#/group/registerResult/going/0", "#/group/registerResult/failed/资料不全",
				"#/group/home", "#/group/profiles"};
		String prefix = "http://h5.example/index_native?mobile=13812000003&target=";
		for (int s = 0; s < routes.length; s++) {
			backend.setTeamStatus("13812000003", s, "资料不全");
			click(root(main), R.id.team);
			// A one-element array lets the lambda store the intent it finds, because a lambda may
			// not assign a local variable.
			Intent[] next = new Intent[1];
			waitUntil("the team page", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
			String uri = next[0].getStringExtra("uri");
			// The target is Base64, and Android's DEFAULT flag ends its output with a newline.
			// That newline must not reach the URI. For example, "#/group/home" is 12 bytes and
			// encodes to 16 characters with no padding.
			assertTrue(uri, uri.startsWith(prefix) && !uri.contains("\n"));
			String target = Uri.parse(uri).getQueryParameter("target");
			// Decoding the target must give back exactly the route chosen for this status.
			assertEquals(routes[s], new String(Base64.decode(target, Base64.DEFAULT)));
			// Only the home route (status 3) is opened, to check that the team screen loads the
			// same URI it was given.
			if (s == 3) {
				Activity team = openIntent(next[0]);
				assertEquals(TeamWebActivity.class, team.getClass());
				assertEquals("我的团队", title(team));
				assertEquals(uri, shadowOf(web(team)).getLastLoadedUrl());
			}
		}
	}

	@Test
	public void backGoesBackInThePageThenCloses() throws Exception {
		Activity page = launch(CommonWebviewActivity.class, new Intent().putExtra("url", "http://h5.example/a.html")
				.putExtra("title", "协议"));
		assertEquals("协议", title(page));
		assertEquals("http://h5.example/a.html", shadowOf(web(page)).getLastLoadedUrl());
		// Two history entries give the page one step to go back: the first back press returns to
		// a.html and leaves the screen open, the second closes it.
		shadowOf(web(page)).pushEntryToHistory("http://h5.example/a.html");
		shadowOf(web(page)).pushEntryToHistory("http://h5.example/b.html");
		back(page);
		assertEquals("http://h5.example/a.html", web(page).getUrl());
		assertFalse(page.isFinishing());
		back(page);
		assertTrue(page.isFinishing());
		// A ProblemsActivity opened from a string resource shows the fixed title seen here,
		// whatever page it loads.
		Activity rules = launch(ProblemsActivity.class, new Intent().putExtra("url", page.getString(R.string.rule_income)));
		assertEquals("常见问题", title(rules));
		assertEquals("file:///android_asset/rule/income.html", asset(rules));
	}

	/** The page's URL, once its asset is found. */
	private static String asset(Activity a) throws Exception {
		// AssetManager.open throws IOException for a path that does not exist, so a returned URL
		// names a real file under assets. The stream is closed at once because only its existence
		// matters.
		String url = shadowOf(web(a)).getLastLoadedUrl();
		a.getAssets().open(url.replace("file:///android_asset/", "")).close();
		return url;
	}

	/**
	 * Sends a full key press, down then up, since the screen may react to either half.
	 */
	private void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
