/*
 * Tests the order lists, order details, offline payment and the delivery-address screens against
 * the test backend. order places an order through the API using a price from quote, then sets its
 * back-office status. Screens are opened from the mine tab with fromMine or launched directly, and
 * rows are read from the adapter wrapped behind each pull-to-refresh list's header views. Address
 * changes go through saved and back: they pass the closed screen's result to the manager screen
 * and wait until it has reloaded to the expected row count.
 */
package com.quarefen.android.insurance.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarefen.android.insurance.client.AppTestBase;
import com.quarefen.android.insurance.client.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Orders (tabs, detail, cancel, offline payment) and delivery addresses (manage, pick).
 */
public class OrdersTest extends AppTestBase {

	/**
	 * List ids of the three order tabs, in the same order as fragmentBaseList: all, to pay,
	 * finished. tab uses it to find each tab's list.
	 */
	static final int[] LISTS = {R.id.order_all_list, R.id.order_duetopay_pist, R.id.order_finish_list};

	@Test
	public void listsOrdersByTab() throws Exception {
		Activity main = signIn("13810000001");
		OrderActivity orders = (OrderActivity) fromMine(main, R.id.ll_order);
		String[] empty = {"您还没有订单哦", "您还没有待付款订单哦", "您还没有已完成订单哦"};
		// A new user's three tabs each load with zero rows and show their own empty-page text.
		for (int i = 0; i < 3; i++) {
			View tab = orders.fragmentBaseList.get(i).getView();
			assertEquals(0, rows(tab(orders, i)));
			assertEquals(empty[i], ((TextView) tab.findViewById(R.id.none_page_alert)).getText().toString());
			assertEquals(View.VISIBLE, tab.findViewById(R.id.order_page_ll).getVisibility());
		}
		String price = quote(main, "苏E12345", "王小明", "1001", "大众朗逸 1.6L 手动舒适版", "1").get(0);
		// Orders are made with statuses 3, 15, 1, 2 and 9. The all tab lists them newest first, so
		// row 0 is ids[4] (status 9). The to-pay tab holds the three orders with statuses 2, 15
		// and 3, and the finished tab holds only status 9.
		int[] ids = new int[5], status = {3, 15, 1, 2, 9};
		for (int i = 0; i < 5; i++)
			ids[i] = order(main, price, status[i]);
		orders = (OrderActivity) fromMine(main, R.id.ll_order);
		assertEquals(Arrays.asList("已完成", "待付款", "核保中", "待付款", "待付款"), statuses(tab(orders, 0)));
		assertEquals(Arrays.asList("待付款", "待付款", "待付款"), statuses(tab(orders, 1)));
		assertEquals(Arrays.asList("已完成"), statuses(tab(orders, 2)));
		assertEquals(View.GONE, orders.fragmentBaseList.get(1).getView().findViewById(R.id.order_page_ll).getVisibility());
		// Each entry is {tab, row, index into ids}. For example, row 2 of the all tab is the third
		// newest order, ids[2]. Row 1 of the to-pay tab is ids[1], and row 0 of the finished tab
		// is ids[4].
		int[][] clicks = {{0, 2, 2}, {1, 1, 1}, {2, 0, 4}};
		for (int[] c : clicks) {
			ListView lv = tab(orders, c[0]);
			// The position passed to the click counts the header views, while the id argument is
			// the data row.
			lv.performItemClick(null, lv.getHeaderViewsCount() + c[1], c[1]);
			Intent next = shadowOf(orders).getNextStartedActivity();
			assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("" + ids[c[2]], next.getStringExtra("order_id"));
		}
		// A failed reload keeps the finished order, with no empty page over it.
		PullToRefreshListView finished = (PullToRefreshListView) orders.fragmentBaseList.get(2).getView().findViewById(LISTS[2]);
		offline(() -> {
			pull(finished);
			waitUntil("the failure", () -> !finished.isRefreshing());
			return null;
		});
		assertEquals(1, rows(tab(orders, 2)));
		assertEquals(View.GONE, orders.fragmentBaseList.get(2).getView().findViewById(R.id.order_page_ll).getVisibility());
	}

