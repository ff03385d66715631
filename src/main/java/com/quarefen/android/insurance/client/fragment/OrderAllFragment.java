/*
 * Lists all of the user's orders in a pull-to-refresh list and opens an order's details on tap.
 * onCreateView injects the views, sets up the empty-state layout, starts getData, and attaches the
 * refresh and click listeners. Every pull-down calls getData again. Each successful load replaces
 * orderList and builds a fresh OrderAdapter over it, and the click handler maps rows back into
 * that same list.
 */
package com.quarefen.android.insurance.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class OrderAllFragment extends FragmentBase {
    @ViewInject(R.id.order_all_list)
    PullToRefreshListView plist;
    ListView listview;
    OrderAdapter adapter;
    /**
     * Replaced on each successful parse. Item clicks index into it, so it must stay the list the
     * current adapter shows.
     */
    public List<OrderBean> orderList;

    @ViewInject(R.id.none_page_image)
    ImageView imNonePage;

    @ViewInject(R.id.none_page_alert)
    TextView tvNonePage;

    @ViewInject(R.id.order_page_ll)
    LinearLayout llOrderPage;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_all, container, false);
        ViewUtils.inject(this, view);
        listview = plist.getRefreshableView();
        // OrderDueToPayFragment fills the same empty-state ids with its own text.
        imNonePage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.order_null));
        tvNonePage.setText("您还没有订单哦");
        plist.setEmptyView(llOrderPage);
        getData();
        refresh(plist);
        listClick();
        return view;
    }

    public void getData() {
        Api api = new Api(getActivity(), new OnNetRequest() {
            @Override
            public void onStart() {
                super.onStart();
                // Hides the empty page at the start of each request. Only the result callbacks
                // show it again.
                llOrderPage.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Ends the refresh spinner whether the first load or a pull-down started this
                // request.
                plist.onRefreshComplete();
                if (orderList != null) {
                    orderList.clear();
                }
                // Gson returns null for an empty or "null" body, and that case falls into the
                // empty branch below.
                orderList = new Gson().fromJson(response, new TypeToken<List<OrderBean>>() {
                }.getType());
                // Both branches build a new adapter. The blank one means the error handlers'
                // adapter.getCount() sees zero rows after an empty load.
                if (orderList != null && orderList.size() > 0) {
                    adapter = new OrderAdapter(getActivity(), orderList);
                    adapter.notifyDataSetChanged();
                    listview.setAdapter(adapter);

                    llOrderPage.setVisibility(View.GONE);

                } else {
                    adapter = new OrderAdapter(getActivity(), new ArrayList<OrderBean>());
                    adapter.notifyDataSetChanged();
                    listview.setAdapter(adapter);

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
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: the first order row arrives as i = 1 and reads orderList.get(0), which
                // is the same list the adapter shows.
                Bundle bundle = new Bundle();
                // 列表第一项为下拉刷新头部，需减一
                bundle.putString("order_id", "" + orderList.get(i - 1).order_id);
                startActivity(OrderDetailsActivity.class, bundle);
            }
        });
    }

    public void refresh(PullToRefreshListView listView) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sets the release label to the moment of this pull, as an abbreviated date and
                // time.
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                getData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // There is no paging: pulling up only stops the refresh animation and loads
                // nothing.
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
