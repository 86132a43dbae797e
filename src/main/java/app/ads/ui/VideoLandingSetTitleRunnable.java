/*
 * Runnable that sets a stored title on the video landing page's title view A.
 */
package app.ads.ui;

import com.bytedance.sdk.openadsdk.activity.TTVideoLandingPageActivity;

public final class VideoLandingSetTitleRunnable implements Runnable {
  public final TTVideoLandingPageActivity activity;
  public final String title;

  @Override
  public final void run() {
    // It does nothing when A is null or the activity is finishing.
    if (activity.A != null && !activity.isFinishing()) {
      activity.A.setText(title);
    }
  }

  public VideoLandingSetTitleRunnable(TTVideoLandingPageActivity activity, String title) {
    this.activity = activity;
    this.title = title;
  }
}
