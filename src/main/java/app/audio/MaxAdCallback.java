/*
 * Feeds MAX ad load results back into MainActivity. Either outcome first clears adLoading; a
 * loaded ad is then shown through MainActivity.showAd, and a failed load moves on to loadNextAd.
 * Display, hide, click and display-failure events are ignored.
 */
package app.audio;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.pellania.audiospeedchanger.MainActivity;

/**
 * AppLovin MAX ad listener implementation
 */
public final class MaxAdCallback implements MaxAdListener {
    public final MainActivity activity;
    @Override
    public void onAdLoaded(MaxAd ad) {
        // adLoading must be cleared before showing, because the creating-audio screen parks its
        // handler in pendingAdHandler while this flag is set.
        activity.adLoading = false;
        MainActivity.showAd(activity);
    }
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        activity.adLoading = false;
        activity.loadNextAd();
    }
    @Override public void onAdDisplayed(MaxAd ad) {}
    @Override public void onAdHidden(MaxAd ad) {}
    @Override public void onAdClicked(MaxAd ad) {}
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {}

    public MaxAdCallback(MainActivity activity) {
        this.activity = activity;
    }
}
