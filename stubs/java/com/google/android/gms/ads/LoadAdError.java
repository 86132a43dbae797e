// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.LoadAdError: no network and no ads.
// The SDK's class extends AdError and its constructor also takes a cause and a ResponseInfo; the stand-in
// keeps only code, message and domain, which is all its "no fill" report (code 3) needs.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;
    private final String message;
    /**
     * The domain appears only in toString; the SDK's error exposes it through getDomain().
     */
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
