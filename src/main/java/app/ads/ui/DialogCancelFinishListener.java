/*
 * Cancel listener that logs the cancel under the stored tag and then closes the delegate activity.
 */
package app.ads.ui;

import android.content.DialogInterface;

import com.bytedance.sdk.openadsdk.activity.TTDelegateActivity;

import ads.support.EventLogger;

public final class DialogCancelFinishListener implements DialogInterface.OnCancelListener {
  public final TTDelegateActivity activity;
  public final String tag;

  @Override
  public final void onCancel(DialogInterface dialog) {
    // The event is logged with code 3 before finish() is called.
    EventLogger.log(tag, 3);
    activity.finish();
  }

  public DialogCancelFinishListener(TTDelegateActivity activity, String tag) {
    this.activity = activity;
    this.tag = tag;
  }
}
