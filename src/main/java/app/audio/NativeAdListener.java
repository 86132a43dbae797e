package app.audio;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.pellania.audiospeedchanger.MainActivity;

public final class NativeAdListener extends AdListener {
    public final MainActivity activity;

    @Override
    public void onAdFailedToLoad(LoadAdError p0) {
        super.onAdFailedToLoad(p0);
        // Any earlier native ad is destroyed before its reference is dropped. The loading flag is
        // cleared too.
        NativeAd nativeAd = this.activity.nativeAd;
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        MainActivity owner = this.activity;
        owner.nativeAd = null;
        owner.nativeAdLoading = false;
    }

    public NativeAdListener(MainActivity activity) {
        this.activity = activity;
    }
}
