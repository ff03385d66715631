/*
 * Shows the signed-in user's avatar and name and sends each row tap to another screen. Each time
 * the fragment resumes, getMyInfo requests the profile and stores the parsed result in bean, and
 * the profile and invite clicks pass that bean on as a Serializable extra. The team row makes its
 * own request for a group status and turns it into a web address for TeamWebActivity. The view
 * fields are filled by ViewUtils.inject in onCreateView, so the callbacks that touch them need the
 * view to exist.
 */
package com.quarefen.android.insurance.client.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.common.widget.CircleImageView;
import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.activity.AddressManagerActivity;
import com.quarefen.android.insurance.client.activity.InviteFriendActivity;
import com.quarefen.android.insurance.client.activity.MineIncomeActivity;
import com.quarefen.android.insurance.client.activity.ModifyUserInfoActivity;
import com.quarefen.android.insurance.client.activity.MoreActivity;
import com.quarefen.android.insurance.client.activity.OrderActivity;
import com.quarefen.android.insurance.client.activity.TeamWebActivity;
import com.quarefen.android.insurance.client.api.Api;
import com.quarefen.android.insurance.client.api.OnNetRequest;
import com.quarefen.android.insurance.client.base.FragmentBase;
import com.quarefen.android.insurance.client.bean.TeamBean;
import com.quarefen.android.insurance.client.bean.UserInforBean;
import com.quarefen.android.insurance.client.utils.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MineFragment extends FragmentBase {
    @ViewInject(R.id.mine_avatar_image)
    CircleImageView avatarImage;
    @ViewInject(R.id.mine_userinfo_name)
    TextView tvNname;
    /**
     * Holds the last parsed profile. It is null until the first successful response, so a profile
     * or invite tap before then passes null. A null parse result replaces an earlier bean but
     * leaves the avatar and name on screen unchanged.
     */
    private UserInforBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the name and avatar every time the user
        // comes back from another screen, including the edit screen.
        getMyInfo();

    }

    public void getMyInfo() {
        Api api = new Api(getActivity(), new OnNetRequest() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                bean = JSONUtils.fromJson(s, UserInforBean.class);
                if (bean != null) {
                    // A missing or empty avatar leaves the current image in place. The fixed
                    // suffix is appended to the stored address as a query.
                    if (bean.avatar != null && !bean.avatar.equals("")) {
                        ImageLoader.getInstance().displayImage(bean.avatar + "?imageView2/0/w/200/h/200", avatarImage);
                    }
                    // A missing or empty name falls back to a fixed placeholder, so every non-null
                    // parse overwrites a name shown by an earlier load.
                    if (bean.name != null && !bean.name.equals("")) {
                        tvNname.setText(bean.name);
                    } else {
                        tvNname.setText("示例车险用户");
                    }

                }
            }
        });
        // Only onSuccess is overridden here, so a failed request leaves the header as it was.
        api.getMyInfor();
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

    @OnClick(R.id.inforbg)
    public void onClickInforbg(View view) {
        /* 修改用户个人信息 */
        Bundle bundle = new Bundle();
        // The receiving screen reads this exact key; the invite screen (onClickRecomment) uses a different key
        // for the same bean.
        bundle.putSerializable("userinforbean", bean);
        startActivity(ModifyUserInfoActivity.class, bundle);
    }

    @OnClick(R.id.invite)
    public void onClickRecomment(View view) {
        /* 推荐有奖 */
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", bean);
        startActivity(InviteFriendActivity.class, bundle);
    }

    @OnClick(R.id.mine_income)
    public void onClickIncome(View view) {
        /* 我的收益 */
        startActivity(MineIncomeActivity.class);
    }

    @OnClick(R.id.ll_order)
    public void onClickMineOrder(View view) {
        /* 我的订单 */
        startActivity(OrderActivity.class, new Bundle());
    }

    @OnClick(R.id.ll_address)
    public void onClickManagerAddress(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        startActivity(AddressManagerActivity.class, bundle);
    }

    @OnClick(R.id.ll_contact)
    public void onClickContact(View view) {
        /*打开拨打电话对话框*/
        DialogUtil.showCallCustomerDialog(getActivity());
    }

    @OnClick(R.id.ll_settings)
    public void onClickMineSettings(View view) {
        /* 个人设置更多 */
        startActivity(MoreActivity.class);
    }

    @OnClick(R.id.team)
    public void team(View view) {
        final Api api = new Api(getActivity(), new OnNetRequest(true) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // This local bean hides the profile field, so the team request never changes what
                // the profile and invite taps send.
                TeamBean bean = JSONUtils.fromJson(response, TeamBean.class);
                if (bean != null) {
                    Bundle bundle = new Bundle();

                    String uri = String.format("%s/index_native?mobile=%s&target=",
                            "http://h5.example",
                            mainApp.getMobile());
                    String uri_end = "";
                    // Each group status from 0 to 4 picks one in-page route. Any other value
                    // leaves uri_end empty; its Base64 form is also empty, so target stays blank.
                    // Status 2 puts failed_reason into the route before encoding, and the text
                    // becomes bytes in the platform's default charset.
                    switch (bean.group_status) {
                        case 0: //未注册
                            uri_end = "#/group/register";
                            break;
                        case 1: //审核中
                            uri_end = "#/group/registerResult/going/0";
                            break;
                        case 2: //审核失败
                            uri_end = String.format("#/group/registerResult/failed/%s", bean.failed_reason);
                            break;
                        case 3:
                            uri_end = "#/group/home";
                            break;
                        case 4:
                            uri_end = "#/group/profiles";
                            break;
                    }
                    // 跳转目标以 Base64 编码后拼接在网址末尾
                    byte[] encodeUriEnd = Base64.encode(uri_end.getBytes(), Base64.NO_WRAP);
                    // Example: status 3 gives "#/group/home", which encodes to "Iy9ncm91cC9ob21l".
                    // That contains no '+', '/' or '=', so Uri.encode leaves it unchanged. NO_WRAP
                    // keeps the output on one line, and Uri.encode percent-escapes those three
                    // characters whenever another route, such as one with a failure reason,
                    // produces them.
                    uri = String.format("%s%s", uri, Uri.encode(new String(encodeUriEnd)));
                    LogUtils.i("我的团队跳转网址" + uri);

                    bundle.putString("uri", uri);
                    startActivity(TeamWebActivity.class,bundle);
                }
            }
        });
        api.groupStatus();
    }

}
