/*
 * Builds a car insurance coverage plan on one screen and submits it as an inquiry. Two fixed
 * presets and one user-built plan are held as beans. Choosing a radio button copies a bean onto
 * the checkboxes and amount pickers through bindData. Each user edit copies the widgets back into
 * the custom bean through changeCustom, which then re-selects whichever preset the result matches.
 * Listener cascades tie each *Non checkbox to its base coverage. The OK button checks the start
 * dates, sends every choice through Api.saveInsureList and, on success, passes them with the
 * returned id to ChooseInsurerActivity.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.insurance.client.bean.InsuranceSchemeBean;
import com.quarefen.android.insurance.client.bean.TriplicateBean;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.quarefen.android.insurance.client.utils.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the base checkboxes, amount pickers and date fields; onClick
 * dispatches on the view id.
 */
public class InsuranceSchemeActivity extends SlidingMenuSimpleActivityExtend implements View.OnClickListener {

    @ViewInject(R.id.root_layout)
    LinearLayout llRoot;
    @ViewInject(R.id.title_bar)
    TitleBarView titleBarView;
    @ViewInject(R.id.scheme_nd_city)
    TextView tvCity;
    /**
     * Start-date texts filled from the date picker; empty text means no date was chosen, which
     * onOkBtn rejects for vci always and for tci only while tax is checked.
     */
    @ViewInject(R.id.scheme_car_vci_tv)
    TextView tvVci;
    @ViewInject(R.id.scheme_car_tci_tv)
    TextView tvTci;
    /**
     * Row and divider for the tci date, shown only while cbTax is checked (see the cbTax listener
     * in checkedChanged).
     */
    @ViewInject(R.id.scheme_car_tvi)
    LinearLayout llTvi;
    @ViewInject(R.id.scheme_car_tvi_split)
    View llTviSplit;
    @ViewInject(R.id.scheme_plan_rg)
    RadioGroup radioGroupPlan;
    @ViewInject(R.id.scheme_cb_tax)
    CheckBox cbTax;
    @ViewInject(R.id.scheme_cb_vehicle_damage)
    CheckBox cbVehicleDamage;
    /**
     * Picker TextViews keep the label as text and the amount as a String tag; tag "0" marks the
     * not-insured entry. Every later read calls getTag().toString(), so each of these must carry a
     * tag before any edit or submit.
     */
    @ViewInject(R.id.scheme_spinner_third_party)
    TextView tvThirdParty;
    @ViewInject(R.id.scheme_spinner_passenger)
    TextView tvPassenger;
    @ViewInject(R.id.scheme_spinner_driver)
    TextView tvDriver;
    @ViewInject(R.id.scheme_cb_theft_pilferage)
    CheckBox cbTheftPilferage;
    @ViewInject(R.id.scheme_spinner_scratch_risk)
    TextView tvScratchRisk;
    @ViewInject(R.id.scheme_cb_autoignition)
    CheckBox cbAutoignition;
    @ViewInject(R.id.scheme_spinner_glass)
    TextView tvGlass;
    @ViewInject(R.id.scheme_cb_wade)
    CheckBox cbWade;
    /**
     * Each *Non checkbox belongs to one base coverage; listeners refuse to let it be checked while
     * that coverage is off or its amount tag is "0".
     */
    @ViewInject(R.id.scheme_cb_vehicle_damage_non)
    CheckBox cbVehicleDamageNon;
    @ViewInject(R.id.scheme_cb_third_party_non)
    CheckBox cbThirdPartyNon;
    @ViewInject(R.id.scheme_cb_passenger_non)
    CheckBox cbPassengerNon;
    @ViewInject(R.id.scheme_cb_driver_non)
    CheckBox cbDriverNon;
    @ViewInject(R.id.scheme_cb_theft_pilferage_non)
    CheckBox cbTheftPilferageNon;
    @ViewInject(R.id.scheme_cb_scratch_risk_non)
    CheckBox cbScratchRiskNon;
    @ViewInject(R.id.scheme_cb_autoignition_non)
    CheckBox cbAutoignitionNon;
    @ViewInject(R.id.scheme_cb_wade_non)
    CheckBox cbWadeNon;
    @ViewInject(R.id.scheme_ok)
    Button btnOK;
    /**
     * Group hidden whenever vehicle damage is unchecked.
     */
    @ViewInject(R.id.scheme_ll_other)
    LinearLayout llOther;

