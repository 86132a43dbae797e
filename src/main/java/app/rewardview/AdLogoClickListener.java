/*
 * Handles taps on the ad logo by logging them and passing the host layout's activity, ad and url
 * to TTWebsiteActivity.a.
 */
package app.rewardview;

import android.view.View;

import com.bytedance.sdk.openadsdk.activity.TTWebsiteActivity;

import logging.AdLogger;

public final class AdLogoClickListener implements View.OnClickListener {

  public final BaseFullScreenLayout host;

  public AdLogoClickListener(final BaseFullScreenLayout host) {
    this.host = host;
  }

  @Override
  public final void onClick(final View v) {
    AdLogger.log("mAdLogo", "mAdLogo,,,,,,,onClick,,,,,");
    // Failures are printed and swallowed, never rethrown.
    try {
      TTWebsiteActivity.a(host.activity, host.ad, host.url);
    } catch (final Throwable e) {e.printStackTrace();}
  }
}
