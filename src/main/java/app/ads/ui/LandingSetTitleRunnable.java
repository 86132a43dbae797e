/*
 * Runnable that writes a stored title into the landing page's title view i.
 */
package app.ads.ui;

import com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity;

public final class LandingSetTitleRunnable implements Runnable {
  public final TTLandingPageActivity activity;
  public final String title;

  @Override
  public final void run() {
    // It is skipped when i is null or the activity is finishing, so a run after close leaves the
    // views untouched.
    if (activity.i != null && !activity.isFinishing()) {
      activity.i.setText(title);
    }
  }

  public LandingSetTitleRunnable(TTLandingPageActivity activity, String title) {
    this.activity = activity;
    this.title = title;
  }
}
