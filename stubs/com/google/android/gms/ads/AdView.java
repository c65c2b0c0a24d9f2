// Stand-in for Google Mobile Ads (AdMob), which no registry here serves: a banner that shows no ad
// and logs what it is asked.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFBDBDBD);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "banner loadAd");
    }

    public void destroy() {
        Log.i("AdMob", "banner destroy");
    }
}
