// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdListener: no network and no ads.
// Only the two callbacks the app overrides; both do nothing here, as in the SDK.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
