/*
 * Adapts a TTBaseVideoActivity to VideoControlView.ControlListener. Besides its constructor it
 * declares no methods and only keeps the activity.
 */
package app.ads.ui;

import com.bytedance.sdk.openadsdk.activity.TTBaseVideoActivity;

import ads.videoview.VideoControlView;

public final class BaseVideoActivityListener implements VideoControlView.ControlListener {
  public final TTBaseVideoActivity activity;

  public BaseVideoActivityListener(TTBaseVideoActivity videoActivity) {
    this.activity = videoActivity;
  }
}
