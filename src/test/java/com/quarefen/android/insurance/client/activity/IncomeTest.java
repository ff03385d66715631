/*
 * Tests the income screen's income and reward tabs, their record lists, how real-name state gates
 * the withdraw buttons, and both withdraw forms, each test using its own mobile number on the
 * shared backend stub. income() sets the balance and real-name state on the backend before opening
 * the screen from the mine tab, and loaded() waits until both tab fragments have their data.
 * Record screens are opened with open(), which waits for the loading dialog to close, and are read
 * with rows() and empty().
 */
package com.quarefen.android.insurance.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarefen.android.insurance.client.AppTestBase;
import com.quarefen.android.insurance.client.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Income, reward, their records and withdrawals.
 */
public class IncomeTest extends AppTestBase {

	/** Signs in and opens the income screen from the mine tab. */
	MineIncomeActivity income(String mobile, String credit, int state) {
		Activity main = signIn(mobile);
		// Credit is applied before the screen opens, so the first load already sees it; a null
		// credit is skipped.
		if (credit != null)
			backend.creditIncome(mobile, credit);
		// The real-name state is also set before navigation, so the first load already sees it.
		backend.setIndentified(mobile, state);
		((ViewGroup) main.findViewById(R.id.main_nav_view)).getChildAt(2).performClick();
		click(main.getWindow().getDecorView(), R.id.mine_income);
		return loaded((MineIncomeActivity) follow(main));
	}

	MineIncomeActivity loaded(MineIncomeActivity a) {
		// myIncomeBean is read by reflection; the wait ends only when both fragments have it set.
		waitUntil("income", () -> ReflectionHelpers.getField(a.fragmentBaseList.get(0), "myIncomeBean") != null
				&& ReflectionHelpers.getField(a.fragmentBaseList.get(1), "myIncomeBean") != null);
		return a;
	}

	static View tab(MineIncomeActivity a, int i) {
		return a.fragmentBaseList.get(i).getView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** True once no loading dialog shows, i.e. the screen's request has answered. */
	static boolean settled() {
		// Only the latest dialog is checked, and no dialog at all also counts as settled.
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing();
	}

	/** Opens the screen a click started and waits for its list's answer. */
	Activity open(Activity from, View root, int id) {
		click(root, id);
		Activity next = follow(from);
		waitUntil("the list", IncomeTest::settled);
		return next;
	}

	/** The texts of every row the list shows. */
	static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		// Builds every row from the adapter rather than from the list's children, so rows off
		// screen are included; with no adapter the result is empty.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			s.append(texts(list.getAdapter().getView(i, null, list)));
		return s.toString();
	}

	static String empty(Activity a) {
		// Returns the empty-page message when the empty layout is visible, otherwise null, so a
		// null result means the list had data.
		return a.findViewById(R.id.order_page_ll).getVisibility() == View.VISIBLE ? text(a.getWindow().getDecorView(),
				R.id.none_page_alert) : null;
	}

	@Test
	public void showsBalancesIncomeAndEmptyRecords() throws Exception {
		// Credits 150 and leaves real-name state 0, whose link reads 去认证.
		MineIncomeActivity a = income("13811000001", "150", 0);
		// The balance shows as label, newline, then ￥ with two decimals: 150 becomes ￥150.00.
		waitUntil("balance", () -> text(tab(a, 0), R.id.fragment_order_income_money).equals("收益余额\n￥150.00"));
		assertEquals("去认证", text(tab(a, 0), R.id.fragment_order_income_validate));
		assertEquals("奖金余额\n￥0.00", text(tab(a, 1), R.id.fragment_order_reward_money));
		String price = quote(a, "苏E12345", "王小明", "1001", "大众朗逸 1.6L 手动舒适版", "1").get(0);
		ask(a, api -> api.placeOrder(DAY, ID, "13912345678", "王小明", DAY, ID, "13912345678", "王小明", price, "苏州市",
				"13912345678", "王小明"), null);
		backend.setOrderStatus(backend.lastOrderId(), 9);
		Activity in = open(a, tab(a, 0), R.id.fragment_order_income_details);
		ListView inList = ((PullToRefreshListView) in.findViewById(R.id.income_detail_list)).getRefreshableView();
		String r = rows(inList);
		// The income records include the order's income row and the 150 credit.
		assertTrue(r, r.contains("出单收益|商业险￥") && r.contains("|已购险|") && r.contains("收益入账|") && r.contains("|+150元|"));
		// A row view that showed the order's income, reused for the credit, drops the purchased label.
		View sold = inList.getAdapter().getView(inList.getHeaderViewsCount(), null, inList);
		// Passing sold as the convert view reuses it, as ListView does when recycling rows.
		View reused = inList.getAdapter().getView(inList.getHeaderViewsCount() + 1, sold, inList);
		assertEquals(View.GONE, reused.findViewById(R.id.incomedetai_item_status).getVisibility());
		assertNull(empty(in));
		// The withdrawal lists on both tabs and the reward income list are empty, each with its
		// own message.
		assertEquals("您还没有提现记录哦！", empty(open(a, tab(a, 0), R.id.fragment_order_income_details2)));
		assertEquals("您还没有提现记录哦！", empty(open(a, tab(a, 1), R.id.fragment_order_reward_withdraw_detail)));
		assertEquals("您还没有奖金入账哦！", empty(open(a, tab(a, 1), R.id.fragment_order_reward_income_detail)));
	}

