// Stand-in for Meta's Audience Network SDK, which no registry here serves: a banner that shows no
// ad and logs what it is asked.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
    private static final String TAG = "AudienceNetwork";
    private final String placementId;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        int height = (int) (size.height * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setBackgroundColor(0xFF9E9E9E);
    }

    public void loadAd() {
        Log.i(TAG, "banner loadAd " + placementId);
    }

    public void destroy() {
        Log.i(TAG, "banner destroy " + placementId);
    }
}
