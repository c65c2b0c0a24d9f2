// Stand-in for the StartApp SDK, which no registry here serves: shows no ad and logs the call.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void showAd(Context context) {
        Log.i("StartApp", "showAd");
    }
}
