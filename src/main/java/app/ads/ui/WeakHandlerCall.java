/*
 * Async bridge function that forwards a call, under the inherited name, to a WebViewBridge that is
 * held only weakly.
 */
package app.ads.ui;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import ads.bridge.AsyncFunction;
import ads.playable.WebViewBridge;

public final class WeakHandlerCall extends AsyncFunction<JSONObject, JSONObject> {
  public final WeakReference handlerRef;

  @Override
  public final Object invoke(Object obj) throws Exception {
    JSONObject params = (JSONObject) obj;
    WebViewBridge webViewBridge;
    try {
      // Once the bridge has been collected, get() returns null and the call returns null.
      webViewBridge = (WebViewBridge) this.handlerRef.get();
      if (webViewBridge != null) {
        return webViewBridge.handleCall(name, params);
      }
    } catch (Throwable th) {
    }
    // Exceptions from the cast or from handleCall are swallowed, so callers get null both for a
    // missing bridge and for a failure.
    return null;
  }

  public WeakHandlerCall(WeakReference weakReference) {
    this.handlerRef = weakReference;
  }
}
