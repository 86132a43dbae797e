/*
 * WebView download listener that ignores the download details and passes the event on to the video
 * activity.
 */
package app.ads.ui;

import android.webkit.DownloadListener;

import com.bytedance.sdk.openadsdk.activity.TTBaseVideoActivity;

import ads.download.DownloadHandler;

public final class BaseVideoDownloadListener implements DownloadListener {
  public final TTBaseVideoActivity activity;

  @Override
  public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
    // The handler in r.d is optional; when it is null, only e() runs.
    DownloadHandler downloadHandler = activity.r.d;
    if (downloadHandler != null) {
      downloadHandler.handleDownload();
    }
    // e() runs on every download start, after the handler when one exists.
    activity.e();
  }

  public BaseVideoDownloadListener(TTBaseVideoActivity videoActivity) {
    this.activity = videoActivity;
  }
}
