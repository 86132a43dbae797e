// Stand-in for the AppLovin SDK interface com.applovin.sdk.AppLovinSdkConfiguration: no network and no ads.
// Nothing is read from it, so it declares no members.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
