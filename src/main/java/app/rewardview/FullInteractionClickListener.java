/*
 * Click listener for a FullInteractionStyleView that forwards the view's inherited BackupView
 * fields a, b and e to TTWebsiteActivity.a when tapped.
 */
package app.rewardview;

import android.view.View;

import com.bytedance.sdk.openadsdk.activity.TTWebsiteActivity;
import com.bytedance.sdk.openadsdk.component.reward.view.FullInteractionStyleView;
import com.bytedance.sdk.openadsdk.core.nativeexpress.BackupView;

public final class FullInteractionClickListener implements View.OnClickListener {
  public final FullInteractionStyleView view;

  public FullInteractionClickListener(final FullInteractionStyleView view) {
    this.view = view;
  }

  @Override
  public final void onClick(final View v) {
    try {
      // Upcasting to BackupView reaches those fields; any throwable from the call is printed and
      // dropped.
      final BackupView backupView = view;
      TTWebsiteActivity.a(backupView.a, backupView.b, backupView.e);
    } catch (final Throwable e) {e.printStackTrace();}
  }
}
