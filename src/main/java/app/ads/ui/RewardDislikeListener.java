/*
 * Turns a choice in the reward dislike dialog into one dislike report on the video activity.
 */
package app.ads.ui;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.activity.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.component.reward.view.RewardDislikeDialog;

import ads.dislike.DislikeReason;

public final class RewardDislikeListener implements RewardDislikeDialog.a_2 {
  public final TTBaseVideoActivity activity;

  @Override
  public final void a(FilterWord filterWord) {
    // D blocks a second report. Null words and words with second-level options are skipped, so
    // only a final choice sends DISLIKE through f.
    if (!activity.D.get() && filterWord != null && !filterWord.hasSecondOptions()) {
      activity.D.set(true);
      activity.f.a(DislikeReason.DISLIKE);
    }
  }

  public RewardDislikeListener(TTBaseVideoActivity videoActivity) {
    this.activity = videoActivity;
  }
}
