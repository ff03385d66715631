/*
 * Walks the quote and order flow: plate and owner on the home tab, the car info screen, the model
 * list or a hand-entered price, the cover scheme, the insurer choice, the price list, the details
 * and the order form. Each test signs in under its own mobile number so server data stays apart.
 * next waits for whichever screen the current one starts, either from itself or through the
 * application, and follows it, so every step gets its screen in order; carInfo, scheme and quotes
 * chain those steps. list and priced wait until a list's adapter reaches a count and its prices
 * have stopped loading, then populate the rows so cell can read them past any header views.
 */
package com.quarefen.android.insurance.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarefen.android.insurance.client.AppTestBase;
import com.quarefen.android.insurance.client.MyApplication;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.InsureBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Quote a car from the home tab, then place the order.
 */
public class QuoteOrderTest extends AppTestBase {

	@Test
	public void quotesARegisteredCarWithTheStandardPlan() {
		// A registered plate makes the car info screen fill model and register date from the
		// lookup.
		Activity info = carInfo("13808000001", "苏E12345", "张三");
		assertEquals("大众朗逸 1.6L 手动舒适版", text(info, R.id.input_car_model));
		assertEquals("2013-06-18", text(info, R.id.input_car_regtime));
		click(info, R.id.input_car_submit);
		Activity modes = next(info);
		// The lookup yields exactly one matching model.
		ListView models = list(modes, R.id.car_mode_listView, 1);
		assertEquals("大众朗逸 1.6L 手动舒适版", cell(models, 0, R.id.car_mode_brand));
		shadowOf(models).performItemClick(0);
		// Both start dates are a week ahead, and all four insurer rows 0 to 3 are asked.
		Activity price = quotes(next(modes), day(7), 0, 1, 2, 3);
		ListView rows = priced(price, 4);
		assertEquals("￥4904.78", cell(rows, 0, R.id.list_insure_price));
		assertEquals("￥4763.39", cell(rows, 1, R.id.list_insure_price));
		// Row 3's quote fails while the others are priced; row 2 is not checked.
		assertEquals("查询报价失败", cell(rows, 3, R.id.list_insure_price));
		assertEquals("￥424.17", cell(rows, 0, R.id.list_insure_profit));
		shadowOf(rows).performItemClick(0);
		Activity details = next(price);
		// The details total matches the price on the row that was tapped.
		assertEquals(cell(rows, 0, R.id.list_insure_price), text(details, R.id.price_detail_price));
		assertEquals("￥3534.78", text(details, R.id.price_detail_business_price));
		assertEquals("￥950.00+￥420.00", text(details, R.id.price_detail_tax_price));
		assertEquals("￥2073.72", text(details, R.id.order_detail_lose_momey));
		assertEquals("￥311.06", text(details, R.id.order_detail_lose_except_money));
		assertEquals("￥1000.00", text(details, R.id.order_detail_three_momey));
		assertEquals("50万", text(details, R.id.order_detail_three_coverage));
		// The standard plan has no passenger cover, so its row is hidden.
		assertEquals(View.GONE, details.findViewById(R.id.order_detail_passenger_rl).getVisibility());
	}

