/*
 * Animation listener bound to one TTBaseVideoActivity. Start and repeat are left empty; only the
 * end of an animation does work, calling h() on the activity's m field.
 */
package app.ads.ui;

import android.view.animation.Animation;

import com.bytedance.sdk.openadsdk.activity.TTBaseVideoActivity;

public final class AnimationEndListener implements Animation.AnimationListener {
  public final TTBaseVideoActivity activity;

  @Override
  public final void onAnimationEnd(Animation animation) {
    activity.m.h();
  }

  @Override
  public final void onAnimationStart(Animation animation) {
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
  }

  public AnimationEndListener(TTBaseVideoActivity videoActivity) {
    this.activity = videoActivity;
  }
}
