/*
 * Loads one order by the id passed in the launching intent and fills a detail screen from the
 * parsed response. onCreate injects the annotated views, then getData sends the request; its
 * success callback parses the body into orderDetailBean, sets detailLoaded and calls setValues.
 * setValues writes the texts, reveals one group of rows per cost category and picks which action
 * buttons show from the order status. Two click handlers open and close collapsible panels by
 * counting taps. The pay and cancel handlers either hand the loaded bean to the payment screen or
 * delete the order after a confirmation dialog; until the bean arrives the status toggle returns
 * early and pay only shows a toast.
 */
package com.quarefen.android.insurance.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.quarefen.android.insurance.client.bean.OrderDetailBean;
import com.quarefen.android.insurance.client.constant.Constant;
import com.quarefen.android.insurance.client.control.OrderStatusControl;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Holds the requested order id, the parsed bean, a loaded flag and two tap counters that the click
 * handlers read; the views below are filled by annotation injection instead of findViewById.
 */
public class OrderDetailsActivity extends SherlockActivityBase {
    /**
     * Read once in onCreate and reused by cancle for the delete request; pay reads the id from the
     * intent again instead of using this field.
     */
    String order_id;
    /**
     * Null until getData's success callback assigns the parse result; showOrderStatus and pay both
     * read the bean from here.
     */
    OrderDetailBean orderDetailBean;
    /**
     * Set true only together with a non-null bean; pay checks it before starting the payment
     * screen.
     */
    boolean detailLoaded = false;
    /**
     * An odd count means the status panel is open and an even count means it is closed; it starts
     * at zero, so the first tap opens it.
     */
    int statusTapCount = 0;
    /**
     * A tap counter for the fee-detail panel, kept apart from statusTapCount so the two panels
     * toggle on their own.
     */
    int feeDetailTapCount = 0;


    @ViewInject(R.id.arrow_icon)
    ImageView ivArrowIcon;
    @ViewInject(R.id.order_detail_vcistart_left)
    TextView tvVciStartLeft;
    @ViewInject(R.id.order_detail_tcistart_left)
    TextView tvTciStartLeft;
    @ViewInject(R.id.order_detail_owner_left)
    TextView tvOwnerLeft;
    @ViewInject(R.id.order_detail_mobile_left)
    TextView tvMobileLeft;
    @ViewInject(R.id.order_detail_ownerid_left)
    TextView tvOwnerIdLeft;
    @ViewInject(R.id.order_detail_vcinumber_left)
    TextView tvVciNumberLeft;
    @ViewInject(R.id.order_detail_tcinumber_left)
    TextView tvTciNumberLeft;
    @ViewInject(R.id.order_detail_vci_sum_left)
    TextView tvVciSumLeft;
    @ViewInject(R.id.order_detail_receviename_left)
    TextView tvReceiveNameLeft;
    @ViewInject(R.id.order_detail_receviephone_left)
    TextView tvReceivePhoneLeft;
    @ViewInject(R.id.order_detail_recevieaddress_left)
    TextView tvReceiveAddressLeft;

    @ViewInject(R.id.order_status)
    TextView tvOrderStatus;
    @ViewInject(R.id.order_number)
    TextView tvOrderNumber;
    @ViewInject(R.id.order_detail_sum)
    TextView tvOrderDetailSum;
    @ViewInject(R.id.order_detail_logo)
    ImageView ivOrderDetailLogo;
    @ViewInject(R.id.order_detail_insurance_infor_ll)
    LinearLayout llInsuranceInfor;
    @ViewInject(R.id.order_detail_vci_detail)
    LinearLayout llVciDetail;


