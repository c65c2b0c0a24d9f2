// Stand-in for Google Mobile Ads (AdMob), which no registry here serves: an interstitial's listener.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
