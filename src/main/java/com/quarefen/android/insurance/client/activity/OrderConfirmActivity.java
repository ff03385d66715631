/*
 * Shows an order's status from the "status" extra, using 1 when the extras or the key are absent.
 * It offers two actions bound through xUtils click annotations: opening the order list in its
 * return-to-home mode, or calling customer service through DialogUtil.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.view.View;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.insurance.client.control.OrderStatusControl;
import com.quarefen.android.insurance.client.utils.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class OrderConfirmActivity extends SlidingMenuSimpleActivityExtend {

    @ViewInject(R.id.confirm_detail)
    OrderStatusControl orderStatusControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // Must follow setContentView so that orderStatusControl and the @OnClick handlers bind to
        // the inflated views.
        ViewUtils.inject(this);
        int status=1; //订单状态
        Bundle bundles=getIntent().getExtras();
        if(bundles!=null) {
            if (bundles.containsKey("status")) {
                status=getIntent().getExtras().getInt("status");
            }
        }
        // Status 1 is used when nothing is passed, and the two other arguments are always null
        // here.
        orderStatusControl.showDetail(status,null,null); //显示订单状态（待付款、已支付）
    }

    /**
     * 点击确认
     * @param v
     */
    @OnClick(R.id.confirm_ok_button)
    private void onOKClick(View v) {
        Bundle bundle = new Bundle();
        // This marker makes OrderActivity send the title button and the back key to the main
        // screen's first tab.
        bundle.putString("className", "orderConfirmActivity");
        startActivity(OrderActivity.class,bundle);
    }

    /**
     * 联系客服
     * @param v
     */
    @OnClick(R.id.bottom_text)
    public void contact(View v){
        DialogUtil.showCallCustomerDialog(this);
    }

}