	@Test
	public void paysAnOrderOffline() throws Exception {
		NDActivityContainer main = (NDActivityContainer) signIn("13810000002");
		String price = quote(main, "苏E12345", "王小明", "1001", "大众朗逸 1.6L 手动舒适版", "1").get(0);
		int id = order(main, price, 2);
		// The status-1 order is still under review, so it stays out of the to-pay tab and that tab
		// has one row.
		order(main, price, 1);
		OrderActivity orders = (OrderActivity) fromMine(main, R.id.ll_order);
		assertEquals(1, rows(tab(orders, 1)));
		tab(orders, 1).performItemClick(null, tab(orders, 1).getHeaderViewsCount(), 0);
		OrderDetailsActivity d = (OrderDetailsActivity) follow(orders);
		assertEquals("" + id, d.order_id);
		waitUntil("the detail", () -> d.detailLoaded);
		assertEquals("待付款", text(d, R.id.order_status));
		assertEquals("苏E12345", text(d, R.id.order_detail_carnumber_left));
		assertEquals("王小明", text(d, R.id.order_detail_owner_left));
		// The insurance breakdown stays hidden until the commercial-insurance row is clicked.
		assertEquals(View.GONE, d.llInsuranceInfor.getVisibility());
		click(d.getWindow().getDecorView(), R.id.order_detail_vci_rl);
		assertEquals(View.VISIBLE, d.llVciDetail.getVisibility());
		assertEquals("￥2073.72", text(d, R.id.order_detail_lose_momey));
		assertEquals("￥311.06", text(d, R.id.order_detail_lose_except_money));
		assertEquals("50万", text(d, R.id.order_detail_three_coverage));
		assertEquals("1万", text(d, R.id.order_detail_driver_coverage));
		assertEquals(View.GONE, d.rlGlass.getVisibility());
		// The two parts add up to the amount the payment screen asks for: 3575.78 + 1370.00 =
		// 4945.78.
		assertEquals("￥3575.78+￥1370.00", text(d, R.id.order_detail_insurance_sum_left));
		assertEquals("苏州工业园区星湖街1号", text(d, R.id.order_detail_recevieaddress_left));
		assertEquals(View.VISIBLE, d.btCancel.getVisibility());
		click(d.getWindow().getDecorView(), R.id.order_detail_pay);
		PayMethodActivity pay = (PayMethodActivity) follow(d);
		assertEquals("核保成功，请支付4945.78元", text(pay, R.id.pay_method_alert));
		click(pay.getWindow().getDecorView(), R.id.payment);
		waitUntil("the payment", () -> "您已选择线下支付，请等待工作人员上门刷卡".equals(toast()));
		OrderConfirmActivity confirm = (OrderConfirmActivity) follow(pay);
		// The confirmation screen receives status 4 for an offline payment.
		assertEquals(4, confirm.getIntent().getIntExtra("status", 0));
		click(confirm.getWindow().getDecorView(), R.id.confirm_ok_button);
		OrderActivity back = (OrderActivity) follow(confirm);
		// Newest first: the status-1 order is still under review, and the order just paid now
		// waits for payment confirmation.
		assertEquals(Arrays.asList("核保中", "付款确认中"), statuses(tab(back, 0)));
		// The pager is still on the mine tab (2) when the orders screen is open.
		assertEquals(2, main.mPager.getCurrentItem());
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		// Keys other than back are left unhandled and start nothing.
		assertFalse(back.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, volume));
		assertNull(shadowOf(back).getNextStartedActivity());
		// Back reopens the main container and moves its pager to the first tab.
		assertTrue(back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(NDActivityContainer.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, main.mPager.getCurrentItem());
	}

