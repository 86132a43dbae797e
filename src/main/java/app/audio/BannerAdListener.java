/*
 * Calls the activity's loadBanner after the base AdListener handling, both when a banner loads and
 * when it fails to load, so either outcome leads to the same follow-up call on the activity.
 */
package app.audio;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.pellania.audiospeedchanger.MainActivity;

public final class BannerAdListener extends AdListener {
   public final MainActivity activity;

   @Override
   public void onAdFailedToLoad(LoadAdError p0) {
      super.onAdFailedToLoad(p0);
      this.activity.loadBanner();
   }

   @Override
   public void onAdLoaded() {
      super.onAdLoaded();
      this.activity.loadBanner();
   }

   public BannerAdListener(MainActivity activity) {
      this.activity = activity;
   }
}
