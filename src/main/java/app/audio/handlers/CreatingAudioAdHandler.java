/*
 * Runs when audio creation finishes. It hides the progress indicator, sets pendingResume on the
 * fragment, clears the "cau" preference and prepares the export. It then tries to show one
 * interstitial, the MaxInterstitialAd first if it is ready, otherwise the InterstitialAd if one is
 * loaded. If neither is shown, or the last interstitial was too recent, the result screen opens
 * directly.
 */
package app.audio.handlers;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.fragments.CreatingAudioFragment;
import app.audio.ViewUtilsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreatingAudioAdHandler extends Lambda implements Function0 {
    public final CreatingAudioFragment creatingAudioFragment;

    public CreatingAudioAdHandler(CreatingAudioFragment fragment) {
        super(0);
        creatingAudioFragment = fragment;
    }

    @Override
    public Object invoke() {
        boolean shown;

        MainActivity mainActivity = creatingAudioFragment.getMainActivity();
        mainActivity.setProgressVisible(false);
        creatingAudioFragment.pendingResume = true;
        ViewUtilsKt.putPrefString(creatingAudioFragment.getMainActivity(), "cau", null);
        creatingAudioFragment.getMainActivity().prepareExport();
        MainActivity activity = creatingAudioFragment.getMainActivity();

        // Interstitials are shown at most once every two minutes
        float timeSinceLastAd = (System.currentTimeMillis() - activity.lastInterstitialTime) / 1000f / 60f;
        // Example: with lastInterstitialTime 90,000 ms ago, timeSinceLastAd is 1.5, the compare is
        // below 2.0 and no ad is tried. Exactly 2.0 minutes is allowed through.
        if ((Float.compare(timeSinceLastAd, 2.0F) < 0)) {
            shown = false;
        } else {
            MaxInterstitialAd maxAd = activity.maxInterstitial;
            if (maxAd != null && maxAd.isReady()) {
                MaxInterstitialAd maxInterstitialAd = activity.maxInterstitial;
                Intrinsics.checkNotNull(maxInterstitialAd);
                maxInterstitialAd.showAd();
                // With maxInterstitial cleared, later calls skip this branch until something
                // assigns a new ad. adTimeout is reset to 0.
                activity.maxInterstitial = null;
                activity.adTimeout = 0L;
                shown = true;
            } else {
                InterstitialAd interstitialAd = activity.interstitialAd;
                if (interstitialAd == null) {
                    shown = false;
                    if ((interstitialAd == null)) {
                        activity.adTimeout = 0L;
                    }
                } else {
                    interstitialAd.show(activity);
                    activity.interstitialAd = null;
                    // Recording the show time here starts the two-minute window that the check
                    // above measures.
                    activity.lastInterstitialTime = System.currentTimeMillis();
                    activity.adTimeout = 0L;
                    shown = true;
                }
            }
        }

        // When an ad was shown, the result screen is not opened here. shown stays false both when
        // too little time has passed and when no ad is available.
        if (!shown) {
            creatingAudioFragment.getMainActivity().showResultScreen();
        }
        return Unit.INSTANCE;
    }
}
