/*
 * Stores a TTBaseVideoActivity as a VideoAdListener; it declares no methods of its own beyond the
 * constructor.
 */
package app.ads.ui;

import com.bytedance.sdk.openadsdk.activity.TTBaseVideoActivity;

import ads.reward.VideoAdListener;

public final class BaseVideoActivityRef implements VideoAdListener {
  public final TTBaseVideoActivity activity;

  public BaseVideoActivityRef(TTBaseVideoActivity videoActivity) {
    this.activity = videoActivity;
  }
}