	/** A pull on the reward records reloads them. */
	@Test
	public void pullingRewardRecordsReloads() {
		signIn("13811000002");
		// Opened straight after sign-in, the reward detail first loads with no records.
		Activity r = launch(RewardDetailActivity.class);
		waitUntil("the list", IncomeTest::settled);
		// The referral is added only after the first load, so it can appear only through the pull.
		backend.addReferral("13811000002", "小王", "13911000002", 30f);
		PullToRefreshListView list = (PullToRefreshListView) r.findViewById(R.id.reward_detail_list);
		pull(list);
		waitUntil("the reward", () -> rows(list.getRefreshableView()).contains("推荐奖励：小王|"));
		assertNull(empty(r));
	}

	/** The real-name states on both tabs, and what the withdraw and check buttons do in each. */
	@Test
	public void realNameStatesGateWithdrawals() {
		// With no credit, both withdraw buttons report no balance even though state 0 is
		// unverified, so the balance check comes before the real-name check.
		MineIncomeActivity a = income("13811000003", null, 0);
		assertEquals("您还没有收益入账哦！", empty(open(a, tab(a, 0), R.id.fragment_order_income_details)));
		click(tab(a, 0), R.id.fragment_order_income_submit);
		assertEquals("没有可提现余额", toast());
		click(tab(a, 1), R.id.fragment_order_reward_withdraw_btn);
		assertEquals("没有可提现余额", toast());
		// Once both tabs have a balance, the loop sees the real-name outcomes.
		backend.creditIncome("13811000003", "80");
		backend.addReferral("13811000003", "小李", "13911000003", 25f);
		// shown is indexed by state; index 1 is empty because state 1 hides the link.
		String[] shown = {"去认证", "", "认证中", "认证失败,请再次认证"};
		// The states run 0, 2, 3, 1 and end on the one that allows withdrawal.
		for (int state : new int[] {0, 2, 3, 1}) {
			backend.setIndentified("13811000003", state);
			// A new screen for each state, so its load reads the state just set.
			MineIncomeActivity b = loaded(launch(MineIncomeActivity.class));
			for (int i = 0; i < 2; i++) {
				View v = tab(b, i).findViewById(i == 0 ? R.id.fragment_order_income_validate : R.id.fragment_order_reward_validate);
				// The link and the alert are hidden only in state 1.
				assertEquals(state == 1 ? View.INVISIBLE : View.VISIBLE, v.getVisibility());
				assertEquals(state == 1 ? View.INVISIBLE : View.VISIBLE,
						tab(b, i).findViewById(R.id.fragment_order_income_alert).getVisibility());
				if (state != 1)
					assertEquals(shown[state], ((TextView) v).getText().toString());
				v.performClick();
				// States 0 and 3 open ValidateActivity from the link; states 2 and 1 start
				// nothing, and state 2 toasts that the review is pending.
				assertEquals(state == 0 || state == 3 ? ValidateActivity.class.getName() : null, started(b));
				if (state == 2)
					assertEquals("正在审核中，请耐心等待", toast());
				click(tab(b, i), i == 0 ? R.id.fragment_order_income_submit : R.id.fragment_order_reward_withdraw_btn);
				// In state 1 the button opens the tab's withdraw form; in any other state it asks
				// for real-name verification.
				if (state == 1)
					assertEquals((i == 0 ? IncomeWithdrawActivity.class : RewardWithdrawActivity.class).getName(), started(b));
				else
					assertEquals("请先实名认证", toast());
			}
		}
	}