	@Test
	public void ordersACarPricedByHandWithOwnCovers() {
		Activity info = carInfo("13808000002", "苏E6A789", "李四");
		// The ID number typed here is carried through to the order form later.
		type(info, R.id.input_car_id_number, "320502198001011234");
		click(info, R.id.input_car_submit);
		Activity modes = next(info);
		list(modes, R.id.car_mode_listView, 1);
		// Choosing "not found" skips the model list and leads to a screen for a price entered by
		// hand.
		click(modes, R.id.car_mode_no_find_model);
		Activity manual = next(modes);
		type(manual, R.id.car_mode_manaul_money, "180000");
		click(manual, R.id.carModeManual_sure);
		Activity scheme = next(manual);
		// Wheel positions map to the values checked on details: third-party 7 shows 100万,
		// passenger 2 shows 2万, glass 2 shows 进口 and scratch 1 shows 2000.
		pickWheel(scheme, R.id.scheme_spinner_third_party, 7);
		pickWheel(scheme, R.id.scheme_spinner_passenger, 2);
		pickWheel(scheme, R.id.scheme_spinner_driver, 1);
		pickWheel(scheme, R.id.scheme_spinner_glass, 2);
		pickWheel(scheme, R.id.scheme_spinner_scratch_risk, 1);
		click(scheme, R.id.scheme_cb_theft_pilferage);
		// Changing covers by hand switches the plan to custom.
		assertEquals(R.id.scheme_rb_custom, ((RadioGroup) scheme.findViewById(R.id.scheme_plan_rg)).getCheckedRadioButtonId());
		// Only insurer row 1 is asked, so the price list has one row.
		Activity price = quotes(scheme, day(10), 1);
		shadowOf(priced(price, 1)).performItemClick(0);
		Activity details = next(price);
		assertEquals("￥8545.13", text(details, R.id.price_detail_price));
		assertEquals("￥7175.13", text(details, R.id.price_detail_business_price));
		assertEquals("100万", text(details, R.id.order_detail_three_coverage));
		assertEquals("￥199.68", text(details, R.id.order_detail_passenger_momey));
		assertEquals("2万", text(details, R.id.order_detail_passenger_coverage));
		assertEquals("进口", text(details, R.id.order_detail_glass_coverage));
		assertEquals("2000", text(details, R.id.order_detail_scratch_coverage));
		assertEquals("￥961.92", text(details, R.id.order_detail_robber_momey));
		click(details, R.id.btn_ok);
		Activity order = next(details);
		// A new user has no address, so the empty-address view appears once the list has loaded.
		waitUntil("addresses", () -> visible(order, R.id.address_rl_none));
		// The business start date chosen on the scheme screen, day(10), reaches the order form.
		assertEquals(day(10), text(order, R.id.price_detail_business_start_date));
		// Owner name and ID come from the car info screen.
		assertEquals("李四", text(order, R.id.price_detail_name));
		assertEquals("320502198001011234", text(order, R.id.price_detail_id));
		type(order, R.id.price_detail_mobile, "13912345678");
		addAddress(order, R.id.price_detail_address_add, "王五", "苏州市工业园区星湖街1号");
		waitUntil("address shown", () -> "王五".equals(text(order, R.id.address_name)));
		click(order, R.id.add_bt);
		Activity confirm = next(order);
		assertEquals(OrderConfirmActivity.class, confirm.getClass());
		click(confirm, R.id.confirm_ok_button);
		Activity orders = next(confirm);
		// getRefreshableView returns the ListView inside the pull-to-refresh wrapper.
		ListView placed = ((PullToRefreshListView) orders.findViewById(R.id.order_all_list)).getRefreshableView();
		// As in the address book below, the adapter count includes two rows that are not items, so
		// more than 2 means at least one order.
		waitUntil("orders", () -> placed.getAdapter() != null && placed.getAdapter().getCount() > 2);
		shadowOf(placed).populateItems();
		// Row 0 is the order just placed.
		assertEquals("苏E6A789", cell(placed, 0, R.id.order_item_carid));
		assertEquals("李四", cell(placed, 0, R.id.order_item_name));
		assertEquals("核保中", cell(placed, 0, R.id.order_item_status));
		// The order total equals the details total of 8545.13.
		assertEquals("合计 : ￥8545.13", cell(placed, 0, R.id.order_item_price));
	}

