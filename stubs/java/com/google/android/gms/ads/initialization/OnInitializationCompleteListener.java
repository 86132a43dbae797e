// Stand-in for the Google Mobile Ads SDK interface
// com.google.android.gms.ads.initialization.OnInitializationCompleteListener: no network and no ads.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
