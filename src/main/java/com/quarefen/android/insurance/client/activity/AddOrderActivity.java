/*
 * Collects the vehicle owner's details, the insured person's details and a delivery address, then
 * submits them as an order. onCreate reads the quote data from the launching intent, and setValues
 * fills the date, owner and insured fields from it. getAddress loads the saved addresses from the
 * server, and bindListener keeps the insured fields copying the owner fields while the same-person
 * box is checked. Address choices come back through onActivityResult from two child screens. The
 * confirm button checks every field in a fixed order before calling placeOrder, and opens
 * OrderConfirmActivity on success.
 */
package com.quarefen.android.insurance.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.insurance.client.bean.AddressBean;
import com.quarefen.android.insurance.client.bean.InsurancePriceBean;
import com.quarefen.android.insurance.client.bean.QuotationResultBean;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.quarefen.android.insurance.client.utils.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddOrderActivity extends SlidingMenuSimpleActivityExtend {

	/**
	 * Quote passed in under the key "insurancePriceBean"; setValues uses its start dates when no
	 * vci or tci extra is present, and its non-null price_id replaces the quotation id.
	 */
	InsurancePriceBean insurancePriceBean;
	String vci;//商业险起期
	String tci;//交强险起期
	String isTransfer;//是否过户
	String owner;//车主姓名
	String idNumber;//车主身份证
	String mobile;//车主电话
	/**
	 * Quote result read from the "quotationResul" extra; when present, its non-null start dates
	 * override both vci/tci and insurancePriceBean.
	 */
	QuotationResultBean quotationResultBean;
	/**
	 * Id of the address shown in the address block; set by getAddress or by a choice returned from
	 * the address manager, and passed back to that screen as "address_id".
	 */
	String addressId; //地址id
    /**
     * Price id sent with the order; taken from quotationResultBean.id and then replaced by
     * insurancePriceBean.price_id when that is non-null.
     */
    String priceId;
	/**
	 * When checked, the insured person is the owner: the insured block is hidden and its fields
	 * track the owner fields.
	 */
	@ViewInject(R.id.scheme_cb_tax)
	CheckBox ckPeople;// 被保人同车主
	@ViewInject(R.id.title_bar)
	TitleBarView titleBarView;

	@ViewInject(R.id.price_detail_business_start_date)
	TextView tvBusinessStartDate;

	@ViewInject(R.id.price_detail_force_start_date)
	TextView tvForceStartDate;

	@ViewInject(R.id.price_detail_name)
	EditText tvName;

	@ViewInject(R.id.price_detail_mobile)
	EditText tvMobile;

	@ViewInject(R.id.price_detail_id)
	EditText tvID;

	@ViewInject(R.id.price_detail_name_insurance)
	EditText nameInsurance;

	@ViewInject(R.id.price_detail_mobile_insurance)
	EditText mobileInsurance;

	@ViewInject(R.id.price_detail_id_insurance)
	EditText idInsurance;
	@ViewInject(R.id.price_detail_insurance_ll)
	LinearLayout llInsurance;
	

	
	@ViewInject(R.id.address_rl_none)
	RelativeLayout rlAddressNone;// 无地址
	
	@ViewInject(R.id.address_rl_exist)
	LinearLayout rlAddressExist; // 已存在地址	
	@ViewInject(R.id.address_name)
	TextView tvAddressName; // 已存在地址联系人
	@ViewInject(R.id.address_mobile)
	TextView tvAddressMobile; //已存在联系人手机
	@ViewInject(R.id.address_desc)
	TextView tvAddressDesc;//已存在联系人地址
	@ViewInject(R.id.address_default)
	ImageView imAddressDefault;
	
	/**
	 * Activity onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_order);
		// Registered so the pop-up menu opened from the title bar receives this activity in its
		// list; onDestroy removes it again.
		mainApp.openedActivities.add(this);	
		// Must run before any view field is used, because the @ViewInject fields are only assigned
		// here.
		ViewUtils.inject(this);
		insurancePriceBean=(InsurancePriceBean) getIntent().getExtras().getSerializable("insurancePriceBean");
		vci=getIntent().getExtras().getString("vci");
	    tci=getIntent().getExtras().getString("tci");
	    owner=getIntent().getExtras().getString("owner");
	    idNumber=getIntent().getExtras().getString("id_number");
	    isTransfer=getIntent().getExtras().getString("is_transfer");
	    quotationResultBean=(QuotationResultBean) getIntent().getExtras().getSerializable("quotationResul");
	    LogUtils.i("是否为空"+(quotationResultBean==null));
	    mobile=getIntent().getExtras().getString("mobile");	
	    
        // Pre-fills the owner mobile from the app; setValues, called next, replaces it when a
        // non-empty "mobile" extra was passed.
        if (mainApp.getMobile()!=null) {
        	tvMobile.setText(mainApp.getMobile());
		}
		// setValues runs before bindListener, so the text it sets does not reach the watchers; it
		// copies the owner fields into the insured ones itself.
		setValues();
		getAddress();
		bindListener();
	}
	
	/**
	 * Activity onDestroy
	 */
	@Override
	protected void onDestroy() {
		mainApp.openedActivities.remove(this);
		super.onDestroy();
	}
	
	/**
	 * 绑定事件
	 */
	private void bindListener() {
		ckPeople.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking copies the current owner values once, and later edits reach the insured
				// fields through the three TextWatchers below; unchecking clears the insured
				// fields so they must be typed in.
				if (isChecked) {
					llInsurance.setVisibility(View.GONE);
					nameInsurance.setText(tvName.getText().toString());
					mobileInsurance.setText(tvMobile.getText().toString());
					idInsurance.setText(tvID.getText().toString());
				} else {
					llInsurance.setVisibility(View.VISIBLE);
					nameInsurance.setText("");
					mobileInsurance.setText("");
					idInsurance.setText("");
				}
			}
		});
		
		tvName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Copies only while the box is checked, so insured values typed with the box
				// unchecked are left alone.
				if (ckPeople.isChecked()) {
					nameInsurance.setText(s.toString());
				}
			}
		});
		
		tvMobile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (ckPeople.isChecked()) {
					mobileInsurance.setText(s.toString());
				}
			}
		});
		
		tvID.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (ckPeople.isChecked()) {
					idInsurance.setText(s.toString());
				}
			}
		});
		
		// Opens the pop-up menu anchored on the title bar's right text, handing it the list of
		// open activities.
		titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showRightPopWindow(AddOrderActivity.this, v, AddOrderActivity.this.mainApp.openedActivities);
				
			}
			
		});
	}

	/**
	 * 设置参数
	 */
	public void setValues() {
		
		// Start dates resolve in steps: the intent extra, else insurancePriceBean, and then
		// quotationResultBean overrides both; with vci set and a non-null quotation business date,
		// the quotation date is what shows.
		if (vci!=null) {
			tvBusinessStartDate.setText(vci);
		}else {
			if (insurancePriceBean!=null&&insurancePriceBean.business_start_date!=null) {
				tvBusinessStartDate.setText(insurancePriceBean.business_start_date);
			}
		}
		
		if (tci!=null) {
			tvForceStartDate.setText(tci);
		}else {
			if (insurancePriceBean!=null&&insurancePriceBean.compulsory_start_date!=null) {
				tvForceStartDate.setText(insurancePriceBean.compulsory_start_date);
			}
		}
		
		if (quotationResultBean!=null&&quotationResultBean.business_start_date!=null) {
			tvBusinessStartDate.setText(quotationResultBean.business_start_date);
		}

		if (quotationResultBean!=null&&quotationResultBean!=null&&quotationResultBean.compulsory_start_date!=null) {
			tvForceStartDate.setText(quotationResultBean.compulsory_start_date);
		}

		// The id is formatted as a decimal string, so 42 becomes "42"; the next block overrides
		// it, so when both beans are present and price_id is non-null, price_id is used.
		if (quotationResultBean!=null) {
			priceId=String.format("%d", quotationResultBean.id);
		}
		

		if (insurancePriceBean!=null&&insurancePriceBean.price_id!=null) {
			priceId=insurancePriceBean.price_id;
		}
		
		// owner is applied even when empty, whereas mobile and idNumber are applied only when
		// non-empty, so an empty mobile extra keeps the value from mainApp.
		if (owner!=null) {
			tvName.setText(owner);
		}
		
		if (mobile!=null&&!mobile.equals("")) {
			tvMobile.setText(mobile);
		}
		
		if (idNumber!=null&&!idNumber.equals("")) {
			tvID.setText(idNumber);
		}
		
		// Seeds the insured fields from the owner fields whatever the checkbox state; while it is
		// unchecked the user can overwrite them.
		nameInsurance.setText(tvName.getText().toString());
		mobileInsurance.setText(tvMobile.getText().toString());
		idInsurance.setText(tvID.getText().toString());
		
	}

	/**
	 * 查询地址
	 */
	public void getAddress() {
		Api api = new Api(this, new OnNetRequest(true) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The response body is parsed as a JSON array of AddressBean; a null or empty list
				// shows the no-address block instead.
				List<AddressBean> list = new Gson().fromJson(content,
						new TypeToken<List<AddressBean>>() {
				}.getType());

				if (list == null || list.size() == 0) {
					LogUtils.i("不存在地址");
					rlAddressNone.setVisibility(View.VISIBLE);
					rlAddressExist.setVisibility(View.GONE);

				} else {
					LogUtils.i("存在地址");
					rlAddressNone.setVisibility(View.GONE);
					rlAddressExist.setVisibility(View.VISIBLE);
					// 显示默认地址，没有默认地址时显示第一个
					for (int i = 0; i < list.size(); i++) {
						if ("1".equals(list.get(i).is_default)) {
							addressId = list.get(i).id;
							tvAddressName.setText(list.get(i).user_name);
							tvAddressMobile.setText(list.get(i).moblie);
							tvAddressDesc.setText(list.get(i).address);
							imAddressDefault.setVisibility(View.VISIBLE);
							break;
						}else {
							addressId = list.get(0).id;
							tvAddressName.setText(list.get(0).user_name);
							tvAddressMobile.setText(list.get(0).moblie);
							tvAddressDesc.setText(list.get(0).address);
							imAddressDefault.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		api.getAddress();
	}

	/**
	 * 添加地址
	 * @param v
	 */
	@OnClick(R.id.price_detail_address_add)
	public void addAddress(View v) {
		// Type "2" makes AddressAddActivity answer with result code 3, which onActivityResult
		// pairs with request code 2 to reload the list.
		Bundle bundle = new Bundle();
		bundle.putString("type", "2");
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, AddressAddActivity.class);
		this.startActivityForResult(intent, 2);
	}
	
	@OnClick(R.id.price_detail_address_change)
	public void chooseAddress(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("type", "2");
		// The current address id is passed along, and a pick is expected back with result code 5
		// and an "addressBean" extra.
		bundle.putString("address_id", addressId);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(AddOrderActivity.this, AddressManagerActivity.class);
		this.startActivityForResult(intent, 4);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new address was saved, so the list is fetched again and the default or first entry is
		// shown.
		if (requestCode == 2 && resultCode == 3) {
			getAddress();
		}

		// A chosen address replaces the shown one; null fields leave the previous text in place,
		// and the default icon follows is_default equal to "1".
		if (requestCode == 4 && resultCode == 5) {

			AddressBean addressBean = (AddressBean) data.getExtras().getSerializable("addressBean");

			if (addressBean != null) {
				addressId = addressBean.id;

				if (addressBean.user_name != null) {
					tvAddressName.setText(addressBean.user_name);
				}

				if (addressBean.moblie != null) {
					tvAddressMobile.setText(addressBean.moblie);
				}

				if (addressBean.address != null) {
					tvAddressDesc.setText(addressBean.address);
				}
				
				if (addressBean.is_default!=null && addressBean.is_default.equals("1")) {
					imAddressDefault .setVisibility(View.VISIBLE);
				} else {
					imAddressDefault.setVisibility(View.GONE);
				}

			}

		}
	}
	
	
	/**
	 * 确认按钮
	 */
	@OnClick(R.id.add_bt)
	private void onOkBtnClick(View v) {
		LogUtils.i("被保人同车主" + nameInsurance.getText().toString()
				+ mobileInsurance.getText().toString()
				+ idInsurance.getText().toString());
		
		
		// Checks run in this order and stop at the first failure with a toast: dates, owner
		// fields, insured fields, address, ID formats, then mobile formats.
		if (tvBusinessStartDate.getText().toString().trim().equals("")) {
			showShortToast("商业险起期不能为空");
			return;
		}
		
		if (tvForceStartDate.getText().toString().trim().equals("")) {
			showShortToast("交强险起期不能为空");
			return;
		}
		
		if (tvName.getText().toString().trim().equals("")) {
			showShortToast("请输入车主姓名");
			return;
		}

		if (tvMobile.getText().toString().trim().equals("")) {
			showShortToast("请输入车主手机号");
			return;
		}

		if (tvID.getText().toString().trim().equals("")) {
			showShortToast("请输入身份证号码");
			return;
		}
		
		if (nameInsurance.getText().toString().trim().equals("")) {
			showShortToast("请输入被保人姓名");
			return;
		}
		
		if (mobileInsurance.getText().toString().trim().equals("")) {
			showShortToast("请输入被保人手机号码");
			return;
		}
		
		if (idInsurance.getText().toString().trim().equals("")) {
			showShortToast("请输入被保人身份证号码");
			return;
		}
		
		if (tvAddressName.getText().toString().trim().equals("")
					|| tvAddressMobile.getText().toString().trim().equals("")
					|| tvAddressDesc.getText().toString().trim().equals("")) {
				showShortToast("请选择地址");
				return;
			}		
		
		// Emptiness was checked on trimmed text, but the patterns test the raw text, so a leading
		// or trailing space makes the format check fail.
		String idNum = tvID.getText().toString();
		String insuranceIdNum = idInsurance.getText().toString();
		// Accepts 15 characters (14 digits then one letter or digit) or 18 characters (17 digits
		// then one letter or digit). matches() needs the whole text, so 17 digits followed by X
		// passes and 16 digits followed by X fails.
		Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");// 15 或 18 位身份证号
		Matcher idNumMatcher = idNumPattern.matcher(idNum);
		if (!idNumMatcher.matches()) {
			showShortToast("输入车主身份证号不正确，请重新输入");
			return;
		}
		Matcher InsuranceIdNumMatcher = idNumPattern
				.matcher(insuranceIdNum);
		if (!InsuranceIdNumMatcher.matches()) {
			showShortToast("输入被保人身份证号不正确，请重新输入");
			return;
		}
		
	    String mobile = tvMobile.getText().toString();
        String insuranceMobile = mobileInsurance.getText().toString();
        // Exactly 11 digits; 10 digits, or any other character, fails.
        Pattern mobilePattern = Pattern.compile("^\\d{11}$");
        Matcher mobileMatcher = mobilePattern.matcher(mobile); 
        if (!mobileMatcher.matches()) {   
            showShortToast("输入车主手机号格式有误，请重新输入"); 
            return;
        }
        Matcher insuranceMobileMatcher = mobilePattern.matcher(insuranceMobile); 
        if (!insuranceMobileMatcher.matches()) {   
            showShortToast("输入被保人手机号格式有误，请重新输入"); 
            return;
        }
		
		Api api = new Api(this, new OnNetRequest(true) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				startActivity(OrderConfirmActivity.class);
			}
		});
		// Sends the texts currently on screen, including the displayed address fields rather than
		// addressId; on success the order confirmation screen opens.
		api.placeOrder(
				tvBusinessStartDate.getText().toString(), 
				tvID.getText().toString(),
				tvMobile.getText().toString(),
				tvName.getText().toString(),
				tvForceStartDate.getText().toString(), 
				idInsurance.getText().toString(),
				mobileInsurance.getText().toString(), 
				nameInsurance.getText().toString(), 
				priceId,
				tvAddressDesc.getText().toString(),
				tvAddressMobile.getText().toString(),
				tvAddressName.getText().toString());
	}
	
	/**
	 * 拨打客服电话
	 * 
	 * @param v
	 */
	@OnClick(R.id.contact)
	public void contact(View v) {
		DialogUtil.showCallCustomerDialog(this);
	}
	
}