	@Test
	public void detailFollowsTheStatus() throws Exception {
		Activity main = signIn("13810000003");
		String price = quote(main, "苏E12345", "王小明", "1001", "大众朗逸 1.6L 手动舒适版", "1").get(0);
		// A finished order (9) shows policy numbers with fixed prefixes and neither button. The
		// status toggle shows the payment and delivery lines, and a second click hides them again.
		OrderDetailsActivity d = detail(order(main, price, 9));
		assertEquals("已完成", text(d, R.id.order_status));
		assertTrue(text(d, R.id.order_detail_vcinumber_left).startsWith("PDAA"));
		assertTrue(text(d, R.id.order_detail_tcinumber_left).startsWith("PDZA"));
		assertEquals(View.GONE, d.btPay.getVisibility());
		assertEquals(View.GONE, d.btCancel.getVisibility());
		click(d.getWindow().getDecorView(), R.id.order_status_show);
		assertEquals(View.VISIBLE, d.oscStatus.getVisibility());
		assertEquals("订单金额4945.78元", text(d, R.id.order_info_payed_status_values));
		assertTrue(text(d, R.id.order_info_deliver_status_values).startsWith("顺丰快递，运单号"));
		click(d.getWindow().getDecorView(), R.id.order_status_show);
		assertEquals(View.GONE, d.oscStatus.getVisibility());

		// Status 10 shows the review-failed tip and hides the waiting-for-payment block.
		d = detail(order(main, price, 10));
		click(d.getWindow().getDecorView(), R.id.order_status_show);
		assertEquals(View.GONE, d.findViewById(R.id.order_details_order_wait_pay).getVisibility());
		assertEquals("核保失败，请联系客服", text(d, R.id.order_info_result_status_tips));

		// Status 15 offers payment with a price-updated tip, and the paid amount is still empty.
		d = detail(order(main, price, 15));
		assertEquals(View.VISIBLE, d.btPay.getVisibility());
		assertEquals(View.GONE, d.llInsuranceInfor.getVisibility());
		click(d.getWindow().getDecorView(), R.id.order_status_show);
		assertEquals("核保成功，价格已更新，请及时支付", text(d, R.id.order_info_wait_pay_status_tips));
		assertEquals("", text(d, R.id.order_info_payed_status_values));

		// A status-1 order cannot be paid yet but can be cancelled, after a confirmation dialog.
		OrderDetailsActivity one = detail(order(main, price, 1));
		assertEquals(View.GONE, one.btPay.getVisibility());
		assertEquals(View.VISIBLE, one.btCancel.getVisibility());
		click(one.getWindow().getDecorView(), R.id.order_detail_cancle);
		assertEquals("确定删除该订单吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the cancel", () -> one.isFinishing());
		assertEquals("删除成功", toast());
		// After the delete, the all tab holds statuses 15, 10 and 9, newest first.
		assertEquals(Arrays.asList("待付款", "核保失败", "已完成"), statuses(tab((OrderActivity) fromMine(main, R.id.ll_order), 0)));
	}

