package app.ads.ui;

import com.bytedance.sdk.openadsdk.activity.TTBaseVideoActivity;

public final class HideStatusBarRunnable implements Runnable {
  public final TTBaseVideoActivity activity;

  @Override
  public final void run() {
    try {
      // 8 is View.GONE. If the status bar background view is absent, the exception is swallowed.
      activity.getWindow().getDecorView().findViewById(android.R.id.statusBarBackground).setVisibility(8);
    } catch (Exception e) {
    }

  }

  public HideStatusBarRunnable(TTBaseVideoActivity videoActivity) {
    this.activity = videoActivity;
  }
}
