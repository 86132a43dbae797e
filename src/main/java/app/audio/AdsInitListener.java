/*
 * Runs once the Google Mobile Ads SDK finishes initialising. Only when Utils reports a US locale
 * for the activity does it select the max mediation provider and initialise the AppLovin SDK, with
 * a MaxInitListener for the same activity receiving the result. For any other locale nothing
 * further happens.
 */
package app.audio;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pellania.audiospeedchanger.MainActivity;

public final class AdsInitListener implements OnInitializationCompleteListener {
    public final MainActivity activity;

    public void onInitializationComplete(InitializationStatus initializationStatus) {
        if (Utils.INSTANCE.isLocaleUsa(this.activity)) {
            AppLovinSdk.getInstance(this.activity).setMediationProvider("max");
            final MainActivity mainActivity = activity;
            AppLovinSdk.getInstance(this.activity).initializeSdk(
                    new MaxInitListener(mainActivity));
        }

    }

    public AdsInitListener(MainActivity activity) {
        this.activity = activity;
    }
}
