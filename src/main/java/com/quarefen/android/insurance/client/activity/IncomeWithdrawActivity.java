/*
 * Shows a withdrawal form for the income balance. The user's name and available balance come from
 * the intent extras, and the card field is pre-filled from the bank card list request. A submit
 * click checks the card number and amount in incomeWithdraw, which calls withdrawMoney only when
 * every check passes. A successful request opens the income screen and closes this one.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.insurance.client.bean.BankCardBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class IncomeWithdrawActivity extends SherlockFragmentActivityBase {

	@ViewInject(R.id.incomewithdraw_name)
	TextView tvName;

	@ViewInject(R.id.incomewithdraw_cardid)
	EditText etCardId;

	@ViewInject(R.id.incomewithdraw_money)
	EditText etMoney;

	List<BankCardBean> bankCardList;
	/**
	 * Both values come from the launching intent's extras, and money is the available balance as
	 * text that is parsed again on every submit.
	 */
	public String trueName, money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incomewithdraw);
		ViewUtils.inject(this);

		Bundle bundle = getIntent().getExtras();
		trueName = bundle.getString("name");
		money = bundle.getString("money");

		if (trueName != null && !trueName.equals("")) {
			tvName.setText(trueName);
		}

		if (money != null && !money.equals("")) {
			etMoney.setHint("当前可提现收益余额为" + money + "元");
		}

		getCardID();
	}

	/**
	 * Starts the bank card list request and returns before any response, so the card field is
	 * filled later from the callback.
	 */
	public String getCardID() {

		String cardId = "";

		Api api = new Api(this, new OnNetRequest(true) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);

				bankCardList = new Gson().fromJson(json, new TypeToken<List<BankCardBean>>() {
				}.getType());

				// Only the first card in the list is used, and an empty list or a card without a
				// number leaves the field as it is.
				if (bankCardList != null && bankCardList.size() > 0 && bankCardList.get(0).card_no != null) {
					etCardId.setText(bankCardList.get(0).card_no);
				}

			}
		});
		api.getListBankCard();
		return cardId;
	}

	@OnClick(R.id.incomewithdraw_submit)
	public void incomeWithdraw(View view) {
		String cardNumber = etCardId.getText().toString().trim();
		// Accepts only 16 to 19 digits, so a 15-digit entry or one with spaces inside is rejected,
		// while outer spaces are already trimmed.
		if (cardNumber.trim().equals("") || !cardNumber.trim().matches("^\\d{16,19}$")) {
			showShortToast("输入银行卡号不正确");
			return;
		}
		float enable_balance = Float.parseFloat(money);
		String str_withdraw_money = etMoney.getText().toString();
		if (str_withdraw_money.trim().equals("")) {
			showShortToast("可提现金额为0");
			return;
		}
		Float withdraw_money = Float.parseFloat(str_withdraw_money);
		// The checks run in order, balance first and then the minimum of 20. With a balance of
		// 100, entering 120 fails the first check, 15 fails the second, and 50 goes through.
		if (withdraw_money > enable_balance) {
			showShortToast("提现金额大于可提现金额");
			return;
		}
		if (withdraw_money < 20) {
			showShortToast("单次提现金额不能小于20");
			return;
		}
		// The amount is sent as typed, not as the parsed float.
		withdrawMoney(cardNumber, "3", str_withdraw_money, "1");
	}

	public void withdrawMoney(String cardNo, String drawType, String sum, String type) {
		Api api = new Api(this, new OnNetRequest(true) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				showShortToast("提现申请成功，资金将会在3到5个工作日内到账");
				startActivity(MineIncomeActivity.class);
				// Finishing here keeps the completed form from staying on the back stack behind
				// the income screen.
				IncomeWithdrawActivity.this.finish();
			}
		});
		api.drawCash(cardNo, drawType, sum, type);
	}

	@OnClick(R.id.incomewithdraw_common_problems)
	public void check(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("url", getResources().getString(R.string.rule_income));
		startActivity(ProblemsActivity.class, bundle);
	}

}
