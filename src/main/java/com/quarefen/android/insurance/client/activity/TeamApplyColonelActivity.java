/*
 * Shows the activity_team_apply_colonel layout and binds any annotated views; no other logic runs.
 */
package com.quarefen.android.insurance.client.activity;

import android.os.Bundle;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.base.SherlockActivityBase;
import com.lidroid.xutils.ViewUtils;

public class TeamApplyColonelActivity extends SherlockActivityBase {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_team_apply_colonel); 
      ViewUtils.inject(this); 
      
  }
}
