// Stand-in for the Google Mobile Ads SDK's AdListener: ads never load here, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
