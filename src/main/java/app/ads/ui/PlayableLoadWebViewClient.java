/*
 * Web view client for the playable page. It tracks whether the load succeeded in the activity's
 * flag c and mirrors page events to the activity's bridge z. Both error callbacks clear c, but an
 * HTTP error clears it only when the failing request is the playable URL r. onPageFinished reports
 * "py_loading_success" only while c is still true. Page start, page finish, the four-argument
 * error and HTTP errors are forwarded to z when it exists, and every intercepted request posts a
 * WebViewReloadTask.
 */
package app.ads.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.activity.TTPlayableLandingPageActivity;
import com.bytedance.sdk.openadsdk.core.y_2;

import ads.playable.WebViewBridge;
import ads.playable.WebViewReloadTask;
import ads.web.BaseWebViewClient;
import ads.webjs.WebJsContext;

public final class PlayableLoadWebViewClient extends BaseWebViewClient {
  public final TTPlayableLandingPageActivity activity;

  @Override
  public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    super.onReceivedError(webView, errorCode, description, failingUrl);
    // Clearing c marks the load as failed, which stops the success report in onPageFinished.
    activity.c = false;
    WebViewBridge webViewBridge = activity.z;
    if (webViewBridge != null) {
      webViewBridge.onReceivedError(errorCode, description, failingUrl);
    }
  }

  @Override
  public final void onPageFinished(WebView webView, String url) {
    super.onPageFinished(webView, url);
    // Once the activity is finishing, neither the bridge nor the success path is touched.
    if (activity.isFinishing()) {
      return;
    }
    WebViewBridge bridge = activity.z;
    if (bridge != null) {
      bridge.onPageFinished(url);
    }
    try {
      activity.E.getClass();
    } catch (Throwable th) {
    }
    try {
      // The progress view k is hidden on every finish, failed or not, before c is checked.
      if (activity.k != null) {
        activity.k.setVisibility(View.GONE);
      }
      if (!activity.c) {
        return;
      }
      // On success only, the static f runs first, then the "py_loading_success" report, then the
      // session flag.
      TTPlayableLandingPageActivity.f(activity);
      TTPlayableLandingPageActivity.d(this.activity, "py_loading_success");
      // sessionInfo is the inherited field; when it is null, only the calls above happen.
      if (this.sessionInfo != null) {
        this.sessionInfo.B = true;
      }

    } catch (Throwable th) {
    }
  }

  @Override
  public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
    super.onPageStarted(webView, url, favicon);
    WebViewBridge bridge = activity.z;
    if (bridge != null) {
      bridge.onPageStarted(url);
    }
  }

  @Override
  public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
    super.onReceivedError(webView, webResourceRequest, webResourceError);
    // This overload clears c but does not notify the bridge, unlike the four-argument one.
    activity.c = false;
  }

  @Override
  public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
    // Only an HTTP error on r itself counts as a failed load. For example, a 404 on an image
    // within the page leaves c true, while a 404 on r clears it.
    if (activity.r != null && webResourceRequest != null && webResourceRequest.getUrl() != null && activity.r.equals(webResourceRequest.getUrl().toString())) {
      activity.c = false;
    }
    WebViewBridge bridge = activity.z;
    if (bridge != null && webResourceRequest != null) {
      try {
        // A null response makes getStatusCode throw into the empty catch, as does any bridge
        // failure, so the super call below still runs.
        bridge.onHttpError(webResourceRequest.isForMainFrame(), webResourceRequest.getUrl().toString(), webResourceResponse.getStatusCode());
      } catch (Throwable th) {
      }
    }
    super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
  }

  @Override
  public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
    try {
      WebViewBridge webViewBridge = activity.z;
      if (webViewBridge != null) {
        // Every intercepted request posts a WebViewReloadTask to the bridge's handler. The base
        // result is still returned, so the response itself is not replaced.
        webViewBridge.handler.post(new WebViewReloadTask(webViewBridge));
      }
    } catch (Exception e) {
    }
    return super.shouldInterceptRequest(webView, url);
  }

  public PlayableLoadWebViewClient(TTPlayableLandingPageActivity playableActivity, Context context, y_2 sessionInfo, String url, WebJsContext webJsContext) {
    super(context, sessionInfo, webJsContext);
    this.activity = playableActivity;
  }
}