	@Test
	public void homeAndCarInfoChecksThenPriceByHand() {
		Activity home = signIn("13808000003");
		// A six-character plate is refused; seven-character plates like the one below pass.
		type(home, R.id.nd_main_car_no, "苏E1234");
		type(home, R.id.nd_main_name, "赵六");
		assertToast(home, R.id.nd_main_submit, "请输入正确的车牌号");
		type(home, R.id.nd_main_car_no, "苏E77777");
		// An owner of one space counts as empty.
		type(home, R.id.nd_main_name, " ");
		assertToast(home, R.id.nd_main_submit, "请输入车主姓名");
		type(home, R.id.nd_main_name, "赵六");
		click(home, R.id.nd_main_submit);
		Activity info = next(home);
		// An unregistered plate leaves the fields empty, and submit then names each missing field
		// in a fixed order.
		waitUntil("not registered", () -> "未查询到该车辆信息".equals(toast()));
		assertToast(info, R.id.input_car_submit, "请输入车架号");
		type(info, R.id.input_car_frame_no, "LFV2A2150G1234567");
		assertToast(info, R.id.input_car_submit, "请输入品牌型号");
		type(info, R.id.input_car_model, "速腾");
		assertToast(info, R.id.input_car_submit, "请输入发动机号");
		type(info, R.id.input_car_engine_no, "EA211");
		assertToast(info, R.id.input_car_submit, "请选择注册日期");
		pickDate(info, R.id.input_car_regtime, "2016-05-06");
		// Ticking transfer shows the transfer date, which then becomes required.
		click(info, R.id.input_car_transfer);
		assertTrue(visible(info, R.id.input_car_transfer_date));
		assertToast(info, R.id.input_car_submit, "请选择过户日期");
		pickDate(info, R.id.input_car_transfer_date, "2017-01-02");
		assertEquals("2017-01-02", text(info, R.id.input_car_transfer_date));
		click(info, R.id.input_car_submit);
		Activity modes = next(info);
		// The register date travels to the model screen as the "regtime" extra in yyyy-MM-dd form.
		assertEquals("2016-05-06", modes.getIntent().getStringExtra("regtime"));
		assertEquals("大众速腾 1.4T 自动豪华版", cell(list(modes, R.id.car_mode_listView, 1), 0, R.id.car_mode_brand));
		click(modes, R.id.car_mode_no_find_model);
		Activity manual = next(modes);
		assertToast(manual, R.id.carModeManual_sure, "请输入车辆价格");
		type(manual, R.id.car_mode_manaul_money, "150000");
		click(manual, R.id.carModeManual_sure);
		Activity scheme = next(manual);
		// The transfer flag reaches the scheme screen as the string "1".
		assertEquals("1", scheme.getIntent().getStringExtra("is_transfer"));
	}

	@Test
	public void schemeTiesCoversAndDates() {
		Activity scheme = scheme("13808000004", "苏E12345", "张三");
		RadioGroup plan = (RadioGroup) scheme.findViewById(R.id.scheme_plan_rg);
		// Third-party non-deductible starts ticked.
		assertTrue(checked(scheme, R.id.scheme_cb_third_party_non));
		// The strengthened plan sets passenger to 1万, glass to 进口 and the theft, wade and
		// autoignition non-deductibles.
		click(scheme, R.id.scheme_rb_strengthen);
		assertEquals("1万", text(scheme, R.id.scheme_spinner_passenger));
		assertEquals("进口", text(scheme, R.id.scheme_spinner_glass));
		assertTrue(checked(scheme, R.id.scheme_cb_theft_pilferage_non) && checked(scheme, R.id.scheme_cb_wade_non)
				&& checked(scheme, R.id.scheme_cb_autoignition_non));
		// Unticking vehicle damage clears and disables its non-deductible, hides the other covers,
		// resets glass and clears wade and autoignition, which turns the plan custom.
		click(scheme, R.id.scheme_cb_vehicle_damage);
		assertFalse(checked(scheme, R.id.scheme_cb_vehicle_damage_non) || scheme.findViewById(R.id.scheme_cb_vehicle_damage_non).isEnabled());
		assertFalse(visible(scheme, R.id.scheme_ll_other));
		assertEquals("未投保", text(scheme, R.id.scheme_spinner_glass));
		assertFalse(checked(scheme, R.id.scheme_cb_wade) || checked(scheme, R.id.scheme_cb_wade_non)
				|| checked(scheme, R.id.scheme_cb_autoignition) || checked(scheme, R.id.scheme_cb_autoignition_non));
		assertEquals(R.id.scheme_rb_custom, plan.getCheckedRadioButtonId());
		// Ticking it again restores its non-deductible and the other covers.
		click(scheme, R.id.scheme_cb_vehicle_damage);
		assertTrue(checked(scheme, R.id.scheme_cb_vehicle_damage_non) && visible(scheme, R.id.scheme_ll_other));
		// Wheel position 0 on third party clears and disables its non-deductible.
		pickWheel(scheme, R.id.scheme_spinner_third_party, 0);
		assertFalse(checked(scheme, R.id.scheme_cb_third_party_non) || scheme.findViewById(R.id.scheme_cb_third_party_non).isEnabled());
		click(scheme, R.id.scheme_rb_standard);
		assertEquals("50万", text(scheme, R.id.scheme_spinner_third_party));
		assertEquals("不投保", text(scheme, R.id.scheme_spinner_passenger));
		assertFalse(checked(scheme, R.id.scheme_cb_theft_pilferage));
		// Driver position 3 ticks the driver non-deductible and makes the plan custom; going back
		// to position 0 restores standard, so the radio follows whether covers match a plan.
		pickWheel(scheme, R.id.scheme_spinner_driver, 3);
		assertTrue(checked(scheme, R.id.scheme_cb_driver_non));
		assertEquals(R.id.scheme_rb_custom, plan.getCheckedRadioButtonId());
		pickWheel(scheme, R.id.scheme_spinner_driver, 0);
		assertEquals(R.id.scheme_rb_standard, plan.getCheckedRadioButtonId());
		assertToast(scheme, R.id.scheme_ok, "请输入交强险起始日期");
		// Picking today is moved to the next day: day(0) is shown as day(1).
		pickDate(scheme, R.id.scheme_car_tci_tv, day(0));
		assertEquals(day(1), text(scheme, R.id.scheme_car_tci_tv));
		assertToast(scheme, R.id.scheme_ok, "请输入商业险起始日期");
	}