	static String started(Activity a) {
		// Takes the next started intent off the queue, so later calls see only newer starts;
		// returns null when there is none.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Withdraws income to a card, then reward to the card the stand-in kept. */
	@Test
	public void withdrawsIncomeAndReward() {
		// The referral is added before sign-in, so the reward balance starts at 30.
		backend.addReferral("13811000004", "小张", "13911000004", 30f);
		MineIncomeActivity a = income("13811000004", "150", 1);
		click(tab(a, 0), R.id.fragment_order_income_submit);
		Activity w = follow(a);
		waitUntil("the cards", IncomeTest::settled);
		// The hint carries the balance passed in, 150.
		assertEquals("当前可提现收益余额为150元", ((TextView) w.findViewById(R.id.incomewithdraw_money)).getHint().toString());
		// The card number has spaces on both ends; the reward form later shows it without them, so
		// the number is saved trimmed.
		type(w.getWindow().getDecorView(), R.id.incomewithdraw_cardid, " 6222020200112233445 ");
		type(w.getWindow().getDecorView(), R.id.incomewithdraw_money, "50");
		click(w.getWindow().getDecorView(), R.id.incomewithdraw_submit);
		// A successful submit finishes the form and starts a new income screen.
		waitUntil("the withdrawal", () -> w.isFinishing());
		assertEquals("提现申请成功，资金将会在3到5个工作日内到账", toast());
		MineIncomeActivity b = loaded((MineIncomeActivity) follow(w));
		// 150 minus 50 leaves ￥100.00, and the reward stays ￥30.00.
		assertEquals("收益余额\n￥100.00", text(tab(b, 0), R.id.fragment_order_income_money));
		assertEquals("奖金余额\n￥30.00", text(tab(b, 1), R.id.fragment_order_reward_money));
		Activity out = open(b, tab(b, 0), R.id.fragment_order_income_details2);
		String withdrawal = rows(((PullToRefreshListView) out.findViewById(R.id.withdraw_detail_list)).getRefreshableView());
		// Records mask the card with its first four and last four digits and seven stars between,
		// for both the 19-digit card and the 16-digit card.
		assertTrue(withdrawal, withdrawal.contains("6222*******3445") && withdrawal.contains("|-50.00元|"));
		click(tab(b, 1), R.id.fragment_order_reward_withdraw_btn);
		Activity r = follow(b);
		// The reward form starts filled with the card the income withdrawal used.
		waitUntil("the card", () -> text(r.getWindow().getDecorView(), R.id.incomewithdraw_cardid).equals("6222020200112233445"));
		type(r.getWindow().getDecorView(), R.id.incomewithdraw_cardid, " 6222020200112233 ");
		type(r.getWindow().getDecorView(), R.id.incomewithdraw_money, "20");
		click(r.getWindow().getDecorView(), R.id.withdraw_btn);
		waitUntil("the withdrawal", () -> r.isFinishing());
		MineIncomeActivity c = loaded((MineIncomeActivity) follow(r));
		// 30 minus 20 leaves ￥10.00.
		assertEquals("奖金余额\n￥10.00", text(tab(c, 1), R.id.fragment_order_reward_money));
		Activity rewardOut = open(c, tab(c, 1), R.id.fragment_order_reward_withdraw_detail);
		withdrawal = rows(((PullToRefreshListView) rewardOut.findViewById(R.id.withdraw_detail_list)).getRefreshableView());
		assertTrue(withdrawal, withdrawal.contains("6222*******2233") && withdrawal.contains("|-20.00元|"));
	}

	/** Both withdraw forms check card, amount, balance and minimum in that order, sending nothing until all pass. */
	@Test
	public void withdrawFormsCheckInOrder() {
		signIn("13811000005");
		backend.creditIncome("13811000005", "150");
		// money 150 is the balance each form checks against.
		Intent i = new Intent().putExtra("name", "张三").putExtra("trueName", "张三")
				.putExtra("money", "150");
		for (Activity w : new Activity[] {launch(IncomeWithdrawActivity.class, i), launch(RewardWithdrawActivity.class, i)}) {
			View root = w.getWindow().getDecorView();
			assertEquals("张三", text(root, R.id.incomewithdraw_name));
			// The two forms share the input ids but use different submit buttons.
			int submit = w instanceof IncomeWithdrawActivity ? R.id.incomewithdraw_submit : R.id.withdraw_btn;
			// Each step fixes the previous step's fault: an empty card, a 15-digit card, an empty
			// amount, 150.5 over the 150 balance, and 19.99 under the minimum of 20.
			String[][] steps = {{"", "50", "输入银行卡号不正确"}, {"622202020011223", "50", "输入银行卡号不正确"},
					{"6222020200112233", "", "可提现金额为0"},
					{"6222020200112233", "150.5", "提现金额大于可提现金额"}, {"6222020200112233", "19.99", "单次提现金额不能小于20"}};
			for (String[] s : steps) {
				type(root, R.id.incomewithdraw_cardid, s[0]);
				type(root, R.id.incomewithdraw_money, s[1]);
				click(root, submit);
				assertEquals(s[2], toast());
			}
			// Neither form finished, which a submit that went through would have done.
			assertTrue(!w.isFinishing());
		}
		// Without a balance the reward form counts it as 0.
		Activity noBalance = launch(RewardWithdrawActivity.class, new Intent().putExtra("trueName", "张三"));
		type(noBalance.getWindow().getDecorView(), R.id.incomewithdraw_cardid, "6222020200112233");
		type(noBalance.getWindow().getDecorView(), R.id.incomewithdraw_money, "20");
		click(noBalance.getWindow().getDecorView(), R.id.withdraw_btn);
		// With no money extra, the 20 entered is over the balance.
		assertEquals("提现金额大于可提现金额", toast());
	}
}
