/*
 * Lists the user's saved postal addresses in a pull-to-refresh list, in a mode chosen by the
 * "type" extra. getAddress fetches and parses the list and rebuilds the adapter on each response,
 * and refresh makes a pull in either direction rerun that same fetch. In mode "1" default
 * addresses are moved to the top. In mode "2" the "address_id" extra goes to the adapter, and
 * tapping a row returns that address with result code 5. Adds and edits in child screens trigger a
 * reload through onActivityResult.
 */
package com.quarefen.android.insurance.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.adapter.AddressAdapter;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.quarefen.android.insurance.client.bean.AddressBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class AddressManagerActivity extends SherlockActivityBase {


    @ViewInject(R.id.address_list)
    PullToRefreshListView plist;

    /**
     * Inner ListView of plist, taken in onCreate; the adapter and click listener are set on it.
     */
    ListView listView;
    @ViewInject(R.id.order_page_ll)
    LinearLayout llPageNone;

    @ViewInject(R.id.none_page_image)
    ImageView ivPageNone;

    @ViewInject(R.id.none_page_alert)
    TextView tvNonePage;


    AddressAdapter adapter;

    /**
     * Mode "1" or "2"; any other value still loads data but builds no adapter.
     */
    String type;

    String addressId;



    /**
     * Latest parsed response; in mode "2" it is also the list that row clicks index into.
     */
    List<AddressBean> addressList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        ViewUtils.inject(this);
        listView = plist.getRefreshableView();
        type = getIntent().getExtras().getString("type");

        addressId = getIntent().getExtras().getString("address_id");


        // Without a type extra, nothing is fetched and pull-to-refresh is never wired.
        if (type != null) {
            getAddress(type);
            refresh();


        }

    }

    public void getAddress(final String type) {

        Api api = new Api(this, new OnNetRequest(true) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The previous list is emptied before the new parse replaces the reference.
                if (addressList != null) {
                    addressList.clear();
                }
                addressList = new Gson().fromJson(response, new TypeToken<List<AddressBean>>() {
                }.getType());
                // A null or empty parse falls through to the empty-state page below.
                if (addressList != null && addressList.size() > 0) {

                    plist.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    llPageNone.setVisibility(View.GONE);

                    if (type.equals("1")) {

                        // Stable partition: defaults go first and the rest follow, each in server
                        // order. The index steps back after a removal so the element shifted into
                        // slot i is still checked. Example: A(default), B, C(default) gives A, C,
                        // then B.
                        List<AddressBean> stickList = new ArrayList<>();
                        int i;
                        for (i = 0; i < addressList.size(); i++) {
                            if (addressList.get(i).is_default.equals("1")) {
                                stickList.add(addressList.get(i));
                                addressList.remove(i--);

                            }
                        }
                        for (i = 0; i < addressList.size(); i++) {
                            stickList.add(addressList.get(i));
                        }
                        adapter = new AddressAdapter(AddressManagerActivity.this, stickList, type,null);
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                        // Ends any spinner started by a pull gesture; the error callbacks below do
                        // the same.
                        plist.onRefreshComplete();
                    }

                    if (type.equals("2")) {

                        // addressId is passed only in picking mode.
                        adapter = new AddressAdapter(AddressManagerActivity.this, addressList, type,addressId);
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                        plist.onRefreshComplete();
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // position is offset by one to index addressList, so row position
                                // 1 returns the first address.
                                bundle.putSerializable("addressBean", addressList.get(position - 1));
                                intent.putExtras(bundle);
                                // Result code 5 with the "addressBean" extra is how the caller
                                // receives the chosen address.
                                setResult(5, intent);
                                finish();
                            }
                        });


                    }

                } else {
                    ivPageNone.setImageDrawable(ContextCompat.getDrawable(AddressManagerActivity.this, R.drawable.address_null));
                    tvNonePage.setText("您还没有保单邮寄地址哦！");
                    llPageNone.setVisibility(View.VISIBLE);
                    plist.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    plist.onRefreshComplete();
                }


            }

            @Override
            public void onResultError(String errorMsg) {
                // Errors only stop the refresh spinner; the current list stays on screen.
                super.onResultError(errorMsg);
                plist.onRefreshComplete();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                plist.onRefreshComplete();
            }

        });
        api.getAddress();

    }

    public void refresh() {

        plist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The release label shows the current date and time, abbreviated. Both pull
                // directions run the same full reload, with no paging.
                String label = DateUtils.formatDateTime(AddressManagerActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                getAddress(type);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(AddressManagerActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                getAddress(type);
            }
        });

    }

    @OnClick(R.id.base_title_rightbutton)
    public void addAddress(View view) {

        Bundle bundle = new Bundle();
        // Opens the add screen with request code 6; onActivityResult reloads when it answers with
        // result code 7.
        bundle.putString("type", "1");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, AddressAddActivity.class);
        startActivityForResult(intent, 6);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handled pair triggers a full reload: 6/7 after an add, and 8/9 and 8/10, which
        // match the codes AddressEditActivity sets after a delete and an edit. Any other pair is
        // ignored.
        if (requestCode == 6 && resultCode == 7) {
            getAddress(type);
        }
        if (requestCode == 8 && resultCode == 9) {
            getAddress(type);
        }
        if (requestCode == 8 && resultCode == 10) {
            getAddress(type);
        }

    }


}
