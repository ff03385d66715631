/*
 * Lets a user log in with a phone number and a code sent by text message. Typing a number enables
 * the get-code button. Tapping that button checks the number, starts a 30-second lockout countdown
 * and asks the server to send the code. Login needs a non-empty code, the agreement box ticked and
 * a valid number, then calls Api.login. If the response parses into a user whose stored id is not
 * "0", the user info is kept in the application and the screen moves on to the destination passed
 * in by the launching intent, then closes.
 */
package com.quarefen.android.insurance.client.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.quarefen.android.insurance.client.bean.UserBean;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证码登录界面
 */
public class LoginActivity_VoiceCode extends SherlockActivityBase{

    @ViewInject(R.id.title_bar)
    TitleBarView titleBar;
    /**
     * Navigation targets read from the launching intent in onCreate and used only by gotoActivity;
     * any of them may be null.
     */
    private Bundle bundle;
    private Intent mIntent;
    private Class<?> cls;
    private BroadcastReceiver smsReceiver;
    private CheckBox isCheckRuleCB;
    private ImageView ivClear, ivClearIdentifyCode;
    private TextView mRuleLink;

    private EditText etPhoneNum, etIdentifyCode;
    private Button btnGetVCode;
    private Button btnLogin;

    /**
     * Defaults to true, so the back item in the title bar shows unless the caller passes false.
     */
    private boolean isNeedBackIcon = true;
    private static final int RETRY_INTERVAL = 30;

    /**
     * Set while the resend countdown runs, so taps on the get-code button cannot start a second
     * countdown or send a second request.
     */
    private Boolean inCutDown = false;
    /**
     * Seconds left in the current countdown; counts down from RETRY_INTERVAL and is reset to it
     * when it reaches zero.
     */
    private int time = RETRY_INTERVAL;

    private static final String DEFAULT_COUNTRY_ID = "42";
    private String currentId = DEFAULT_COUNTRY_ID;
    private boolean ready;

