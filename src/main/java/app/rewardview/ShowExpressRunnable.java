/*
 * Runnable that defers one call: when run, it passes the stored render callback to the express
 * view's C method, so the call can be posted and run later.
 */
package app.rewardview;

import com.bytedance.sdk.openadsdk.component.reward.view.FullRewardExpressView;

public final class ShowExpressRunnable implements Runnable {
  public final FullRewardExpressView view;
  public final render.RenderResult callback;

  public ShowExpressRunnable(final FullRewardExpressView view, final render.RenderResult callback) {
    this.view = view;
    this.callback = callback;
  }

  @Override
  public final void run() {
    view.C(callback);
  }
}
