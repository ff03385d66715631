/*
 * Shows the reward balance and the identity-verification state from one income request, and sends
 * taps on to the detail, withdraw, rules and verification screens. onCreateView injects the views
 * and calls getData. Its callback stores the parsed MyIncomeBean in myIncomeBean, which the
 * withdraw and verify handlers read later, so a tap made before the reply arrives finds it null. A
 * whole-number balance gets two decimal places added. The code in indentified decides which
 * prompts show and what a tap on the verify label does.
 */
package com.quarefen.android.insurance.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.activity.ProblemsActivity;
import com.quarefen.android.insurance.client.activity.RewardDetailActivity;
import com.quarefen.android.insurance.client.activity.RewardWithdrawActivity;
import com.quarefen.android.insurance.client.activity.ValidateActivity;
import com.quarefen.android.insurance.client.activity.WithdrawDetailActivity;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.FragmentBase;
import com.quarefen.android.insurance.client.bean.MyIncomeBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RewardFragment extends FragmentBase {

    @ViewInject(R.id.fragment_order_reward_money)
    TextView tvMoney;

    @ViewInject(R.id.fragment_order_reward_validate)
    TextView tvValidate;

    @ViewInject(R.id.fragment_order_income_alert)
    TextView tvAlert;

    /**
     * Null until the first successful income reply, then replaced on each one.
     */
    private MyIncomeBean myIncomeBean;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myincome_reward, container, false);
        ViewUtils.inject(this, view);
        getData();
        return view;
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

    public void getData()
    {
        // Only onSuccess is overridden, so an error leaves the views as they were and is left to
        // OnNetRequest.
        Api api = new Api(getActivity(), new OnNetRequest() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                myIncomeBean = JSONUtils.fromJson(json,MyIncomeBean.class);
                // A missing or empty balance skips all view updates, including the verification
                // prompts.
                if (myIncomeBean != null && myIncomeBean.month_reward != null && !myIncomeBean.month_reward.equals("")) {
                    // A whole-number string is parsed and shown with .00 added, e.g. "120" becomes
                    // ￥120.00; a string with a dot is shown as sent, e.g. "12.5" stays ￥12.5.
                    if (!myIncomeBean.month_reward.contains(".")){
                        tvMoney.setText(String.format("奖金余额\n￥%d.00",Integer.parseInt(myIncomeBean.month_reward)));
                    }else {
                        tvMoney.setText(String.format("奖金余额\n￥%s",myIncomeBean.month_reward));
                        LogUtils.i("奖金余额" + myIncomeBean.month_reward);
                    }
                    if (myIncomeBean.indentified != null){
                        // indentified is a numeric string: 0 and 3 show the prompts, 1 hides them,
                        // 2 shows them with an in-progress label, and any other value changes
                        // nothing.
                        switch (Integer.parseInt(myIncomeBean.indentified)) {
                            case 0:
                                tvAlert.setVisibility(View.VISIBLE);
                                tvValidate.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                // INVISIBLE rather than GONE keeps the space of both views in the
                                // layout.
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
        });
        api.myIncome();
    }

    @OnClick(R.id.fragment_order_reward_income_detail)
    public void rewardIncomeDetail(View v) {
        startActivity(RewardDetailActivity.class);
    }

    @OnClick(R.id.fragment_order_reward_withdraw_detail)
    public void rewardWithdrawDetail(View v) {
        startActivity(WithdrawDetailActivity.class);
    }

    @OnClick(R.id.fragment_order_reward_withdraw_btn)
    public void rewardWithdrawbtn(View v) {
        // An empty balance, or one that parses to zero, e.g. "0" or "0.00", stops here with a
        // no-balance toast.
        if (myIncomeBean != null && myIncomeBean.month_reward != null && (myIncomeBean.month_reward.isEmpty() || Float.parseFloat(myIncomeBean.month_reward) == 0)) {
            showShortToast("没有可提现余额");
            return;
        }
        // Withdrawal needs indentified to be "1", and the name and the balance string go along as
        // extras; with no reply yet, myIncomeBean is null and the tap ends at the verification
        // toast.
        if (myIncomeBean != null && "1".equals(myIncomeBean.indentified)) {
            Bundle bundle = new Bundle();
            bundle.putString("trueName",myIncomeBean.true_name);
            bundle.putString("money",myIncomeBean.month_reward);
            startActivity(RewardWithdrawActivity.class,bundle);
        }else {
            showShortToast("请先实名认证");
        }
    }

    @OnClick(R.id.fragment_order_reward_ruler)
    public void ruler(View v) {
        Bundle bundle = new Bundle();
        // The rules page is opened as a web page through the url extra of ProblemsActivity.
        bundle.putString("url", "http://h5.test.app.example/views/article/introduce-in-myincome.html?2015122507");
        startActivity(ProblemsActivity.class,bundle);
    }

    @OnClick(R.id.fragment_order_reward_validate)
    public void validate(View v) {
        // Taps are ignored until the income reply has set the verification code.
        if (myIncomeBean == null || myIncomeBean.indentified == null) {
            return;
        }
        // Codes 0 and 3 open verification, 2 only shows a waiting toast, and 1 or any other value
        // does nothing.
        if (myIncomeBean.indentified.equals("0") || myIncomeBean.indentified.equals("3")) {
            startActivity(ValidateActivity.class);
        }else if (myIncomeBean.indentified.equals("2")) {
            showShortToast("正在审核中，请耐心等待");
        }
    }

}
