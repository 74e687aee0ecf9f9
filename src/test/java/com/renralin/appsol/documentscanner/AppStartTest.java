/*
 * Robolectric tests that start the app's screens and check what the user sees. They cover the
 * permission request on _IndexActivity, the temp cleanup and crash handling of
 * DocScannerApp.onCreate, interstitial loading on connectivity, tab switching and back, and how
 * launch extras are read. They also cover the purchase prompt, store links, the ad slot and the
 * remote banner flag. Helpers build _IndexActivity through its lifecycle and call TestHost.settle
 * after each step before asserting. The ad counter and the preference flags are read through the
 * app field.
 */
package com.renralin.appsol.documentscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renralin.appsol.documentscanner.activities.InnerDocumentActivity;
import com.renralin.appsol.documentscanner.activities.MainActivity;
import com.renralin.appsol.documentscanner.activities.SettingsActivity;
import com.renralin.appsol.documentscanner.activities._IndexActivity;
import com.renralin.appsol.documentscanner.fragments.SubGalleryFragment;
import com.renralin.appsol.documentscanner.fragments.ToolKitFragment;
import com.renralin.appsol.documentscanner.fragments._PDFDocsFragment;
import com.renralin.appsol.documentscanner.fragments._ScannedFragment;
import com.renralin.appsol.documentscanner.interfaces.OnSelectedDeletion;
import com.renralin.appsol.documentscanner.scanner.ProgressDialogFragment;
import com.renralin.appsol.documentscanner.scanner.ScanActivity;
import com.renralin.appsol.documentscanner.utils.Constants;
import com.renralin.appsol.documentscanner.utils.NetworkChangeReceiver;
import com.renralin.appsol.documentscanner.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.LongSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final DocScannerApp app = (DocScannerApp) RuntimeEnvironment.getApplication();

    private static _IndexActivity index(Intent intent) {
        _IndexActivity a = Robolectric.buildActivity(_IndexActivity.class, intent).setup().get();
        TestHost.settle();
        return a;
    }

    /**
     * The tab switches through the label's parent view, so that is the view clicked.
     */
    private static void tab(_IndexActivity a, int label) {
        ((View) a.findViewById(label).getParent()).performClick();
        TestHost.settle();
    }

    /**
     * Checks that the fragment container holds the given type and that only the highlight for that
     * tab is visible. With R.id.view_tools, view_tools must be VISIBLE and view_recent and
     * view_docs GONE.
     */
    private static Fragment shown(_IndexActivity a, Class<?> type, int highlight) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(String.valueOf(f), type.isInstance(f));
        for (int id : new int[]{R.id.view_recent, R.id.view_tools, R.id.view_docs}) {
            assertEquals(id == highlight ? View.VISIBLE : View.GONE, a.findViewById(id).getVisibility());
        }
        return f;
    }

    /** Skips the permission request. */
    private static Intent started(_IndexActivity a) {
        // Recurses past every intent that names no component until one names an activity or none
        // are left.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i != null && i.getComponent() == null ? started(a) : i;
    }

    private _IndexActivity tools() {
        TestHost.device();
        _IndexActivity a = index(new Intent());
        tab(a, R.id.txt_tools);
        return a;
    }

    /** Buy in the purchase dialog: no store answers. */
    private void buyUnpaid() {
        // The purchase offer must be the latest dialog. After Buy it must close, and IAP must stay
        // false.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.btnBuy).performClick();
        TestHost.settle();
        assertFalse(offer.isShowing());
        assertFalse(PreferenceUtils.getInstance(app).getBoolanValue(Constants.IAP, false));
    }

    private static View ad(_IndexActivity a) {
        FrameLayout slot = a.findViewById(R.id.adView);
        // Null when the slot is hidden, the slot itself when it holds nothing, otherwise its first
        // child.
        return slot.getVisibility() != View.VISIBLE ? null : slot.getChildCount() == 0 ? slot : slot.getChildAt(0);
    }

    /** Slot shown without a banner: the native loader never answers here. */
    private static void assertNative(_IndexActivity a) {
        // An empty visible slot is returned as itself by ad, so its id equals R.id.adView.
        assertEquals(R.id.adView, ad(a).getId());
    }

    @Test
    public void permissionsAreAskedAndTheAnswerDecides() {
        _IndexActivity a = index(new Intent());
        // The activity asks once, with request code 10000, for write, read and camera, and shows
        // no fragment until the answer comes.
        assertEquals(10000, shadowOf(a).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.fragment));
        // From R on write is always refused; the read grant decides.
        a.onRequestPermissionsResult(10000, new String[3], new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestHost.settle();
        assertFalse(a.isFinishing());
        shown(a, _ScannedFragment.class, R.id.view_recent);

        // Each of these answers must finish the activity: a single denial, write and read both
        // denied while camera is granted, and an empty result array.
        for (int[] denied : new int[][]{{PackageManager.PERMISSION_DENIED}, {PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}, {}}) {
            a = index(new Intent());
            a.onRequestPermissionsResult(10000, new String[denied.length], denied);
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void appStartClearsTheTempFolderAndHandsCrashesOn() throws Exception {
        // A file is left in the temp folder, and the default handler is replaced by a recorder
        // before onCreate. Whatever handler is default after onCreate must pass the crash on to
        // that recorder unchanged.
        File temp = new File(app.getFilesDir(), app.getString(R.string.temp));
        temp.mkdirs();
        new FileOutputStream(new File(temp, "page.png")).close();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] seen = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen[0] = e);
        try {
            app.onCreate();
            assertFalse(temp.exists());
            RuntimeException crash = new RuntimeException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, seen[0]);
        } finally {
            // Restored so later tests keep the runner's own handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aConnectionLoadsTheInterstitialUntilPaid() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Counts interstitial requests from the log lines written under this tag.
        LongSupplier requests = () -> ShadowLog.getLogsForTag("Admob: Interstitial: ").stream().filter(l -> l.msg.equals("Requested")).count();
        // Fires both connectivity paths once: onAvailable on every registered network callback,
        // and the broadcast receiver.
        Runnable connect = () -> {
            shadowOf(cm).getNetworkCallbacks().forEach(c -> c.onAvailable(cm.getActiveNetwork()));
            new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            TestHost.settle();
        };
        connect.run();
        // One connect round yields two requests in all; once IAP is set, another round adds none.
        assertEquals(2, requests.getAsLong());
        PreferenceUtils.getInstance(app).setValue(Constants.IAP, true);
        connect.run();
        assertEquals(2, requests.getAsLong());
    }

    @Test
    public void tabsSwitchWithTheirHighlightAndBackEndsInTheExitDialog() {
        TestHost.device();
        _IndexActivity a = index(new Intent());
        shown(a, _ScannedFragment.class, R.id.view_recent);
        tab(a, R.id.txt_tools);
        shown(a, ToolKitFragment.class, R.id.view_tools);
        a.onBackPressed();
        TestHost.settle();
        shown(a, _ScannedFragment.class, R.id.view_recent);
        tab(a, R.id.txt_docs);
        shown(a, _PDFDocsFragment.class, R.id.view_docs);
        a.onBackPressed();
        TestHost.settle();
        shown(a, _ScannedFragment.class, R.id.view_recent);
        tab(a, R.id.txt_tools);
        tab(a, R.id.txt_recent);
        shown(a, _ScannedFragment.class, R.id.view_recent);

        a.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnCancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void extrasAreReadInOrder() {
        // A folder that differs from the PDF folder, so each case shows whether the path extra was
        // used.
        String other = app.getCacheDir().getPath();
        // With from set, the Docs tab opens on the app's PDF folder, the path extra is not used,
        // and nothing is started.
        _IndexActivity a = index(new Intent().putExtra("from", true).putExtra("path", other).putExtra("TITLE", "Doc"));
        assertEquals(TestHost.documents(R.string.pdf_folder_name).getPath(),
                shown(a, _PDFDocsFragment.class, R.id.view_docs).getArguments().getString("path"));
        assertNull(started(a));

        // path with TITLE forwards both extras to InnerDocumentActivity instead.
        a = index(new Intent().putExtra("path", other).putExtra("TITLE", "Doc"));
        Intent next = started(a);
        assertEquals(InnerDocumentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other, next.getStringExtra("path"));
        assertEquals("Doc", next.getStringExtra("TITLE"));

        // path alone opens the Docs tab on that folder.
        a = index(new Intent().putExtra("path", other));
        assertEquals(other, shown(a, _PDFDocsFragment.class, R.id.view_docs).getArguments().getString("path"));
        assertNull(started(a));

        // ShowAd false leaves the ad counter at 0, while a start without it raises the counter to
        // 1.
        index(new Intent().putExtra(Constants.ShowAd, false));
        assertEquals(0, app.getAdCounter());
        index(new Intent().putExtra("TITLE", "Doc"));
        assertEquals(1, app.getAdCounter());
    }

    @Test
    public void thePurchasePromptFollowsTheResumeCounter() {
        TestHost.device();
        ActivityController<_IndexActivity> c = Robolectric.buildActivity(_IndexActivity.class).setup();
        // Each row holds the counter before the resume, the dialogs shown, and the counter after.
        // 0, 1 and 3 leave the counter alone with no prompt, while 2 and 5 each show one prompt
        // and reset the counter to 0.
        for (int[] k : new int[][]{{0, 0, 0}, {1, 0, 1}, {2, 1, 0}, {3, 0, 3}, {5, 1, 0}}) { // counter, prompts, counter after
            int dialogs = ShadowDialog.getShownDialogs().size();
            app.setAdCounter(k[0]);
            c.pause().resume();
            assertEquals("counter " + k[0], k[1], ShadowDialog.getShownDialogs().size() - dialogs);
            assertEquals("counter " + k[0], k[2], app.getAdCounter());
        }
        // The last prompt is still open and goes through Buy.
        buyUnpaid();
    }

    @Test
    public void toolsOpenTheStorePageOrTheWebPageAndThePurchase() {
        _IndexActivity a = tools();
        a.findViewById(R.id.o_app_version).performClick();
        // Activity checking is still off, so the market link is started as is.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());

        String page = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)),
                ShadowResolveInfo.newResolveInfo("Browser", "browser", "browser.Main"));
        // With checking on, the market intent has no handler and only the registered browser
        // resolves, so the second click must fall back to the web page.
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.o_app_version).performClick();
        assertEquals(page, shadowOf(a).getNextStartedActivity().getDataString());

        a.findViewById(R.id.o_ad_free).performClick();
        buyUnpaid();
    }

    @Test
    public void settingsShowTheVersionAndThePurchase() {
        TestHost.device();
        _IndexActivity a = index(new Intent());
        ArrayList<View> icon = new ArrayList<>();
        // The settings icon is found by its content description.
        a.getWindow().getDecorView().findViewsWithText(icon, a.getString(R.string.settings), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        icon.get(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        assertEquals("Version " + BuildConfig.VERSION_NAME, ((TextView) s.findViewById(R.id.txt_version)).getText().toString());
        s.findViewById(R.id.txt_ad_free).performClick();
        buyUnpaid();
        Toolbar bar = s.findViewById(R.id.toolBar);
        // Every image button in the toolbar is clicked, and the screen must finish.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void adsFollowTheBannerFlagAndHideOncePaid() {
        TestHost.device();
        ActivityController<_IndexActivity> c = Robolectric.buildActivity(_IndexActivity.class).setup();
        TestHost.settle();
        // With default flags, a banner AdView fills the slot.
        assertTrue(ad(c.get()) instanceof AdView);
        PreferenceUtils.getInstance(app).setValue(Constants.IsBannerAd, false);
        // A new screen created after IsBannerAd is set false shows the empty native slot.
        assertNative(index(new Intent()));
        // An interstitial on the first screen is shown and counted once.
        assertTrue(app.showInterstitial(c.get()));
        assertEquals(1, app.getAdCounter());

        // Once IAP is set, a resume hides the slot and new screens show none. No interstitial is
        // shown or counted, and the ad-free tool row stops being clickable.
        PreferenceUtils.getInstance(app).setValue(Constants.IAP, true);
        c.pause().resume();
        assertNull(ad(c.get()));
        assertNull(ad(index(new Intent())));
        assertFalse(app.showInterstitial(c.get()));
        assertEquals(1, app.getAdCounter());
        assertFalse(tools().findViewById(R.id.o_ad_free).isClickable());
    }

    @Test
    public void theRemoteBannerFlagTurnsTheBannerOff() {
        // isBannerAd_test is set true at the same time, yet the stored flag follows isBannerAd.
        DatabaseReference users = FirebaseDatabase.getInstance().getReference().child("users");
        try {
            users.child("isBannerAd").setValue(false);
            users.child("isBannerAd_test").setValue(true);
            TestHost.settle();
            // The flag is read with a default of true, so false proves the remote value was
            // stored.
            assertFalse(PreferenceUtils.getInstance(app).getBoolanValue(Constants.IsBannerAd, true));
            TestHost.device();
            assertNative(index(new Intent()));
            users.child("isBannerAd").setValue(true);
            TestHost.settle();
            assertTrue(PreferenceUtils.getInstance(app).getBoolanValue(Constants.IsBannerAd, false));
        } finally {
            // Clearing the node keeps these values out of other tests.
            users.setValue(null);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publicCallsReachTheirScreens() throws Exception {
        TestHost.device();
        _IndexActivity a = index(new Intent());
        app.showProgressDialog("Working", a.getSupportFragmentManager());
        TestHost.settle();
        // The dialog fragment is found under the tag equal to its class's toString(), which begins
        // with "class ".
        String tag = ProgressDialogFragment.class.toString();
        assertTrue(((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().isShowing());
        app.dismissProgressDialog();
        TestHost.settle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag(tag));

        File folder = TestHost.pictures(R.string.app_name);
        String picture = TestHost.jpeg(new File(folder, "p.jpg"), 40, 30).getPath();
        // Round 0 uses onExecuteSubGalleryClick and round 1 onExecuteSubGalleryClickOther. Each
        // round must open the folder in SubGalleryFragment and then start ScanActivity with a uri
        // extra.
        for (int other = 0; other < 2; other++) {
            MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
            app.onExecuteGalleryClick(folder.getPath(), "Pictures");
            TestHost.settle();
            SubGalleryFragment sub = (SubGalleryFragment) m.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(folder.getPath(), sub.getArguments().getString("folderPath"));
            if (other == 0) app.onExecuteSubGalleryClick(null, picture, null);
            else app.onExecuteSubGalleryClickOther(null, picture, null);
            Intent scan = shadowOf(m).getNextStartedActivity();
            assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
            assertNotNull(scan.getParcelableExtra("uri"));
        }

        // Multi-delete and multi-share must each reach the registered listener exactly once.
        int[] calls = new int[2];
        app.setSelectedDeletion(new OnSelectedDeletion() {
            public void onDelete() { calls[0]++; }
            public void onShare() { calls[1]++; }
        });
        app.onExecuteMultiDelete();
        app.onExecuteMultiShare();
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);

        // Without an active network, no interstitial is shown and the counter stays at 0.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(app.showInterstitial(a));
        assertEquals(0, app.getAdCounter());
    }
}
