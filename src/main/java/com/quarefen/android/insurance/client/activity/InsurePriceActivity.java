/*
 * Requests an insurance price quote from every insurer in the passed plan at once and shows them
 * in a list that updates as each answer arrives. getPrice starts one searchPrice per insurer under
 * a shared query id. Each callback writes the price text and progress state onto its list item and
 * stores a usable quote in priceBeanMap by insurer id. Clicking an item with a stored quote opens
 * the detail screen with that quote and the forwarded extras, while clicking an item without one
 * queries it again. The first response also compares the returned start dates with the entered
 * ones and may ask the user about them.
 */
package com.quarefen.android.insurance.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.adapter.InsurePriceAdapter;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.insurance.client.bean.InsurancePriceBean;
import com.quarefen.android.insurance.client.bean.InsureBean;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.quarefen.android.insurance.client.utils.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InsurePriceActivity extends SlidingMenuSimpleActivityExtend {

	@ViewInject(R.id.insurer_price_list)
	ListView listView;

	@ViewInject(R.id.insurer_price_cb_show)
	CheckBox cbShow;

	@ViewInject(R.id.title_bar)
	TitleBarView titleBarView;

	@ViewInject(R.id.insurer_price_profit_tips)
	TextView tvTips;

	InsurePriceAdapter insurePriceAdapter;
	InsureBean insureBean;
	String infoId;
	String carSnapshotId;
	/**
	 * Holds only quotes whose commercial fee is present, and an item missing here is treated as
	 * not quoted, so a click retries it.
	 */
	Map<String, InsurancePriceBean> priceBeanMap;
	String returnTime;
	/**
	 * Hold the start dates from the most recent quote that carried them; all insurers write to the
	 * same fields, so a later answer replaces an earlier one.
	 */
	String vciDate, tciDate;
	/**
	 * currentIndex makes logSearch act only once, flag records that the date prompt was cancelled,
	 * and num counts taps on the profit row.
	 */
	int currentIndex = 0;
	boolean flag = false;
	int num = 0;
	String queryID;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insure_price);
		ViewUtils.inject(this);

		returnTime = getIntent().getStringExtra("returnTime");
		infoId = getIntent().getExtras().getString("insure_info_id");
		insureBean = (InsureBean) getIntent().getExtras().getSerializable("insureBean");
		carSnapshotId = getIntent().getExtras().getString("carSnapshotId");

		// Registered here and removed in onDestroy, and logSearch shows its prompt only while this
		// activity is in the list.
		mainApp.openedActivities.add(this);

		getPrice();
		bindListener();
	}

	/**
	 * 获取报价
	 */
	private void getPrice() {
		// One id covers the whole batch: every insurer queried in this call shares it, and a retry
		// from a click sends the same id again.
		queryID=""+System.currentTimeMillis();
		// The adapter and the map are rebuilt, so calling getPrice again drops earlier quotes.
		insurePriceAdapter = new InsurePriceAdapter(this, insureBean);
		listView.setAdapter(insurePriceAdapter);
		priceBeanMap = new HashMap<String, InsurancePriceBean>();
		if (insureBean != null && insureBean.insure_list != null) {
			for (final InsureBean.Insure insure : insureBean.insure_list) {
				searchPrice(insure);
			}
		}
	}

	/**
	 * 搜索价格
	 * @param insure <code>Insure</code>
	 */
	private void searchPrice(final InsureBean.Insure insure) {
		insure.returnTime = returnTime;
		// onResultError and onFailure end the request like an answer without a quote, so the item
		// shows the failure text and can be retried by a click.
		Api api = new Api(this, new OnNetRequest() {
			@Override
			public void onStart() {
				super.onStart();
				insure.price = "努力询价中";
				insure.inProgress = true;
				insurePriceAdapter.notifyDataSetChanged();
			}

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
                InsurancePriceBean insurancePriceBean = JSONUtils.fromJson(json,
						InsurancePriceBean.class);
                insure.inProgress = false;

                // When the response does not parse, inProgress is cleared but the in-progress text
                // stays, so the item can be clicked to retry.
                if (insurancePriceBean != null) {
                    // A quote counts only when commerce_fee is non-empty, while force_fee and
                    // carshiptax may be missing.
                    if (insurancePriceBean.commerce_fee != null && !insurancePriceBean.commerce_fee.equals("")) {
                        if (insurancePriceBean.business_start_date != null && insurancePriceBean.business_start_date.trim().length() > 0) {
                            vciDate = insurancePriceBean.business_start_date;

                        }
                        if (insurancePriceBean.compulsory_start_date != null && insurancePriceBean.compulsory_start_date.trim().length() > 0) {
                            tciDate = insurancePriceBean.compulsory_start_date;
                        }

                        priceBeanMap.put(insure.agency_insure_id, insurancePriceBean);
                        // For example, 3000 + 950 + 480 displays as "￥4430.00".
                        insure.price = String.format("￥%.2f", getSumPrice(insurancePriceBean));
                        insure.profit = insurancePriceBean.profit;
                        // A new quote shows its profit even after the profit view was hidden,
                        // until changeProfit runs again.
                        insure.showProfit = true;
                        insurePriceAdapter.notifyDataSetChanged();
                    }else
                    {
                        insure.price = "查询报价失败";
                        insurePriceAdapter.notifyDataSetChanged();
                    }
                }

				// Runs after every response that reaches onSuccess, quoted or not, but logSearch
				// acts only on the first.
				logSearch();
			}

			@Override
			public void onResultError(String message) {
				insure.inProgress = false;
				insure.price = "查询报价失败";
				insurePriceAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				insure.inProgress = false;
				insure.price = "查询报价失败";
				insurePriceAdapter.notifyDataSetChanged();
			}
		});
		api.searchPrice(insure.agency_insure_id, infoId, queryID);
	}

	/**
	 * 计算总价
	 * @param insurancePriceBean <code>InsurancePriceBean</code>
	 * @return 商业险、交强险与车船税之和
	 */
	private double getSumPrice(InsurancePriceBean insurancePriceBean) {
		// Each fee is parsed on its own, and a null or non-numeric fee is logged and adds 0. With
		// commerce 3000, force null and carshiptax 480, the sum is 3480.
		double sum=0;

		try{
			sum += Double.parseDouble(insurancePriceBean.commerce_fee) ;
		}catch (Exception ex){
			Log.e("报价错误","商业险总额为空");
		}

		try{
			sum += Double.parseDouble(insurancePriceBean.force_fee) ;
		}catch (Exception ex){
			Log.e("报价错误","交强险总额为空");
		}

		try{
			sum += Double.parseDouble(insurancePriceBean.carshiptax) ;
		}catch (Exception ex){
			Log.e("报价错误","车船税总额为空");
		}

		return sum;
	}

	/**
	 * 首次报价返回后，若输入的保险起期与实际不符则弹出提示
	 */
	private void logSearch() {
		// The check uses vciDate and tciDate as they stand after the first response, so dates from
		// later quotes are never compared.
		if (currentIndex == 0) {
			currentIndex++;
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				if (mainApp.openedActivities.contains(this)) {
					String vci = bundle.getString("vci");
					String tci = bundle.getString("tci");
					// A mismatch needs both the entered and the returned date to be present, so a
					// missing side never shows the prompt.
					if ((vci != null && vciDate != null && !vci.equals(vciDate))
							|| (tci != null && tciDate != null && !tci.equals(tciDate))
							) {
						new AlertDialog.Builder(this).setTitle("友情提示")
								.setCancelable(true)
								.setMessage("您输入的保险起期与实际不符，是否修改为真实保险起期？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// Cancelling sets flag, so later item clicks forward the
										// entered vci and tci to the detail screen, while
										// confirming only closes the dialog.
										flag = true;
									}
								}).show();
					}
				}
			}
		}
	}

	private void bindListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.i("将进入报价详情");
				InsureBean.Insure insure = insurePriceAdapter
						.getItem(position);
				InsurancePriceBean insurancePriceBean = priceBeanMap
						.get(insure.agency_insure_id);
				// A stored quote lets the detail screen open, and the extras below are copied from
				// this activity's intent.
				if (insurancePriceBean != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("insure", insure);
					bundle.putSerializable("insurancePriceBean",
							insurancePriceBean);

					boolean[] boolanList=getIntent().getExtras().getBooleanArray("boolanList");
					bundle.putBooleanArray("boolanList",boolanList);

                    ArrayList<String> insuranceNameList = getIntent().getStringArrayListExtra("spinner_insurance_list");
                    bundle.putStringArrayList("spinner_insurance_list", insuranceNameList);

                    if(flag) {
						bundle.putString("vci", getIntent().getExtras().getString("vci"));
						bundle.putString("tci", getIntent().getExtras().getString("tci"));
					}

					bundle.putString("carSnapshotId", getIntent().getExtras().getString("carSnapshotId"));
					bundle.putString("owner", getIntent().getExtras().getString("owner"));
					bundle.putString("id_number", getIntent().getExtras().getString("id_number"));
					bundle.putString("is_transfer", getIntent().getExtras().getString("is_transfer"));
					bundle.putString("mobile", getIntent().getExtras().getString("mobile"));


					startActivity(PriceDetailsActivity.class, bundle);
				} else {
					if (insure != null) {
						// A null inProgress or a query still running ignores the click, so a
						// running query is not started a second time.
						if (insure.inProgress != null && !insure.inProgress) {
							searchPrice(insure);
						}
					}
				}
			}
		});

		cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					tvTips.setVisibility(View.VISIBLE);
				} else {
					tvTips.setVisibility(View.GONE);
				}
				// Ticking the box shows or hides the profit tip and the profit of every item
				// together.
				changeProfit(isChecked);
			}
		});
		
		titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.showRightPopWindow(InsurePriceActivity.this,v,mainApp.openedActivities);
				
			}
		});
	}

	@OnClick(R.id.insurer_price_profit_layout)
	public void profit(View view) {
		// The parity of num decides, not the box state: the first tap (num 1) hides the profit and
		// the second shows it. setChecked also fires the box listener, so changeProfit can run
		// twice for one tap.
		num++;
		if (num % 2 == 0) {
			tvTips.setVisibility(View.VISIBLE);
			cbShow.setChecked(true);
			changeProfit(true);
		} else {
			cbShow.setChecked(false);
			tvTips.setVisibility(View.GONE);
			changeProfit(false);
		}
	}

	/**
	 * 改变利润
	 * @param show <code>Boolean</code> <ul>
	 * <li>true-利润可见</li>
	 * <li>false-利润隐藏</li>
	 * </ul>
	 */
	private void changeProfit(Boolean show) {
        // Overrides showProfit on every item, including items still waiting for a quote.
        for (InsureBean.Insure insure : insureBean.insure_list) {
            insure.showProfit = show;
        }
		insurePriceAdapter.notifyDataSetChanged();
	}

	/**
	 * 点击“联系客服”按钮
	 * @param view <code>View</code>
	 */
	@OnClick(R.id.insurer_price_contact)
	public void contact(View view) {
		DialogUtil.showCallCustomerDialog(this);
	}

	/**
	 * 点击“修改方案”按钮
	 * @param view <code>View</code>
	 */
	@OnClick(R.id.insurer_price_modify_scheme)
	public void modifyScheme(View view) {
		// Only finishes this screen, and no quote state is passed back.
		InsurePriceActivity.this.finish();
	}

	@Override
	protected void onDestroy() {
		// Removal pairs with the add in onCreate, so the list drops this activity before it is
		// destroyed.
		mainApp.openedActivities.remove(this);
		super.onDestroy();
	}
}
