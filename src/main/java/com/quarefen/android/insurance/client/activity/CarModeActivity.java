/*
 * Shows the vehicle models that match the frame number and model string passed in, and turns a
 * chosen model into a quote request. onCreate reads the vehicle details from intent extras, wires
 * the row click, and sends submitShowPrice, whose JSON list fills the adapter. A row click sends
 * obtainQuotedPrice for that model and, on success, opens InsuranceSchemeActivity with the
 * returned snapshot id. The activity registers itself in mainApp.openedActivities for its
 * lifetime, and callbacks check that set before running base handling. If no model fits,
 * noFindCarType hands the same details to manual price entry.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.adapter.CarModeAdapter;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.insurance.client.bean.CarModeBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarModeActivity extends SlidingMenuSimpleActivityExtend {

    CarModeAdapter carModeAdapter;

    @ViewInject(R.id.car_mode_listView)
    ListView listView;

    /**
     * Vehicle and owner details copied from the intent extras in onCreate; transferDate may be
     * rewritten before a quote request.
     */
    String carNo, owner, engineNo, regTime, transferDate, isTransfer, carInfoId, isRenwaled, idNumber, frameNo, carMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_mode);
        ViewUtils.inject(this);
        // Membership in openedActivities marks this screen as open until onDestroy removes it.
        mainApp.openedActivities.add(this);

        frameNo = getIntent().getExtras().getString("frame_no");
        carMode = getIntent().getExtras().getString("carMode");
        carNo = getIntent().getExtras().getString("car_no");
        owner = getIntent().getExtras().getString("owner");
        engineNo = getIntent().getExtras().getString("engine_no");
        regTime = getIntent().getExtras().getString("regtime");
        transferDate = getIntent().getExtras().getString("transfer_date");
        isTransfer = getIntent().getExtras().getString("is_transfer");
        carInfoId = getIntent().getExtras().getString("carInfoId");
        isRenwaled = getIntent().getExtras().getString("isRenwaled");
        idNumber = getIntent().getExtras().getString("id_number");


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // carModeAdapter is set only once the model list has loaded, which is also when
                // rows first exist to click.
                final CarModeBean carModeBean = carModeAdapter.getItem(position);
                Api api = new Api(CarModeActivity.this, new OnNetRequest(true) {
                    @Override
                    public void onStart() {
                        // The base start handling runs only while this activity is still
                        // registered as open.
                        if(mainApp.openedActivities.contains(CarModeActivity.this)){
                            super.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Bundle bundle = new Bundle();
                            // "result" must be a field of the response; if it is missing, the
                            // JSONException is logged and no screen opens.
                            bundle.putString("carSnapshotId", jsonObject.getString("result"));
                            // Owner, id number and transfer flag are read again from the intent
                            // under their original keys.
                            bundle.putString("owner", getIntent().getExtras().getString("owner"));
                            bundle.putString("id_number", getIntent().getExtras().getString("id_number"));
                            bundle.putString("is_transfer", getIntent().getExtras().getString("is_transfer"));
                            startActivity(InsuranceSchemeActivity.class, bundle);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResultError(String message) {
                        if(mainApp.openedActivities.contains(CarModeActivity.this)){
                            super.onResultError(message);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        if(mainApp.openedActivities.contains(CarModeActivity.this)){
                            super.onFailure(t, errorNo, strMsg);
                        }

                    }
                });
                // An empty transfer date is replaced by "1970-01-01" before sending, and the field
                // keeps that value for later clicks.
                if (transferDate.equals("")) {
                    transferDate = "1970-01-01";
                }
                // The price is sent as "0", and the model is identified by the bean's brand and
                // id.
                api.obtainQuotedPrice(carModeBean.brand, carInfoId, carNo, owner, "0", carModeBean.id, engineNo, frameNo, isRenwaled, isTransfer, regTime, transferDate, idNumber);

            }
        });

        Api api = new Api(this, new OnNetRequest(true) {
            @Override
            public void onSuccess(String response) {
                // The list is parsed and shown only while the activity is registered; otherwise
                // the response is dropped.
                if(mainApp.openedActivities.contains(CarModeActivity.this)){
                    super.onSuccess(response);
                    List<CarModeBean> list = new Gson().fromJson(response, new TypeToken<List<CarModeBean>>() {
                    }.getType());
                    carModeAdapter = new CarModeAdapter(CarModeActivity.this, list);
                    listView.setAdapter(carModeAdapter);
                }

            }
        });
        api.submitShowPrice(frameNo, carMode);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the entry makes pending callbacks skip their registered-only handling.
        mainApp.openedActivities.remove(this);
    }
    @OnClick(R.id.car_mode_no_find_model)
    public void noFindCarType(View view) {
        // Extras are forwarded under the camelCase keys CarModeManualActivity reads, e.g. car_no
        // becomes carNo and regtime becomes regTime; id_number, carMode and carInfoId keep their
        // names.
        Bundle bundle = new Bundle();
        bundle.putString("carMode", getIntent().getExtras().getString("carMode"));
        bundle.putString("carInfoId", getIntent().getExtras().getString("carInfoId"));
        bundle.putString("carNo", getIntent().getExtras().getString("car_no"));
        bundle.putString("owner", getIntent().getExtras().getString("owner"));
        bundle.putString("engineNo", getIntent().getExtras().getString("engine_no"));
        bundle.putString("frameNo", getIntent().getExtras().getString("frame_no"));
        bundle.putString("isRenwaled", getIntent().getExtras().getString("isRenwaled"));
        bundle.putString("isTransfer", getIntent().getExtras().getString("is_transfer"));
        bundle.putString("regTime", getIntent().getExtras().getString("regtime"));
        bundle.putString("transferDate", getIntent().getExtras().getString("transfer_date"));
        bundle.putString("id_number", getIntent().getExtras().getString("id_number"));
        startActivity(CarModeManualActivity.class, bundle);

    }

}
