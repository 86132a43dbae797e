/*
 * Shows the dislike dialog for the playable page's ad, creating the dialog on first use.
 */
package app.ads.ui;

import android.view.View;

import com.bytedance.sdk.openadsdk.activity.TTPlayableLandingPageActivity;

import ads.feedback.DislikeDialog;

public final class PlayableDislikeClickListener implements View.OnClickListener {
  public final TTPlayableLandingPageActivity activity;

  @Override
  public final void onClick(View v) {
    TTPlayableLandingPageActivity playableActivity = activity;
    // When the ad model t is missing, or the activity is finishing, the click is ignored.
    if (playableActivity.t != null && !playableActivity.isFinishing()) {
      // The dialog is kept in h, so later clicks reuse the same instance.
      if (playableActivity.h == null) {
        playableActivity.h = new DislikeDialog(playableActivity, playableActivity.t);
      }
      playableActivity.h.showDislikeDialog();
    }
  }

  public PlayableDislikeClickListener(TTPlayableLandingPageActivity playableActivity) {
    this.activity = playableActivity;
  }
}
