/*
 * Opens the home screen and finishes at once, so home becomes the first screen of the task.
 */
package com.galradex.hordings;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's start: opens the home screen and finishes.
 */
public class Launcher_Activity extends AppCompatActivity {
    /**
     * Ad unit id for home's interstitial; the test expects it in the interstitial's load log.
     */
    public static final String AdmobFullPageID = "YOUR_ADMOB_FULL_PAGE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
