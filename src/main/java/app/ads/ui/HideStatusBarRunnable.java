package app.ads.ui;

import android.view.View;

import com.bytedance.sdk.openadsdk.activity.TTBaseVideoActivity;

public final class HideStatusBarRunnable implements Runnable {
  public final TTBaseVideoActivity activity;

  @Override
  public final void run() {
    try {
      // If the status bar background view is absent, the exception is swallowed.
      activity.getWindow().getDecorView().findViewById(android.R.id.statusBarBackground).setVisibility(View.GONE);
    } catch (Exception e) {
    }

  }

  public HideStatusBarRunnable(TTBaseVideoActivity videoActivity) {
    this.activity = videoActivity;
  }
}
