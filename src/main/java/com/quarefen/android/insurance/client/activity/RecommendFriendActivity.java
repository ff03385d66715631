/*
 * Invite-a-friend entry screen. The title bar's right text opens the referral summary in
 * RecommendActivity, and the invite button opens InviteFriendActivity, passing on the extras that
 * started this screen unchanged.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;
import android.view.View;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RecommendFriendActivity extends SherlockFragmentActivityBase {

    @ViewInject(R.id.recommend_title_bar)
    TitleBarView titleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recommend_friend);
        ViewUtils.inject(this);
        // Must run after inject, because the title bar field is only bound there.
        titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RecommendActivity.class);
            }
        });

    }

    @OnClick(R.id.invite_friend)
    public void onClickInvite(View v) {
        startActivity(InviteFriendActivity.class, getIntent().getExtras());
    }
}
