/*
 * Forwards an app-open ad click to the host activity, choosing the route by process mode.
 */
package app.ads.ui;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppOpenAd;
import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity;

import ads.interaction.ClickEventHelper;
import ads.playable.RuntimeFlags;

public final class AppOpenAdClickListener implements ClickEventHelper.ClickListener {
  public final TTAppOpenAdActivity activity;

  @Override
  public final void handleClick(View view, int source) {
    // In multi-process mode the event name goes to the activity's c method, and the listener is
    // not called directly.
    if (RuntimeFlags.isMultiProcess()) {
      activity.c("onAdClicked");
    } else {
      TTAppOpenAd.AppOpenAdInteractionListener appOpenAdInteractionListener = activity.B;
      // When the listener field B is unset, the click is dropped without error.
      if (appOpenAdInteractionListener != null) {
        appOpenAdInteractionListener.onAdClicked();
      }
    }
  }

  public AppOpenAdClickListener(TTAppOpenAdActivity activity) {
    this.activity = activity;
  }
}
