/*
 * Bridges AppLovin's initialization callback to MainActivity: the first ad request waits until the
 * SDK reports it is ready, and the configuration passed in is not read.
 */
package app.audio;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.pellania.audiospeedchanger.MainActivity;

/**
 * Once AppLovin is set up, the first MAX interstitial is requested.
 */
public final class MaxInitListener implements AppLovinSdk.SdkInitializationListener {
    public final MainActivity activity;

    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        activity.requestAd();
    }

    public MaxInitListener(MainActivity activity) {
        this.activity = activity;
    }
}