	@Test
	public void insurerChoiceProfitDateMismatchAndRequote() {
		Activity scheme = scheme("13808000005", "苏E12345", "张三");
		// Only the business start date is picked, so the details later show the tax as not yet
		// insurable.
		click(scheme, R.id.scheme_cb_tax);
		pickDate(scheme, R.id.scheme_car_vci_tv, day(5));
		click(scheme, R.id.scheme_ok);
		// Waits for the start without following it, so the lock below is held before the screen is
		// opened.
		waitUntil("the insurers screen", () -> shadowOf(scheme).peekNextStartedActivity() != null);
		Activity choose;
		synchronized (backend) { // before the list answers there is nothing to choose
			choose = follow(scheme);
			assertToast(choose, R.id.choose_insurer_btn, "请至少选择一家保险公司");
		}
		// After the lock is released the list answers with four insurers.
		ListView insurers = list(choose, R.id.choose_insurer_list, 4);
		assertEquals("太平洋财产保险", cell(insurers, 2, R.id.list_insure_name));
		// All four rows start ticked, so ticking each clears them all.
		for (int i = 0; i < 4; i++)
			tick(insurers, i);
		assertToast(choose, R.id.choose_insurer_btn, "请至少选择一家保险公司");
		tick(insurers, 2);
		// A row view reused for another insurer shows that insurer's tick.
		ListAdapter rowViews = insurers.getAdapter();
		// Row 2's view is passed back as the convert view for row 0; row 0 is unticked, so the
		// reused view must drop row 2's tick.
		View reused = rowViews.getView(2, null, insurers);
		assertFalse(((CompoundButton) rowViews.getView(0, reused, insurers).findViewById(R.id.list_insure_check)).isChecked());
		click(choose, R.id.choose_insurer_btn);
		assertTrue(choose.isFinishing());
		// A quote that fails says so, and a tap asks again.
		Activity price = offline(() -> {
			Activity p = next(choose);
			ListView r = list(p, R.id.insurer_price_list, 1);
			waitUntil("the failure", () -> {
				shadowOf(r).populateItems();
				return cell(r, 0, R.id.list_insure_price).equals("查询报价失败");
			});
			return p;
		});
		// Tapping the failed row asks again; this time the quote answers along with a start-date
		// dialog.
		shadowOf((ListView) price.findViewById(R.id.insurer_price_list)).performItemClick(0);
		ListView rows = priced(price, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您输入的保险起期与实际不符，是否修改为真实保险起期？", shadowOf(dialog).getMessage());
		// The negative button keeps the entered date, which the order form later shows as day(5).
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("￥551.43", cell(rows, 0, R.id.list_insure_profit));
		// Tapping the profit area hides the profit column; the rows are repopulated so the redrawn
		// cells are read.
		click(price, R.id.insurer_price_profit_layout);
		shadowOf(rows).populateItems();
		assertFalse(checked(price, R.id.insurer_price_cb_show) || visible(price, R.id.insurer_price_profit_tips));
		// INVISIBLE keeps the cell's space while hiding it.
		assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.list_insure_profit).getVisibility());
		shadowOf(rows).performItemClick(0);
		Activity details = next(price);
		// With no tax cover the total equals the business price within half a cent.
		float standard = money(text(details, R.id.price_detail_business_price));
		assertEquals(standard, money(text(details, R.id.price_detail_price)), 0.005f);
		assertEquals("未到期无法承保", text(details, R.id.price_detail_tax_price));
		click(details, R.id.btn_ok);
		Activity order = next(details);
		assertEquals(day(5), text(order, R.id.price_detail_business_start_date));
		// Without a compulsory start date the order is refused.
		assertToast(order, R.id.add_bt, "交强险起期不能为空");
		// Changing the scheme finishes the price screen, returning to the scheme screen still
		// open.
		click(price, R.id.insurer_price_modify_scheme);
		assertTrue(price.isFinishing());
		click(scheme, R.id.scheme_rb_strengthen);
		// The strengthened plan shows the compulsory date row again.
		assertTrue(visible(scheme, R.id.scheme_car_tvi));
		pickDate(scheme, R.id.scheme_car_tci_tv, day(5));
		// A null start keeps the dates already picked; only insurer row 2 is asked.
		price = quotes(scheme, null, 2);
		priced(price, 1);
		// The positive button takes the insurer's real start date, which shows as day(6) on the
		// order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf((ListView) price.findViewById(R.id.insurer_price_list)).performItemClick(0);
		details = next(price);
		assertTrue(money(text(details, R.id.price_detail_business_price)) > standard);
		assertEquals("￥950.00+￥420.00", text(details, R.id.price_detail_tax_price));
		click(details, R.id.btn_ok);
		order = next(details);
		assertEquals(day(6), text(order, R.id.price_detail_business_start_date));
		assertEquals(day(5), text(order, R.id.price_detail_force_start_date));
		// Opened with the insurer's row alone, the details show its total.
		InsureBean.Insure row = new InsureBean().new Insure();
		row.price = "￥1.00";
		assertEquals("￥1.00", text(launch(PriceDetailsActivity.class, new Intent().putExtra("insure", row)), R.id.price_detail_price));
	}

	@Test
	public void addOrderChecksInTheCodesOrder() {
		Activity scheme = scheme("13808000006", "苏E12345", "张三");
		pickDate(scheme, R.id.scheme_car_vci_tv, day(3));
		pickDate(scheme, R.id.scheme_car_tci_tv, day(3));
		click(scheme, R.id.scheme_cb_tax);
		Activity price = quotes(scheme, null, 0);
		shadowOf(priced(price, 1)).performItemClick(0);
		Activity details = next(price);
		// With no tax cover, total and business price agree.
		assertEquals(money(text(details, R.id.price_detail_business_price)), money(text(details, R.id.price_detail_price)), 0.005f);
		click(details, R.id.btn_ok);
		Activity order = next(details);
		waitUntil("addresses", () -> visible(order, R.id.address_rl_none));
		// The owner mobile is prefilled with the sign-in number.
		assertEquals("13808000006", text(order, R.id.price_detail_mobile));
		// The insured person's section is hidden until the toggle below is clicked.
		assertFalse(visible(order, R.id.price_detail_insurance_ll));
		type(order, R.id.price_detail_name, " ");
		assertToast(order, R.id.add_bt, "请输入车主姓名");
		type(order, R.id.price_detail_name, "张三");
		type(order, R.id.price_detail_mobile, "");
		assertToast(order, R.id.add_bt, "请输入车主手机号");
		type(order, R.id.price_detail_mobile, "1390000111");
		// While that section is hidden, the owner mobile is copied to the insured mobile.
		assertEquals("1390000111", text(order, R.id.price_detail_mobile_insurance));
		assertToast(order, R.id.add_bt, "请输入身份证号码");
		// This 17-digit ID passes the empty check but fails the format check later.
		type(order, R.id.price_detail_id, "32050219800101123");
		click(order, R.id.scheme_cb_tax);
		assertTrue(visible(order, R.id.price_detail_insurance_ll));
		assertToast(order, R.id.add_bt, "请输入被保人姓名");
		type(order, R.id.price_detail_name_insurance, "钱七");
		assertToast(order, R.id.add_bt, "请输入被保人手机号码");
		type(order, R.id.price_detail_mobile_insurance, "1390000222a");
		assertToast(order, R.id.add_bt, "请输入被保人身份证号码");
		type(order, R.id.price_detail_id_insurance, "1234");
		assertToast(order, R.id.add_bt, "请选择地址");
		addAddress(order, R.id.price_detail_address_add, "王五", "苏州市工业园区星湖街1号");
		waitUntil("address shown", () -> "王五".equals(text(order, R.id.address_name)));
		assertTrue(visible(order, R.id.address_default));
		click(order, R.id.price_detail_address_change);
		Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
		// The start is also recorded in the plain queue; removing it keeps a later next from
		// following this screen again.
		shadowOf(order).getNextStartedActivity();
		Activity book = openIntent(pick);
		ListView addresses = ((PullToRefreshListView) book.findViewById(R.id.address_list)).getRefreshableView();
		addAddress(book, R.id.base_title_rightbutton, "孙八", "苏州市姑苏区人民路2号");
		// A count of 4 is two addresses plus two rows that are not items.
		waitUntil("two addresses", () -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 4);
		// Position 2 picks the new address, which the book returns as its result.
		shadowOf(addresses).performItemClick(2);
		shadowOf(order).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		assertEquals("孙八", text(order, R.id.address_name));
		assertFalse(visible(order, R.id.address_default));
		// Only after every field is filled and an address chosen are formats checked, in the order
		// owner ID, insured ID, owner mobile, insured mobile.
		assertToast(order, R.id.add_bt, "输入车主身份证号不正确，请重新输入");
		type(order, R.id.price_detail_id, "320502198001011234");
		assertToast(order, R.id.add_bt, "输入被保人身份证号不正确，请重新输入");
		type(order, R.id.price_detail_id_insurance, "32050219900202123X");
		assertToast(order, R.id.add_bt, "输入车主手机号格式有误，请重新输入");
		type(order, R.id.price_detail_mobile, "13900001111");
		assertToast(order, R.id.add_bt, "输入被保人手机号格式有误，请重新输入");
		// Hiding the section again copies the owner mobile back to the insured mobile.
		click(order, R.id.scheme_cb_tax);
		assertEquals("13900001111", text(order, R.id.price_detail_mobile_insurance));
	}

	/**
	 * Clicks and compares the latest toast, so the click must show one.
	 */
	private void assertToast(Activity a, int id, String expected) {
		click(a, id);
		assertEquals(expected, toast());
	}

	/** Adds an address on the screen that the given button opens and hands its result back. */
	private void addAddress(Activity from, int button, String name, String address) {
		click(from, button);
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		// The add screen's start is in both queues; removing the plain one keeps later next calls
		// off it.
		shadowOf(from).getNextStartedActivity();
		Activity add = openIntent(started);
		type(add, R.id.address_add_people, name);
		type(add, R.id.address_add_mobile, "13700001111");
		type(add, R.id.address_add_content, address);
		click(add, R.id.address_save);
		waitUntil("address saved", add::isFinishing);
		// Hands the add screen's result back to the screen that opened it.
		shadowOf(from).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	private Activity carInfo(String mobile, String plate, String owner) {
		Activity home = signIn(mobile);
		type(home, R.id.nd_main_car_no, plate);
		type(home, R.id.nd_main_name, owner);
		click(home, R.id.nd_main_submit);
		Activity info = next(home);
		// A filled frame number means the lookup for a registered car has answered.
		waitUntil("car data", () -> text(info, R.id.input_car_frame_no).length() > 0);
		return info;
	}

	/** The scheme screen for a registered car, through its model. */
	private Activity scheme(String mobile, String plate, String owner) {
		Activity info = carInfo(mobile, plate, owner);
		click(info, R.id.input_car_submit);
		Activity modes = next(info);
		// Picks the single listed model, which opens the scheme screen.
		shadowOf(list(modes, R.id.car_mode_listView, 1)).performItemClick(0);
		return next(modes);
	}

	/** Picks the start dates (unless null), saves the plan and asks the insurers at the given rows. */
	private Activity quotes(Activity scheme, String start, int... chosen) {
		// Both start dates take the same day.
		if (start != null) {
			pickDate(scheme, R.id.scheme_car_vci_tv, start);
			pickDate(scheme, R.id.scheme_car_tci_tv, start);
		}
		click(scheme, R.id.scheme_ok);
		Activity choose = next(scheme);
		ListView insurers = list(choose, R.id.choose_insurer_list, 4);
		// Every row starts ticked; each is unticked so that only the chosen rows stay ticked.
		for (int i = 0; i < 4; i++) {
			assertTrue(((CheckBox) insurers.getChildAt(i).findViewById(R.id.list_insure_check)).isChecked());
			tick(insurers, i);
		}
		for (int i : chosen)
			tick(insurers, i);
		click(choose, R.id.choose_insurer_btn);
		return next(choose);
	}

	private void tick(ListView insurers, int row) {
		click(insurers.getChildAt(row), R.id.list_insure_check);
	}

	/** Waits until every quote has answered. */
	private ListView priced(Activity price, int count) {
		// A price cell that still starts with the loading prefix means that quote has not
		// answered.
		ListView rows = list(price, R.id.insurer_price_list, count);
		waitUntil("quotes", () -> {
			// Repopulating on each poll makes the cells reflect the adapter's latest data.
			shadowOf(rows).populateItems();
			for (int i = 0; i < count; i++)
				if (cell(rows, i, R.id.list_insure_price).startsWith("努力"))
					return false;
			return true;
		});
		return rows;
	}

	private ListView list(Activity a, int id, int count) {
		ListView l = (ListView) a.findViewById(id);
		// Waits for an exact count, so a list that grows past it times out.
		waitUntil("list", () -> l.getAdapter() != null && l.getAdapter().getCount() == count);
		shadowOf(l).populateItems();
		return l;
	}

	private String cell(ListView l, int row, int id) {
		// Skips header views, so row 0 is the first item; the row must have been populated first.
		return ((TextView) l.getChildAt(row + l.getHeaderViewsCount()).findViewById(id)).getText().toString();
	}

	private View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private void click(Activity a, int id) {
		click(root(a), id);
	}

	private void type(Activity a, int id, String value) {
		type(root(a), id, value);
	}

	private boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	private float money(String text) {
		// Drops the first character, the currency sign: "￥8545.13" gives 8545.13.
		return Float.parseFloat(text.substring(1));
	}

	/** Waits for the screen that one starts and opens it. */
	private Activity next(Activity from) {
		// Some screens start the next one through the application context, so both queues are
		// checked.
		waitUntil("a screen from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null
				|| shadowOf(MyApplication.getInstance()).peekNextStartedActivity() != null);
		return follow(from);
	}

	private String day(int days) {
		// Offset from today in the default time zone: day(0) is today and day(10) ten days ahead,
		// formatted as yyyy-MM-dd.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private View popup(Activity a, int id) {
		click(a, id);
		// The latest popup is the one just opened by the click.
		return shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView();
	}

	private void pickDate(Activity a, int id, String ymd) {
		View p = popup(a, id);
		String[] d = ymd.split("-");
		((DatePicker) p.findViewById(R.id.datePicker)).updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1,
				Integer.parseInt(d[2]));
		click(p, R.id.ok_btn);
	}

	private void pickWheel(Activity a, int id, int index) {
		View p = popup(a, id);
		((ViewGroup) ((ViewGroup) p.findViewById(R.id.scope_wheelview_one)).getChildAt(0)).getChildAt(index).performClick();
		click(p, R.id.ok_btn);
	}
}
