// Stand-in for the Google Mobile Ads SDK (not available here): the app only names this type.
package com.google.android.gms.ads;

public final class InterstitialAd {
}