    /**
     * Preset beans filled once by initData and only read afterwards, as bind sources and as
     * comparison targets in changeCustom.
     */
    InsuranceSchemeBean ibStandard;
    InsuranceSchemeBean ibStrengthen;
    /**
     * Null until the first user edit calls changeCustom; until then the custom radio button leaves
     * the widgets unchanged.
     */
    InsuranceSchemeBean ibCustom;
    DialogUtil dialogUtil;
    /**
     * Read from the launching intent's extras; sent to saveInsureList and forwarded to the next
     * screen.
     */
    String carSnapshotId;

    /**
     * Bounds passed to both date pickers, set once in onCreate.
     */
    Date startDate;
    Date endDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject must follow setContentView so the annotated fields can find their
        // views; every later step uses those fields.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_insurance_scheme);
        ViewUtils.inject(this);

        // 保存这个类到全局
        mainApp.openedActivities.add(this);
        // bindListening runs before the first bindData, so the *Non checks are live while the
        // standard preset is applied; checkedChanged runs last, so the base-coverage cascades it
        // installs do not fire on that first bind.
        bindListening();
        initData();
        bindData(ibStandard);
        dialogUtil = new DialogUtil(this, llRoot, titleBarView);

        // getExtras() must be non-null and hold carSnapshotId; onOkBtn later reads owner,
        // id_number, is_transfer and mobile from the same extras.
        carSnapshotId = getIntent().getExtras().getString("carSnapshotId");
        // Net effect: if today is day D, startDate is D+1 and endDate is D-1 one year later, both
        // keeping the current time of day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);//设置时间日期到一天后，日
        startDate = c.getTime();
        c.add(Calendar.YEAR, 1);//设置时间日期为下一年
        c.add(Calendar.DATE, -2);//设置时间日期为下一年的前一天
        endDate = c.getTime();
        // Installs the base-coverage listeners; from here on, toggling a base checkbox by hand or
        // through bindData also updates its dependent boxes.
        checkedChanged();

    }

    @Override
    protected void onDestroy() {
        // 关闭时，将这个类从全局集合里面移除
        mainApp.openedActivities.remove(this);
        // Once removed, the contains checks in the onOkBtn callbacks make any late response skip
        // all widget access.
        super.onDestroy();
    }

    /**
     * Fills both preset beans and leaves ibCustom null. Each amount field has a Value shown to the
     * user and a Tag holding the amount as a digit string, with "0" meaning none.
     */
    private void initData() {
        // 标准
        ibStandard = new InsuranceSchemeBean();
        ibStandard.tax = true;
        ibStandard.vehicleDamage = true;
        ibStandard.thirdPartyTag = "500000";
        ibStandard.thirdPartyValue = "50万";
        ibStandard.passengerValue = "不投保";
        ibStandard.passengerTag = "0";
        ibStandard.driverTag = "0";
        ibStandard.driverValue = "不投保";
        ibStandard.theftPilferage = false;
        ibStandard.glassTag = "0";
        ibStandard.glassValue = "不投保";
        ibStandard.scratchRiskTag = "0";
        ibStandard.scratchRiskValue = "不投保";
        ibStandard.autoignition = false;
        ibStandard.wade = false;
        // The standard preset checks only the vehicle-damage and third-party *Non boxes, the two
        // coverages besides tax that it turns on, so the veto listeners accept it.
        ibStandard.vehicleDamageNon = true;
        ibStandard.thirdPartyNon = true;
        ibStandard.passengerNon = false;
        ibStandard.driverNon = false;
        ibStandard.theftPilferageNon = false;
        ibStandard.scratchRiskNon = false;
        ibStandard.autoignitionNon = false;
        ibStandard.wadeNon = false;

        // 加强
        ibStrengthen = new InsuranceSchemeBean();
        // The strengthened preset turns on every coverage and every *Non box, and each amount tag
        // is non-zero, so none of the veto listeners undo it.
        ibStrengthen.tax = true;
        ibStrengthen.vehicleDamage = true;
        ibStrengthen.thirdPartyTag = "1000000";
        ibStrengthen.thirdPartyValue = "100万";
        ibStrengthen.passengerTag = "10000";
        ibStrengthen.passengerValue = "1万";
        ibStrengthen.driverTag = "10000";
        ibStrengthen.driverValue = "1万";
        ibStrengthen.theftPilferage = true;
        ibStrengthen.glassTag = "20";
        ibStrengthen.glassValue = "进口";
        ibStrengthen.scratchRiskTag = "5000";
        ibStrengthen.scratchRiskValue = "5000";
        ibStrengthen.autoignition = true;
        ibStrengthen.wade = true;
        ibStrengthen.vehicleDamageNon = true;
        ibStrengthen.thirdPartyNon = true;
        ibStrengthen.passengerNon = true;
        ibStrengthen.driverNon = true;
        ibStrengthen.theftPilferageNon = true;
        ibStrengthen.scratchRiskNon = true;
        ibStrengthen.autoignitionNon = true;
        ibStrengthen.wadeNon = true;
    }

    /**
     * Copies a bean onto the widgets. setChecked fires any checked-change listeners, so the
     * cascades and *Non checks run during the bind. The *Non boxes are set last so their checks
     * judge the freshly bound coverage: binding strengthened sets the passenger tag to "10000"
     * before cbPassengerNon is checked, so the check is kept.
     */
    private void bindData(InsuranceSchemeBean insuranceSchemeBean) {
        cbTax.setChecked(insuranceSchemeBean.tax);
        cbVehicleDamage.setChecked(insuranceSchemeBean.vehicleDamage);
        tvThirdParty.setText(insuranceSchemeBean.thirdPartyValue);
        tvThirdParty.setTag(insuranceSchemeBean.thirdPartyTag);
        tvPassenger.setText(insuranceSchemeBean.passengerValue);
        tvPassenger.setTag(insuranceSchemeBean.passengerTag);
        tvDriver.setText(insuranceSchemeBean.driverValue);
        tvDriver.setTag(insuranceSchemeBean.driverTag);
        cbTheftPilferage.setChecked(insuranceSchemeBean.theftPilferage);
        tvScratchRisk.setText(insuranceSchemeBean.scratchRiskValue);
        tvScratchRisk.setTag(insuranceSchemeBean.scratchRiskTag);
        cbAutoignition.setChecked(insuranceSchemeBean.autoignition);
        tvGlass.setTag(insuranceSchemeBean.glassTag);
        tvGlass.setText(insuranceSchemeBean.glassValue);
        cbWade.setChecked(insuranceSchemeBean.wade);
        // Example: once checkedChanged has run, binding standard after strengthened unchecks
        // cbTheftPilferage above, whose cascade already clears and disables cbTheftPilferageNon;
        // the line for that box then only sets false again.
        cbVehicleDamageNon.setChecked(insuranceSchemeBean.vehicleDamageNon);
        cbThirdPartyNon.setChecked(insuranceSchemeBean.thirdPartyNon);
        cbPassengerNon.setChecked(insuranceSchemeBean.passengerNon);
        cbDriverNon.setChecked(insuranceSchemeBean.driverNon);
        cbTheftPilferageNon.setChecked(insuranceSchemeBean.theftPilferageNon);
        cbScratchRiskNon.setChecked(insuranceSchemeBean.scratchRiskNon);
        cbAutoignitionNon.setChecked(insuranceSchemeBean.autoignitionNon);
        cbWadeNon.setChecked(insuranceSchemeBean.wadeNon);
    }

    private void bindListening() {

        // Switching plans rebinds the widgets from a bean. changeCustom also calls check(), which
        // lands here; RadioGroup reports only a change of checked id, so repeated edits under an
        // already selected plan do not rebind.
        radioGroupPlan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.scheme_rb_standard:
                        bindData(ibStandard);
                        break;
                    case R.id.scheme_rb_strengthen:
                        bindData(ibStrengthen);
                        break;
                    case R.id.scheme_rb_custom:
                        // While ibCustom is null, selecting custom keeps whatever the widgets
                        // currently show.
                        if (ibCustom != null) {
                            bindData(ibCustom);
                        }
                        break;
                }
            }
        });

        // Base checkboxes get click listeners, so only user taps reach changeCustom; programmatic
        // setChecked calls from bindData do not.
        cbTax.setOnClickListener(this);
        cbVehicleDamage.setOnClickListener(this);
        tvThirdParty.setOnClickListener(this);
        tvPassenger.setOnClickListener(this);
        tvDriver.setOnClickListener(this);
        cbTheftPilferage.setOnClickListener(this);
        tvScratchRisk.setOnClickListener(this);
        cbAutoignition.setOnClickListener(this);
        tvGlass.setOnClickListener(this);
        cbWade.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        tvVci.setOnClickListener(this);
        tvTci.setOnClickListener(this);
        // The right-hand title text opens DialogUtil's pop-up window, given the list of open
        // activities.
        titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showRightPopWindow(InsuranceSchemeActivity.this, v, mainApp.openedActivities);
            }
        });

        // Veto: checking this box while vehicle damage is off reverts it at once. The nested
        // setChecked(false) re-enters this listener with isChecked false and stops there.
        cbVehicleDamageNon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !cbVehicleDamage.isChecked()) {
                    cbVehicleDamageNon.setChecked(false);
                }
            }
        });

        // Same veto, keyed on the amount tag: tag "0" means no third-party amount. getTag() must
        // be non-null here, which bindData and the picker callbacks ensure.
        cbThirdPartyNon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && tvThirdParty.getTag().toString().equals("0")) {
                    cbThirdPartyNon.setChecked(false);
                }
            }
        });

        // Passenger veto: cannot be checked while the passenger amount tag is "0".
        cbPassengerNon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && tvPassenger.getTag().toString().equals("0")) {
                    cbPassengerNon.setChecked(false);
                }
            }
        });

        // Driver veto: cannot be checked while the driver amount tag is "0".
        cbDriverNon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && tvDriver.getTag().toString().equals("0")) {
                    cbDriverNon.setChecked(false);
                }
            }
        });

        // Theft veto: cannot be checked while cbTheftPilferage is off.
        cbTheftPilferageNon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !cbTheftPilferage.isChecked()) {
                    cbTheftPilferageNon.setChecked(false);
                }
            }
        });

        // Scratch veto: cannot be checked while the scratch amount tag is "0".
        cbScratchRiskNon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && tvScratchRisk.getTag().toString().equals("0")) {
                    cbScratchRiskNon.setChecked(false);
                }
            }
        });

        // Auto-ignition veto: cannot be checked while cbAutoignition is off.
        cbAutoignitionNon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !cbAutoignition.isChecked()) {
                    cbAutoignitionNon.setChecked(false);
                }
            }
        });

        // Wading veto: cannot be checked while cbWade is off.
        cbWadeNon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !cbWade.isChecked()) {
                    cbWadeNon.setChecked(false);
                }
            }
        });
    }

    /**
     * For base checkboxes the click arrives after the platform toggle has already fired the
     * checked-change cascades from checkedChanged, so changeCustom records the widgets after the
     * dependent boxes have settled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scheme_cb_tax:
            case R.id.scheme_cb_vehicle_damage:
            case R.id.scheme_cb_theft_pilferage:
            case R.id.scheme_cb_autoignition:
            case R.id.scheme_cb_wade:
                changeCustom();
                break;
            case R.id.scheme_car_tci_tv:
                // Both date pickers share the same start and end bounds; the chosen text is stored
                // as it is and sent unchanged in the request.
                dialogUtil.showDate(startDate, endDate, new DialogUtil.OnItemSelected() {
                    @Override
                    public void onSelected(String value, String tag) {
                        tvTci.setText(value);
                    }
                });
                break;
            case R.id.scheme_car_vci_tv:
                dialogUtil.showDate(startDate, endDate, new DialogUtil.OnItemSelected() {
                    @Override
                    public void onSelected(String value, String tag) {
                        tvVci.setText(value);
                    }
                });
                break;

            // Each picker list is rebuilt on every tap from label/tag pairs; the tag is the amount
            // as a digit string and "0" is the none entry.
            case R.id.scheme_spinner_third_party:
                TriplicateBean triplicateBean = new TriplicateBean();
                triplicateBean.mData.add(new DialogUtil.CustomSpnnier("不投保", "0"));
                triplicateBean.mData.add(new DialogUtil.CustomSpnnier("5万", "50000"));
                triplicateBean.mData.add(new DialogUtil.CustomSpnnier("10万", "100000"));
                triplicateBean.mData.add(new DialogUtil.CustomSpnnier("15万", "150000"));
                triplicateBean.mData.add(new DialogUtil.CustomSpnnier("20万", "200000"));
                triplicateBean.mData.add(new DialogUtil.CustomSpnnier("30万", "300000"));
                triplicateBean.mData.add(new DialogUtil.CustomSpnnier("50万", "500000"));
                triplicateBean.mData.add(new DialogUtil.CustomSpnnier("100万", "1000000"));
                triplicateBean.mData.add(new DialogUtil.CustomSpnnier("150万", "1500000"));
                triplicateBean.mData.add(new DialogUtil.CustomSpnnier("200万", "2000000"));

                dialogUtil.showScopeSpinnerWindow(triplicateBean, new DialogUtil.OnItemSelected() {
                    @Override
                    public void onSelected(String value, String tag) {
                        tvThirdParty.setText(value);
                        tvThirdParty.setTag(tag);
                        // Picking none disables and clears the *Non box; picking any amount
                        // enables and checks it. Example: choosing the "1000000" entry enables and
                        // checks cbThirdPartyNon, then changeCustom re-matches the plan.
                        if(tag.equals("0")){
                            cbThirdPartyNon.setEnabled(false);
                            cbThirdPartyNon.setChecked(false);
                        }else {
                            cbThirdPartyNon.setEnabled(true);
                            cbThirdPartyNon.setChecked(true);
                        }

                        // Runs after the widgets are updated, so the snapshot includes this
                        // choice.
                        changeCustom();
                    }
                });
                break;
            case R.id.scheme_spinner_passenger:
                TriplicateBean triplicateBeanPassenger = new TriplicateBean();
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("不投保", "0"));
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("1万", "10000"));
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("2万", "20000"));
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("3万", "30000"));
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("4万", "40000"));
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("5万", "50000"));
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("8万", "80000"));
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("10万", "100000"));
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("15万", "150000"));
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("20万", "200000"));
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("25万", "250000"));
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("30万", "300000"));
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("35万", "350000"));
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("40万", "400000"));
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("45万", "450000"));
                triplicateBeanPassenger.mData.add(new DialogUtil.CustomSpnnier("50万", "500000"));
                dialogUtil.showScopeSpinnerWindow(triplicateBeanPassenger, new DialogUtil.OnItemSelected() {
                    @Override
                    public void onSelected(String value, String tag) {

                        tvPassenger.setText(value);
                        tvPassenger.setTag(tag);
                        // Same none-versus-amount rule as third party, applied to the passenger
                        // *Non box.
                        if(tag.equals("0")){
                            cbPassengerNon.setEnabled(false);
                            cbPassengerNon.setChecked(false);
                        }else {
                            cbPassengerNon.setEnabled(true);
                            cbPassengerNon.setChecked(true);
                        }
                        changeCustom();
                    }
                });
                break;
            case R.id.scheme_spinner_driver:
                TriplicateBean triplicateBeanDriver = new TriplicateBean();
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("不投保", "0"));
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("1万", "10000"));
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("2万", "20000"));
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("3万", "30000"));
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("4万", "40000"));
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("5万", "50000"));
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("8万", "80000"));
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("10万", "100000"));
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("15万", "150000"));
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("20万", "200000"));
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("25万", "250000"));
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("30万", "300000"));
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("35万", "350000"));
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("40万", "400000"));
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("45万", "450000"));
                triplicateBeanDriver.mData.add(new DialogUtil.CustomSpnnier("50万", "500000"));
                dialogUtil.showScopeSpinnerWindow(triplicateBeanDriver, new DialogUtil.OnItemSelected() {
                    @Override
                    public void onSelected(String value, String tag) {
                        tvDriver.setText(value);
                        tvDriver.setTag(tag);
                        // Same none-versus-amount rule, applied to the driver *Non box.
                        if(tag.equals("0")){
                            cbDriverNon.setEnabled(false);
                            cbDriverNon.setChecked(false);
                        }else {
                            cbDriverNon.setEnabled(true);
                            cbDriverNon.setChecked(true);
                        }
                        changeCustom();
                    }
                });
                break;
            case R.id.scheme_spinner_glass:
                TriplicateBean triplicateBeanGlass = new TriplicateBean();
                triplicateBeanGlass.mData.add(new DialogUtil.CustomSpnnier("不投保", "0"));
                triplicateBeanGlass.mData.add(new DialogUtil.CustomSpnnier("国产", "10"));
                triplicateBeanGlass.mData.add(new DialogUtil.CustomSpnnier("进口", "20"));
                // Glass has no *Non box, so only the text and tag change here.
                dialogUtil.showScopeSpinnerWindow(triplicateBeanGlass, new DialogUtil.OnItemSelected() {
                    @Override
                    public void onSelected(String value, String tag) {
                        tvGlass.setText(value);
                        tvGlass.setTag(tag);
                        changeCustom();
                    }
                });
                break;
            case R.id.scheme_spinner_scratch_risk:
                TriplicateBean triplicateBeanRisk = new TriplicateBean();
                triplicateBeanRisk.mData.add(new DialogUtil.CustomSpnnier("不投保", "0"));
                triplicateBeanRisk.mData.add(new DialogUtil.CustomSpnnier("2000", "2000"));
                triplicateBeanRisk.mData.add(new DialogUtil.CustomSpnnier("5000", "5000"));
                triplicateBeanRisk.mData.add(new DialogUtil.CustomSpnnier("1万", "10000"));
                triplicateBeanRisk.mData.add(new DialogUtil.CustomSpnnier("2万", "20000"));
                dialogUtil.showScopeSpinnerWindow(triplicateBeanRisk, new DialogUtil.OnItemSelected() {
                    @Override
                    public void onSelected(String value, String tag) {
                        tvScratchRisk.setText(value);
                        tvScratchRisk.setTag(tag);
                        // Same none-versus-amount rule, applied to the scratch *Non box.
                        if(tag.equals("0")){
                            cbScratchRiskNon.setEnabled(false);
                            cbScratchRiskNon.setChecked(false);
                        }else {
                            cbScratchRiskNon.setEnabled(true);
                            cbScratchRiskNon.setChecked(true);
                        }
                        changeCustom();
                    }
                });
                break;
        }
    }

    /**
     * Snapshots every widget into ibCustom, creating it on first use, then selects the radio
     * button of the preset whose toString() output equals the snapshot's, or custom if none does.
     * Matching therefore depends entirely on what InsuranceSchemeBean.toString() includes.
     */
    private void changeCustom() {
        if (ibCustom == null) {
            ibCustom = new InsuranceSchemeBean();
        }
        ibCustom.tax = cbTax.isChecked();
        ibCustom.vehicleDamage = cbVehicleDamage.isChecked();
        ibCustom.thirdPartyValue = tvThirdParty.getText().toString();
        // getTag() must be set on each picker TextView, or toString() throws; the bindData call in
        // onCreate sets all of them.
        ibCustom.thirdPartyTag = tvThirdParty.getTag().toString();
        ibCustom.passengerValue = tvPassenger.getText().toString();
        ibCustom.passengerTag = tvPassenger.getTag().toString();
        ibCustom.driverValue = tvDriver.getText().toString();
        ibCustom.driverTag = tvDriver.getTag().toString();
        ibCustom.theftPilferage = cbTheftPilferage.isChecked();
        ibCustom.scratchRiskTag = tvScratchRisk.getTag().toString();
        ibCustom.scratchRiskValue = tvScratchRisk.getText().toString();
        ibCustom.autoignition = cbAutoignition.isChecked();
        ibCustom.glassTag = tvGlass.getTag().toString();
        ibCustom.glassValue = tvGlass.getText().toString();
        ibCustom.wade = cbWade.isChecked();
        ibCustom.vehicleDamageNon = cbVehicleDamageNon.isChecked();
        ibCustom.thirdPartyNon = cbThirdPartyNon.isChecked();
        ibCustom.passengerNon = cbPassengerNon.isChecked();
        ibCustom.driverNon = cbDriverNon.isChecked();
        ibCustom.theftPilferageNon = cbTheftPilferageNon.isChecked();
        ibCustom.scratchRiskNon = cbScratchRiskNon.isChecked();
        ibCustom.autoignitionNon = cbAutoignitionNon.isChecked();
        ibCustom.wadeNon = cbWadeNon.isChecked();

        // Standard is tested first, so a snapshot that matches both presets selects standard.
        if (ibCustom.toString().equals(ibStandard.toString())) {
            radioGroupPlan.check(R.id.scheme_rb_standard);
        } else if (ibCustom.toString().equals(ibStrengthen.toString())) {
            radioGroupPlan.check(R.id.scheme_rb_strengthen);
        } else {
            radioGroupPlan.check(R.id.scheme_rb_custom);
        }
    }

    /**
     * Encodes a checkbox as "1" when checked and "0" otherwise, the form that saveInsureList
     * receives.
     */
    private String getBooleanValue(CheckBox cb) {
        return cb.isChecked() ? "1" : "0";
    }

    // 生产询价单
    @OnClick(R.id.scheme_ok)
    private void onOkBtn(View v) {
        // Each failed check shows a toast and sends nothing; the button stays enabled.
        if (cbTax.isChecked() && tvTci.getText().toString().length() == 0) {
            showShortToast("请输入交强险起始日期");
        } else if (tvVci.getText().toString().length() == 0) {
            showShortToast("请输入商业险起始日期");
        }
        else {
            // OK stays disabled until a callback re-enables it, which blocks a second submission
            // while the request runs.
            btnOK.setEnabled(false);
            initProgressDialog();
            // Each callback first checks that the activity is still in mainApp.openedActivities.
            // onDestroy removes it, so responses that arrive after the screen has closed skip
            // super and all widget access.
            Api api = new Api(this, new OnNetRequest(true) {
                @Override
                public void onStart() {
                    if (mainApp.openedActivities.contains(InsuranceSchemeActivity.this))
                        super.onStart();
                }

                @Override
                public void onSuccess(String response) {
                    if (mainApp.openedActivities.contains(InsuranceSchemeActivity.this)) {
                        super.onSuccess(response);

                        btnOK.setEnabled(true);
                        try {
                            // The response must be a JSON object holding insure_info_id; on a
                            // JSONException the trace is printed and no navigation happens, though
                            // OK has already been re-enabled.
                            JSONObject jsonObject = new JSONObject(response);
                            // These values are read from the widgets when the response arrives.
                            String spinner_third_party = tvThirdParty.getTag().toString();
                            String spinner_passenger = tvPassenger.getTag().toString();
                            String spinner_driver = tvDriver.getTag().toString();
                            String spinner_scratch_risk = tvScratchRisk.getTag().toString();
                            // The glass entry is the display text, while the other four are amount
                            // tags; the order is third party, passenger, driver, scratch, glass.
                            String spinner_glass = tvGlass.getText().toString();
                            ArrayList<String> spinner_insurance_list = new ArrayList<String>();
                            spinner_insurance_list.add(spinner_third_party);
                            spinner_insurance_list.add(spinner_passenger);
                            spinner_insurance_list.add(spinner_driver);
                            spinner_insurance_list.add(spinner_scratch_risk);
                            spinner_insurance_list.add(spinner_glass);

                            // Fixed-position flags that travel as a bare array: 0 tax, 1 vehicle
                            // damage, 2 to 9 the other coverages, 10 to 17 the *Non boxes in
                            // bindListening order. Picker coverages count as on when their tag is
                            // not "0".
                            boolean[] boolean_list = new boolean[18];
                            boolean boolean_cbTax = cbTax.isChecked();
                            boolean boolean_vehicleDamage = cbVehicleDamage.isChecked();
                            // Tags are Strings, so equals("0") compares their content.
                            boolean boolean_thirdParty = tvThirdParty.getTag().equals("0") ? false : true;
                            boolean boolean_passenger = tvPassenger.getTag().equals("0") ? false : true;
                            boolean boolean_driver = tvDriver.getTag().equals("0") ? false : true;
                            boolean boolean_theftPilferage = cbTheftPilferage.isChecked();
                            boolean boolean_glass = tvGlass.getTag().equals("0") ? false : true;
                            boolean boolean_scratchRisk = tvScratchRisk.getTag().equals("0") ? false : true;
                            boolean boolean_autoignition = cbAutoignition.isChecked();
                            boolean boolean_wade = cbWade.isChecked();
                            boolean boolean_vehicleDamageNon = cbVehicleDamageNon.isChecked();
                            boolean boolean_thirdPartyNon = cbThirdPartyNon.isChecked();
                            boolean boolean_passengerNon = cbPassengerNon.isChecked();
                            boolean boolean_driverNon = cbDriverNon.isChecked();
                            boolean boolean_theftPilferageNon = cbTheftPilferageNon.isChecked();
                            boolean boolean_scratchRiskNon = cbScratchRiskNon.isChecked();
                            boolean boolean_autoignitionNon = cbAutoignitionNon.isChecked();
                            boolean boolean_wadeNon = cbWadeNon.isChecked();

                            boolean_list[0] = boolean_cbTax;
                            boolean_list[1] = boolean_vehicleDamage;
                            boolean_list[2] = boolean_thirdParty;
                            boolean_list[3] = boolean_passenger;
                            boolean_list[4] = boolean_driver;
                            boolean_list[5] = boolean_theftPilferage;
                            boolean_list[6] = boolean_glass;
                            boolean_list[7] = boolean_scratchRisk;
                            boolean_list[8] = boolean_autoignition;
                            boolean_list[9] = boolean_wade;
                            boolean_list[10] = boolean_vehicleDamageNon;
                            boolean_list[11] = boolean_thirdPartyNon;
                            boolean_list[12] = boolean_passengerNon;
                            boolean_list[13] = boolean_driverNon;
                            boolean_list[14] = boolean_theftPilferageNon;
                            boolean_list[15] = boolean_scratchRiskNon;
                            boolean_list[16] = boolean_autoignitionNon;
                            boolean_list[17] = boolean_wadeNon;

                            Bundle bundle = new Bundle();
                            // The key is used exactly as it is spelled here; any reader must use
                            // the same string.
                            bundle.putBooleanArray("boolanList", boolean_list);
                            bundle.putStringArrayList("spinner_insurance_list", spinner_insurance_list);
                            bundle.putString("insure_info_id", jsonObject.getString("insure_info_id"));
                            bundle.putString("vci", tvVci.getText().toString());
                            bundle.putString("tci", tvTci.getText().toString());
                            bundle.putString("carSnapshotId", carSnapshotId);
                            // These four values come straight from this screen's launching extras
                            // and pass through unchanged.
                            bundle.putString("owner", InsuranceSchemeActivity.this.getIntent().getExtras().getString("owner"));
                            bundle.putString("id_number", InsuranceSchemeActivity.this.getIntent().getExtras().getString("id_number"));
                            bundle.putString("is_transfer", InsuranceSchemeActivity.this.getIntent().getExtras().getString("is_transfer"));
                            bundle.putString("mobile", InsuranceSchemeActivity.this.getIntent().getExtras().getString("mobile"));
                            InsuranceSchemeActivity.this.startActivity(ChooseInsurerActivity.class, bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onResultError(String message) {
                    // On a server-reported error or a network failure, the callback only
                    // re-enables OK so the user can retry.
                    if (mainApp.openedActivities.contains(InsuranceSchemeActivity.this)) {
                        super.onResultError(message);
                        btnOK.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    if (mainApp.openedActivities.contains(InsuranceSchemeActivity.this)) {
                        super.onFailure(t, errorNo, strMsg);
                        btnOK.setEnabled(true);
                    }
                }
            });

            // 商业险接口
            api.saveInsureList(
                    tvVci.getText().toString(),
                    carSnapshotId,
                    getBooleanValue(cbTax),
                    "224",
                    tvTci.getText().toString(),
                    tvThirdParty.getTag().toString(),
                    getBooleanValue(cbThirdPartyNon),
                    tvDriver.getTag().toString(),
                    getBooleanValue(cbDriverNon),
                    tvGlass.getTag().toString(),

                    tvPassenger.getTag().toString(),
                    getBooleanValue(cbPassengerNon),
                    tvScratchRisk.getTag().toString(),
                    getBooleanValue(cbScratchRiskNon),
                    getBooleanValue(cbAutoignition),
                    getBooleanValue(cbAutoignitionNon),
                    getBooleanValue(cbTheftPilferage),
                    getBooleanValue(cbTheftPilferageNon),
                    getBooleanValue(cbVehicleDamage),
                    getBooleanValue(cbVehicleDamageNon),
                    getBooleanValue(cbWade),
                    getBooleanValue(cbWadeNon)
            );
            // Called right after the request is issued, not from a callback.
            initCloseProgressDialog();
        }
    }


    //点击CheckBox进行选择判断
    public void checkedChanged() {
        // Turning vehicle damage off hides the extra-coverage group, resets glass and scratch to
        // tag "0", and unchecks auto-ignition and wading; those unchecks fire their own listeners,
        // which clear their *Non boxes as well. Turning it on enables and checks its *Non box but
        // leaves the other coverages off.
        cbVehicleDamage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cbVehicleDamage.isChecked()) {
                    cbVehicleDamageNon.setEnabled(true);
                    cbVehicleDamageNon.setChecked(true);
                    llOther.setVisibility(View.VISIBLE);
                } else {
                    cbVehicleDamageNon.setEnabled(false);
                    cbVehicleDamageNon.setChecked(false);
                    llOther.setVisibility(View.GONE);
                    tvGlass.setText("未投保");
                    tvGlass.setTag("0");
                    tvScratchRisk.setText("未投保");
                    tvScratchRisk.setTag("0");
                    cbAutoignition.setChecked(false);
                    cbWade.setChecked(false);
                    cbWadeNon.setChecked(false);
                    cbScratchRiskNon.setChecked(false);
                }

            }

        });

        // Turning auto-ignition off, by hand or with vehicle damage, also clears its Non box.
        cbAutoignition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    cbAutoignitionNon.setChecked(false);
                }
            }
        });

        // Theft pilferage drives its *Non box directly: on enables and checks it, off disables and
        // clears it.
        cbTheftPilferage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cbTheftPilferage.isChecked()) {
                    cbTheftPilferageNon.setEnabled(true);
                    cbTheftPilferageNon.setChecked(true);
                } else {
                    cbTheftPilferageNon.setEnabled(false);
                    cbTheftPilferageNon.setChecked(false);
                }

            }
        });

        // Wading follows the same on/off rule for its *Non box as theft pilferage.
        cbWade.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cbWade.isChecked()) {
                    cbWadeNon.setEnabled(true);
                    cbWadeNon.setChecked(true);
                } else {
                    cbWadeNon.setEnabled(false);
                    cbWadeNon.setChecked(false);
                }
            }
        });

        // Shows the tci date row only while tax is checked; the entered date text is kept when the
        // row is hidden.
        cbTax.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cbTax.isChecked()) {
                    llTviSplit.setVisibility(View.VISIBLE);
                    llTvi.setVisibility(View.VISIBLE);
                } else {
                    llTviSplit.setVisibility(View.GONE);
                    llTvi.setVisibility(View.GONE);
                }

            }
        });
    }
}