    /**
     * Coverage rows for the cost categories; setValues only ever makes them VISIBLE, so a row
     * whose category is absent keeps the visibility the layout gives it.
     */
    @ViewInject(R.id.order_detail_driver_rl)
    RelativeLayout rlDriver;
    @ViewInject(R.id.order_detail_driver_except_rl)
    RelativeLayout rlDriverExcept;
    @ViewInject(R.id.order_detail_three_rl)
    RelativeLayout rlThree;
    @ViewInject(R.id.order_detail_three_except_rl)
    RelativeLayout rlThreeExcept;
    @ViewInject(R.id.order_detail_lose_rl)
    RelativeLayout rlLose;
    @ViewInject(R.id.order_detail_lose_except_rl)
    RelativeLayout rlLoseExcept;
    @ViewInject(R.id.order_detail_passenger_rl)
    RelativeLayout rlPassenger;
    @ViewInject(R.id.order_detail_passenger_except_rl)
    RelativeLayout rlPassengerExcept;
    @ViewInject(R.id.order_detail_glass_rl)
    RelativeLayout rlGlass;
    @ViewInject(R.id.order_detail_robber_rl)
    RelativeLayout rlRobber;
    @ViewInject(R.id.order_detail_robber_except_rl)
    RelativeLayout rlRobberExcept;
    @ViewInject(R.id.order_detail_scratch_rl)
    RelativeLayout rlScratch;
    @ViewInject(R.id.order_detail_scratch_except_rl)
    RelativeLayout rlScratchExcept;
    @ViewInject(R.id.order_detail_nature_rl)
    RelativeLayout rlNature;
    @ViewInject(R.id.order_detail_wade_rl)
    RelativeLayout rlWade;
    @ViewInject(R.id.order_detail_wade_except_rl)
    RelativeLayout rlWadeExcept;
    @ViewInject(R.id.order_detail_insurance_sum)
    RelativeLayout rlInsuranceSum;
    /**
     * The two policy-number rows and their separator views; setValues hides a row together with
     * its separator when that policy number is null or empty.
     */
    @ViewInject(R.id.order_detail_fun8)
    RelativeLayout rlFunTci;
    @ViewInject(R.id.order_detail_fun7)
    RelativeLayout rlFunVci;
    @ViewInject(R.id.order_detail_fun8_view)
    View viewFunViewTci;
    @ViewInject(R.id.order_detail_fun7_view)
    View viewFunViewVci;
    @ViewInject(R.id.order_detail_driver_coverage)
    TextView tvDriverCoverage;
    @ViewInject(R.id.order_detail_driver_except_money)
    TextView tvDriverExceptMoney;
    @ViewInject(R.id.order_detail_driver_momey)
    TextView tvDriverMoney;
    @ViewInject(R.id.order_detail_three_except_money)
    TextView tvThreeExceptMoney;
    @ViewInject(R.id.order_detail_three_momey)
    TextView tvThreeMoney;
    @ViewInject(R.id.order_detail_three_coverage)
    TextView tvThreeCoverage;
    @ViewInject(R.id.order_detail_lose_momey)
    TextView tvLoseMoney;
    @ViewInject(R.id.order_detail_lose_except_money)
    TextView tvLoseExceptMoney;
    @ViewInject(R.id.order_detail_passenger_coverage)
    TextView tvPassengerCoverage;
    @ViewInject(R.id.order_detail_passenger_except_money)
    TextView tvPassengerExceptMoney;
    @ViewInject(R.id.order_detail_passenger_momey)
    TextView tvPassengerMoney;
    @ViewInject(R.id.order_detail_robber_except_money)
    TextView tvRobberExceptMoney;
    @ViewInject(R.id.order_detail_robber_momey)
    TextView tvRobberMoney;
    @ViewInject(R.id.order_detail_glass_money)
    TextView tvGlassMoney;
    @ViewInject(R.id.order_detail_glass_coverage)
    TextView tvGlassCoverage;
    @ViewInject(R.id.order_detail_scratch_except_money)
    TextView tvScratchExceptMoney;
    @ViewInject(R.id.order_detail_scratch_momey)
    TextView tvScratchMoney;
    @ViewInject(R.id.order_detail_scratch_coverage)
    TextView tvScratchCoverage;
    @ViewInject(R.id.order_detail_nature_money)
    TextView tvNatureMoney;
    @ViewInject(R.id.order_detail_wade_except_money)
    TextView tvWadeExceptMoney;
    @ViewInject(R.id.order_detail_wade_money)
    TextView tvWadeMoney;
    @ViewInject(R.id.order_detail_insurance_sum_left)
    TextView tvInsuranceSumLeft;
    @ViewInject(R.id.order_detail_carnumber_left)
    TextView tvCarNumberLeft;
    @ViewInject(R.id.order_detail_city_left)
    TextView tvCityLeft;

    @ViewInject(R.id.arrow_status_icon)
    ImageView imIcon;
    /**
     * Custom status view that showOrderStatus fills through showDetail each time the panel is
     * opened.
     */
    @ViewInject(R.id.confirm_detail)
    OrderStatusControl oscStatus;

