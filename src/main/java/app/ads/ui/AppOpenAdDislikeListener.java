/*
 * Turns a choice in the dislike dialog into one dislike report on the app-open ad activity.
 */
package app.ads.ui;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity;
import com.bytedance.sdk.openadsdk.component.view.TTAppOpenAdDislikeDialog;

import ads.dislike.DislikeReason;

public final class AppOpenAdDislikeListener implements TTAppOpenAdDislikeDialog.a_2 {
  public final TTAppOpenAdActivity activity;

  @Override
  public final void a(FilterWord filterWord) {
    // The flag k blocks repeat reports. A null word is skipped, and so is a word with second-level
    // options, so only a final choice sends DISLIKE through i.
    if (!activity.k.get() && filterWord != null && !filterWord.hasSecondOptions()) {
      activity.k.set(true);
      activity.i.a(DislikeReason.DISLIKE);
    }
  }

  public AppOpenAdDislikeListener(TTAppOpenAdActivity openAdActivity) {
    this.activity = openAdActivity;
  }
}
