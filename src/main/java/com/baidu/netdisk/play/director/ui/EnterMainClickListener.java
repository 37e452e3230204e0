/*
 * Passes a click on its view to GuidePagerActivity.enterMainActivity and keeps no other state.
 */
package com.baidu.netdisk.play.director.ui;

import android.view.View;

class EnterMainClickListener implements View.OnClickListener {
  final GuidePagerActivity activity;

  EnterMainClickListener(GuidePagerActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.enterMainActivity();
  }
}
