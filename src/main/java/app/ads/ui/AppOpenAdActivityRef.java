/*
 * Keeps the given TTAppOpenAdActivity as an AdActionListener; it declares no callbacks of its own
 * beyond storing that reference.
 */
package app.ads.ui;

import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity;

import ads.action.AdActionListener;

public final class AppOpenAdActivityRef implements AdActionListener {
  public final TTAppOpenAdActivity activity;

  public AppOpenAdActivityRef(TTAppOpenAdActivity activity) {
    this.activity = activity;
  }
}
