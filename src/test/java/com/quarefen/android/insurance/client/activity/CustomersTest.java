/*
 * Signs in with a different mobile number in each test, builds three customers through the API
 * calls the screens use, and then checks the customers tab's three lists, the customer detail and
 * quotes screens, price details and the share panel. customers() creates the data and pulls every
 * list so the counts refresh. list, row and tap find and press rows in a page's ListView, and
 * quotes() walks from a row in the all list to that customer's quotes screen. row and tap each run
 * the looper clock briefly so the list is laid out before a child is read.
 */
package com.quarefen.android.insurance.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarefen.android.insurance.client.AppTestBase;
import com.quarefen.android.insurance.client.MyApplication;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.CustomerDetailBean;
import com.quarefen.android.insurance.client.bean.QuotationResultBean;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.quarefen.android.insurance.client.fragment.FastMaturityFragment;
import com.quarefen.android.insurance.client.fragment.HasBeenCoveredFragment;
import com.quarefen.android.insurance.client.fragment.NDCustomerFragment;
import com.quarefen.android.insurance.client.fragment.ToBeInsuredFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * Customers (all, expiring, insured), a customer's quotes, and sharing them.
 */
public class CustomersTest extends AppTestBase {

	/**
	 * Signs in and makes three customers, newest first: 王五 (expiring, only a failed quote), 张三 (insured: his order
	 * finished) and 李四 (expiring; priced, priced, waiting and failed quotes). Opens the customers tab and pulls each list.
	 */
	private NDCustomerFragment customers(String mobile) throws Exception {
		// The backend stub is static and shared by every test in the run, so each test needs its
		// own number to start with no customers.
		Activity main = signIn(mobile);
		((ViewGroup) main.findViewById(R.id.main_nav_view)).getChildAt(1).performClick();
		NDCustomerFragment tab = NDCustomerFragment.instance;
		// Before any quote exists, the tab shows its empty message.
		assertTrue(texts(tab.getView()).contains("您还没有待投保客户哦！"));
		// Quotes 李四 with four insurers and holds the third price id (index 2) at the backend, so
		// that quote stays in the waiting state later shown as 询价中.
		backend.holdQuote(Integer.parseInt(quote(main, "苏E6A789", "李四", "1003", "本田CR-V", "1", "2", "3", "4").get(2)));
		// Only the first insurer's price id is kept, because that is the one the order below uses.
		String price = quote(main, "苏E12345", "张三", "1001", "大众朗逸", "1", "2").get(0);
		ask(main, api -> api.placeOrder(DAY, ID, "13912345678", "张三", DAY, ID, "13912345678", "张三", price, "苏州市",
				"13912345678", "张三"), null);
		// Sets the latest order's status to 9; after that, the counts below expect 张三 under 已投保.
		backend.setOrderStatus(backend.lastOrderId(), 9);
		// Quoted last, so 王五 is the first customer row.
		quote(main, "苏A5B321", "王五", "1004", "五菱宏光", "4");
		for (Fragment f : tab.getChildFragmentManager().getFragments())
			pull(f.getView().findViewById(f instanceof HasBeenCoveredFragment ? R.id.has_been_coverd_list : R.id.tobe_insurance));
		// texts joins visible TextViews with '|', so the three tab labels lead the string, and
		// seeing 3, 2 and 1 there means every pull has been answered.
		waitUntil("the counts", () -> texts(tab.getView()).startsWith("全部(3)|快到期(2)|已投保(1)|"));
		return tab;
	}

	/**
	 * Finds the child page of the given class and returns the ListView inside its pull-to-refresh
	 * wrapper; a missing page fails with an AssertionError.
	 */
	private ListView list(NDCustomerFragment tab, Class<?> page) {
		for (Fragment f : tab.getChildFragmentManager().getFragments())
			if (page.isInstance(f))
				return ((PullToRefreshListView) f.getView().findViewById(page == HasBeenCoveredFragment.class
						? R.id.has_been_coverd_list : R.id.tobe_insurance)).getRefreshableView();
		throw new AssertionError(page);
	}

