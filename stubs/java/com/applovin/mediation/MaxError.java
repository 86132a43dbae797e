// Stand-in for the AppLovin MAX interface com.applovin.mediation.MaxError: no network and no ads.
package com.applovin.mediation;

/**
 * Declares only code and message; the SDK's MaxError also reports the mediated network's error.
 */
public interface MaxError {
    int getCode();

    String getMessage();
}
