/*
 * Flips the playable page's mute state and pushes the new state to the activity and to the web
 * bridge.
 */
package app.ads.ui;

import android.view.View;

import com.bytedance.sdk.openadsdk.activity.TTPlayableLandingPageActivity;

import ads.playable.WebViewBridge;

public final class MuteToggleClickListener implements View.OnClickListener {
  public final TTPlayableLandingPageActivity activity;

  @Override
  public final void onClick(View v) {
    TTPlayableLandingPageActivity playableActivity = activity;
    // B is toggled first, so e() and setMuted both receive the new value.
    playableActivity.B = !playableActivity.B;
    playableActivity.e(playableActivity.B);
    WebViewBridge webViewBridge = activity.z;
    // Without a bridge, only the activity side is updated.
    if (webViewBridge != null) {
      webViewBridge.setMuted(activity.B);
    }
  }

  public MuteToggleClickListener(TTPlayableLandingPageActivity playableActivity) {
    this.activity = playableActivity;
  }
}