	/** The row at the position as the list shows it. */
	private View row(ListView list, int position) {
		advance(50);
		// Only visible rows exist as child views, so the adapter position is offset by the first
		// visible position: position 1 with first visible 0 is child 1.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private void tap(ListView list, int position) {
		// performItemClick takes the row view, position and id; here the position doubles as the
		// id.
		list.performItemClick(row(list, position), position, position);
		advance(100);
	}

	/** From the customer at the position in the all list to the quotes of its record. */
	private Activity quotes(NDCustomerFragment tab, int position) {
		// Opens the customer's detail, then its first record, and waits until the quotes list has
		// an adapter set.
		tap(list(tab, ToBeInsuredFragment.class), position);
		Activity detail = follow(tab.getActivity());
		tap((ListView) detail.findViewById(R.id.customer_detail_listView), 0);
		Activity quotes = follow(detail);
		waitUntil("the quotes", () -> ((ListView) quotes.findViewById(R.id.price_customer_insurance_list)).getAdapter() != null);
		return quotes;
	}

	@Test
	public void listsCountsRefreshAndDial() throws Exception {
		NDCustomerFragment tab = customers("13809000001");
		ListView all = list(tab, ToBeInsuredFragment.class);
		// The replace drops one 19-character field of digits, dashes, colons and spaces between
		// bars, so the row is compared without its time stamp.
		assertEquals("王五|苏A5B321|暂无报价|58天后到期|", texts(row(all, 1)).replaceAll("\\|[-0-9: ]{19}\\|", "|"));
		// 张三's price varies, so only its form ￥…起 is checked.
		assertTrue(texts(row(all, 2)).matches("张三\\|苏E12345\\|￥[0-9.]+起\\|已投保\\|.*"));
		assertTrue(texts(row(all, 3)).startsWith("李四|苏E6A789|询价中|25天后到期|"));
		assertFalse(texts(tab.getView()).contains("您还没有"));
		ListView expiring = list(tab, FastMaturityFragment.class);
		// In the expiring list 李四 is second, after 王五.
		assertTrue(texts(row(expiring, 2)).startsWith("李四|苏E6A789|"));
		ListView insured = list(tab, HasBeenCoveredFragment.class);
		View zhang = row(insured, 1);
		assertTrue(texts(zhang).startsWith("张三|苏E12345|"));
		// The call icon opens a confirmation dialog, and its positive button starts an ACTION_DIAL
		// intent for the customer's number.
		zhang.findViewById(R.id.coverd_call_img).performClick();
		AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("即将拨号：13912345678", shadowOf(dial).getMessage().toString());
		dial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(10);
		Intent call = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13912345678", call.getDataString());
		// The tab's view made again still has its three pages.
		tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
		// commitNow applies each transaction at once, so the view is rebuilt before the next line
		// reads it.
		tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
		assertEquals(3, ((ViewPager) tab.getView().findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void detailQuotesAndPriceDetails() throws Exception {
		NDCustomerFragment tab = customers("13809000002");
		// Position 3 is 李四, the oldest of the three customers.
		tap(list(tab, ToBeInsuredFragment.class), 3);
		Activity detail = follow(tab.getActivity());
		assertEquals("李四", text(detail, R.id.customer_detail_name));
		assertEquals("苏E6A789", text(detail, R.id.customer_detail_carid));
		ListView records = (ListView) detail.findViewById(R.id.customer_detail_listView);
		// Each record row shows a date-time, a price and the record state.
		assertTrue(texts(row(records, 0)).matches("[-0-9: ]{19}\\|[0-9.]+\\|询价中\\|"));
		tap(records, 0);
		Intent open = shadowOf(detail).getNextStartedActivity();
		// A second quotes screen is run through its whole lifecycle; after destroy it must no
		// longer be in MyApplication's openedActivities.
		ActivityController<InsurePriceCustomerActivity> left = Robolectric.buildActivity(InsurePriceCustomerActivity.class,
				open).setup().pause().stop().destroy();
		assertFalse(MyApplication.getInstance().openedActivities.contains(left.get()));
		// The same intent then opens the quotes screen used for the rest of the test.
		Activity quotes = openIntent(open);
		ListView list = (ListView) quotes.findViewById(R.id.price_customer_insurance_list);
		waitUntil("the quotes", () -> list.getAdapter() != null);
		String priced = texts(row(list, 0));
		// A priced row shows the price, 查看详情 and a second ￥ amount. The first tap on
		// ll_show_profit hides the tips and that amount, and the second tap restores the row
		// exactly.
		assertTrue(priced, priced.matches("￥[0-9.]+\\|查看详情\\|￥[0-9.]+\\|"));
		assertEquals("询价中|", texts(row(list, 2)));
		assertEquals("暂时无法提供报价|该车暂时无法在线承保|", texts(row(list, 3)));
		click(quotes.getWindow().getDecorView(), R.id.ll_show_profit);
		assertEquals(View.INVISIBLE, quotes.findViewById(R.id.insurer_price_profit_tips).getVisibility());
		assertTrue(texts(row(list, 0)).matches("￥[0-9.]+\\|查看详情\\|"));
		click(quotes.getWindow().getDecorView(), R.id.ll_show_profit);
		assertEquals(priced, texts(row(list, 0)));
		// Tapping the waiting row or the failed row starts nothing; only a priced row opens the
		// price detail.
		tap(list, 2);
		tap(list, 3);
		assertNull(shadowOf(quotes).getNextStartedActivity());
		tap(list, 0);
		Activity price = follow(quotes);
		// The detail price equals the row's first field, the text before the first '|'.
		assertEquals(priced.substring(0, priced.indexOf('|')), text(price, R.id.price_detail_price));
		assertEquals("￥950.00+￥480.00", text(price, R.id.price_detail_tax_price));
		assertEquals("50万", text(price, R.id.order_detail_three_coverage));

		// The detail screen is still alive underneath, so its edit and renew buttons can be
		// pressed directly.
		click(detail.getWindow().getDecorView(), R.id.customer_detail_edittv);
		// peek leaves the intent queued, so follow can still take it.
		waitUntil("car info", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Activity input = follow(detail);
		assertEquals(InputCarInfoActivity.class, input.getClass());
		assertTrue(texts(input.getWindow().getDecorView()).contains("苏E6A789|"));
		assertTrue(texts(input.getWindow().getDecorView()).contains("本田CR-V"));
		click(detail.getWindow().getDecorView(), R.id.customer_detail_renew);
		Intent scheme = shadowOf(detail).getNextStartedActivity();
		assertEquals(InsuranceSchemeActivity.class.getName(), scheme.getComponent().getClassName());
		assertEquals("李四", scheme.getStringExtra("owner"));
		openIntent(scheme);

		// A detail built from a bean with snapshot_id 0 sends renew to InputCarInfoActivity
		// instead of the scheme screen, with the extras asserted below.
		Activity other = launch(CustomerDetailActivity.class, new Intent().putExtra("insuranceBean",
				new Gson().fromJson("{car_num:'苏E88888',car_owner:'赵六',snapshot_id:0}", CustomerDetailBean.class)));
		click(other.getWindow().getDecorView(), R.id.customer_detail_renew);
		waitUntil("car info", () -> shadowOf(other).peekNextStartedActivity() != null);
		Intent car = shadowOf(other).getNextStartedActivity();
		assertEquals(InputCarInfoActivity.class.getName(), car.getComponent().getClassName());
		assertEquals("503", car.getStringExtra("carInfoId"));
		assertEquals("1", car.getStringExtra("isRenwaled"));

		// With an empty Bundle there is no bean, and neither button starts a screen.
		Activity none = launch(CustomerDetailActivity.class, new Intent().putExtras(new Bundle()));
		click(none.getWindow().getDecorView(), R.id.customer_detail_renew);
		click(none.getWindow().getDecorView(), R.id.customer_detail_edittv);
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void sharesTickedQuotesByWeChatOrSms() throws Exception {
		NDCustomerFragment tab = customers("13809000003");
		Activity quotes = quotes(tab, 3);
		((TitleBarView) quotes.findViewById(R.id.title_bar)).getRightTextView().performClick();
		// The title bar's right text opens the share screen.
		Activity share = follow(quotes);
		ListView list = (ListView) share.findViewById(R.id.price_customer_insurance_list);
		// Keeps the ids of the first two quotes, the priced ones, to check the share links.
		int a = ((QuotationResultBean) list.getAdapter().getItem(0)).id, b = ((QuotationResultBean) list.getAdapter().getItem(1)).id;
		// Share opens a popup panel, and panel() returns that popup's content view.
		click(share.getWindow().getDecorView(), R.id.share_price_share);
		click(panel(), R.id.share_price_weixin);
		assertEquals("分享成功", toast());
		// With both quotes ticked, the text counts 2 insurers and the link lists both ids
		// separated by a comma.
		assertTrue(lastShare(), lastShare().contains(", content=尊敬的苏E6A789车主,共有2家保险公司为您报价:中国人民财产保险："));
		assertTrue(lastShare(), lastShare().contains(", link=http://h5.example/share/order?priceId=" + a + "," + b + ", image="));
		// Unticks the first quote, leaving only the second.
		row(list, 0).findViewById(R.id.insurance_customer_check).performClick();
		// A row view reused for another quote shows that quote's tick.
		View unticked = list.getAdapter().getView(0, null, list);
		((CheckBox) unticked.findViewById(R.id.insurance_customer_check)).setChecked(false);
		assertTrue(((CheckBox) list.getAdapter().getView(1, unticked, list).findViewById(R.id.insurance_customer_check)).isChecked());
		click(share.getWindow().getDecorView(), R.id.share_price_share);
		click(panel(), R.id.share_price_weixin);
		// The (?s) flag lets .* cross line breaks, so the content part is cut out even if it spans
		// lines.
		String text = lastShare().replaceFirst("(?s).*, content=(.*), link=.*", "$1");
		assertTrue(text, text.matches("尊敬的苏E6A789车主,共有1家保险公司为您报价:中国平安财产保险：商业险：[0-9.]+元，车损险：[0-9.]+元，"
				+ "第三方责任险50万：[0-9.]+元，司机座位险1万：[0-9.]+元，交强险：950.00元。车船税：480.00元，合计保费：[0-9.]+元。"));
		assertTrue(lastShare(), lastShare().contains(", link=http://h5.example/share/order?priceId=" + b + ", image="));
		// The message button starts an SMS with the same text. The sum-message button sends a
		// shorter text that gives only the total.
		click(panel(), R.id.share_price_message);
		assertEquals(text, shadowOf(share).getNextStartedActivity().getStringExtra("sms_body"));
		click(panel(), R.id.share_price_sum_message);
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").matches("尊敬的苏E6A789车主,共有1家保险公司为您报价:中国平安财产保险：合计保费：[0-9.]+元。"));
		// Unticking the second quote leaves none ticked, so share asks for an insurer.
		row(list, 1).findViewById(R.id.insurance_customer_check).performClick();
		click(share.getWindow().getDecorView(), R.id.share_price_share);
		assertEquals("请选择保险公司", toast());

		((TitleBarView) quotes(tab, 1).findViewById(R.id.title_bar)).getRightTextView().performClick();
		// 王五, at position 1, has only a failed quote, so his quotes screen has nothing to share.
		assertEquals("还没有可分享的报价~", toast());
	}

	private View panel() {
		// The panel is a PopupWindow, reached through the application's shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
