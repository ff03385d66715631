/*
 * Collects a car's registration details before model selection. onCreate reads the plate number,
 * owner, carInfoId and isRenwaled from the intent extras. It then fills the form from a passed
 * customer-detail bean, or else requests public car data for the plate. On submit, the required
 * fields are checked in order, and everything plus the pass-through extras goes to
 * CarModeActivity. The activity registers itself in the app-wide openedActivities list while
 * alive, so the asynchronous callback can tell whether it is still open.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.quarefen.android.insurance.client.bean.CustomerDetailBean;
import com.quarefen.android.insurance.client.bean.PublicCarBean;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.quarefen.android.insurance.client.utils.DialogUtil;

/**
 * 车辆信息：车架号、品牌型号、发动机号、注册日期、过户及车主身份证号。来自客户详情时用其数据填写，
 * 否则按车牌号查询车辆登记信息。
 */
public class InputCarInfoActivity extends SherlockActivityBase {
	@ViewInject(R.id.input_car_root)
	LinearLayout llRoot;
	@ViewInject(R.id.title_bar)
	TitleBarView titleBar;
	@ViewInject(R.id.input_car_no)
	TextView tvCarNo;
	@ViewInject(R.id.input_car_owner)
	TextView tvOwner;
	@ViewInject(R.id.input_car_frame_no)
	EditText etFrameNo;
	@ViewInject(R.id.input_car_model)
	EditText etModel;
	@ViewInject(R.id.input_car_engine_no)
	EditText etEngineNo;
	@ViewInject(R.id.input_car_regtime)
	TextView tvRegTime;
	@ViewInject(R.id.input_car_transfer)
	CheckBox cbTransfer;
	@ViewInject(R.id.input_car_transfer_date)
	TextView tvTransferDate;
	@ViewInject(R.id.input_car_id_number)
	EditText etIdNumber;

	/**
	 * carInfoId and isRenwaled are not shown or edited here; they are only forwarded unchanged to
	 * the next page.
	 */
	String carNo, name, carInfoId, isRenwaled;
	DialogUtil dialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_car_info);
		ViewUtils.inject(this);
		// Paired with the removal in onDestroy; getPublicCar's callback checks this membership
		// before writing to the views.
		mainApp.openedActivities.add(this);
		dialogUtil = new DialogUtil(this, llRoot, titleBar);
		// Assumes the launching intent carries extras, as NDMainFragment supplies; the
		// customer-detail bean is optional.
		Bundle extras = getIntent().getExtras();
		carNo = extras.getString("carno");
		name = extras.getString("name");
		carInfoId = extras.getString("carInfoId");
		isRenwaled = extras.getString("isRenwaled");
		tvCarNo.setText(carNo);
		tvOwner.setText(name);
		// The transfer-date field is visible only while the box is checked, and setValues'
		// setChecked fires this listener whenever it changes the state.
		cbTransfer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				tvTransferDate.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		CustomerDetailBean bean = (CustomerDetailBean) extras.getSerializable("customerDetailBean");
		if (bean != null) {
			// The bean stores the transfer flag as an int compared with 1, whereas the public car
			// response uses the string "1".
			setValues(bean.frame_num, bean.brand_type, bean.engine_num, bean.regtime, bean.is_transfer == 1, bean.transfer_date);
			etIdNumber.setText(bean.car_owner_id);
		} else {
			// Without a bean, the form is filled asynchronously from the plate number; until the
			// reply arrives the fields stay as laid out.
			getPublicCar();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mainApp.openedActivities.remove(this);
	}

	/**
	 * The transfer date is cleared when transfer is false, so a stale date is not shown alongside
	 * an unchecked box.
	 */
	private void setValues(String frameNo, String model, String engineNo, String regTime, boolean transfer, String transferDate) {
		etFrameNo.setText(frameNo);
		etModel.setText(model);
		etEngineNo.setText(engineNo);
		tvRegTime.setText(regTime);
		cbTransfer.setChecked(transfer);
		tvTransferDate.setText(transfer ? transferDate : "");
	}

	/** 按车牌号查询登记信息并填入 */
	private void getPublicCar() {
		Api api = new Api(this, new OnNetRequest(true) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// fromJson yields null for empty or unparsable replies, in which case the form is
				// left untouched.
				PublicCarBean car = JSONUtils.fromJson(response, PublicCarBean.class);
				// Skips filling if the activity was destroyed before the reply arrived, avoiding
				// writes to views of a closed page.
				if (car != null && mainApp.openedActivities.contains(InputCarInfoActivity.this)) {
					setValues(car.frame_num, car.brand_type, car.engine_num, car.enrolldate, "1".equals(car.is_transfer), car.transfer_date);
				}
			}
		});
		api.getPublicCar(carNo);
	}

	@OnClick(R.id.input_car_regtime)
	public void onClickRegTime(View v) {
		pickDate(tvRegTime);
	}

	@OnClick(R.id.input_car_transfer_date)
	public void onClickTransferDate(View v) {
		pickDate(tvTransferDate);
	}

	/** 选择过去的日期填入 target */
	private void pickDate(final TextView target) {
		// Only the display text of the chosen date is written into the field; the separate value
		// argument is ignored.
		dialogUtil.showDate(true, new DialogUtil.OnItemSelected() {
			@Override
			public void onSelected(String text, String value) {
				target.setText(text);
			}
		});
	}

	/** 校验必填项后带车辆信息打开车型选择页 */
	@OnClick(R.id.input_car_submit)
	public void onClickSubmit(View v) {
		// All fields are trimmed, so input consisting only of spaces counts as empty.
		String frameNo = etFrameNo.getText().toString().trim();
		String model = etModel.getText().toString().trim();
		String engineNo = etEngineNo.getText().toString().trim();
		String regTime = tvRegTime.getText().toString().trim();
		boolean transfer = cbTransfer.isChecked();
		String transferDate = transfer ? tvTransferDate.getText().toString().trim() : "";
		// Only the first missing field is reported. For example, if both the frame number and the
		// model are empty, only the frame-number toast appears. The ID number is never required
		// and may be sent empty.
		if (TextUtils.isEmpty(frameNo)) {
			showShortToast("请输入车架号");
		} else if (TextUtils.isEmpty(model)) {
			showShortToast("请输入品牌型号");
		} else if (TextUtils.isEmpty(engineNo)) {
			showShortToast("请输入发动机号");
		} else if (TextUtils.isEmpty(regTime)) {
			showShortToast("请选择注册日期");
		} else if (transfer && TextUtils.isEmpty(transferDate)) {
			showShortToast("请选择过户日期");
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("frame_no", frameNo);
			bundle.putString("carMode", model);
			bundle.putString("car_no", carNo);
			bundle.putString("owner", name);
			bundle.putString("engine_no", engineNo);
			bundle.putString("regtime", regTime);
			bundle.putString("transfer_date", transferDate);
			// The transfer flag travels as "1" or "0", and transfer_date is "" whenever the box is
			// unchecked.
			bundle.putString("is_transfer", transfer ? "1" : "0");
			bundle.putString("carInfoId", carInfoId);
			bundle.putString("isRenwaled", isRenwaled);
			bundle.putString("id_number", etIdNumber.getText().toString().trim());
			startActivity(CarModeActivity.class, bundle);
		}
	}
}
