/*
 * Home screen with a navigation drawer, tiles that open frame, template, collage and gallery
 * screens, two banners, an interstitial ad and an exit dialog. onCreate requests storage and
 * camera permissions, sets up the toolbar and drawer, and reads the launching intent's extras
 * through init and readExtras into fields, several of them static so they stay on the class after
 * the instance is gone. Which of those flag fields are non-null decides where the frame tiles and
 * the back button lead: the load-more helpers and onBackPressed test them in fixed orders and
 * forward pos, image_URL and the bitmap strings to the next screen. Most tile clicks and back
 * navigations that finish this screen then call showAdmobAds, which shows the loaded interstitial
 * or falls back to StartApp.
 */
package com.galradex.hordings;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {
    /**
     * Bundle keys shared by onSaveInstanceState and restoreInstanceState; renaming one on only one
     * side loses the saved value.
     */
    public static final String KEY_HEADER_POSITIONING = "key_header_mode";
    public static final String KEY_MARGINS_FIXED = "key_margins_fixed";

    /**
     * Request code passed by verifyPermissions; onRequestPermissionsResult does not compare
     * against it.
     */
    public static final int REQUEST_CODE = 1;
    public static String newpicturepath;
    public static String newpicturepath1;
    public static String camerapath1;
    public static String camerapath;
    /**
     * Sent as the "ID" extra to the load-more screens: boolyFrameID by boolyloadMore,
     * currencyFrameID by loadMoreCurrency and polyFrameID by loadMorePoly.
     */
    public static final int boolyFrameID = 28;
    public static final int currencyFrameID = 29;
    public static final int polyFrameID = 38;
    /**
     * Set from resource defaults on a fresh start or from the saved state on recreation, and saved
     * again in onSaveInstanceState.
     */
    public int mHeaderDisplay;
    public boolean mAreMarginsFixed;
    /**
     * Flag extras from the launching intent; readExtras sets each from its own key, a missing key
     * giving null, and this class only tests them for null or non-null.
     */
    public String singlefront;
    public String doublefront;
    /**
     * Static, so the value stays on the class after this activity is destroyed; readExtras still
     * overwrites these from every new intent, setting null when the key is absent.
     */
    public static String singlechangeimg;
    public static String simplechangeimg;
    public static String simplechangeimgback;
    public String singlechangeimgback;
    public static String multichangeimg;
    public static String mul2changeimg;
    public String mul2changeimgback;
    public String multichangeimgback;
    public String image_URL;
    /**
     * Static and, like pos, set only inside the matching readExtras branch, so when a new intent
     * matches no branch they keep what an earlier instance read.
     */
    public static String bitmapImage;
    public static String bitmapImage2;
    public static int pos;
    /**
     * Hosts the exit dialog; exitDialog replaces it on every call and onPause dismisses it.
     */
    public ProgressDialog progressDialog;
    public String extra;
    /**
     * Loaded in onCreate and reloaded each time it closes; showAdmobAds shows it only once loaded.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * Image paths from the launching intent, null when absent, forwarded unchanged as "imagePaths"
     * by both template tiles.
     */
    public ArrayList<String> extraImagePaths;
    /**
     * Saved and restored with the instance state; 0 on a fresh start.
     */
    public int mImageInTemplateCount = 0;
    public int mSelectedTemplateIndex = 0;
    public AdView adView;

    /**
     * Opens BoolyLoadmore_activity and finishes, picking the branch by the first non-null of
     * multichangeimg and mul2changeimg. The multi branch forwards both bitmap strings, the mul2
     * branch only BitmapImage, and with neither flag just the ID and the doublef flag go.
     */
    private void boolyloadMore() {
        if (multichangeimg != null) {
            Intent loadMoreIntent = new Intent(this, BoolyLoadmore_activity.class);
            loadMoreIntent.putExtra("pos", pos);
            loadMoreIntent.putExtra("ID", boolyFrameID);
            loadMoreIntent.putExtra("image_URL", image_URL);
            loadMoreIntent.putExtra("BitmapImage", bitmapImage);
            loadMoreIntent.putExtra("BitmapImage2", bitmapImage2);
            // As everywhere in this class, a flag's value is the literal "extra"; this class's own
            // checks look only at whether the key is present.
            loadMoreIntent.putExtra("multichangeimg", "extra");
            startActivity(loadMoreIntent);
            finish();
        } else if (mul2changeimg != null) {
            Intent loadMoreIntent = new Intent(this, BoolyLoadmore_activity.class);
            loadMoreIntent.putExtra("pos", pos);
            loadMoreIntent.putExtra("ID", boolyFrameID);
            loadMoreIntent.putExtra("BitmapImage", bitmapImage);
            loadMoreIntent.putExtra("image_URL", image_URL);
            loadMoreIntent.putExtra("mul2changeimg", "extra");
            startActivity(loadMoreIntent);
            finish();
        } else {
            Intent loadMoreIntent = new Intent(this, BoolyLoadmore_activity.class);
            loadMoreIntent.putExtra("ID", boolyFrameID);
            loadMoreIntent.putExtra("doublef", "extra");
            startActivity(loadMoreIntent);
            finish();
        }
    }

    /**
     * Opens TemplateActivity in methodType 2 with the double and doubleall flags and the received
     * image paths, then finishes; the singletemp case in onClick builds the same intent with the
     * single flags instead.
     */
    private void createFromTemplate() {
        Intent intent = new Intent(this, TemplateActivity.class);
        intent.putExtra("methodType", 2);
        intent.putExtra("doubleall", "extra");
        intent.putExtra("double", "extra");
        intent.putExtra("imagePaths", extraImagePaths);
        startActivity(intent);
        finish();
    }

    /**
     * Reuses a ProgressDialog as a plain dialog window: show() creates it, then setContentView
     * swaps in the exit_dialog_box layout, so every findViewById below must come after that swap.
     */
    private void exitDialog() {
        try {
            // Dismissing any earlier dialog first keeps repeated calls from stacking two windows.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            progressDialog = ProgressDialog.show(MainActivity.this, "", "", true);
            // Neither outside taps nor back close it; the stay and exit buttons do, and so does
            // onPause.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.exit_dialog_box);

            ImageView rateImage = progressDialog.findViewById(R.id.image);
            // Starting the store page pauses this activity, and onPause then dismisses the dialog.
            rateImage.setOnClickListener(view -> {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(goToMarket);
            });

            ImageView stayButton = progressDialog.findViewById(R.id.tvOk);
            ImageView exitButton = progressDialog.findViewById(R.id.exit);
            ImageView moreAppButton = progressDialog.findViewById(R.id.moreapp);
            TextView dialogTextView = progressDialog.findViewById(R.id.tvDialogText);
            TextView rateTextView = progressDialog.findViewById(R.id.text3);
            dialogTextView.setText(R.string.reader);
            rateTextView.setText(R.string.rateapp);

            moreAppButton.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"))));

            stayButton.setOnClickListener(view -> progressDialog.dismiss());

            // finishAffinity finishes this activity and the ones below it in the task that share
            // its affinity, so exit ends those screens too.
            exitButton.setOnClickListener(view -> finishAffinity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the whole stream into a byte array 1024 bytes at a time until read returns -1; an
     * empty stream gives a zero-length array. The stream is not closed here, so the caller keeps
     * ownership, and read errors propagate as IOException.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        return byteBuffer.toByteArray();
    }

    /**
     * Reads every flag, then the payload of the first matching group in the order single, simple,
     * multi, mul2, each matched by its forward or back key. For example, an intent with
     * multichangeimgback and pos 3 sets pos to 3 and reads both bitmap strings; one with only
     * simplechangeimg reads pos alone. A missing pos reads as 0.
     */
    private void readExtras() {
        singlefront = getIntent().getStringExtra("singlefront");
        doublefront = getIntent().getStringExtra("doublefront");
        singlechangeimg = getIntent().getStringExtra("singlechangeimg");
        simplechangeimg = getIntent().getStringExtra("simplechangeimg");
        simplechangeimgback = getIntent().getStringExtra("simplechangeimgback");
        singlechangeimgback = getIntent().getStringExtra("singlechangeimgback");
        multichangeimg = getIntent().getStringExtra("multichangeimg");
        mul2changeimg = getIntent().getStringExtra("mul2changeimg");
        image_URL = getIntent().getStringExtra("image_URL");
        extra = getIntent().getStringExtra("extra");
        mul2changeimgback = getIntent().getStringExtra("mul2changeimgback");
        multichangeimgback = getIntent().getStringExtra("multichangeimgback");
        if (singlechangeimg != null || singlechangeimgback != null) {
            bitmapImage = getIntent().getStringExtra("BitmapImage");
            pos = getIntent().getIntExtra("pos", 0);
        } else if (simplechangeimg != null || simplechangeimgback != null) {
            pos = getIntent().getIntExtra("pos", 0);
        } else if (multichangeimg != null || multichangeimgback != null) {
            bitmapImage = getIntent().getStringExtra("BitmapImage");
            bitmapImage2 = getIntent().getStringExtra("BitmapImage2");
            pos = getIntent().getIntExtra("pos", 0);
        } else if (mul2changeimg != null || mul2changeimgback != null) {
            bitmapImage = getIntent().getStringExtra("BitmapImage");
            pos = getIntent().getIntExtra("pos", 0);
        }
    }

    /**
     * Listeners are bound before readExtras runs, but every click handler reads the fields
     * readExtras fills, and clicks cannot arrive until onCreate returns.
     */
    private void init() {
        findViewById(R.id.mycreation).setOnClickListener(this);
        findViewById(R.id.rateit).setOnClickListener(this);
        findViewById(R.id.moreapp).setOnClickListener(this);
        findViewById(R.id.singleframe).setOnClickListener(this);
        findViewById(R.id.doubleframe).setOnClickListener(this);
        findViewById(R.id.currencyframe).setOnClickListener(this);
        findViewById(R.id.singletemp).setOnClickListener(this);
        findViewById(R.id.doubletemp).setOnClickListener(this);
        findViewById(R.id.collage).setOnClickListener(this);
        readExtras();
    }

    /**
     * Opens Loadmore_activity with the currency ID and finishes; singlechangeimg is tested before
     * simplechangeimg. The single branch sends BitmapImage whether or not extra is set, extra only
     * adding the extra flag; with neither flag only the ID goes, so no pos or image_URL.
     */
    private void loadMoreCurrency() {
        if (singlechangeimg != null) {
            Intent loadMoreIntent = new Intent(this, Loadmore_activity.class);
            loadMoreIntent.putExtra("pos", pos);
            loadMoreIntent.putExtra("ID", currencyFrameID);
            loadMoreIntent.putExtra("image_URL", image_URL);
            if (extra != null) {
                loadMoreIntent.putExtra("extra", "extra");
                loadMoreIntent.putExtra("BitmapImage", bitmapImage);
            } else {
                loadMoreIntent.putExtra("BitmapImage", bitmapImage);
            }
            loadMoreIntent.putExtra("singlechangeimg", "extra");
            startActivity(loadMoreIntent);
            finish();
        } else if (simplechangeimg != null) {
            Intent loadMoreIntent = new Intent(this, Loadmore_activity.class);
            loadMoreIntent.putExtra("pos", pos);
            loadMoreIntent.putExtra("ID", currencyFrameID);
            loadMoreIntent.putExtra("image_URL", image_URL);
            loadMoreIntent.putExtra("simplechangeimg", "extra");
            startActivity(loadMoreIntent);
            finish();
        } else {
            Intent loadMoreIntent = new Intent(this, Loadmore_activity.class);
            loadMoreIntent.putExtra("ID", currencyFrameID);
            startActivity(loadMoreIntent);
            finish();
        }
    }

    /**
     * Same branching and payloads as loadMoreCurrency but with the poly ID, and every branch also
     * adds the doublef flag.
     */
    private void loadMorePoly() {
        if (singlechangeimg != null) {
            Intent loadMoreIntent = new Intent(this, Loadmore_activity.class);
            loadMoreIntent.putExtra("pos", pos);
            loadMoreIntent.putExtra("ID", polyFrameID);
            loadMoreIntent.putExtra("image_URL", image_URL);
            loadMoreIntent.putExtra("doublef", "extra");
            if (extra != null) {
                loadMoreIntent.putExtra("extra", "extra");
                loadMoreIntent.putExtra("BitmapImage", bitmapImage);
            } else {
                loadMoreIntent.putExtra("BitmapImage", bitmapImage);
            }
            loadMoreIntent.putExtra("singlechangeimg", "extra");
            startActivity(loadMoreIntent);
            finish();
        } else if (simplechangeimg != null) {
            Intent loadMoreIntent = new Intent(this, Loadmore_activity.class);
            loadMoreIntent.putExtra("pos", pos);
            loadMoreIntent.putExtra("ID", polyFrameID);
            loadMoreIntent.putExtra("image_URL", image_URL);
            loadMoreIntent.putExtra("simplechangeimg", "extra");
            loadMoreIntent.putExtra("doublef", "extra");
            startActivity(loadMoreIntent);
            finish();
        } else {
            Intent loadMoreIntent = new Intent(this, Loadmore_activity.class);
            loadMoreIntent.putExtra("ID", polyFrameID);
            loadMoreIntent.putExtra("doublef", "extra");
            startActivity(loadMoreIntent);
            finish();
        }
    }

    /**
     * Header mode and margin mode fall back to the resource defaults when their keys are missing;
     * the template count and index fall back to 0.
     */
    private void restoreInstanceState(Bundle state) {
        mHeaderDisplay = state.getInt(
                KEY_HEADER_POSITIONING,
                getResources().getInteger(R.integer.default_header_display));
        mAreMarginsFixed = state.getBoolean(
                KEY_MARGINS_FIXED,
                getResources().getBoolean(R.bool.default_margins_fixed));
        mImageInTemplateCount = state.getInt("mImageInTemplateCount");
        mSelectedTemplateIndex = state.getInt("mSelectedTemplateIndex");
    }


    /**
     * Shows the AdMob interstitial only when it has finished loading; otherwise, including while
     * the first load is still running, asks StartApp to show an ad instead.
     */
    private void showAdmobAds() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            StartAppAd.showAd(getApplicationContext());

        }
    }


    /**
     * All three permissions must be granted; if even one is missing, all three are requested
     * together with REQUEST_CODE.
     */
    private void verifyPermissions() {
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        // The && chain stops at the first permission not granted.
        boolean hasPermissions = (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED);

        if (!hasPermissions) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE);
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer is only closed; otherwise the first non-null flag, in the
        // order tested below, picks a return to Bolly_activity with its payload, then finishes and
        // shows an ad.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (simplechangeimg != null) {
            Intent backIntent = new Intent(this, Bolly_activity.class);
            backIntent.putExtra("simplechangeimg", "extra");
            backIntent.putExtra("pos", pos);
            backIntent.putExtra("image_URL", image_URL);
            backIntent.putExtra("singleframe", "extra");
            startActivity(backIntent);
            finish();
            showAdmobAds();
        } else if (simplechangeimgback != null) {
            Intent backIntent = new Intent(this, Bolly_activity.class);
            backIntent.putExtra("simplechangeimgback", "extra");
            backIntent.putExtra("pos", pos);
            backIntent.putExtra("singleframe", "extra");
            backIntent.putExtra("image_URL", image_URL);
            startActivity(backIntent);
            finish();
            showAdmobAds();
        } else if (singlechangeimgback != null) {
            // A set extra only adds the extra flag; BitmapImage is sent either way.
            Intent backIntent = new Intent(this, Bolly_activity.class);
            backIntent.putExtra("cfrst", "extra");
            backIntent.putExtra("singleframe", "extra");
            if (extra != null) {
                backIntent.putExtra("extra", "extra");
                backIntent.putExtra("BitmapImage", bitmapImage);
            } else {
                backIntent.putExtra("BitmapImage", bitmapImage);
            }
            backIntent.putExtra("pos", pos);
            backIntent.putExtra("image_URL", image_URL);
            backIntent.putExtra("singlechangeimgback", "extra");
            startActivity(backIntent);
            finish();
            showAdmobAds();
        } else if (singlechangeimg != null) {
            Intent backIntent = new Intent(this, Bolly_activity.class);
            backIntent.putExtra("cfrst", "extra");
            backIntent.putExtra("singleframe", "extra");
            if (extra != null) {
                backIntent.putExtra("extra", "extra");
                backIntent.putExtra("BitmapImage", bitmapImage);
            } else {
                backIntent.putExtra("BitmapImage", bitmapImage);
            }
            backIntent.putExtra("pos", pos);
            backIntent.putExtra("image_URL", image_URL);
            backIntent.putExtra("singlechangeimgback", "extra");
            startActivity(backIntent);
            finish();
            showAdmobAds();
        } else if (mul2changeimgback != null) {
            Intent backIntent = new Intent(this, Bolly_activity.class);
            backIntent.putExtra("cfrst", "extra");
            backIntent.putExtra("mul2changeimgback", "extra");
            backIntent.putExtra("pos", pos);
            backIntent.putExtra("BitmapImage", bitmapImage);
            backIntent.putExtra("image_URL", image_URL);
            startActivity(backIntent);
            finish();
            showAdmobAds();
        } else if (multichangeimgback != null) {
            Intent backIntent = new Intent(this, Bolly_activity.class);
            backIntent.putExtra("cfrst", "extra");
            backIntent.putExtra("multichangeimgback", "extra");
            backIntent.putExtra("pos", pos);
            backIntent.putExtra("BitmapImage", bitmapImage);
            backIntent.putExtra("BitmapImage2", bitmapImage2);
            backIntent.putExtra("image_URL", image_URL);
            startActivity(backIntent);
            finish();
            showAdmobAds();
        } else if (mul2changeimg != null) {
            Intent backIntent = new Intent(this, Bolly_activity.class);
            backIntent.putExtra("cfrst", "extra");
            backIntent.putExtra("mul2changeimgback", "extra");
            backIntent.putExtra("pos", pos);
            backIntent.putExtra("image_URL", image_URL);
            backIntent.putExtra("BitmapImage", bitmapImage);
            startActivity(backIntent);
            finish();
            showAdmobAds();
        } else if (multichangeimg != null) {
            Intent backIntent = new Intent(this, Bolly_activity.class);
            backIntent.putExtra("cfrst", "extra");
            backIntent.putExtra("multichangeimgback", "extra");
            backIntent.putExtra("pos", pos);
            backIntent.putExtra("image_URL", image_URL);
            backIntent.putExtra("BitmapImage", bitmapImage);
            backIntent.putExtra("BitmapImage2", bitmapImage2);
            startActivity(backIntent);
            finish();
            showAdmobAds();
        } else if (singlefront != null) {
            super.onBackPressed();
        } else if (doublefront != null) {
            super.onBackPressed();
        } else {
            exitDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Frame, template, collage and gallery tiles start the next screen, finish this one, then
        // call showAdmobAds; the rate and more-apps tiles open an external page and keep this
        // screen.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.singleframe:
                loadMorePoly();
                showAdmobAds();
                break;
            case R.id.doubleframe:
                boolyloadMore();
                showAdmobAds();
                break;
            case R.id.currencyframe:
                loadMoreCurrency();
                showAdmobAds();
                break;
            case R.id.singletemp:
                // Inline counterpart of createFromTemplate with the single and singleall flags in
                // place of the double ones.
                Intent templateIntent = new Intent(this, TemplateActivity.class);

                templateIntent.putExtra("singleall", "extra");
                templateIntent.putExtra("single", "extra");
                templateIntent.putExtra("imagePaths", extraImagePaths);
                templateIntent.putExtra("methodType", 2);

                startActivity(templateIntent);
                finish();
                showAdmobAds();
                break;
            case R.id.doubletemp:
                createFromTemplate();
                showAdmobAds();
                break;
            case R.id.collage:
                // Collage sends only the boolean frameImage flag: no image paths and no
                // methodType.
                Intent collageIntent = new Intent(this, TemplateActivity.class);
                collageIntent.putExtra("frameImage", true);
                startActivity(collageIntent);
                finish();
                showAdmobAds();
                break;
            case R.id.mycreation:
                Intent intent = new Intent(this, Gallery_activity.class);
                startActivity(intent);
                finish();
                showAdmobAds();
                break;
            case R.id.rateit:
                // The store link is built from getPackageName, so it follows the installed
                // application id.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(goToMarket);

                break;
            case R.id.moreapp:
                Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
                startActivity(moreAppsIntent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StartApp is initialised here, before any showAdmobAds fallback can run.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        setContentView(R.layout.activity_main);
        // A VmPolicy built with nothing enabled replaces any earlier VM policy for the whole
        // process, so VM-level checks such as file URIs exposed in intents raise nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Only starts the request; onCreate carries on without waiting for the answer.
        verifyPermissions();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowTitleEnabled(false);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons' own colours.
        navigationView.setItemIconTintList(null);

        // Only a recreated activity has saved state; a fresh start takes the two view settings
        // from resources and leaves the template count and index at 0.
        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
        } else {
            mHeaderDisplay =
                    getResources().getInteger(R.integer.default_header_display);
            mAreMarginsFixed =
                    getResources().getBoolean(R.bool.default_margins_fixed);
        }
        // Read before init so the template tiles can forward it on the first click.
        extraImagePaths = getIntent().getStringArrayListExtra("imagePaths");
        init();

        // The layout's AdMob banner; this.adView below is the Audience Network banner. onDestroy
        // releases both.
        com.google.android.gms.ads.AdView admobBanner = findViewById(R.id.adView);
        admobBanner.loadAd(new AdRequest.Builder().build());

        this.adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(this.adView);
        this.adView.loadAd();

        // The interstitial loads in the background; until it finishes, showAdmobAds uses the
        // StartApp fallback.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Launcher_Activity.AdmobFullPageID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Reloading on close readies a fresh ad, since an interstitial that has been shown is not
        // shown again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Releases both banners before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        ((com.google.android.gms.ads.AdView) findViewById(R.id.adView)).destroy();
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each handled item opens the exit dialog or an external screen; for every item the drawer
        // is then closed and true returned, so the selection counts as handled.
        switch (item.getItemId()) {
            case R.id.exit:
                exitDialog();
                break;
            case R.id.rate:
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(goToMarket);
                break;
            case R.id.moreapp:
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
                startActivity(intent);
                break;
            case R.id.share:
                // Sends a plain-text message with this package's store link to whichever app
                // handles ACTION_SEND for text/plain.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, "Hey, check out this app: "
                        + "http://play.google.com/store/apps/details?id=" + this.getPackageName());
                i.setType("text/plain");
                startActivity(i);
                break;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Same share intent as the drawer's share item.
        if (id == R.id.shareapp) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT, "Hey, check out this app: "
                    + "http://play.google.com/store/apps/details?id=" + this.getPackageName());
            i.setType("text/plain");
            startActivity(i);
            return true;
        }

        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the dialog from outliving the activity's window when another
        // screen starts or the app goes to the background; exitDialog builds a new one next time.
        super.onPause();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Asks again only while a denied permission may still be asked for. A cancelled request
        // (empty arrays, as when a recreated screen asks while its first is still pending) and one
        // the user barred with "don't ask again" are answered at once: asking again would never end.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                verifyPermissions();
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Keys and value kinds must match restoreInstanceState. The intent extras need no saving,
        // because onCreate runs init and readExtras again on the same intent when the activity is
        // recreated.
        super.onSaveInstanceState(state);

        state.putInt(KEY_HEADER_POSITIONING, mHeaderDisplay);
        state.putBoolean(KEY_MARGINS_FIXED, mAreMarginsFixed);
        state.putInt("mImageInTemplateCount", mImageInTemplateCount);
        state.putInt("mSelectedTemplateIndex", mSelectedTemplateIndex);
    }

}
