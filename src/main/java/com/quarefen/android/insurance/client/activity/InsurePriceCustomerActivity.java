/*
 * Lists the quotations saved for one customer's insurance record and lets the user show or hide
 * profit on every row, open a row's price details, or share the quotations whose status is 1.
 * onCreate reads the extras and, when insurance info is present, calls setValues, which requests
 * the quotations by their price ids. The response handler parses the list, collects the shareable
 * ones, wires the title bar's share action and attaches the adapter. The profit layout click
 * counter and the eye checkbox both drive profit, which uses the parity of its argument to choose
 * show or hide.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.adapter.QuotationResultAdapter;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.quarefen.android.insurance.client.bean.CustomerDetailBean;
import com.quarefen.android.insurance.client.bean.QuotationResultBean;
import com.quarefen.android.insurance.client.control.ListViewForScrollView;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InsurePriceCustomerActivity extends SherlockActivityBase {

	@ViewInject(R.id.title_bar)
	TitleBarView titleBarView;

	@ViewInject(R.id.share_price_eyes)
	CheckBox ckEyes;
	@ViewInject(R.id.insurer_price_profit_tips)
	TextView tvProfitTips;
	@ViewInject(R.id.price_customer_insurance_list)
	ListViewForScrollView listView;
	@ViewInject(R.id.ll_show_profit)
	LinearLayout llShowProfit;

	/**
	 * Read from the "car_num" extra and passed on to the share screen.
	 */
	String carNum;

	/**
	 * Null until a response is parsed; profit mutates each row's isShowProfit flag in place, so
	 * the adapter must be notified afterwards.
	 */
	List<QuotationResultBean> quotationResultList;
	/**
	 * Created empty in onCreate and filled with status-1 quotations; sharePrice captures this same
	 * list reference.
	 */
	List<QuotationResultBean> ableShareQuotationResultList;
	CustomerDetailBean.InsureInfo customerInsurance;

	QuotationResultAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(
				R.layout.activity_insure_price_customer, null);
		setContentView(view);
		ViewUtils.inject(this);
		// The request callbacks check membership in openedActivities, so responses arriving after
		// onDestroy removes this activity are dropped.
		mainApp.openedActivities.add(this);
		customerInsurance = (CustomerDetailBean.InsureInfo) getIntent()
				.getExtras().getSerializable("insuranceInfor");
		carNum = getIntent().getExtras().getString("car_num");
		ableShareQuotationResultList = new ArrayList<QuotationResultBean>();
		// Without insurance info no request is made, so the list stays null, row clicks do nothing
		// and the share action is never wired.
		if (customerInsurance != null) {
			setValues(customerInsurance);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Rows whose isAbleClick is false are ignored.
				if (quotationResultList != null && quotationResultList.get(position).isAbleClick) {
					Bundle bundle = new Bundle();
					// The "quotationResul" key is kept exactly as spelled, and the caller's
					// remaining extras are forwarded under the same keys.
					bundle.putSerializable("quotationResul",
							quotationResultList.get(position));
					bundle.putString("owner", getIntent().getExtras().getString("owner"));
					bundle.putString("mobile", getIntent().getExtras().getString("mobile"));
					bundle.putString("id_number", getIntent().getExtras().getString("id_number"));
					bundle.putString("car_num", getIntent().getExtras().getString("car_num"));
					bundle.putString("frame_no", getIntent().getExtras().getString("frame_no"));
					bundle.putString("carMode", getIntent().getExtras().getString("carMode"));
					bundle.putString("car_no", getIntent().getExtras().getString("car_no"));
					bundle.putString("engine_no", getIntent().getExtras().getString("engine_no"));
					bundle.putString("regtime", getIntent().getExtras().getString("regtime"));
					bundle.putString("transfer_date", getIntent().getExtras().getString("transfer_date"));
					bundle.putString("isRenwaled", getIntent().getExtras().getString("isRenwaled"));
					bundle.putString("carInfoId", getIntent().getExtras().getString("carInfoId"));
					bundle.putString("carSnapshotId", getIntent().getExtras().getString("carSnapshotId"));
					startActivity(PriceDetailsActivity.class, bundle);
				}
			}
		});
		isShowProfit();
		eyesClick();
	}

	@Override
	protected void onDestroy() {
		mainApp.openedActivities.remove(this);
		super.onDestroy();
	}

	/**
	 * Counts taps on the profit layout; odd counts hide profit and even counts show it, starting
	 * hidden-to-shown only on the second tap.
	 */
	int num = 0;

	public void isShowProfit() {
		llShowProfit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				num++;
				profit(num);
			}
		});
	}

	public void eyesClick() {
		ckEyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean check) {
				if (check) {
					// Checked maps to 0 (even, show) and unchecked to 1 (odd, hide).
					profit(0);
				} else {
					profit(1);
				}
			}
		});
	}

	/**
	 * Even values show the tip and profit and check the box, odd values hide them. Calling
	 * setChecked here re-enters the checkbox listener only when the state actually changes. That
	 * call passes the matching parity, so the nested call finds the box already in place and
	 * stops. Example: profit(1) while checked unchecks the box, the listener calls profit(1)
	 * again, and setChecked(false) then fires nothing.
	 */
	public void profit(int result) {
		if (result % 2 == 0) {
			tvProfitTips.setVisibility(View.VISIBLE);
			ckEyes.setChecked(true);
			if (quotationResultList != null && quotationResultList.size() > 0) {
				for (QuotationResultBean q : quotationResultList) {
					q.isShowProfit = true;
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		} else {
			tvProfitTips.setVisibility(View.INVISIBLE);
			ckEyes.setChecked(false);
			if (quotationResultList != null && quotationResultList.size() > 0) {
				for (QuotationResultBean q : quotationResultList) {
					q.isShowProfit = false;
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Called only after a non-empty response, so the share action does nothing until then. An
	 * empty shareable list shows a toast instead of opening the share screen.
	 */
	public void sharePrice(final List<QuotationResultBean> ableShareList) {
		titleBarView.getRightTextView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("car_num", carNum);
						bundle.putSerializable("ableshare_list",
								(Serializable) ableShareList);
						if (ableShareList.size() > 0) {
							startActivity(SharePriceActivity.class, bundle);
						} else {
							showShortToast("还没有可分享的报价~");
						}
					}
				});
	}

	public void setValues(final CustomerDetailBean.InsureInfo customer_insurance) {
		Api api = new Api(this, new OnNetRequest(true) {
			@Override
			public void onStart() {
				if (mainApp.openedActivities.contains(InsurePriceCustomerActivity.this)) {
					super.onStart();
				}
			}

			@Override
			public void onSuccess(String response) {
				if (mainApp.openedActivities.contains(InsurePriceCustomerActivity.this)) {
					super.onSuccess(response);
					// Gson returns null for an empty response; null or an empty list leaves the
					// adapter unset.
					quotationResultList = new Gson()
							.fromJson(
									response,
									new TypeToken<List<QuotationResultBean>>() {
									}.getType());
					if (quotationResultList != null
							&& quotationResultList.size() > 0) {
						for (QuotationResultBean q : quotationResultList) {
							if (q.status == 1) {
								ableShareQuotationResultList.add(q);
							}
						}
						// The list is appended to rather than replaced, so earlier entries stay if
						// this runs again.
						sharePrice(ableShareQuotationResultList);
						adapter = new QuotationResultAdapter(
								InsurePriceCustomerActivity.this,
								quotationResultList);
						listView.setAdapter(adapter);
					}
				}
			}

			@Override
			public void onResultError(String message) {
				if (mainApp.openedActivities.contains(InsurePriceCustomerActivity.this)) {
					super.onResultError(message);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (mainApp.openedActivities.contains(InsurePriceCustomerActivity.this)) {
					super.onFailure(t, errorNo, strMsg);
				}
			}
		});
		// The request is keyed only by price_ids from the passed insurance info.
		api.getListById(customer_insurance.price_ids);
	}

}
