/*
 * Edits or deletes one saved postal address passed in under the "address" extra. onCreate fills
 * the form from it and, when an address is present, hooks the title bar's right text view to a
 * confirm-then-delete request. The right title button submits the edited fields instead. Both
 * requests report back with their own result code, 9 after a delete and 10 after an edit, and then
 * close the screen.
 */
package com.quarefen.android.insurance.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.quarefen.android.insurance.client.bean.AddressBean;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AddressEditActivity extends SherlockActivityBase {

    @ViewInject(R.id.address_edit_title)
    TitleBarView titleBar;

    @ViewInject(R.id.address_add_people)
    EditText etAddPeople;

    @ViewInject(R.id.address_add_mobile)
    EditText etAddMobile;

    @ViewInject(R.id.address_add_content)
    EditText etAddContent;

    @ViewInject(R.id.address_cb_tax)
    CheckBox cbDefault;

    /**
     * Address read from the launching intent; its id is the target of both the delete and the edit
     * requests.
     */
    AddressBean address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        ViewUtils.inject(this);
        // getExtras() is dereferenced directly, so the launching intent must carry a bundle even
        // when no address is set.
        address = (AddressBean) getIntent().getExtras().getSerializable("address");
        if(address!=null){
            setValues(address);
        }

        // Delete handling is wired only for an existing address, since the request needs its id.
        if(address!=null){
            delete();
        }

    }

    public void delete(){
        titleBar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only after the user confirms; the negative button just
                // dismisses the dialog.
                new AlertDialog.Builder(AddressEditActivity.this)
                        .setTitle("友情提示")
                        .setCancelable(true)
                        .setMessage("确定删除改地址吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Api api = new Api(AddressEditActivity.this, new OnNetRequest(true) {
                                    @Override
                                    public void onSuccess(String response) {
                                        super.onSuccess(response);
                                        showShortToast("删除成功");
                                        // Result code 9 tells the caller's onActivityResult that a
                                        // deletion happened; on failure the screen stays open.
                                        setResult(9);
                                        finish();
                                    }
                                    @Override
                                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                                        super.onFailure(t, errorNo, strMsg);
                                        showShortToast("删除失败");
                                    }
                                });
                                api.deleteAddress(address.id);

                            }
                        })
                        .setNegativeButton("取消", null).show();

            }
        });
    }

    public void setValues(AddressBean address) {

        // A null or empty field leaves the layout's default text in place rather than clearing it.
        if(address.user_name!=null&&!address.user_name.equals("")){
            etAddPeople.setText(address.user_name);
        }

        if(address.moblie!=null&&!address.moblie.equals("")){
            etAddMobile.setText(address.moblie);
        }

        if(address.address!=null&&!address.address.equals("")){
            etAddContent.setText(address.address);
        }

        // is_default must be non-null here; only the exact string "1" checks the box, and "0" or
        // any other value leaves it unchecked.
        if (address.is_default.equals("1")) {
            cbDefault.setChecked(true);
        } else {
            cbDefault.setChecked(false);
        }
    }

    @OnClick(R.id.base_title_rightbutton)
    public void saveAddress(View view) {

        // A field becomes null when it is blank after trimming, but a non-blank value is kept
        // untrimmed, e.g. " Li " is sent as " Li " while "   " yields null.
        String str_name = null, str_mobile = null, str_content = null;
        String name = etAddPeople.getText().toString();
        if (!name.trim().equals("")) {
            str_name = name;
        }
        String mobile = etAddMobile.getText().toString();
        if (!mobile.trim().equals("")) {
            str_mobile = mobile;
        }
        String content = etAddContent.getText().toString();
        if (!content.trim().equals("")) {
            str_content = content;
        }
        // The checkbox maps back to the same "1"/"0" encoding that setValues reads.
        String isDefault = (cbDefault.isChecked() ? "1" : "0");

        // If any field is blank, nothing is sent and no message is shown.
        if (str_name != null && str_mobile != null && str_content != null) {
            Api api = new Api(this, new OnNetRequest(true) {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    showShortToast("修改成功");
                    // Result code 10 marks an edit, distinct from the 9 used for a delete.
                    setResult(10);
                    finish();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    showShortToast("修改失败");
                }
            });
            api.editAddress(address.id,str_mobile,str_name,str_content,isDefault);
        }
    }
}
