/*
 * Shows the amount due for an order passed in through the intent and lets the user either submit
 * an offline payment or close the screen. The order bean arrives as a serialized extra under
 * "orderDetailBean", while the id sent with the payment is read separately from the "order_id"
 * string extra, so a caller has to supply both.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.quarefen.android.insurance.client.bean.OrderDetailBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PayMethodActivity extends SherlockActivityBase {
    OrderDetailBean orderDetailBean;
    @ViewInject(R.id.pay_method_alert)
    TextView tvPayMethodAlert;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_method);
        ViewUtils.inject(this);
        // The launching intent must carry extras, and the bean read from them is handed straight
        // to setValues.
        orderDetailBean= (OrderDetailBean) getIntent().getExtras().getSerializable("orderDetailBean");
        setValues(orderDetailBean);
    }

    /**
     * 设置默认值
     */
    public void setValues(OrderDetailBean orderDetail){
    // With a null or empty price the alert keeps the text from the layout.
    if (orderDetail.sum_price!=null&&!orderDetail.sum_price.equals("")){
        tvPayMethodAlert.setText(String.format("核保成功，请支付%s元",orderDetail.sum_price));
    }

    }

    /**
     * 提交订单，支付方式：线下支付，类型：2
     */
    @OnClick(R.id.payment)
    public void pay(View v) {
        // Only success is handled here, so the toast and the move to OrderConfirmActivity with
        // status 4 happen after the server replies, not when the button is clicked.
        Api api=new Api(this,new OnNetRequest(true){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                showShortToast("您已选择线下支付，请等待工作人员上门刷卡");
                Bundle bundle=new Bundle();
                bundle.putInt("status",4);
                startActivity(OrderConfirmActivity.class,bundle);
            }
        });
        api.submitPay("2", this.getIntent().getStringExtra("order_id"));

    }
    @OnClick(R.id.btn_cancel)
    public void cancle(View v){
        finish();
    }
}
