/*
 * Relays JavaScript events from the playable content to the activity.
 */
package app.ads.ui;

import com.bytedance.sdk.openadsdk.activity.TTPlayableLandingPageActivity;

import org.json.JSONObject;

import ads.playable.JsEventListener;

public final class PlayableJsEventListener implements JsEventListener {
  public final TTPlayableLandingPageActivity activity;

  @Override
  public final void dispatchEvent(String event, JSONObject params) {
    // The event name and parameters pass unchanged to d on the activity's o field.
    activity.o.d(event, params);
  }

  public PlayableJsEventListener(TTPlayableLandingPageActivity playableActivity) {
    this.activity = playableActivity;
  }
}
