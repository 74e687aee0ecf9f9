/*
 * Home screen that shows one of three fragments in R.id.fragment: the scanned list, the tool kit,
 * or a PDF folder listing. It also highlights the matching tab and fills an ad slot with a banner
 * or native ad, unless the IAP flag is set or there is no network. onCreate asks for storage and
 * camera permissions before the scanned list appears, and onRequestPermissionsResult then shows
 * the list or finishes. Launch extras can pick a different first view or forward to
 * InnerDocumentActivity. changeFragment records CURRENT_TAG, which onBackPressed reads to choose
 * between returning to the scanned list and showing the exit dialog. The home slot and the exit
 * dialog share the nativeAd field; each new ad destroys the one held before, and onDestroy
 * destroys the last one.
 */
package com.renralin.appsol.documentscanner.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renralin.appsol.documentscanner.DocScannerApp;
import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.fragments.ToolKitFragment;
import com.renralin.appsol.documentscanner.fragments._PDFDocsFragment;
import com.renralin.appsol.documentscanner.fragments._ScannedFragment;
import com.renralin.appsol.documentscanner.utils.Constants;
import com.renralin.appsol.documentscanner.utils.PreferenceUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;

public class _IndexActivity extends AppCompatActivity {

    /**
     * Starts empty, so the first changeFragment call always goes through whatever its tag. It is
     * compared ignoring case and is set only inside the posted switch, so it lags behind a call
     * that is still queued.
     */
    private String CURRENT_TAG = "";
    /**
     * Tab underline markers. Each switch hides all three in clearAll and then shows exactly one.
     */
    private View imgRecent, imgTools, imgDocs;
    private TextView txtRecent, txtTools, txtDocs;
    /**
     * Request code that onRequestPermissionsResult matches to tell this request apart from others.
     */
    private final int MY_PERMISSIONS_REQUEST_GALLERY = 10000;

    /**
     * Native ad most recently delivered by either loader, the home slot or the exit dialog. It is
     * kept so it can be destroyed when a newer ad replaces it and when the activity is destroyed.
     */
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set before setContentView so the layout inflates with MyTheme.
        setTheme(R.style.MyTheme);
        setContentView(R.layout._index_activity);

        //LOAD BANNER OR NATIVE AD
        try {
            // The new thread only posts the block back to the UI thread, so all view and ad calls
            // below run on the main thread. The surrounding catch covers starting the thread, not
            // exceptions raised later inside the posted block.
            new Thread(() -> runOnUiThread(() -> {
                FrameLayout frameLayout = findViewById(R.id.adView);

                // The IAP flag defaults to false, so ads are shown when the preference was never
                // written.
                if (Constants.isNetworkConnectionAvailable(_IndexActivity.this) &&
                        !PreferenceUtils
                                .getInstance(_IndexActivity.this)
                                .getBoolanValue(Constants.IAP, false)) {

                    // IsBannerAd defaults to true, so a banner is used unless that preference is
                    // explicitly false.
                    if (PreferenceUtils.getInstance(_IndexActivity.this).getBoolanValue(Constants.IsBannerAd, true)) {
                        // The completion callback is empty, and the banner load below does not
                        // wait for initialization to finish.
                        MobileAds.initialize(_IndexActivity.this, initializationStatus -> {

                        });
                        final AdView mAdView = new AdView(_IndexActivity.this);
                        mAdView.setAdUnitId(getString(R.string.admob_banner));
                        // The banner view is added to the slot first; loadBanner then sets its
                        // size and requests an ad.
                        frameLayout.addView(mAdView);

                        loadBanner(mAdView);
                    } else {
                        AdLoader.Builder builder = new AdLoader.Builder(_IndexActivity.this, getResources().getString(R.string.admob_native));
                        // The slot is cleared before each delivered ad is added, so it only ever
                        // holds the latest native ad view.
                        builder.forNativeAd(unifiedNativeAd -> {
                            // Release the previously loaded ad before replacing it.
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                            nativeAd = unifiedNativeAd;
                            // Inflated with no parent, so the view picks up the FrameLayout's
                            // layout params when addView attaches it.
                            NativeAdView adView = (NativeAdView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.native_ad_small_unified, null);
                            Constants.populateUnifiedNativeAdViewSmall(unifiedNativeAd, adView);
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        });
                        // The listener overrides nothing, so a failed load leaves the slot as it
                        // was.
                        AdLoader adLoader = builder.withAdListener(new AdListener() {
                        }).build();
                        adLoader.loadAd(new AdRequest.Builder().build());
                    }
                } else {
                    findViewById(R.id.adView).setVisibility(View.GONE);
                }
            })).start();
        } catch (Exception ignored) {

        }

