/*
 * Withdrawal form. The previous screen passes the holder's name and the withdrawable balance as
 * string extras, and the first bank card from getListBankCard is filled into the card field. The
 * submit button checks the card number and the amount before sending a drawCash request. A
 * successful request shows a notice, opens MineIncomeActivity and finishes this screen.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.quarefen.android.insurance.client.bean.BankCardBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 提现界面
 */
public class RewardWithdrawActivity extends SherlockActivityBase {
    //银行卡号
    @ViewInject(R.id.incomewithdraw_cardid)
    EditText etCardId;
    //姓名
    @ViewInject(R.id.incomewithdraw_name)
    TextView tvName;
    //提现金额，提示中显示当前余额
    @ViewInject(R.id.incomewithdraw_money)
    EditText etMoney;
    /**
     * Only the first card is used, to prefill the card field.
     */
    List<BankCardBean> bankCardList;
    String name;

    /**
     * The balance as received in the extras, kept as text; rewardWithdraw parses it when the
     * button is pressed.
     */
    String  money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewardwithdraw);
        ViewUtils.inject(this);
        // Name and money are each optional in the bundle; a missing or empty one leaves the view's
        // default text or hint.
        Bundle bundle=getIntent().getExtras();
        name = bundle.getString("trueName");
        money=bundle.getString("money");
        if (name!=null&& !name.equals("")){
            tvName.setText(name);
        }
        if (money!=null&&!money.equals("")){
            etMoney.setHint("当前可提现收益余额为"+money+"元");
        }
        getCardID();
    }

    /**
     * 请求银行卡列表，将第一张卡号填入输入框；返回值始终为空字符串
     */
    public String getCardID(){
        String cardId="";
        Api api=new Api(this,new OnNetRequest(true){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                bankCardList=new Gson().fromJson(response, new TypeToken<List<BankCardBean>>(){}.getType());
                // The card field is filled only when there is at least one card and its number is
                // present; otherwise it keeps its current content.
                if (bankCardList!=null&&bankCardList.size()>0&&bankCardList.get(0).card_no!=null){
                    etCardId.setText(bankCardList.get(0).card_no);
                }
            }
        });
        api.getListBankCard();
        return cardId;
    }
    /**
     * 提现操作
     */
    @OnClick(R.id.withdraw_btn)
    public void rewardWithdraw(View v){
        String cardNumber=etCardId.getText().toString().trim();
        // The trimmed card number, which is also the one sent, must be 16 to 19 digits only, so a
        // number with spaces or dashes inside is rejected.
        if (cardNumber.trim().equals("")||!cardNumber.trim().matches("^\\d{16,19}$")){
            showShortToast("输入银行卡号不正确");
        }
        else {
            // A missing or empty balance counts as 0.
            Float enable_balance=TextUtils.isEmpty(money)?0f:Float.parseFloat(money);
            String str_withdraw_money= etMoney.getText().toString();
            // A blank amount is rejected here, before any parsing.
            if (str_withdraw_money.trim().equals("")){
                showShortToast("可提现金额为0");
            }else {
            Float withdraw_money= Float.parseFloat(str_withdraw_money);//输入提现金额
                // The checks run in order: first whether the amount exceeds the balance, then
                // whether it is under 20. Example: with a balance of "100", an input of "50"
                // passes both and is sent, "150" fails the first check, and "15" fails the second.
                if (withdraw_money>enable_balance){
                    showShortToast("提现金额大于可提现金额");
                }
                else {
                    if (withdraw_money<20){
                        showShortToast("单次提现金额不能小于20");
                    }else {
                        // The amount goes out as the typed text, not the parsed float, and
                        // drawType "3" and type "2" are fixed for every request from this screen.
                        withdrawMoney(cardNumber,"3",str_withdraw_money,"2");
                    }
                }
            }
        }
    }

    /**
     * 提交 提现申请
     */
    public void withdrawMoney(String cardNo,String drawType,String sum,String type){
        Api api=new Api(this,new OnNetRequest(true){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // finish runs only on success, after MineIncomeActivity has been started.
                showShortToast("提现申请成功，资金将会在3到5个工作日内到账");
                startActivity(MineIncomeActivity.class);
                finish();
            }
        });
        api.drawCash(cardNo,drawType,sum,type);
    }
}
