// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdView: no network and no ads.
// A plain, empty FrameLayout so it can sit in a layout. loadAd() never calls the listener back: the app
// (BannerAdListener) starts a new banner load on every result, so any callback would loop.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unit id and size are dropped; the SDK's view keeps them for getAdUnitId and getAdSize.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
