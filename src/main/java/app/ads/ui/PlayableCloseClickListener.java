/*
 * Close button for the playable page. It notifies the state holder C, reports a close event, and
 * then finishes the activity.
 */
package app.ads.ui;

import android.view.View;

import com.bytedance.sdk.openadsdk.activity.TTPlayableLandingPageActivity;

import ads.webjs.AdStateHolder;

public final class PlayableCloseClickListener implements View.OnClickListener {
  public final TTPlayableLandingPageActivity activity;

  @Override
  public final void onClick(View v) {
    AdStateHolder adStateHolder = activity.C;
    if (adStateHolder != null) {
      adStateHolder.onClose();
    }
    // The "playable_close" report goes through the static d before finish(), while the activity is
    // still running.
    TTPlayableLandingPageActivity.d(activity, "playable_close");
    activity.finish();
  }

  public PlayableCloseClickListener(TTPlayableLandingPageActivity playableActivity) {
    this.activity = playableActivity;
  }
}
