/*
 * Robolectric tests that drive the home screen through launch, permission answers, button and
 * drawer taps, back presses and recreation, and check which screen each action opens and which
 * extras it carries. Most tests build home through controller, act on it with click, navigate or
 * onBackPressed, then read the intent it started from the activity's shadow. The ad classes built
 * here show nothing and log each call under the tags AdMob, StartApp and AudienceNetwork, so ad
 * behaviour is checked through ShadowLog. MainActivity keeps pos and both bitmaps in static
 * fields, which one test presets before starting home.
 */
package com.galradex.hordings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The order matters: answer pairs its results with these entries by index, and the first
     * request must equal this exact array.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Every rate action must open this page, and share text must end with it.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=com.galradex.hordings";
    private static final String DEVELOPER = "https://play.google.com/store/apps/developer?id=Sample+Developer";

    /** Starts home as the app's other screens do: the flags, pos 4, image_URL and both bitmaps. */
    private ActivityController<MainActivity> controller(String... flags) {
        // pos, image_URL and both bitmaps stand for what another screen hands back to home, so the
        // tests can see which of them home forwards on each path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("pos", 4).putExtra("image_URL", "url")
                .putExtra("BitmapImage", "bitmap1").putExtra("BitmapImage2", "bitmap2");
        // Each flag becomes a string extra whose value is "extra", so a forwarded flag shows up as
        // "extra" in the started intent.
        for (String flag : flags) {
            intent.putExtra(flag, "extra");
        }
        // setup runs create through resume, so home's ad loads and its permission request have
        // already happened when a test reads them.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private MainActivity home(String... flags) {
        return controller(flags).get();
    }

    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // The shadow hands each started intent out once, so a second call returns the next one, or
        // null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent navigate(MainActivity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Runs the drawer item's handler as a tap on it would, without opening the drawer.
        nav.getMenu().performIdentifierAction(id, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks the screen and the string extras, given as name and value pairs; null means absent. */
    private static void assertOpens(Class<? extends Activity> screen, Intent intent, String... extras) {
        // Only the class name is compared, so the started intent's package and flags are not
        // checked.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            // Pairs are read as name then value; for example ("BitmapImage", null) passes only
            // when that string extra is absent.
            assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    private static boolean logged(String tag, String start) {
        // A prefix match lets a check ignore the id logged after the action; "interstitial show"
        // matches "interstitial show" followed by any unit id.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(start));
    }

    @Test
    public void launcherOpensHomeWithItsViewsAndAds() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest decides which activity this resolves to, so the next check proves
        // Launcher_Activity is the one the device launcher starts.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertOpens(Launcher_Activity.class, launch);
        Launcher_Activity launcher = Robolectric.buildActivity(Launcher_Activity.class, launch).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertOpens(MainActivity.class, next);
        assertTrue(launcher.isFinishing());

        // Home is built from exactly the intent the launcher sent, with no extras, as on a real
        // cold start.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        assertTrue(activity.getSupportActionBar().isShowing());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Each drawer item must have a non-empty title.
        for (int item : new int[]{R.id.exit, R.id.rate, R.id.moreapp, R.id.share}) {
            assertFalse(nav.getMenu().findItem(item).getTitle().toString().isEmpty());
        }
        for (int id : new int[]{R.id.mycreation, R.id.rateit, R.id.moreapp, R.id.singleframe, R.id.doubleframe,
                R.id.currencyframe, R.id.singletemp, R.id.doubletemp, R.id.collage}) {
            Button button = activity.findViewById(id);
            assertTrue(button.isShown());
            assertFalse(button.getText().toString().isEmpty());
        }
        LinearLayout banner = activity.findViewById(R.id.banner_container);
        // Home adds its AdMob banner as the container's first child.
        assertSame(activity.adView, banner.getChildAt(0));
        assertTrue(logged("AdMob", "banner loadAd"));
        assertTrue(logged("StartApp", "init"));
        assertTrue(logged("AdMob", "interstitial loadAd " + Launcher_Activity.AdmobFullPageID));
    }

    /** Delivers the answer to the pending permission request as the system does. */
    private static void answer(MainActivity activity, int... results) {
        // Result 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, given in the order of
        // PERMISSIONS.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Request code 1 matches the code home asked with, so the answer reaches home's permission
        // callback.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1, -1, data);
    }

    @Test
    public void asksForAllPermissionsUntilAllAreGranted() {
        MainActivity activity = home();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        assertEquals(1, first.requestCode);
        assertArrayEquals(PERMISSIONS, first.requestedPermissions);

        // Storage granted, camera denied but still explainable: home must ask again, which shows
        // up as a new request object.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS[0], PERMISSIONS[1]);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[2], true);
        answer(activity, 0, 0, -1);
        ShadowActivity.PermissionsRequest second = shadow.getLastRequestedPermission();
        assertNotSame(first, second);

        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS[2]);
        // Once all three are granted home makes no further request, so the last request stays the
        // same object.
        answer(activity, 0, 0, 0);
        assertSame(second, shadow.getLastRequestedPermission());

        // Denied with "don't ask again": the system answers at once, so asking again would never end.
        shadowOf(activity.getApplication()).denyPermissions(PERMISSIONS[2]);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[2], false);
        answer(activity, 0, 0, -1);
        assertSame(second, shadow.getLastRequestedPermission());
    }

    @Test
    public void singleFramePassesStateToLoadmore() {
        // The flag named "extra" checks that home copies an extra of that name onward.
        MainActivity activity = home("singlechangeimg", "extra");
        Intent intent = click(activity, R.id.singleframe);
        // doublef is not in home's own intent, so home adds it on this path.
        assertOpens(Loadmore_activity.class, intent, "doublef", "extra", "image_URL", "url",
                "BitmapImage", "bitmap1", "extra", "extra", "singlechangeimg", "extra");
        // The ID extra differs per button: 38 here, 28 for the double frame and 29 for the
        // currency frame.
        assertEquals(38, intent.getIntExtra("ID", 0));
        assertEquals(4, intent.getIntExtra("pos", 0));
        // Home finishes once it has opened the frame screen, and the loaded interstitial is shown
        // on the way.
        assertTrue(activity.isFinishing());
        assertTrue(logged("AdMob", "interstitial show"));

        // With simplechangeimg alone the first bitmap is not forwarded, while image_URL and pos
        // still are.
        intent = click(home("simplechangeimg"), R.id.singleframe);
        assertOpens(Loadmore_activity.class, intent, "image_URL", "url", "BitmapImage", null,
                "simplechangeimg", "extra");
        assertEquals(4, intent.getIntExtra("pos", 0));
    }

    @Test
    public void doubleFrameForwardsTheSecondBitmapOnlyOnTheMultiPath() {
        // With both multichangeimg and mul2changeimg set, both bitmaps are forwarded.
        Intent intent = click(home("multichangeimg", "mul2changeimg"), R.id.doubleframe);
        assertOpens(BoolyLoadmore_activity.class, intent, "BitmapImage", "bitmap1", "BitmapImage2", "bitmap2",
                "multichangeimg", "extra");
        assertEquals(28, intent.getIntExtra("ID", 0));
        assertEquals(4, intent.getIntExtra("pos", 0));

        // mul2changeimg alone forwards the first bitmap and image_URL but drops the second bitmap.
        intent = click(home("mul2changeimg"), R.id.doubleframe);
        assertOpens(BoolyLoadmore_activity.class, intent, "BitmapImage", "bitmap1", "BitmapImage2", null,
                "image_URL", "url");

        // Without flags only doublef is set, and image_URL is not passed on.
        intent = click(home(), R.id.doubleframe);
        assertOpens(BoolyLoadmore_activity.class, intent, "doublef", "extra", "image_URL", null);
    }

    @Test
    public void currencyFrameOpensLoadmoreWithoutDoublef() {
        Intent intent = click(home("singlechangeimg"), R.id.currencyframe);
        // The currency frame forwards the first bitmap but not the "extra" flag, and it sets no
        // doublef.
        assertOpens(Loadmore_activity.class, intent, "BitmapImage", "bitmap1", "extra", null, "doublef", null);
        assertEquals(29, intent.getIntExtra("ID", 0));
    }

    @Test
    public void templatesPassTheirKindAndImagePaths() {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("a.jpg", "b.jpg"));
        // Built without controller, so only imagePaths is present; the test shows home forwards
        // that list as it received it.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putStringArrayListExtra("imagePaths", paths);
        Intent intent = click(Robolectric.buildActivity(MainActivity.class, start).setup().get(), R.id.singletemp);
        assertOpens(TemplateActivity.class, intent, "singleall", "extra", "single", "extra");
        // Both template buttons send methodType 2 and differ only in their kind extras.
        assertEquals(2, intent.getIntExtra("methodType", 0));
        assertEquals(paths, intent.getStringArrayListExtra("imagePaths"));

        intent = click(home(), R.id.doubletemp);
        assertOpens(TemplateActivity.class, intent, "doubleall", "extra", "double", "extra");
        assertEquals(2, intent.getIntExtra("methodType", 0));
        // Home without imagePaths forwards none, rather than an empty list.
        assertNull(intent.getStringArrayListExtra("imagePaths"));
    }

    @Test
    public void collageAndMyCreationOpenTheirScreens() {
        Intent intent = click(home(), R.id.collage);
        assertOpens(TemplateActivity.class, intent);
        // Collage reuses TemplateActivity and tells it apart by frameImage being true.
        assertTrue(intent.getBooleanExtra("frameImage", false));
        assertOpens(Gallery_activity.class, click(home(), R.id.mycreation));
    }

    @Test
    public void rateMoreAppsAndShareLeaveForTheStore() {
        MainActivity activity = home();
        // Back with no flags and a closed drawer shows the exit dialog, whose own buttons are then
        // tried.
        activity.onBackPressed();
        ProgressDialog dialog = activity.progressDialog;
        // The dialog's image view acts as a rate button.
        dialog.findViewById(R.id.image).performClick();
        Intent fromDialog = shadowOf(activity).getNextStartedActivity();
        // The rate button, the drawer item and the dialog image must all open the same store page.
        for (Intent intent : new Intent[]{click(activity, R.id.rateit), navigate(activity, R.id.rate), fromDialog}) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(STORE, intent.getDataString());
        }
        dialog.findViewById(R.id.moreapp).performClick();
        fromDialog = shadowOf(activity).getNextStartedActivity();
        for (Intent intent : new Intent[]{click(activity, R.id.moreapp), navigate(activity, R.id.moreapp), fromDialog}) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(DEVELOPER, intent.getDataString());
        }
        // Share is also reachable from the toolbar menu, and it must match the drawer's share
        // item.
        activity.<androidx.appcompat.widget.Toolbar>findViewById(R.id.toolbar).getMenu()
                .performIdentifierAction(R.id.shareapp, 0);
        Intent fromMenu = shadowOf(activity).getNextStartedActivity();
        for (Intent intent : new Intent[]{fromMenu, navigate(activity, R.id.share)}) {
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            assertEquals("text/plain", intent.getType());
            assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
        }
        // None of these actions closes home, since the user is expected to come back.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitDialogStaysUntilItsButtonsCloseIt() {
        ActivityController<MainActivity> controller = controller();
        MainActivity activity = controller.get();
        activity.onBackPressed();
        ProgressDialog dialog = activity.progressDialog;
        assertTrue(dialog.isShowing());
        // Neither back nor a tap outside dismisses the dialog; only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        TextView text = dialog.findViewById(R.id.tvDialogText);
        assertEquals(activity.getString(R.string.reader), text.getText().toString());
        text = dialog.findViewById(R.id.text3);
        assertEquals(activity.getString(R.string.rateapp), text.getText().toString());
        // tvOk only hides the dialog and leaves home open.
        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());

        navigate(activity, R.id.exit);
        assertTrue(activity.progressDialog.isShowing());
        // Pausing home dismisses the dialog so it does not outlive the visible screen.
        controller.pause();
        assertFalse(activity.progressDialog.isShowing());

        controller.resume();
        navigate(activity, R.id.exit);
        // The exit button inside the dialog is what finishes home.
        activity.progressDialog.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenRoutesByTheFirstFlag() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity activity = home("multichangeimg", "simplechangeimg");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation and idling settles the drawer fully open before back is
        // pressed.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        // Back starts a close animation; idling for a second and calling computeScroll carry the
        // slide to its end so the drawer reads as closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer and opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With multichangeimg and simplechangeimg both set, back takes the simplechangeimg path to
        // Bolly_activity with image_URL and pos.
        activity.onBackPressed();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertOpens(Bolly_activity.class, intent, "simplechangeimg", "extra", "image_URL", "url");
        assertEquals(4, intent.getIntExtra("pos", 0));
        assertTrue(activity.isFinishing());
        assertTrue(logged("AdMob", "interstitial show"));

        activity = home("multichangeimg");
        activity.onBackPressed();
        // multichangeimg alone sends back multichangeimgback and the second bitmap instead.
        assertOpens(Bolly_activity.class, shadowOf(activity).getNextStartedActivity(),
                "multichangeimgback", "extra", "BitmapImage2", "bitmap2");

        for (String flag : new String[]{"simplechangeimgback", "singlechangeimgback", "mul2changeimgback",
                "multichangeimgback"}) {
            // The statics are set to wrong values before each start, so a pos of 4 and no "stale"
            // bitmap prove home takes them from its own intent on every back path.
            MainActivity.pos = 9; // left by an earlier screen
            MainActivity.bitmapImage = MainActivity.bitmapImage2 = "stale";
            activity = home(flag);
            activity.onBackPressed();
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(flag, 4, intent.getIntExtra("pos", 0));
            assertFalse(flag, "stale".equals(intent.getStringExtra("BitmapImage"))
                    || "stale".equals(intent.getStringExtra("BitmapImage2")));
        }

        // singlefront makes back finish home directly: no screen opens and no exit dialog is ever
        // created.
        activity = home("singlefront");
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(activity.progressDialog);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialShowsWhenLoadedElseStartApp() {
        MainActivity activity = home();
        click(activity, R.id.mycreation);
        assertTrue(logged("AdMob", "interstitial show"));
        // Showing an interstitial clears its loaded state and reports it closed at once, so
        // isLoaded being true proves home loads a new one when the ad closes.
        assertTrue(activity.mInterstitialAd.isLoaded());
        // StartApp is used only when no AdMob interstitial is ready.
        assertFalse(logged("StartApp", "showAd"));

        activity = home();
        // A fresh interstitial never had loadAd called, so isLoaded is false and home must fall
        // back to StartApp.
        activity.mInterstitialAd = new InterstitialAd(activity);
        click(activity, R.id.collage);
        assertTrue(logged("StartApp", "showAd"));
    }

    @Test
    public void stateSurvivesRecreationAndFreshStartTakesDefaults() {
        ActivityController<MainActivity> controller = controller();
        MainActivity activity = controller.get();
        // A fresh start takes both values from resources, not from saved state.
        assertEquals(activity.getResources().getInteger(R.integer.default_header_display), activity.mHeaderDisplay);
        assertEquals(activity.getResources().getBoolean(R.bool.default_margins_fixed), activity.mAreMarginsFixed);

        activity.mHeaderDisplay = 7;
        // Flipping the flag means it cannot pass just by matching the resource default after
        // recreation.
        activity.mAreMarginsFixed = !activity.mAreMarginsFixed;
        activity.mImageInTemplateCount = 3;
        activity.mSelectedTemplateIndex = 2;
        boolean margins = activity.mAreMarginsFixed;
        // recreate saves the instance state, destroys home and builds a new one, so all four
        // values must make the trip through the saved bundle.
        activity = controller.recreate().get();
        assertEquals(7, activity.mHeaderDisplay);
        assertEquals(margins, activity.mAreMarginsFixed);
        assertEquals(3, activity.mImageInTemplateCount);
        assertEquals(2, activity.mSelectedTemplateIndex);
    }

    @Test
    public void getBytesReadsTheWholeStream() throws Exception {
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) {
            // The cast wraps after 127 to -128, so across 2500 bytes every byte value, negatives
            // included, is read back.
            data[i] = (byte) i;
        }
        assertArrayEquals(data, MainActivity.getBytes(new ByteArrayInputStream(data)));
        // An empty stream gives an empty array, not null.
        assertEquals(0, MainActivity.getBytes(new ByteArrayInputStream(new byte[0])).length);
    }

    @Test
    public void openedScreensAreDeclaredAndOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Activity> screen : Arrays.asList(Loadmore_activity.class,
                BoolyLoadmore_activity.class, TemplateActivity.class, Gallery_activity.class, Bolly_activity.class)) {
            // getActivityInfo throws when the screen is not in the manifest, so an undeclared
            // screen fails here.
            app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0);
            // Each screen must start on its own and stay open.
            assertFalse(Robolectric.buildActivity(screen).setup().get().isFinishing());
        }
    }

    @Test
    public void destroyReleasesTheAudienceNetworkBanner() {
        ActivityController<MainActivity> controller = controller();
        // The Audience Network banner is not destroyed while home is alive.
        assertFalse(logged("AudienceNetwork", "banner destroy"));
        controller.pause().stop().destroy();
        // Destroying home must release that banner.
        assertTrue(logged("AudienceNetwork", "banner destroy"));
    }
}
