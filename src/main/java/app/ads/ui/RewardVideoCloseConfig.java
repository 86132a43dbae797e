/*
 * Carries a reward video activity, its controller and two booleans as a RewardVideoCallback; no
 * callback bodies are declared here.
 */
package app.ads.ui;

import com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity;

import ads.rewardvideo.RewardVideoController;

public final class RewardVideoCloseConfig implements RewardVideoController.RewardVideoCallback {
  public final TTRewardVideoActivity activity;
  public final boolean closeEnabled;
  public final RewardVideoController controller;
  public final boolean skipEnabled;

  /**
   * The constructor takes skipEnabled before the controller and closeEnabled last. Swapping the
   * two booleans at a call site still compiles.
   */
  public RewardVideoCloseConfig(TTRewardVideoActivity rewardActivity, boolean skipEnabled, RewardVideoController rewardVideoController, boolean closeEnabled) {
    this.activity = rewardActivity;
    this.skipEnabled = skipEnabled;
    this.controller = rewardVideoController;
    this.closeEnabled = closeEnabled;
  }

}