	@Test
	public void managesAddresses() throws Exception {
		Activity main = signIn("13810000004");
		AddressManagerActivity m = (AddressManagerActivity) fromMine(main, R.id.ll_address);
		waitUntil("the empty page", () -> m.llPageNone.getVisibility() == View.VISIBLE);
		assertEquals("您还没有保单邮寄地址哦！", text(m, R.id.none_page_alert));
		click(m.getWindow().getDecorView(), R.id.base_title_rightbutton);
		AddressAddActivity a = (AddressAddActivity) follow(m);
		View v = a.getWindow().getDecorView();
		// Each save with a field missing toasts the first missing field. Step 0 types nothing, so
		// fields[0] is never used, and each later step fills one more field.
		String[][] steps = {{"", "请输入姓名"}, {"李四", "请输入手机号"}, {"13911112222", "请输入详细地址"}};
		int[] fields = {0, R.id.address_add_people, R.id.address_add_mobile};
		for (int i = 0; i < 3; i++) {
			if (i > 0)
				type(v, fields[i], steps[i][0]);
			click(v, R.id.address_save);
			assertEquals(steps[i][1], toast());
		}
		// An address containing "@" is rejected.
		type(v, R.id.address_add_content, "苏州市@金鸡湖大道1号");
		click(v, R.id.address_save);
		assertEquals("输入地址不合法，请重新输入", toast());
		type(v, R.id.address_add_content, "苏州市金鸡湖大道1号");
		saved(m, a, R.id.address_save, "添加成功", 1);
		click(m.getWindow().getDecorView(), R.id.base_title_rightbutton);
		a = (AddressAddActivity) follow(m);
		v = a.getWindow().getDecorView();
		type(v, R.id.address_add_people, "王五");
		type(v, R.id.address_add_mobile, "13933334444");
		type(v, R.id.address_add_content, "苏州市星湖街2号");
		// The second address is saved as default; it shows in row 0 and only that row carries the
		// default mark.
		a.cbDefault.setChecked(true);
		saved(m, a, R.id.address_save, "添加成功", 2);
		ListView lv = m.listView;
		assertEquals("王五", rowText(lv, 0, R.id.address_name));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.address_default).getVisibility());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.address_default).getVisibility());

		// Editing row 1 opens the first address with its saved mobile filled in; the edit is saved
		// from the title bar's right button.
		row(lv, 1).findViewById(R.id.address_edti).performClick();
		AddressEditActivity e = (AddressEditActivity) follow(m);
		assertEquals("13911112222", text(e, R.id.address_add_mobile));
		type(e.getWindow().getDecorView(), R.id.address_add_content, "苏州市金鸡湖大道9号");
		saved(m, e, R.id.base_title_rightbutton, "修改成功", 2);
		assertEquals("苏州市金鸡湖大道9号", rowText(lv, 1, R.id.address_desc));

		row(lv, 0).findViewById(R.id.address_edti).performClick();
		AddressEditActivity del = (AddressEditActivity) follow(m);
		// The delete in the edit screen asks for confirmation; afterwards one address, the first
		// one, remains.
		del.titleBar.getRightTextView().performClick();
		assertEquals("确定删除改地址吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		back(m, del, "删除成功", 1);
		assertEquals("李四", rowText(m.listView, 0, R.id.address_name));
	}

	@Test
	public void picksAnAddressForTheOrder() throws Exception {
		Activity main = signIn("13810000005");
		// The second address is added with "1" as its last argument, and the order screen shows it
		// at first.
		ask(main, api -> api.addAddress("13977778888", "钱七", "苏州市干将路4号", "0"), null);
		ask(main, api -> api.addAddress("13955556666", "赵六", "苏州市人民路3号", "1"), null);
		AddOrderActivity o = launch(AddOrderActivity.class, new Intent().putExtra("owner", "王小明")
				.putExtra("mobile", "13912345678").putExtra("id_number", ID).putExtra("vci", DAY).putExtra("tci", DAY));
		waitUntil("the default address", () -> "赵六".equals(text(o, R.id.address_name)));
		click(o.getWindow().getDecorView(), R.id.price_detail_address_change);
		AddressManagerActivity m = (AddressManagerActivity) follow(o);
		waitUntil("the addresses", () -> rows(m.listView) == 2);
		// The manager marks the address the order currently uses, row 1, as selected.
		assertEquals(View.GONE, row(m.listView, 0).findViewById(R.id.address_selected).getVisibility());
		assertEquals(View.VISIBLE, row(m.listView, 1).findViewById(R.id.address_selected).getVisibility());
		ListAdapter before = m.listView.getAdapter();
		pull(m.plist);
		// The pull sets refreshing at once; it ends after the reload installs a new adapter.
		assertTrue(m.plist.isRefreshing());
		waitUntil("the reload", () -> m.listView.getAdapter() != before);
		assertFalse(m.plist.isRefreshing());
		offline(() -> {
			pull(m.plist);
			waitUntil("the failure", () -> !m.plist.isRefreshing());
			return null;
		});
		// Picking data row 0 closes the manager with a result.
		m.listView.performItemClick(null, m.listView.getHeaderViewsCount(), 0);
		assertTrue(m.isFinishing());
		// The manager's result code and intent are passed to the order screen by hand, as
		// onActivityResult would receive them.
		shadowOf(o).receiveResult(m.getIntent(), shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		assertEquals("钱七", text(o, R.id.address_name));
		assertEquals("13977778888", text(o, R.id.address_mobile));
		assertEquals("苏州市干将路4号", text(o, R.id.address_desc));
		// The picked address is not the default one, so its default mark stays hidden.
		assertEquals(View.GONE, o.findViewById(R.id.address_default).getVisibility());
	}

	/** Taps the mine tab, then the given entry; returns the opened screen. */
	private Activity fromMine(Activity main, int entry) {
		((ViewGroup) main.findViewById(R.id.main_nav_view)).getChildAt(2).performClick();
		click(main.getWindow().getDecorView(), entry);
		return follow(main);
	}

	private void saved(AddressManagerActivity m, Activity a, int button, String done, int count) {
		// Clicks the given save button, then waits as back does.
		click(a.getWindow().getDecorView(), button);
		back(m, a, done, count);
	}

	/** Waits for the address screen to close, hands its result to the list and waits for the reloaded rows. */
	private void back(AddressManagerActivity m, Activity a, String done, int count) {
		// The current adapter is taken before waiting, so the reload can be spotted by a change of
		// identity.
		ListAdapter before = m.listView.getAdapter();
		waitUntil(done, () -> a.isFinishing());
		assertEquals(done, toast());
		// The result is passed with no data intent; the manager only needs to know to reload.
		shadowOf(m).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), null);
		// Waiting for both conditions avoids accepting a new adapter that still holds the old
		// rows.
		waitUntil("the list", () -> m.listView.getAdapter() != before && rows(m.listView) == count);
	}

	private OrderDetailsActivity detail(int id) {
		// The id is passed as a String extra, as the order list does, and the method waits until
		// the detail has loaded.
		OrderDetailsActivity d = launch(OrderDetailsActivity.class, new Intent().putExtra("order_id", "" + id));
		waitUntil("the detail", () -> d.detailLoaded);
		return d;
	}

	/** The tab's list once loaded. */
	private ListView tab(OrderActivity orders, int i) {
		ListView lv = ((PullToRefreshListView) orders.fragmentBaseList.get(i).getView().findViewById(LISTS[i]))
				.getRefreshableView();
		// rows gives -1 until the adapter is set, so this waits for any load, including an empty
		// one.
		waitUntil("tab " + i, () -> rows(lv) >= 0);
		return lv;
	}

	private static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// -1 means no adapter yet, which keeps it apart from a loaded but empty list (0).
		return a == null ? -1 : ((HeaderViewListAdapter) a).getWrappedAdapter().getCount();
	}

	private static View row(ListView lv, int i) {
		// Builds a fresh view for data position i without reusing one, so it always reflects the
		// current adapter.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
	}

	private static String rowText(ListView lv, int i, int id) {
		return ((TextView) row(lv, i).findViewById(id)).getText().toString();
	}

	private static List<String> statuses(ListView lv) {
		List<String> r = new ArrayList<String>();
		// The loop bound is read again on every pass, so an adapter swapped mid-loop changes the
		// count.
		for (int i = 0; i < rows(lv); i++)
			r.add(rowText(lv, i, R.id.order_item_status));
		return r;
	}

	/** Places an order on the quote as AddOrderActivity does, then sets its status in the back office. */
	private int order(Activity a, String price, int status) throws Exception {
		// The API answer's order_id field is the new order's id.
		int id = Integer.parseInt(ask(a, api -> api.placeOrder(DAY, ID, "13912345678", "王小明", DAY, ID, "13912345678",
				"王小明", price, "苏州工业园区星湖街1号", "13912345678", "王小明"), "order_id"));
		// A new order is taken to be at status 1, so only other statuses are written to the
		// backend.
		if (status != 1)
			backend.setOrderStatus(id, status);
		return id;
	}
}
