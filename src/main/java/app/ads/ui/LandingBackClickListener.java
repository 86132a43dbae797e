/*
 * Back button for the landing page. It steps back in the web history when it can; otherwise it
 * uses the activity's back handling or finishes the activity.
 */
package app.ads.ui;

import android.view.View;

import com.bytedance.sdk.component.widget.SSWebView;
import com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity;

public final class LandingBackClickListener implements View.OnClickListener {
  public final TTLandingPageActivity activity;

  @Override
  public final void onClick(View v) {
    SSWebView ssWebView = activity.a;
    // With no web view in a, the click does nothing at all.
    if (ssWebView != null) {
        boolean canGoBack = false;
        try {
          // If canGoBack() throws, the flag stays false and the click leaves the page instead of
          // going back.
          canGoBack = ssWebView.k.canGoBack();
        } catch (Throwable th) {}
        if (canGoBack) {
          SSWebView currentWebView = activity.a;
          currentWebView.getClass();
          try {
            currentWebView.k.goBack();
          } catch (Throwable th) {}
        } else if (activity.d()) {
          activity.onBackPressed();
        } else {
          activity.finish();
        }
    }
  }

  public LandingBackClickListener(TTLandingPageActivity activity) {
    this.activity = activity;
  }
}