    @Override
    public void onResume() {
        super.onResume();
        //统计分析SDK
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计分析SDK
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when a receiver is held, and nulls it so a later call does not
        // unregister the same receiver again.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        super.onDestroy();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_v3);
        ViewUtils.inject(this);

        // The caller picks the post-login destination through these extras: a full Intent, a
        // Class, and optionally a Bundle for that class.
        isNeedBackIcon = getIntent().getBooleanExtra("isNeedBackIcon",true);
        mIntent = (Intent) getIntent().getParcelableExtra("gotoIntent");
        cls = (Class<?>) getIntent().getSerializableExtra("gotoClass");
        bundle = getIntent().getBundleExtra("gotoBundle");
        if (isNeedBackIcon) {
            titleBar.getLeftTextView().setVisibility(View.VISIBLE);
        }else{
            titleBar.getLeftTextView().setVisibility(View.GONE);
        }

        ivClear = (ImageView) findViewById(R.id.iv_clear);

        etPhoneNum = (EditText)findViewById(R.id.edt_phone);
        // The field starts empty, so the get-code button starts in whatever state the layout gives
        // it until the user types.
        etPhoneNum.setText("");
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                // Any non-empty text enables the get-code button and shows the clear icon; the
                // number itself is validated only when the button is tapped.
                if(s.length()>0){
                    btnGetVCode.setEnabled(true);
                    ivClear.setVisibility(View.VISIBLE);
                }else{
                    btnGetVCode.setEnabled(false);
                    ivClear.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        etPhoneNum.requestFocus();
        if(etPhoneNum.getText().length() > 0){
            btnGetVCode.setEnabled(true);
            ivClear.setVisibility(View.VISIBLE);
        }
        ivClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etPhoneNum.getText().clear();
            }
        });

        btnGetVCode = (Button)findViewById(R.id.btn_get_verifycode);
        btnGetVCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Removes all whitespace, so "138 0000 0000" becomes "13800000000" before
                // validation.
                String phone = etPhoneNum.getText().toString().trim().replaceAll("\\s*","");
                // 判断手机号码是否合理
                if (!inCutDown && checkPhoneNum(phone, "+" + 86, 1)) {
                    // The countdown starts before the request, so the button locks at once even
                    // while the request is still in flight.
                    countDown();
                    sendMessageAgain();
                }
                // The analytics event is logged on every tap, including taps rejected by the
                // countdown or by validation.
                MobclickAgent.onEvent(LoginActivity_VoiceCode.this,"System_Get_VerifyCode");

            }
        });

        etIdentifyCode = (EditText)findViewById(R.id.edt_verifycode);
        etIdentifyCode.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                if(s.length()>0){
                    btnLogin.setEnabled(true);
                    ivClearIdentifyCode.setVisibility(View.VISIBLE);
                }else{
                    btnLogin.setEnabled(false);
                    ivClearIdentifyCode.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
        ivClearIdentifyCode = (ImageView) findViewById(R.id.iv_clear_verifycode);
        ivClearIdentifyCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etIdentifyCode.getText().clear();
            }
        });

        btnLogin = (Button)findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verificationCode = etIdentifyCode.getText().toString().trim();
                String currentMobile = etPhoneNum.getText().toString().trim().replaceAll("\\s*","");
                // Checks run in a fixed order: the code is present, then the agreement is ticked,
                // then the phone number is valid. Only the first failing check shows a toast.
                if(TextUtils.isEmpty(verificationCode)){
                    showShortToast("请填写验证码");
                }else if(!isCheckRuleCB.isChecked()) {
                    showShortToast("您还未同意用户协议");
                }else if(checkPhoneNum(currentMobile, "+" + 86, 1)){
                    loginAction();
                }
            }
        });

        isCheckRuleCB = (CheckBox)findViewById(R.id.rule_checkbox);

        mRuleLink = (TextView)findViewById(R.id.rule_link);
        // Underlines the agreement text so it reads as a link; tapping it opens the agreement page
        // in the in-app web view.
        mRuleLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mRuleLink.getPaint().setAntiAlias(true);
        mRuleLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity_VoiceCode.this,CommonWebviewActivity.class);
                intent.putExtra("url", "http://www.agreement.example/xieyi.html");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the number again, stripped of whitespace, and sends it with the typed code and the
     * avatar, gender and nickname held by the application.
     */
    public void loginAction(){
        String currentMobile = etPhoneNum.getText().toString().trim().replaceAll("\\s*","");
        if(TextUtils.isEmpty(currentMobile)){
            showShortToast("当前无号码");
        }else{
            Api api = new Api(LoginActivity_VoiceCode.this,
                    new OnNetRequest() {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);

                            LogUtils.i("登录返回--->" + response);

                            //设置用户信息
                            UserBean bean = JSONUtils.fromJson(response, UserBean.class);
                            if (bean != null) {
                                mainApp.setAllUserInfo(bean);
                            // Navigation happens only when the id stored by setAllUserInfo is not
                            // "0". Otherwise the user info is still saved, but the screen stays
                            // open.
                            if(!mainApp.getUID().equals("0")){
                                gotoActivity();
                            }
                            }
                        }
                    });
            api.login("", currentMobile, etIdentifyCode.getText()
                    .toString(), mainApp.getAvatar(), mainApp.getGender(), mainApp.getWXNickName());
        }
    }

    /**
     * Asks the server through checkOpenID with the mobile number and a fixed "2". Any parsed user
     * is stored, but, unlike loginAction, it never navigates.
     */
    private void checkLogin(String mobile) {
        Api api = new Api(this, new OnNetRequest() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                //设置用户信息
                UserBean bean = JSONUtils.fromJson(response, UserBean.class);
                if (bean != null) {
                    mainApp.setAllUserInfo(bean);
                }

            }
        });
        api.checkOpenID(mobile, "2");
    }

    /**
     * Order matters. A passed Intent wins first. Next comes a class with no bundle, then a class
     * with a bundle. With neither a class nor a bundle, it goes to NDActivityContainer. With only
     * a bundle, nothing is started and the screen just closes.
     */
    private void gotoActivity(){
        MobclickAgent.onEvent(this, "System_Login");
        if (mIntent != null) {
            startActivity(mIntent);
        } else if (cls != null && bundle == null) {
            startActivity(cls);
        } else if (cls == null && bundle == null) {
            startActivity(NDActivityContainer.class);
        } else if (cls != null) {
            startActivity(cls, bundle);
        }
        finish();
    }

    private void sendMessageAgain(){
        Api api = new Api(LoginActivity_VoiceCode.this,
                new OnNetRequest(true) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        showLongToast("发送短信成功");
                    }
                });
        // Sends to the number as it is in the field now, whitespace removed, which is the number
        // just validated by the click handler.
        api.sendMessage(etPhoneNum.getText().toString().trim().replaceAll("\\s*",""));
    }

    /**
     * Ticks once a second. For example, time goes 30→29 after the first second and shows the
     * counting text. After 30 ticks it reaches 0, restores the send-code text, re-enables the
     * button, clears inCutDown and resets time to 30 for the next round.
     */
    private void countDown(){
        inCutDown = true;
        new Handler().postDelayed(new Runnable(){

            @Override
            public void run() {
                --time;
                if (time==0) {
                    // time is 0 here, so the send-code string is formatted with 0.
                    String unReceive = getString(R.string.smssdk_send_identify_code, time);
                    btnGetVCode.setText(Html.fromHtml(unReceive));
                    btnGetVCode.setEnabled(true);
                    inCutDown = false;
                    LogUtils.i("time = " + time);
                    time = RETRY_INTERVAL;
                } else {
                    String unReceive = getString(R.string.smssdk_receive_msg_counting, time);
                    btnGetVCode.setText(Html.fromHtml(unReceive) + "s");
                    btnGetVCode.setEnabled(false);
                    // Reposts the same runnable for the next one-second tick; the chain stops only
                    // when time reaches 0.
                    new Handler().postDelayed(this, 1000);
                }
            }
        
        }, 1000);
    }


    // 校验手机号
    private boolean checkPhoneNum(String phone, String code, int type) {
        // Shows its own toast on failure, so callers only need the boolean result.
        boolean checkResult = false;
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else {
            // Accepts exactly 11 digits starting with 1 followed by 3, 4, 5, 7 or 8. For example,
            // "13800000000" matches, while "12800000000" or a 10-digit number fails. The code
            // argument is only logged and does not affect the result.
            String rule = "^1(3|5|7|8|4)\\d{9}";
            LogUtils.i("rule--->" + rule);
            Pattern pattern = Pattern.compile(rule);
            Matcher matcher = pattern.matcher(phone);
            if (matcher.matches()) {
                LogUtils.i("code--phone->" + code + "   " + phone.trim());
                checkResult = true;
            } else {
                Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
            }
        }
        return checkResult;
    }
    


}
