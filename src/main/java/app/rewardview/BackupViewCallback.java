/*
 * Render validator that, when handed a native express view, builds a FullRewardExpressBackupView
 * for the given reward express view and reports whether that setup finished without an exception.
 */
package app.rewardview;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.component.reward.view.FullRewardExpressView;
import com.bytedance.sdk.openadsdk.core.nativeexpress.FullRewardExpressBackupView;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;

public final class BackupViewCallback implements render.RenderValidator {
  public final FullRewardExpressView fullRewardView;

  public BackupViewCallback(final FullRewardExpressView fullRewardView) {
    this.fullRewardView = fullRewardView;
  }

  @Override
  public final boolean onRenderSuccess(final ViewGroup viewGroup) {
    try {
      ((NativeExpressView) viewGroup).y();
      fullRewardView.c0 = new FullRewardExpressBackupView(viewGroup.getContext());
      fullRewardView.c0.f(fullRewardView.h,  (NativeExpressView) viewGroup);
    } catch (final Exception e) {
      // Any exception, including a failed cast when the group is not a NativeExpressView, makes
      // validation report false.
      return false;
    }
    return true;
  }
}
