/*
 * Shows only the user's orders whose status is 2, 3 or 15. It uses the same myorder request as the
 * full list, with pull-down refresh and tap-to-details. getData parses the whole response into
 * orderList, filters it into mlist, and builds a new OrderAdapter over mlist; the click handler
 * indexes mlist, so the two must stay in step. The empty-state layout appears when no order passes
 * the filter, when the response is empty, and on errors while no rows are shown.
 */
package com.quarefen.android.insurance.client.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.activity.OrderDetailsActivity;
import com.quarefen.android.insurance.client.adapter.OrderAdapter;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.FragmentBase;
import com.quarefen.android.insurance.client.bean.OrderBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class OrderDueToPayFragment extends FragmentBase {
    @ViewInject(R.id.order_duetopay_pist)
    PullToRefreshListView plist;
    ListView listView;
    OrderAdapter adapter;
    /**
     * The whole parsed response before filtering. Between loads it is kept only so the next load
     * can clear it.
     */
    public List<OrderBean> orderList;
    /**
     * The filtered rows the adapter shows. It stays null until a load returns at least one order.
     */
    List<OrderBean> mlist;

    @ViewInject(R.id.none_page_image)
    ImageView imNonePage;

    @ViewInject(R.id.none_page_alert)
    TextView tvNonePage;

    @ViewInject(R.id.order_page_ll)
    LinearLayout llOrderPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_duetopay, container, false);
        ViewUtils.inject(this, view);
        listView = plist.getRefreshableView();
        imNonePage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.order_null));
        // These are the same empty-state ids as in the full order list, filled here with this
        // tab's own text.
        tvNonePage.setText("您还没有待付款订单哦");
        plist.setEmptyView(llOrderPage);
        getData();
        refresh(plist);
        listClick();
        return view;
    }


    public void getData() {
        Api api = new Api(getActivity(), new OnNetRequest(true) {
            @Override
            public void onStart() {
                super.onStart();
                llOrderPage.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                plist.onRefreshComplete();
                if (orderList != null) {
                    orderList.clear();
                }
                if (mlist != null) {
                    mlist.clear();
                }
                // Gson returns null for an empty or "null" body, which takes the outer else
                // branch.
                orderList = new Gson().fromJson(response, new TypeToken<List<OrderBean>>() {
                }.getType());
                if (orderList != null && orderList.size() > 0) {
                    plist.onRefreshComplete();
                    mlist = new ArrayList<>();
                    // 只保留状态为 2、3、15 的订单
                    for (int i = 0; i < orderList.size(); i++) {
                        // Example: statuses [1, 2, 15, 4] keep the second and third orders, so
                        // mlist holds two rows. Any status not listed falls through the switch and
                        // is dropped.
                        switch (orderList.get(i).status) {
                            case 2:
                            case 3:
                            case 15:
                                mlist.add(orderList.get(i));
                                break;
                        }
                    }



                    // When orders arrive but none match, the else branch shows a blank adapter and
                    // the empty page, the same as for an empty response.
                    if (listView != null && mlist.size() > 0) {
                        adapter = new OrderAdapter(getActivity(), mlist);
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                        llOrderPage.setVisibility(View.GONE);
                    } else {
                        adapter = new OrderAdapter(getActivity(), new ArrayList<OrderBean>());
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        llOrderPage.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On an empty or null response, mlist keeps its cleared contents, or stays
                    // null on the first load, while a blank adapter is shown.
                    adapter = new OrderAdapter(getActivity(), new ArrayList<OrderBean>());
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    llOrderPage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResultError(String strMsg) {
                super.onResultError(strMsg);
                plist.onRefreshComplete();
                // Rows from an earlier load stay; the empty page shows only without them.
                if (adapter == null || adapter.getCount() == 0)
                    llOrderPage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                plist.onRefreshComplete();
                // Rows from an earlier load stay; the empty page shows only without them.
                if (adapter == null || adapter.getCount() == 0)
                    llOrderPage.setVisibility(View.VISIBLE);
            }
        });
        api.myorder();
    }


    public void listClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: the first filtered row arrives as i = 1 and reads mlist.get(0). Using
                // orderList here would give a different order whenever the filter dropped any.
                Bundle bundle = new Bundle();
                // 列表第一项为下拉刷新头部，需减一
                bundle.putString("order_id", "" + mlist.get(i - 1).order_id);
                startActivity(OrderDetailsActivity.class, bundle);
            }
        });
    }

    public void refresh(PullToRefreshListView listView) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                // A pull-down reuses getData, so each refresh repeats the full fetch and filter.
                getData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // There is no paging: pulling up only stops the refresh animation.
                plist.onRefreshComplete();
            }
        });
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
