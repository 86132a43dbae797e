/*
 * Gesture listener for the reward bar. The base GestureListener processes the touch first; then
 * the activity's onRewardBarClick runs if shouldHandleClick allows it.
 */
package app.ads.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.bytedance.sdk.openadsdk.activity.TTBaseVideoActivity;

import ads.express.backup.GestureListener;
import ads.interaction.BaseTouchListener;
import ads.model.AdModel;

public final class RewardBarGestureListener extends GestureListener {
  public final TTBaseVideoActivity activity;

  @Override
  public final void onTouchClick(View view, float motionX, float motionY, float downTime, float endTime, SparseArray<BaseTouchListener.TouchSlots> sparseArray, boolean isRewardBar) {
    super.onTouchClick(view, motionX, motionY, downTime, endTime, sparseArray, isRewardBar);
    // shouldHandleClick is checked after the base handling, so a rejected click has already been
    // through super.onTouchClick.
    if (!shouldHandleClick(view, isRewardBar)) {
      return;
    }
    activity.onRewardBarClick(view);
  }

  public RewardBarGestureListener(TTBaseVideoActivity videoActivity, Context context, AdModel adModel, String tag, int type) {
    super(context, adModel, tag, type);
    this.activity = videoActivity;
  }
}
