/*
 * Implements TemplateController.TemplateListener for a TTAppOpenAdActivity. Apart from its
 * constructor it declares no methods, and it only keeps the activity it was given.
 */
package app.ads.ui;

import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity;

import ads.template.TemplateController;

public final class AppOpenAdActivityHolder implements TemplateController.TemplateListener {
  public final TTAppOpenAdActivity activity;

  public AppOpenAdActivityHolder(TTAppOpenAdActivity activity) {
    this.activity = activity;
  }

}
