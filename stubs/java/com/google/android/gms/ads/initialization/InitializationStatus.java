// Stand-in for the Google Mobile Ads SDK's InitializationStatus: there is no ad service here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
