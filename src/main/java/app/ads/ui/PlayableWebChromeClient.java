/*
 * Chrome client that drives the playable page's progress view k from the load progress and runs
 * the activity's f when loading completes.
 */
package app.ads.ui;

import android.view.View;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.activity.TTPlayableLandingPageActivity;
import com.bytedance.sdk.openadsdk.core.y_2;

import ads.web.BaseWebChromeClient;
import ads.webjs.WebJsContext;

public final class PlayableWebChromeClient extends BaseWebChromeClient {
  public final TTPlayableLandingPageActivity activity;

  @Override
  public final void onProgressChanged(WebView webView, int progress) {
    super.onProgressChanged(webView, progress);
    // Once the activity is finishing, the view is no longer updated.
    if (activity.isFinishing()) {
      return;
    }
    try {
      activity.E.getClass();
    } catch (Throwable th) {}
    if (activity.k != null) {
      // At 100 the view is hidden and f runs only while k is still shown, so f does not repeat
      // once k is gone. Any other value, or a repeated 100, only sets the progress.
      if (progress == 100 && activity.k.isShown()) {
        activity.k.setVisibility(View.GONE);
        TTPlayableLandingPageActivity.f(activity);
      } else {
        activity.k.setProgress(progress);
      }
    }
  }

  public PlayableWebChromeClient(TTPlayableLandingPageActivity playableActivity, y_2 sessionInfo, WebJsContext webJsContext) {
    super(sessionInfo, webJsContext);
    this.activity = playableActivity;
  }
}
