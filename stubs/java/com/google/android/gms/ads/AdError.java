// Stand-in for the Google Mobile Ads SDK's AdError: the error an ad reports when it cannot be shown.
package com.google.android.gms.ads;

public class AdError {
    final int code;
    final String message;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }
}