        imgRecent = findViewById(R.id.view_recent);
        imgTools = findViewById(R.id.view_tools);
        imgDocs = findViewById(R.id.view_docs);

        txtRecent = findViewById(R.id.txt_recent);
        txtTools = findViewById(R.id.txt_tools);
        txtDocs = findViewById(R.id.txt_docs);

        // Runtime permissions only exist from M on. Below that they are granted at install, so the
        // scanned list is shown right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadStoragePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            // Only read access is checked here. When it is missing, all three permissions are
            // requested and the first fragment waits for onRequestPermissionsResult.
            if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_GALLERY);
            } else {
                changeFragment(new _ScannedFragment(), "SCANNED");
            }
        } else {
            changeFragment(new _ScannedFragment(), "SCANNED");
        }

        ImageView icon = findViewById(R.id.img_scan);
        ImageView camera = findViewById(R.id.img_camera);
        ImageView gallery = findViewById(R.id.img_gallery);

        // The scan icon toggles both buttons together, and the camera button's current visibility
        // decides which way they go.
        icon.setOnClickListener(arg0 -> {
            if (camera.getVisibility() == View.VISIBLE) {
                camera.setVisibility(View.GONE);
                gallery.setVisibility(View.GONE);
            } else {
                camera.setVisibility(View.VISIBLE);
                gallery.setVisibility(View.VISIBLE);
            }
        });

        // Both buttons are hidden after launching, so the pop-out is closed when the user comes
        // back.
        camera.setOnClickListener(arg0 -> {
            Intent i = new Intent(_IndexActivity.this, MyCameraActivity.class);
            startActivity(i);
            camera.setVisibility(View.GONE);
            gallery.setVisibility(View.GONE);
        });

        gallery.setOnClickListener(arg0 -> {
            Intent i = new Intent(_IndexActivity.this, MainActivity.class);
            startActivity(i);
            camera.setVisibility(View.GONE);
            gallery.setVisibility(View.GONE);
        });

        // Launch extras choose the first view in this order: a "from" flag, then path together
        // with TITLE, then path alone, else the interstitial check. For example, extras holding
        // both "path" and "TITLE" open InnerDocumentActivity on top, and the scanned list (if
        // permitted) stays underneath.
        Bundle bb = getIntent().getExtras();
        if (bb != null) {

            // getBoolean returns false when the key is absent, so this branch needs "from" set
            // explicitly to true.
            if (bb.getBoolean("from")) {
                // Builds Documents/<app_name>/<pdf_folder_name> on shared storage, the same folder
                // onPDFDocsClick opens.
                File fileDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + getString(R.string.app_name));
                File pdfDirectory = new File(fileDirectory, getString(R.string.pdf_folder_name));
                Bundle b = new Bundle();
                b.putString("path", pdfDirectory.getPath());
                b.putBoolean(Constants.CONVERTER, true);
                _PDFDocsFragment ff = new _PDFDocsFragment();
                ff.setArguments(b);
                // Switches are posted in order. If permission was already granted, the SCANNED
                // switch posted above runs first, and this one then replaces it and leaves
                // CURRENT_TAG as CONVERTER.
                changeFragment(ff, Constants.CONVERTER);
            } else if (bb.getString("path") != null && bb.getString("TITLE") != null) {
                Intent i = new Intent(_IndexActivity.this, InnerDocumentActivity.class);
                i.putExtras(bb);
                // The incoming extras are forwarded unchanged to the document screen.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else if (bb.getString("path") != null) {
                Bundle b = new Bundle();
                b.putString("path", bb.getString("path"));
                b.putBoolean(Constants.CONVERTER, true);
                _PDFDocsFragment ff = new _PDFDocsFragment();
                ff.setArguments(b);
                changeFragment(ff, Constants.CONVERTER);
            } else {
                // ShowAd defaults to true, so extras without that key still trigger the
                // interstitial. This is only reached when none of the branches above matched.
                if (bb.getBoolean(Constants.ShowAd, true)) {
                    DocScannerApp docScannerApp = ((DocScannerApp) getApplicationContext());
                    docScannerApp.showInterstitial(this);
                }
            }
        }
    }

    //SETTINGS MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        // Returning false here means the inflated menu is not displayed, so settings are opened
        // through onSettings.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent i = new Intent(_IndexActivity.this, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        // True is returned for every item, so any selection is reported as handled even when it is
        // not action_settings.
        return true;
    }

    private void changeFragment(final Fragment fragment, final String TAG) {
        // Posted to the UI thread, so the switch runs after the current UI work finishes (e.g.
        // after onCreate returns) rather than inline, and switches run in the order asked. A tag
        // equal to CURRENT_TAG, ignoring case, is a no-op and the passed fragment is discarded.
        // ToolKit highlights the tools tab, CONVERTER the docs tab, and any other tag (such as
        // "SCANNED") the recent tab.
        new Handler(getMainLooper()).post(() -> {
                    if (!CURRENT_TAG.equalsIgnoreCase(TAG)) {
                        clearAll();
                        if (TAG.equalsIgnoreCase(Constants.ToolKit)) {
                            imgTools.setVisibility(View.VISIBLE);
                            txtTools.setTypeface(ResourcesCompat.getFont(_IndexActivity.this, R.font.quick_sand_medium));
                            txtTools.setTextSize(13.0f);
                        } else if (TAG.equalsIgnoreCase(Constants.CONVERTER)) {
                            imgDocs.setVisibility(View.VISIBLE);
                            txtDocs.setTypeface(ResourcesCompat.getFont(_IndexActivity.this, R.font.quick_sand_medium));
                            txtDocs.setTextSize(13.0f);
                        } else {
                            imgRecent.setVisibility(View.VISIBLE);
                            txtRecent.setTypeface(ResourcesCompat.getFont(_IndexActivity.this, R.font.quick_sand_medium));
                            txtRecent.setTextSize(13.0f);
                        }
                        CURRENT_TAG = TAG;
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        fragmentTransaction.replace(R.id.fragment, fragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back depends on the current tab. From the docs tab it first restores the fragment's door
        // view, from the tools tab it returns to the scanned list, and from any other tab it asks
        // before exiting.
        if (CURRENT_TAG.equalsIgnoreCase(Constants.CONVERTER)) {
            // door and setVisible are static members of _PDFDocsFragment, and the view's tag holds
            // a state string. A "GONE" tag means one back press only restores the view and marks
            // it "VISIBLE"; the next back press goes to the scanned list.
            if (_PDFDocsFragment.door.getTag().toString().equalsIgnoreCase("GONE")) {
                _PDFDocsFragment.setVisible();
                _PDFDocsFragment.door.setTag("VISIBLE");
            } else {
                changeFragment(new _ScannedFragment(), "SCANNED");
            }
        } else if (CURRENT_TAG.equalsIgnoreCase(Constants.ToolKit)) {
            changeFragment(new _ScannedFragment(), "SCANNED");
        } else {
            // Back on the recent tab never finishes directly; leaving happens only through the
            // exit dialog's OK button.
            showDialog(_IndexActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_GALLERY:
                // Only the second result is checked, which is READ_EXTERNAL_STORAGE, the permission
                // onCreate checks; from R on, WRITE_EXTERNAL_STORAGE is always refused. An empty
                // result array, as from a cancelled request, also finishes the activity.
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    changeFragment(new _ScannedFragment(), "SCANNED");
                } else {
                    finish();
                }

            default:
                break;
        }
    }

    /**
     * The size must be set before loadAd, and the view is already in the slot when this runs.
     */
    private void loadBanner(AdView mAdView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdSize(getAdSize());
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, truncating. For example, 1080 px at density 2.625 gives 411.43,
        // which becomes 411 dp for the adaptive banner width.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Exit confirmation dialog. It loads a native ad into its own slot under the same network and
     * IAP conditions as the home slot. OK calls finishAffinity, which closes this activity and
     * those below it in the task with the same affinity. Cancel only dismisses.
     */
    private void showDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.exit_dialog);

        FrameLayout adContainer = dialog.findViewById(R.id.adView);

        if (Constants.isNetworkConnectionAvailable(_IndexActivity.this) &&
                !PreferenceUtils
                        .getInstance(_IndexActivity.this)
                        .getBoolanValue(Constants.IAP, false)) {
            AdLoader.Builder builder = new AdLoader.Builder(_IndexActivity.this, getResources().getString(R.string.admob_native));
            // Shares the nativeAd field with the home slot loader, so the ad delivered here
            // destroys whichever ad was held before.
            builder.forNativeAd(unifiedNativeAd -> {
                // Release the previously loaded ad before replacing it.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                NativeAdView adView = (NativeAdView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.ad_unified_splash, null);
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                adContainer.removeAllViews();
                adContainer.addView(adView);
            });
            AdLoader adLoader = builder.withAdListener(new AdListener() {
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(arg0 -> finishAffinity());
        btnCancel.setOnClickListener(arg0 -> dialog.dismiss());

        // Touches outside do not close the dialog, so it closes only through its buttons or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window is resized after show so it spans the screen width and wraps its content
        // height.
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Binds each asset view by id, fills it from the ad, and hides it when the ad lacks that
     * asset. Missing body, media, call-to-action and advertiser become INVISIBLE and keep their
     * space, while a missing icon becomes GONE. setNativeAd is called last, after every asset view
     * is registered and filled.
     */
    public void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The media view is optional in the layout and is registered only when the inflated layout
        // contains it.
        if (adView.findViewById(R.id.ad_media) != null) {
            adView.setMediaView(adView.findViewById(R.id.ad_media));
        }

        if (adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        // Optional assets are checked before trying to display them.
        if (nativeAd.getBody() == null) {
            if (adView.getBodyView() != null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getBodyView() != null) {
                adView.getBodyView().setVisibility(View.VISIBLE);
            }
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getMediaContent() != null) {
            if (adView.getMediaView() != null) {
                adView.getMediaView().setVisibility(View.VISIBLE);
                adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
            }
        } else {
            if (adView.getMediaView() != null) {
                adView.getMediaView().setVisibility(View.INVISIBLE);
            }
        }

        if (nativeAd.getCallToAction() == null) {
            if (adView.getCallToActionView() != null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getCallToActionView() != null) {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        }

        if (nativeAd.getIcon() == null) {
            if (adView.getIconView() != null) {
                adView.getIconView().setVisibility(View.GONE);
            }
        } else {
            if (adView.getIconView() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (nativeAd.getAdvertiser() == null) {
            if (adView.getAdvertiserView() != null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getAdvertiserView() != null) {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // Registers the ad with the view once all assets are in place.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Shows the purchase dialog based on the application's ad counter and resets the counter to 0
     * when it does. For example, 2 is at most 2, even and non-zero, so the dialog shows; 1 shows
     * nothing; 3 and 4 fall to the else branch and fail %5; 5 and 10 show it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            DocScannerApp docScannerApp = ((DocScannerApp) getApplicationContext());

            if (docScannerApp.getAdCounter() <= 2) {
                if (docScannerApp.getAdCounter() % 2 == 0 && docScannerApp.getAdCounter() != 0) {
                    Constants.showPurchaseDialog(this, _IndexActivity.this);
                    docScannerApp.setAdCounter(0);
                }
            } else {
                if (docScannerApp.getAdCounter() % 5 == 0 && docScannerApp.getAdCounter() != 0) {
                    Constants.showPurchaseDialog(this, _IndexActivity.this);
                    docScannerApp.setAdCounter(0);
                }
            }

            // Checked on every resume, so a purchase made while the activity was paused hides the
            // ad slot on return.
            boolean isIap = PreferenceUtils.getInstance(_IndexActivity.this).getBoolanValue(Constants.IAP, false);

            if (isIap) {
                FrameLayout frameLayout = findViewById(R.id.adView);
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.GONE);
                }
            }

        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the last ad from either loader before the activity goes away.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The application's billing processor gets the result first, and super only sees results
        // it did not handle.
        if (!((DocScannerApp) getApplicationContext()).getBillingProcessor().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPDFToolsClick(View v) {
        // Goes through changeFragment, so pressing the tools tab while it is already shown does
        // nothing.
        changeFragment(new ToolKitFragment(), Constants.ToolKit);
    }

    public void onPDFDocsClick(View v) {
        Bundle b = new Bundle();

        File fileDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + getString(R.string.app_name));
        File pdfDirectory = new File(fileDirectory, getString(R.string.pdf_folder_name));
        // The fragment receives the folder path plus a CONVERTER flag set to true, the same
        // arguments onCreate builds for the "from" launch.
        b.putString("path", pdfDirectory.getPath());
        b.putBoolean(Constants.CONVERTER, true);

        _PDFDocsFragment ff = new _PDFDocsFragment();
        ff.setArguments(b);
        changeFragment(ff, Constants.CONVERTER);
    }

    public void onRecentDocs(View v) {
        // Returns to the recent tab; like the other tab handlers, it does nothing if that tab is
        // already current.
        changeFragment(new _ScannedFragment(), "SCANNED");
    }

    /**
     * Resets all three tabs to the unselected look before changeFragment highlights the chosen
     * one.
     */
    private void clearAll() {
        imgRecent.setVisibility(View.GONE);
        imgTools.setVisibility(View.GONE);
        imgDocs.setVisibility(View.GONE);

        txtRecent.setTypeface(ResourcesCompat.getFont(this, R.font.quick_sand_regular));
        txtTools.setTypeface(ResourcesCompat.getFont(this, R.font.quick_sand_regular));
        txtDocs.setTypeface(ResourcesCompat.getFont(this, R.font.quick_sand_regular));
    }

    public void onSettings(View view) {
        // Opens the same settings screen as the menu item, with the same NEW_TASK flag.
        Intent i = new Intent(_IndexActivity.this, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
