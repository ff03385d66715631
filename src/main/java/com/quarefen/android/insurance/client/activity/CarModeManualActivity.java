/*
 * Lets the user type a vehicle price when no listed model fits, then requests a quote with it.
 * onCreate reads the details forwarded by CarModeActivity under camelCase keys. submit checks only
 * that the price is non-blank, calls obtainQuotedPrice, and on success opens
 * InsuranceSchemeActivity with the returned snapshot id. Like CarModeActivity, it tracks itself in
 * mainApp.openedActivities so that callbacks skip base handling once it is destroyed.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class CarModeManualActivity extends SherlockActivityBase {

    @ViewInject(R.id.car_mode_manaul_money)
    EditText tvMoney;

    String carNo, owner, engineNo, regTime, transferDate, isTransfer, carInfoId, isRenwaled, idNumber, carMode, frameNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_mode_manual);
        ViewUtils.inject(this);
        mainApp.openedActivities.add(this);

        // Apart from id_number, these keys differ from the ones CarModeActivity receives, so the
        // sender must use this naming.
        frameNo = getIntent().getExtras().getString("frameNo");
        carMode = getIntent().getExtras().getString("carMode");
        carNo = getIntent().getExtras().getString("carNo");
        owner = getIntent().getExtras().getString("owner");
        engineNo = getIntent().getExtras().getString("engineNo");
        regTime = getIntent().getExtras().getString("regTime");
        transferDate = getIntent().getExtras().getString("transferDate");
        isTransfer = getIntent().getExtras().getString("isTransfer");
        carInfoId = getIntent().getExtras().getString("carInfoId");
        isRenwaled = getIntent().getExtras().getString("isRenwaled");
        idNumber = getIntent().getExtras().getString("id_number");

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainApp.openedActivities.remove(this);
    }

    @OnClick(R.id.carModeManual_sure)
    public void submit(View view) {

        // Only trimming is applied; any non-blank text, numeric or not, is sent as the price, e.g.
        // " 120000 " becomes "120000".
        String money = tvMoney.getText().toString().trim();

        if (money.equals("")) {
            showShortToast("请输入车辆价格");
        } else {

            Api api = new Api(this, new OnNetRequest() {
                @Override
                public void onStart() {
                    // Base start handling runs only while this activity is still registered as
                    // open.
                    if(mainApp.openedActivities.contains(CarModeManualActivity.this)){
                        super.onStart();
                    }

                }

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);


                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Bundle bundle = new Bundle();
                        // A response without "result" is logged and no screen opens.
                        bundle.putString("carSnapshotId", jsonObject.getString("result"));
                        bundle.putString("owner", getIntent().getExtras().getString("owner"));
                        bundle.putString("id_number", getIntent().getExtras().getString("id_number"));
                        // is_transfer comes from the field, while owner and id_number are read
                        // again from the intent.
                        bundle.putString("is_transfer", isTransfer);
                        startActivity(InsuranceSchemeActivity.class, bundle);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onResultError(String message) {
                    if(mainApp.openedActivities.contains(CarModeManualActivity.this)){
                        super.onResultError(message);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    if(mainApp.openedActivities.contains(CarModeManualActivity.this)){
                        super.onFailure(t, errorNo, strMsg);
                    }

                }
            });
            // Compared with the model-list request, carMode takes the brand slot, the typed price
            // replaces "0", and "0" goes where the model id goes. transferDate is sent as
            // received, with no empty-date substitution.
            api.obtainQuotedPrice(carMode, carInfoId, carNo, owner, money, "0", engineNo, frameNo, isRenwaled, isTransfer, regTime, transferDate, idNumber);

        }


    }
}
