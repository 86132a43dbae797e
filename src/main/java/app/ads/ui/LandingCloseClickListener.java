/*
 * Close button that finishes the landing page activity at once, whatever is in the web view's
 * history.
 */
package app.ads.ui;

import android.view.View;

import com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity;

public final class LandingCloseClickListener implements View.OnClickListener {
  public final TTLandingPageActivity activity;

  @Override
  public final void onClick(View v) {
    activity.finish();
  }

  public LandingCloseClickListener(TTLandingPageActivity activity) {
    this.activity = activity;
  }
}