    /**
     * setValues sets the visibility of both buttons from the order status; statuses outside the
     * handled cases leave them as the layout sets them.
     */
    @ViewInject(R.id.order_detail_cancle)
    Button btCancel;
    @ViewInject(R.id.order_detail_pay)
    Button btPay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ViewUtils.inject, because injection looks up the annotated
        // ids in the content view and wires the @OnClick handlers to them.
        setContentView(R.layout.activity_order_details);

        ViewUtils.inject(this);
        // The launching intent must carry an extras bundle with an "order_id" string; the request
        // is sent straight away with that value.
        order_id = this.getIntent().getExtras().getString("order_id");
        getData(order_id);
    }

    @OnClick(R.id.order_status_show)
    public void showOrderStatus(View v) {
        // order details not loaded yet
        if (orderDetailBean == null) {
            return;
        }
        // The count is bumped only after the bean exists, so taps before loading don't shift the
        // odd/even state; after loading, taps 1 and 2 open and then close the panel.
        statusTapCount++;
        if (statusTapCount % 2 == 0) {
            imIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.arrow_icon));
            oscStatus.setVisibility(View.GONE);
        } else {
            imIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_down));
            oscStatus.setVisibility(View.VISIBLE);

            // The delivery text stays empty unless delivery_number has non-blank characters, so a
            // whitespace-only number counts as no shipment; otherwise it joins delivery_type, a
            // fixed label and the number.
            String delivery = "";
            if ( orderDetailBean.delivery_number!=null&&orderDetailBean.delivery_number.trim().length()>0) {
                delivery=orderDetailBean.delivery_type + "快递，运单号" + orderDetailBean.delivery_number;
            }
            String price="";
            // The price is passed only for a status above 4 other than 15; for example, status 5
            // passes sum_price, while status 3 or 15 passes an empty string.
            if( orderDetailBean.status>4&&orderDetailBean.status!=15){
                price=orderDetailBean.sum_price;
            }
            // Called on every opening, so the panel always reflects the bean as it currently
            // stands.
            oscStatus.showDetail(orderDetailBean.status, price,delivery);

        }
    }

    /**
     * Sends the detail request; the result arrives later through the OnNetRequest callback, which
     * is the only place that sets orderDetailBean and detailLoaded.
     */
    public void getData(String order_id) {


        Api api = new Api(this, new OnNetRequest(true) {

            @Override
            public void onSuccess(String response) {
                // super.onSuccess runs before parsing, so the base handler's behaviour for this
                // request is kept.
                super.onSuccess(response);
                LogUtils.i("订单详细"+response);

                // On a parse failure the field becomes null and detailLoaded stays false. Pay then only
                // toasts, and the status toggle does nothing.
                orderDetailBean = JSONUtils.fromJson(response, OrderDetailBean.class);

                // Both the flag and the view filling depend on a non-null result, so a response
                // that doesn't parse leaves every view as the layout shows it.
                if (orderDetailBean != null) {
                    detailLoaded = true;
                    setValues(orderDetailBean);
                }
            }
        });
        api.orderDetail(order_id);
    }

    /**
     * Writes each text only when its source value is non-null and non-empty, so a missing value
     * leaves the layout's own text in place instead of clearing it. The parameter shadows the
     * field of the same name; when called from getData, both refer to the same bean.
     */
    public void setValues(OrderDetailBean orderDetailBean) {

        tvOrderStatus.setText(Constant.getOrderStatusName(orderDetailBean.status));

        if (orderDetailBean.order_no != null && !orderDetailBean.order_no.equals("")) {
            tvOrderNumber.setText(orderDetailBean.order_no);
        }

        if (orderDetailBean.insure_logo != null && !orderDetailBean.insure_logo.equals("")) {
            ImageLoader.getInstance().displayImage(orderDetailBean.insure_logo, ivOrderDetailLogo);
        }

        if (orderDetailBean.sum_price != null && !orderDetailBean.sum_price.equals("")) {
            tvOrderDetailSum.setText(String.format("￥%s", orderDetailBean.sum_price));
        }

        if (orderDetailBean.car_num != null && !orderDetailBean.car_num.equals("")) {
            tvCarNumberLeft.setText(orderDetailBean.car_num);
        }

        // The city text is a fixed literal here and is not taken from the bean.
        tvCityLeft.setText("苏州");

        if (orderDetailBean.insurant_name != null && !orderDetailBean.insurant_name.equals("")) {
            tvOwnerLeft.setText(orderDetailBean.insurant_name);
        }

        if (orderDetailBean.insurant_mobile != null && !orderDetailBean.insurant_mobile.equals("")) {
            tvMobileLeft.setText(orderDetailBean.insurant_mobile);
        }

        if (orderDetailBean.insurant_id != null && !orderDetailBean.insurant_id.equals("")) {
            tvOwnerIdLeft.setText(orderDetailBean.insurant_id);
        }

        // Hides the whole policy section only when both numbers are null. Empty strings keep the
        // section visible while the two checks below still hide each row, so "" and "" leave an
        // empty section showing.
        if(orderDetailBean.bussiness_policy_number==null&&orderDetailBean.compulsory_policy_number==null){
            llInsuranceInfor.setVisibility(View.GONE);
        }

        if (orderDetailBean.bussiness_policy_number != null && !orderDetailBean.bussiness_policy_number.equals("")) {
            tvVciNumberLeft.setText(orderDetailBean.bussiness_policy_number);
        }else{
            viewFunViewVci.setVisibility(View.GONE);
            rlFunVci.setVisibility(View.GONE);
        }

        if (orderDetailBean.compulsory_policy_number != null && !orderDetailBean.compulsory_policy_number.equals("")) {
            tvTciNumberLeft.setText(orderDetailBean.compulsory_policy_number);
        }else{
            viewFunViewTci.setVisibility(View.GONE);
            rlFunTci.setVisibility(View.GONE);
        }

        if (orderDetailBean.business_start_date != null && !orderDetailBean.business_start_date.equals("")) {
            tvVciStartLeft.setText(orderDetailBean.business_start_date);
        }

        if (orderDetailBean.compulsory_start_date != null && !orderDetailBean.compulsory_start_date.equals("")) {
            tvTciStartLeft.setText(orderDetailBean.compulsory_start_date);
        }

        if (orderDetailBean.business_price != null && !orderDetailBean.business_price.equals("")) {
            tvVciSumLeft.setText(String.format("￥%s", orderDetailBean.business_price));
        }

        // cost_details must be a non-null list; an empty one skips the loop, so no coverage row
        // and no combined-sum row is revealed.
        if (orderDetailBean.cost_details.size() > 0) {
            // The flags record whether categories 10 and 11 appear at all, and the two strings
            // hold their formatted costs. Both entries must be seen before the combined row can be
            // decided, so that happens only after the loop.
            boolean vci_flag = false,tci_flag = false;
            String vci_insurance_sum="",tci_insurance_sum="";
            List<OrderDetailBean.CostDdetails> orderDetailList = orderDetailBean.cost_details;
            for (int i = 0; i < orderDetailList.size(); i++) {
                OrderDetailBean.CostDdetails cost_detail = orderDetailList.get(i);
                // Categories 1 to 9 each reveal their own rows, while 10 and 11 only feed the
                // combined sum; any other category is ignored. If a category repeats, the later
                // entry overwrites the earlier texts.
                switch (cost_detail.category) {
                    case 1://车损保险
                        rlLose.setVisibility(View.VISIBLE);
                        if (cost_detail.cost != null && !cost_detail.cost.equals("")) {
                             tvLoseMoney.setText(String.format("￥%s", cost_detail.cost));
                        }
                        rlLoseExcept.setVisibility(View.VISIBLE);
                        if (cost_detail.excluding_cost != null && !cost_detail.excluding_cost.equals("")) {
                            tvLoseExceptMoney.setText(String.format("￥%s", cost_detail.excluding_cost));
                        }
                        break;
                    case 2://三者险
                        rlThree.setVisibility(View.VISIBLE);
                        if (cost_detail.amount != null && !cost_detail.amount.equals("")) {
                            // amount is parsed as an int and shown in units of ten thousand using
                            // integer division, so "500000" shows 50 and "5000" shows 0; amount
                            // must be a plain integer string, because Integer.parseInt throws
                            // NumberFormatException on anything else.
                            tvThreeCoverage.setText(String.format("%d万", Integer.parseInt(cost_detail.amount)/10000));
                        }
                        if (cost_detail.cost != null && !cost_detail.cost.equals("")) {
                            tvThreeMoney.setText(String.format("￥%s", cost_detail.cost));
                        }
                        rlThreeExcept.setVisibility(View.VISIBLE);
                        if (cost_detail.excluding_cost != null && !cost_detail.excluding_cost.equals("")) {
                            tvThreeExceptMoney.setText(String.format("￥%s", cost_detail.excluding_cost));
                        }
                        break;
                    case 3://司机险
                        rlDriver.setVisibility(View.VISIBLE);
                        if (cost_detail.amount != null && !cost_detail.amount.equals("")) {
                            tvDriverCoverage.setText(String.format("%d万", Integer.parseInt(cost_detail.amount) / 10000));
                        }
                        if (cost_detail.cost != null && !cost_detail.cost.equals("")) {
                            tvDriverMoney.setText(String.format("￥%s", cost_detail.cost));
                        }
                        rlDriverExcept.setVisibility(View.VISIBLE);
                        if (cost_detail.excluding_cost != null && !cost_detail.excluding_cost.equals("")) {
                            tvDriverExceptMoney.setText(String.format("￥%s", cost_detail.excluding_cost));
                        }
                        break;
                    case 4://乘客险
                        rlPassenger.setVisibility(View.VISIBLE);
                        if (cost_detail.amount != null && !cost_detail.amount.equals("")) {
                            tvPassengerCoverage.setText(String.format("%d万",  Integer.parseInt(cost_detail.amount)/10000));
                        }
                        if (cost_detail.cost != null && !cost_detail.cost.equals("")) {
                            tvPassengerMoney.setText(String.format("￥%s", cost_detail.cost));
                        }
                        rlPassengerExcept.setVisibility(View.VISIBLE);
                        if (cost_detail.excluding_cost != null && !cost_detail.excluding_cost.equals("")) {
                            tvPassengerExceptMoney.setText(String.format("￥%s", cost_detail.excluding_cost));
                        }
                        break;
                    case 5://玻璃险
                        rlGlass.setVisibility(View.VISIBLE);
                        if (cost_detail.cost != null && !cost_detail.cost.equals("")) {
                            tvGlassMoney.setText(String.format("￥%s", cost_detail.cost));
                        }
                        // INVISIBLE rather than GONE, so the glass coverage text keeps its space
                        // in the row while showing nothing.
                        tvGlassCoverage.setVisibility(View.INVISIBLE);
                        break;
                    case 6://防盗险（盗抢险）
                        rlRobber.setVisibility(View.VISIBLE);
                        if (cost_detail.cost != null && !cost_detail.cost.equals("")) {
                            tvRobberMoney.setText(String.format("￥%s", cost_detail.cost));
                        }
                        rlRobberExcept.setVisibility(View.VISIBLE);
                        if (cost_detail.excluding_cost != null && !cost_detail.excluding_cost.equals("")) {
                            tvRobberExceptMoney.setText(String.format("￥%s", cost_detail.excluding_cost));
                        }
                        break;
                    case 7://划痕险
                        rlScratch.setVisibility(View.VISIBLE);
                        if (cost_detail.amount != null && !cost_detail.amount.equals("")) {
                            String price;
                            // Scratch amounts below ten thousand are shown as given and larger
                            // ones in units of ten thousand: "2000" stays 2000, "20000" becomes 2,
                            // and "25000" also becomes 2 because the division drops the remainder.
                            if(Integer.parseInt(cost_detail.amount)>=10000){
                                price = String.format("%d万", Integer.parseInt(cost_detail.amount) / 10000);
                            }else{
                                price =cost_detail.amount;
                            }
                            tvScratchCoverage.setText(price);
                        }
                        if (cost_detail.cost != null && !cost_detail.cost.equals("")) {
                            tvScratchMoney.setText(String.format("￥%s", cost_detail.cost));
                        }
                        rlScratchExcept.setVisibility(View.VISIBLE);
                        if (cost_detail.excluding_cost != null && !cost_detail.excluding_cost.equals("")) {
                            tvScratchExceptMoney.setText(String.format("￥%s", cost_detail.excluding_cost));
                        }
                        break;
                    case 8://自燃损失险
                        rlNature.setVisibility(View.VISIBLE);
                        if (cost_detail.cost != null && !cost_detail.cost.equals("")) {
                            tvNatureMoney.setText(String.format("￥%s", cost_detail.cost));
                        }
                        break;
                    case 9://涉水险
                        rlWade.setVisibility(View.VISIBLE);
                        if (cost_detail.cost != null && !cost_detail.cost.equals("")) {
                            tvWadeMoney.setText(String.format("￥%s", cost_detail.cost));
                        }
                        rlWadeExcept.setVisibility(View.VISIBLE);
                        if (cost_detail.excluding_cost != null && !cost_detail.excluding_cost.equals("")) {
                            tvWadeExceptMoney.setText(String.format("￥%s", cost_detail.excluding_cost));
                        }
                        break;
                    case 10://商业险
                        // No row is shown for this category; only the flag and the formatted cost
                        // are kept for the combined sum below.
                        vci_flag = true;
                        if (cost_detail.cost != null && !cost_detail.cost.equals("")) {
                            vci_insurance_sum="￥"+cost_detail.cost;
                        }
                        break;
                    case 11://交强险
                        if (cost_detail.cost != null && !cost_detail.cost.equals("")) {
                            tci_insurance_sum = "￥"+cost_detail.cost;
                        }
                        tci_flag = true;
                        break;
                }
            }

            // The combined row appears only when both categories 10 and 11 were present, and its
            // text is set only when both costs were non-empty; for example, costs 900 and 950 give
            // "￥900+￥950".
            if(vci_flag&&tci_flag){
                rlInsuranceSum.setVisibility(View.VISIBLE);
                if(!(vci_insurance_sum.equals("")) && !(tci_insurance_sum.equals(""))){
                    tvInsuranceSumLeft.setText(String.format("%s+%s", vci_insurance_sum, tci_insurance_sum));
                }
            }
        }

        if (orderDetailBean.reciver_name != null && !orderDetailBean.reciver_name.equals("")) {
            tvReceiveNameLeft.setText(orderDetailBean.reciver_name);
        }

        if (orderDetailBean.reciver_mobile != null && !orderDetailBean.reciver_mobile.equals("")) {
            tvReceivePhoneLeft.setText(orderDetailBean.reciver_mobile);
        }

        if (orderDetailBean.reciver_address != null && !orderDetailBean.reciver_address.equals("")) {
            tvReceiveAddressLeft.setText(orderDetailBean.reciver_address);
        }

        // Statuses 1 and 4 show only the cancel button, while 2, 3 and 15 show both buttons; any
        // other status leaves the two buttons as the layout sets them.
        switch (orderDetailBean.status){

            case 1: case 4:
                btPay.setVisibility(View.GONE);
                btCancel.setVisibility(View.VISIBLE);
                break;
            case 2: case 3:	case 15:
                btPay.setVisibility(View.VISIBLE);
                btCancel.setVisibility(View.VISIBLE);
                break;



        }
    }

    /*
    保费明细
     */
    @OnClick(R.id.order_detail_vci_rl)
    public void business_detail(View v) {
        // Uses its own counter with the same rule as the status panel, where odd opens and even
        // closes, but it doesn't wait for the bean, so this panel toggles even before loading.
        feeDetailTapCount++;
        if (feeDetailTapCount % 2 == 0) {
            ivArrowIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.arrow_icon));
            llVciDetail.setVisibility(View.GONE);
        } else {
            ivArrowIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_down));
            llVciDetail.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.order_detail_pay)
    public void pay(View v) {
        // Before loading finishes, only a toast appears; once loaded, the bean is put into the
        // bundle as a Serializable for the payment screen.
        if (detailLoaded) {
            Bundle bundle = new Bundle();
            if (orderDetailBean != null) {
                bundle.putSerializable("orderDetailBean", orderDetailBean);
                // The id is read from the intent with getStringExtra, under the same "order_id"
                // key that onCreate read through getExtras.
                bundle.putString("order_id", this.getIntent().getStringExtra("order_id"));
                // Activity has no startActivity overload that takes a Class and a Bundle, so this
                // call resolves to a helper inherited from SherlockActivityBase.
                startActivity(PayMethodActivity.class, bundle);
            }
        } else {
            showShortToast("数据加载中，请耐心等待...");
        }
    }

    @OnClick(R.id.order_detail_cancle)
    public void cancle(View v) {
        // Nothing is deleted until the positive button is pressed; the negative button has a null
        // listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle("友情提示")
                .setMessage("确定删除该订单吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // With a null or empty id, the dialog closes and no request is sent, and
                        // the user sees no message.
                        if (order_id != null && !order_id.equals("")) {
                            Api api = new Api(OrderDetailsActivity.this, new OnNetRequest(true) {
                                @Override
                                public void onSuccess(String response) {
                                    super.onSuccess(response);
                                    showShortToast("删除成功");
                                    // finish closes this screen only after the server reports
                                    // success, returning the user to the previous screen; on
                                    // failure the screen stays open and only a toast is shown.
                                    finish();
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    super.onFailure(t, errorNo, strMsg);
                                    showShortToast("删除失败");
                                }
                            });
                            api.deleteOrder(order_id);
                        }

                    }
                }).setNegativeButton("取消", null)
                .show();
    }

}
