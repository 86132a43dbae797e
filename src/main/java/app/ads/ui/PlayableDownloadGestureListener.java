/*
 * Touch-click listener for the playable page's download button. It lets the base
 * TouchGestureListener handle the click, sets the activity's v and w flags, and reports a
 * "click_playable_download_button_loading" event with the playable URL r as extra data.
 */
package app.ads.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.bytedance.sdk.openadsdk.activity.TTPlayableLandingPageActivity;

import ads.interaction.BaseTouchListener;
import ads.interaction.TouchGestureListener;
import ads.model.AdModel;

import java.util.HashMap;

public final class PlayableDownloadGestureListener extends TouchGestureListener {
  public final TTPlayableLandingPageActivity activity;

  @Override
  public final void onTouchClick(View view, float motionX, float motionY, float downTime, float endTime, SparseArray<BaseTouchListener.TouchSlots> sparseArray, boolean isDownload) {
    AdModel adModel = this.model;
    // When the model's interactionType is 1 and the click is not flagged as a download, the click
    // is dropped before the base handling and before any flag or report.
    if (adModel != null && adModel.interactionType == 1 && !isDownload) {
      return;
    }
    super.onTouchClick(view, motionX, motionY, downTime, endTime, sparseArray, isDownload);
    TTPlayableLandingPageActivity playableActivity = activity;
    // v and w are set only after the base class has handled the click.
    playableActivity.v = true;
    playableActivity.w = true;
    HashMap<String, Object> extra = new HashMap<>();
    extra.put("playable_url", activity.r);
    TTPlayableLandingPageActivity reportActivity = activity;
    // The report uses the ad model t and the inherited tag field.
    com.bytedance.sdk.openadsdk.c.e_2.w(reportActivity, reportActivity.t, tag, "click_playable_download_button_loading", extra);
  }

  public PlayableDownloadGestureListener(TTPlayableLandingPageActivity playableActivity, Context context, AdModel adModel, int type) {
    // The base class receives the context, the model, the fixed string "embeded_ad" and the type;
    // this class keeps only the activity.
    super(context, adModel, "embeded_ad", type);
    this.activity = playableActivity;
  }
}
