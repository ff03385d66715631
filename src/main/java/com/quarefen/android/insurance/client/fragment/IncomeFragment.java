/*
 * Shows the user's income balance and real-name verification state from the myIncome request, and
 * routes four clickable views to detail, withdrawal and verification screens. onCreateView injects
 * views and click handlers, then getData stores the parsed MyIncomeBean in a field that submit and
 * validate both read. Until a response parses, that field is null: submit then asks for
 * verification and validate does nothing. The indentified code 0, 1, 2 or 3 decides whether the
 * alert and verify views show and what the verify label says.
 */
package com.quarefen.android.insurance.client.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.activity.IncomeDetailActivity;
import com.quarefen.android.insurance.client.activity.IncomeWithdrawActivity;
import com.quarefen.android.insurance.client.activity.ValidateActivity;
import com.quarefen.android.insurance.client.activity.WithdrawDetailActivity;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.FragmentBase;
import com.quarefen.android.insurance.client.bean.MyIncomeBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class IncomeFragment extends FragmentBase {

    @ViewInject(R.id.fragment_order_income_money)
    TextView tvMoney;

    @ViewInject(R.id.fragment_order_income_validate)
    TextView tvValidate;

    @ViewInject(R.id.fragment_order_income_alert)
    TextView tvAlert;

    /**
     * Shared between the network callback and the click handlers; null until a response parses.
     */
    MyIncomeBean myIncomeBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myincome_income, container, false);
        // Injection also binds the @OnClick methods below to their views, so it must come before
        // any click can arrive.
        ViewUtils.inject(this, view);

        getData();


        return view;
    }


    /**
     * 从后台获取收益余额和认证状态
     */
    public void getData() {
        Api api = new Api(getActivity(), new OnNetRequest() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // A response that JSONUtils cannot turn into a bean gives null here, and then
                // nothing on screen changes.
                myIncomeBean = JSONUtils.fromJson(response, MyIncomeBean.class);
                if (myIncomeBean != null) {
                    // The balance and the verification views are updated only when reward is
                    // non-empty. A blank reward leaves the whole screen as laid out.
                    if (myIncomeBean.reward != null && !myIncomeBean.reward.equals("")) {
                        // A reward with no decimal point is parsed as an int and given two zero
                        // decimals, so "120" shows ￥120.00, while "120.5" is shown as sent. That
                        // int parse needs a whole number within int range.
                        if (!myIncomeBean.reward.contains("."))
                            tvMoney.setText(String.format("收益余额\n￥%d.00", Integer.parseInt(myIncomeBean.reward)));
                        else
                            tvMoney.setText(String.format("收益余额\n￥%s", myIncomeBean.reward));
                        if (myIncomeBean.indentified != null) {
                            // Codes outside 0 to 3 match no case and leave both views as they
                            // were. A non-numeric code makes parseInt throw.
                            switch (Integer.parseInt(myIncomeBean.indentified)) {
                                case 0:
                                    tvAlert.setVisibility(View.VISIBLE);
                                    tvValidate.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    // INVISIBLE keeps the space the alert and button take, so the
                                    // layout does not shift once the user is verified.
                                    tvAlert.setVisibility(View.INVISIBLE);
                                    tvValidate.setVisibility(View.INVISIBLE);
                                    break;
                                case 2:
                                    tvAlert.setVisibility(View.VISIBLE);
                                    tvValidate.setVisibility(View.VISIBLE);
                                    tvValidate.setText("认证中");
                                    break;
                                case 3:
                                    tvAlert.setVisibility(View.VISIBLE);
                                    tvValidate.setVisibility(View.VISIBLE);
                                    tvValidate.setText("认证失败,请再次认证");
                                    break;
                            }

                        }
                    }
                }
            }
        });
        // The request is sent only after the callback is attached, and the result lands in
        // myIncomeBean above.
        api.myIncome();
    }


    /**
     * 收益明细
     */
    @OnClick({R.id.fragment_order_income_details})
    public void incomeDetail(View v) {
        startActivity(IncomeDetailActivity.class);
    }

    /**
     * 提现明细
     */
    @OnClick({R.id.fragment_order_income_details2})
    public void withdrawDetail(View v) {
        startActivity(WithdrawDetailActivity.class);
    }

    /**
     * 申请提现
     */
    @OnClick({R.id.fragment_order_income_submit})
    public void submit(View v) {
        // A missing reward, or any that parses to zero, such as "0" or "0.00", blocks withdrawal
        // before the verification check runs.
        if (myIncomeBean != null && (TextUtils.isEmpty(myIncomeBean.reward) || Float.parseFloat(myIncomeBean.reward) == 0)) {
            showShortToast("没有可提现余额");
            return;
        }
        // Only an indentified value of exactly "1" opens withdrawal. A null bean also lands here,
        // because the balance check above is skipped when the bean is null.
        if (myIncomeBean == null || !"1".equals(myIncomeBean.indentified))
            showShortToast("请先实名认证");
        else {
            Bundle bundle = new Bundle();
            // The withdrawal screen gets the name and the reward string exactly as the server sent
            // them.
            bundle.putString("name", myIncomeBean.true_name);
            bundle.putString("money", myIncomeBean.reward);
            startActivity(IncomeWithdrawActivity.class,bundle);
        }

    }

    /**
     * 实名认证
     */
    @OnClick({R.id.fragment_order_income_validate})
    public void validate(View v) {
        if (myIncomeBean != null && myIncomeBean.indentified != null) {
            // Codes 0 and 3 open verification again, 2 only shows a wait message, and 1 or any
            // other value does nothing.
            if (myIncomeBean.indentified.equals("0") || myIncomeBean.indentified.equals("3"))
                startActivity(ValidateActivity.class);
            else if (myIncomeBean.indentified.equals("2"))
                showShortToast("正在审核中，请耐心等待");
        }

    }

    @Override
    public void findViews() {

    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void bindData() {

    }

    @Override
    public void refreshData() {

    }

}
