// Stand-in for the AppLovin MAX interface com.applovin.mediation.MaxAd: no network and no ads.
// No MaxAd is ever delivered; nothing is read from it, so it declares no members.
package com.applovin.mediation;

public interface MaxAd {
}
