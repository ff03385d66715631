/*
 * Shows an order's progress through five stages: commit, wait pay, paid, deliver and result. Each
 * stage has an icon and a label, and the first four also have a connector line. The constructor
 * inflates the layout and looks up every view once. showDetail fills in the amount and delivery
 * texts, then maps the status code either to graying the stages not yet reached or to hiding the
 * middle rows with a result message. Stages that are not grayed keep the look defined in the
 * layout.
 */
package com.quarefen.android.insurance.client.control;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;

/**
 * 订单详情页面的订单状态进度
 */
public class OrderStatusControl extends LinearLayout {

    /**
     * The commit stage is never grayed or hidden by showDetail.
     */
    TextView tvCommit;
    ImageView ivCommit;
    View viewCommit;

    TextView tvWaitPay;
    ImageView ivWaitPay;
    View viewWaitPay;
    LinearLayout llWaitPay;

    TextView tvPayed;
    TextView tvPayedValue;
    ImageView ivPayed;
    View viewPayed;
    LinearLayout llPayed;

    TextView tvDeliver;
    TextView tvDeliverValue;
    ImageView ivDeliver;
    View viewDeliver;
    LinearLayout llDeliver;

    TextView tvResult;
    ImageView ivResult;

    /**
     * Colors resolved once in the constructor: gray for connector lines and black for labels of
     * stages not reached.
     */
    int gray;
    int black;

    public OrderStatusControl(Context context) {
        this(context, null);
    }

    public OrderStatusControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderStatusControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as the non-null root, the inflated layout is attached as this view's
        // children.
        inflater.inflate(R.layout.control_order_status, this);

        gray = ContextCompat.getColor(getContext(), R.color.common_style_split);
        black = ContextCompat.getColor(getContext(), R.color.common_style_black);

        tvCommit = (TextView) findViewById(R.id.order_info_commit_status_tips);
        ivCommit = (ImageView) findViewById(R.id.order_info_commit_status_pic);
        viewCommit = findViewById(R.id.order_info_commit_line);

        tvWaitPay = (TextView) findViewById(R.id.order_info_wait_pay_status_tips);
        ivWaitPay = (ImageView) findViewById(R.id.order_info_wait_pay_status_pic);
        viewWaitPay = findViewById(R.id.order_info_wait_pay_line);
        llWaitPay = (LinearLayout) findViewById(R.id.order_details_order_wait_pay);

        tvPayed = (TextView) findViewById(R.id.order_info_payed_status_tips);
        tvPayedValue = (TextView) findViewById(R.id.order_info_payed_status_values);
        ivPayed = (ImageView) findViewById(R.id.order_info_payed_status_pic);
        viewPayed = findViewById(R.id.order_info_payed_line);
        llPayed = (LinearLayout) findViewById(R.id.order_details_order_payed);

        tvDeliver = (TextView) findViewById(R.id.order_info_deliver_status_tips);
        tvDeliverValue = (TextView) findViewById(R.id.order_info_deliver_status_values);
        ivDeliver = (ImageView) findViewById(R.id.order_info_deliver_status_pic);
        viewDeliver = findViewById(R.id.order_info_deliver_line);
        llDeliver = (LinearLayout) findViewById(R.id.order_details_order_deliver);

        tvResult = (TextView) findViewById(R.id.order_info_result_status_tips);
        ivResult = (ImageView) findViewById(R.id.order_info_result_status_pic);
    }

    /**
     * Each stage helper sets the gray icon, gray connector line and black label for one stage; the
     * result stage has no line.
     */
    private void setWaitPayGray() {
        ivWaitPay.setImageResource(R.drawable.order_status_pic_gray);
        viewWaitPay.setBackgroundColor(gray);
        tvWaitPay.setTextColor(black);
    }

    private void setPayedGray() {
        ivPayed.setImageResource(R.drawable.order_status_pic_gray);
        viewPayed.setBackgroundColor(gray);
        tvPayed.setTextColor(black);
    }

    private void setDeliverGray() {
        ivDeliver.setImageResource(R.drawable.order_status_pic_gray);
        viewDeliver.setBackgroundColor(gray);
        tvDeliver.setTextColor(black);
    }

    private void setResultGray() {
        ivResult.setImageResource(R.drawable.order_status_pic_gray);
        tvResult.setTextColor(black);
    }

    /**
     * Grays every stage after commit.
     */
    private void setAllGray() {
        setWaitPayGray();
        setPayedGray();
        setDeliverGray();
        setResultGray();
    }

    /**
     * Hides the wait pay, paid and deliver rows, leaving commit and result visible.
     */
    private void setAllGone() {
        llWaitPay.setVisibility(View.GONE);
        llPayed.setVisibility(View.GONE);
        llDeliver.setVisibility(View.GONE);
    }

    /**
     * Stages are only ever set to gray, never restored, so a second call keeps whatever an earlier
     * call grayed.
     */
    public void showDetail(int status, String price, String delivery) {

        // A blank or null price keeps the layout's text; for example "99.00" shows as
        // "订单金额99.00元".
        if (price != null && price.trim().length() > 0) {
            tvPayedValue.setText(String.format("订单金额%s元", price));
        }

        if (delivery != null && delivery.trim().length() > 0) {
            tvDeliverValue.setText(delivery);
        }

        // Codes 1 and unknown gray everything after commit. Codes 2 to 4 gray from paid on, 5 to 7
        // gray deliver and result, 8 grays only result, and 9 grays nothing.
        switch (status) {
            case 1:

                setAllGray();
                break;

            case 2:
                setPayedGray();
                setDeliverGray();
                setResultGray();
                break;

            case 3:
                setPayedGray();
                setDeliverGray();
                setResultGray();
                break;

            case 4:
                setPayedGray();
                setDeliverGray();
                setResultGray();
                break;

            case 5:
                setDeliverGray();
                setResultGray();
                break;

            case 6:
                setDeliverGray();
                setResultGray();
                break;

            case 7:
                setDeliverGray();
                setResultGray();
                break;

            case 8:
                setResultGray();
                break;

            case 9:
                break;

            // Codes 10, 11, 12 and 14 hide all three middle rows and replace the result text.
            case 10://核保失败
                setAllGone();
                tvResult.setText("核保失败，请联系客服");
                break;

            case 11://订单取消
                setAllGone();
                tvResult.setText("订单取消");
                break;

            case 12:
                setAllGone();
                tvResult.setText("订单取消");
                break;

            // Unlike the other terminal codes, the wait pay row stays visible and only paid and
            // deliver are hidden.
            case 13://逾期未付款
                llPayed.setVisibility(View.GONE);
                llDeliver.setVisibility(View.GONE);
                tvResult.setText("逾期未付款，订单失效");
                break;

            case 14://订单异常
                setAllGone();
                tvResult.setText("您的订单出现异常情况，需人工介入，请联系客服");
                break;

            // Grays the same stages as codes 2 to 4 and also rewrites the wait pay label.
            case 15:
                setPayedGray();
                setDeliverGray();
                setResultGray();
                tvWaitPay.setText("核保成功，价格已更新，请及时支付");
                break;

            default:
                setAllGray();
                break;
        }
    }
}
