/*
 * Click listener bound to one RewardDislikeDialog; each click calls the dialog's a method and
 * nothing else.
 */
package app.rewardview;

import android.view.View;

import com.bytedance.sdk.openadsdk.component.reward.view.RewardDislikeDialog;

public final class DislikeDialogClickListener implements View.OnClickListener {
  public final RewardDislikeDialog dialog;

  public DislikeDialogClickListener(final RewardDislikeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final View v) {
    dialog.a();
  }
}
