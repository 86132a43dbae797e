// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.nativead.NativeAd: no network and
// no ads. No instance is ever created by the stand-ins.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    /**
     * Only destroy is declared; the SDK's NativeAd also has getters such as getHeadline.
     */
    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
