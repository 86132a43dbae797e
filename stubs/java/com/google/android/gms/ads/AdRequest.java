// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest: no network and no ads.
// An empty request: new AdRequest.Builder().build().
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
