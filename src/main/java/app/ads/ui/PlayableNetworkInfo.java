/*
 * Supplies the playable page with the current network type and sends its tracking events through
 * e_2.q. The callbacks d, j and l are empty.
 */
package app.ads.ui;

import com.bytedance.sdk.openadsdk.activity.TTPlayableLandingPageActivity;

import org.json.JSONObject;

import ads.network.NetworkUtils;
import ads.playable.NetworkType;

public final class PlayableNetworkInfo extends android.support.v4.media.a_2 {
  public final TTPlayableLandingPageActivity activity;

  @Override
  public final void d() {
  }

  @Override
  public final void j() {
  }

  @Override
  public final void l() {
  }

  @Override
  public final NetworkType b() {
    String networkName = NetworkUtils.getNetworkTypeName();
    // c starts at 65535, outside 0 to 4, so any other network name ends as TYPE_UNKNOWN.
    char c = 65535;
    // The hash switch narrows the name and equals confirms it, setting c from 0 to 4 for "2g",
    // "3g", "4g", "5g" and "wifi". A name whose hash matches but whose text differs leaves c
    // unchanged.
    switch (networkName.hashCode()) {
      case 1653:
        if (networkName.equals("2g")) {
          c = 0;
          break;
        }
        break;
      case 1684:
        if (networkName.equals("3g")) {
          c = 1;
          break;
        }
        break;
      case 1715:
        if (networkName.equals("4g")) {
          c = 2;
          break;
        }
        break;
      case 1746:
        if (networkName.equals("5g")) {
          c = 3;
          break;
        }
        break;
      case 3649301:
        if (networkName.equals("wifi")) {
          c = 4;
          break;
        }
        break;
    }
    // The nested checks map c to the enum: 0 gives TYPE_2G, 2 gives TYPE_4G, 4 gives TYPE_WIFI,
    // and the starting value falls through to TYPE_UNKNOWN.
    if (c != 0) {
      if (c != 1) {
        if (c != 2) {
          if (c != 3) {
            if (c != 4) {
              return NetworkType.TYPE_UNKNOWN;
            }
            return NetworkType.TYPE_WIFI;
          }
          return NetworkType.TYPE_5G;
        }
        return NetworkType.TYPE_4G;
      }
      return NetworkType.TYPE_3G;
    }
    return NetworkType.TYPE_2G;
  }

  @Override
  public final void n(JSONObject event) {
    // Each event is sent with the application context and the ad model t, under "embeded_ad" and
    // "playable_track".
    com.bytedance.sdk.openadsdk.c.e_2.q(activity.getApplicationContext(), activity.t, "embeded_ad", "playable_track", event);
  }

  public PlayableNetworkInfo(TTPlayableLandingPageActivity playableActivity) {
    this.activity = playableActivity;
  }
}
