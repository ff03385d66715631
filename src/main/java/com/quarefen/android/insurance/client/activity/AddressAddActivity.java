/*
 * Form for a new delivery address: saveAddress checks that name, mobile and address are filled and
 * that the address holds no '@', '~' or '#', then sends them to the server with a default flag. On
 * success it sets a result code chosen by the "type" extra and closes, so the calling screen can
 * refresh.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressAddActivity extends SherlockActivityBase {
	@ViewInject(R.id.address_cb_tax)
	CheckBox cbDefault;
	@ViewInject(R.id.address_add_people)
	EditText tvAddPeople;
	@ViewInject(R.id.address_add_mobile)
	EditText tvAddMobile;
	@ViewInject(R.id.address_add_content)
	EditText tvAddContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_add);
		ViewUtils.inject(this);
	}

	/**
	 * 保存地址
	 * @param v
	 */
	@OnClick(R.id.address_save)
	public void saveAddress(View v) {
		String str_name = null;
		String str_mobile = null;
		String str_content = null;
		if (tvAddPeople.getText().toString().trim().equals("")) {
			showShortToast("请输入姓名");
			return;
		}
		if (tvAddMobile.getText().toString().trim().equals("")) {
			showShortToast("请输入手机号");
			return;
		}
		if (tvAddContent.getText().toString().trim().equals("")) {
			showShortToast("请输入详细地址");
			return;
		}
		
		// Matches one or more characters other than '@', '~' and '#'; matches() tests the whole
		// trimmed text, so "Room 12" passes and "Room #12" fails.
		Pattern addressPattern = Pattern.compile("[^\\@~#]+"); 
		Matcher addressMacher = addressPattern.matcher(tvAddContent.getText().toString().trim());
		if (!addressMacher.matches()) {   
			showShortToast("输入地址不合法，请重新输入"); 
			return;
        }   
		
		String name = tvAddPeople.getText().toString();
		if (!name.trim().equals(""))
			str_name = name;
		String mobile = tvAddMobile.getText().toString();
		if (!mobile.trim().equals(""))
			str_mobile = mobile;
		String content = tvAddContent.getText().toString();
		if (!content.trim().equals(""))
			str_content = content;
		String isDefault;
		// The default flag is sent as the string "1" or "0".
		if (cbDefault.isChecked()) {
			isDefault = "1";
		} else {
			isDefault = "0";
		}

		if (str_name == null || str_mobile == null || str_content == null)
			return;
		Api api = new Api(AddressAddActivity.this, new OnNetRequest(true) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				showShortToast("添加成功");

				// Type "1" answers with result code 7, and type "2" answers with 3, the code
				// AddOrderActivity waits for on request 2; any other type finishes with no result
				// set.
				if ("1".equals(AddressAddActivity.this.getIntent().getExtras().getString("type"))) {
					setResult(7);
				}
				if ("2".equals(AddressAddActivity.this.getIntent().getExtras().getString("type"))) {
					setResult(3);
				}

				finish();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure the screen stays open so the user can try again.
				super.onFailure(t, errorNo, strMsg);
				showShortToast("添加失败");
			}
		});
		api.addAddress(str_mobile, str_name, str_content, isDefault);
	}
}
