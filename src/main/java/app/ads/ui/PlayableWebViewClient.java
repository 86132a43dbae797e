/*
 * Web view client for the playable page's H5 load. It tracks success in the activity's flag d: any
 * error or HTTP error clears it, and onPageFinished reports "loading_h5_success" only while d is
 * still true.
 */
package app.ads.ui;

import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.activity.TTPlayableLandingPageActivity;
import com.bytedance.sdk.openadsdk.core.y_2;

import ads.web.BaseWebViewClient;

public final class PlayableWebViewClient extends BaseWebViewClient {
  public final TTPlayableLandingPageActivity activity;

  @Override
  public final void onPageFinished(WebView webView, String url) {
    super.onPageFinished(webView, url);
    // Nothing in this client sets d back to true, so after any error a later page finish never
    // reports success.
    if (activity.d) {
      TTPlayableLandingPageActivity.d(activity, "loading_h5_success");
    }
  }

  @Override
  public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    super.onReceivedError(webView, errorCode, description, failingUrl);
    activity.d = false;
  }

  @Override
  public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
    super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    // Every HTTP error counts here, including those for subresources, and d is cleared after the
    // super call.
    activity.d = false;
  }

  @Override
  public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
    super.onReceivedError(webView, webResourceRequest, webResourceError);
    activity.d = false;
  }

  public PlayableWebViewClient(TTPlayableLandingPageActivity playableActivity, Context context, y_2 sessionInfo, String url) {
    // The base class receives null instead of a WebJsContext.
    super(context, sessionInfo, null);
    this.activity = playableActivity;
  }
}
