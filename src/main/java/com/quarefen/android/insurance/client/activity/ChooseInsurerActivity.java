/*
 * Lets the user pick insurers from a server-supplied list, then forwards the picked insurers
 * together with values received from the previous page to InsurePriceActivity. onCreate registers
 * the activity in mainApp.openedActivities (removed again in onDestroy), wires the confirm button
 * and starts the insurer-list request. When that request succeeds, every insurer is marked checked
 * and InsureAdapter is bound. Only then is a second request fired, which stores the renewal time
 * in returnTime. The confirm handler reads insureBean and returnTime as they stand at tap time, so
 * a tap before either reply arrives sees no list or a null returnTime.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.adapter.InsureAdapter;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.insurance.client.bean.InsureBean;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.quarefen.android.insurance.client.utils.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 下单页面01
public class ChooseInsurerActivity extends
		SlidingMenuSimpleActivityExtend {

	@ViewInject(R.id.title_bar)
	TitleBarView titleBarView;
	@ViewInject(R.id.choose_insurer_list)
	ListView listView;
	@ViewInject(R.id.choose_insurer_btn)
	Button btnOk;
	/**
	 * Filled by the insurer-list reply. The same object is handed to InsureAdapter, and the
	 * confirm handler reads each item's checked flag from it.
	 */
	InsureBean insureBean;

	/**
	 * Stays null until the getReturnTime reply is parsed, and is forwarded to the next page as-is.
	 */
	String returnTime;//续保时间

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_insurer);
		ViewUtils.inject(this);
		mainApp.openedActivities.add(this);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh bean holding only the checked insurers is built, so the next page
				// receives just the selection. No field of insureBean other than its list entries
				// is carried over.
				InsureBean insureBeanTemp = new InsureBean();
				insureBeanTemp.insure_list = new ArrayList<InsureBean.Insure>();

				// Before the insurer list has answered there is nothing to choose from.
				if (insureBean != null) {
					for (InsureBean.Insure i : insureBean.insure_list) {
						if (i.checked) {
							insureBeanTemp.insure_list.add(i);
						}
					}
				}

				// Example: with three insurers all unchecked the list size is 0, so only the toast
				// is shown and the user stays on this page.
				if (insureBeanTemp.insure_list.size() == 0) {
					showShortToast("请至少选择一家保险公司");
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("returnTime", returnTime);
					bundle.putSerializable("insureBean", insureBeanTemp);
					// Each value below is relayed under the same key it arrived with.
					// getIntent().getExtras() must be non-null here, which holds only if the
					// previous page started this one with extras.
					bundle.putSerializable("insure_info_id", getIntent()
							.getExtras().getString("insure_info_id"));//接收上一页面传过来的insure_info_id
					bundle.putSerializable("carSnapshotId", getIntent()
							.getExtras().getString("carSnapshotId"));//接收上一页面传过来的carSnapshotId
					bundle.putBooleanArray("boolanList",
							getIntent().getExtras().getBooleanArray("boolanList"));//接收上一页面传过来的boolanList
					bundle.putStringArrayList(
							"spinner_insurance_list",
							getIntent().getStringArrayListExtra(
									"spinner_insurance_list"));//接收上一页面传过来的spinner_insurance_list
					bundle.putString("vci", getIntent().getExtras().getString(
							"vci"));//接收上一页面传过来的vci
					bundle.putString("tci", getIntent().getExtras().getString(
							"tci"));//接收上一页面传过来的tci
					bundle.putString("owner", getIntent().getExtras().getString(
							"owner"));//接收上一页面传过来的owner
					bundle.putString("id_number", getIntent().getExtras()
							.getString("id_number"));//接收上一页面传过来的id_number
					bundle.putString("is_transfer", getIntent().getExtras()
							.getString("is_transfer"));//接收上一页面传过来的is_transfer
					bundle.putString("mobile", getIntent().getExtras()
							.getString("mobile"));//接收上一页面传过来的mobile

					startActivity(InsurePriceActivity.class, bundle);

					finish();// 确定保险页面 选择完保险公司后要关闭，返回上个的页面才能够在价格显示页面返回到此页面时是返回车牌信息页面

				}

			}
		});

		Api apiInsurerList = new Api(this, new OnNetRequest() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				insureBean = JSONUtils.fromJson(response, InsureBean.class);
				// Every insurer starts checked, so confirming without touching the list forwards
				// the whole list.
				for (InsureBean.Insure i : insureBean.insure_list) {
					i.checked = true;
				}
				InsureAdapter insureAdapter = new InsureAdapter(
						ChooseInsurerActivity.this, insureBean);
				listView.setAdapter(insureAdapter);
				// Chained inside the list callback, so the renewal time is requested only after
				// the list succeeded. If the list request fails, returnTime stays null.
				getReturnTime();
			}
		});
		apiInsurerList.getInsureList("224");
		
		//标题栏右侧布局事件处理
		titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup receives the shared list of open activities.
				DialogUtil.showRightPopWindow(ChooseInsurerActivity.this, v, mainApp.openedActivities);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Keeps the shared list limited to live activities, pairing with the add in onCreate.
		mainApp.openedActivities.remove(this);
		super.onDestroy();
	}

	/**
	 * Requests the renewal time and copies the reply's return_time into returnTime. If the key is
	 * missing or the JSON is bad, the stack trace is printed and returnTime keeps its previous
	 * value.
	 */
	private void getReturnTime() {
		Api api = new Api(this, new OnNetRequest() {
			public void onSuccess(String response) {
				super.onSuccess(response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					returnTime = jsonObject.getString("return_time");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			};
		});
		api.getReturnTime();
	}

}
