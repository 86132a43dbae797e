/*
 * Reacts to the app-open ad's countdown. Each tick stores the remaining time on the activity, and
 * a timeout or an error calls the activity's static f and then finishes it.
 */
package app.ads.ui;

import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity;

import ads.countdown.CountdownTimer;
import ads.log.AdLogger;

public final class AppOpenAdCountdownListener implements CountdownTimer.CountdownListener {
  public final TTAppOpenAdActivity activity;

  @Override
  public final void onTick(long millisUntilFinished, long duration) {
    activity.o = millisUntilFinished;
    // d() on m runs only when the activity's l flag is false and m.c() reports true.
    if (!activity.l && activity.m.c()) {
      activity.m.d();
    }
    // Every tick removes any pending messages with what 100 from D.
    activity.D.removeMessages(100);
  }

  @Override
  public final void onComplete() {
    AdLogger.log("TTAppOpenAdActivity", "onComplete");
  }

  @Override
  public final void onTimeout() {
    AdLogger.log("TTAppOpenAdActivity", "onTimeOut");
    // Timeout and error share the same shutdown, with f running before finish().
    TTAppOpenAdActivity.f(activity);
    activity.finish();
  }

  @Override
  public final void onError() {
    AdLogger.log("TTAppOpenAdActivity", "onError");
    TTAppOpenAdActivity.f(activity);
    activity.finish();
  }

  public AppOpenAdCountdownListener(TTAppOpenAdActivity activity) {
    this.activity = activity;
  }
}
