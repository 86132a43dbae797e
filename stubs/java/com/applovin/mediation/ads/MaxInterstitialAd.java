// Stand-in for the AppLovin MAX class com.applovin.mediation.ads.MaxInterstitialAd: no network and no ads.
// loadAd() reports "no fill" (MaxError code 204) once per call, posted to the main Looper, through
// onAdLoadFailed(adUnitId, error). isReady() is always false and showAd() does nothing.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MaxAdListener target = listener;
        // With no listener set nothing is reported at all, whereas the SDK would still load an ad.
        if (target == null) {
            return;
        }
        final String unitId = adUnitId;
        final MaxError noFill = new MaxError() {
            @Override
            public int getCode() {
                return 204;
            }

            @Override
            public String getMessage() {
                return "No fill";
            }

            @Override
            public String toString() {
                return "MaxError{code=204, message=No fill}";
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onAdLoadFailed(unitId, noFill);
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
