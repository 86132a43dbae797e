// Stand-in for the Google Mobile Ads SDK interface
// com.google.android.gms.ads.initialization.InitializationStatus: no network and no ads.
// The app reads nothing from it, so it declares no members.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
