/*
 * Sets up app-wide services at start and keeps state that screens share through the Application
 * object: the ads SDK (only when online and not purchased), a billing processor, a crash handler,
 * a Firebase listener driving the banner flag, temp-folder cleanup and a network watcher.
 * Interstitials cycle through one slot: loadAd fills mAdManagerInterstitialAd, showInterstitial
 * shows it, and the shared dismissal callback empties the slot and calls loadAd again. Gallery and
 * deletion screens register listeners here, and the onExecute methods forward events to whichever
 * listener is currently set.
 */
package com.renralin.appsol.documentscanner;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.renralin.appsol.documentscanner.gallery.fragments.pictureBrowserFragment;
import com.renralin.appsol.documentscanner.interfaces.OnSelectedDeletion;
import com.renralin.appsol.documentscanner.interfaces.SubGallery;
import com.renralin.appsol.documentscanner.scanner.ProgressDialogFragment;
import com.renralin.appsol.documentscanner.utils.Constants;
import com.renralin.appsol.documentscanner.utils.ExceptionHandler;
import com.renralin.appsol.documentscanner.utils.NetworkChangeReceiver;
import com.renralin.appsol.documentscanner.utils.PreferenceUtils;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.util.Objects;

public class DocScannerApp  extends Application {


    /**
     * Set through setSelectedDeletion and used by onExecuteMultiDelete and onExecuteMultiShare.
     */
    private OnSelectedDeletion selectedDeletion;
    private SubGallery subGallery;
    /**
     * A second gallery listener of the SubGallery type from the scanner.gallery package, kept
     * apart so both gallery kinds can be registered at once.
     */
    private com.renralin.appsol.documentscanner.scanner.gallery.SubGallery subGalleryOther;
    /**
     * Starts true in onCreate and is then replaced by the Firebase value; setBanner mirrors it
     * into preferences.
     */
    private boolean isBanner;
    /**
     * Counts consecutive load failures in loadAd; a successful load resets it to 0.
     */
    private int adFailed = 0;
    /**
     * One callback instance is attached to every ad loaded by loadAd; clearing the slot on
     * dismissal is what lets loadAd's null check pass and request the next ad.
     */
    private final FullScreenContentCallback callback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            mAdManagerInterstitialAd = null;
            loadAd();
        }
    };

    public FullScreenContentCallback getCallback() {
        return callback;
    }

    /**
     * Null means no ad is ready, in which case showInterstitial shows nothing.
     */
    private AdManagerInterstitialAd mAdManagerInterstitialAd = null;
    /**
     * Counts showInterstitial calls that pass the network and purchase check, even when no ad is
     * loaded; callers read and reset it through the getter and setter.
     */
    private int adCounter = 0;

    /**
     * While this slot holds an ad, loadAd makes no new request.
     */
    public void setAdManagerInterstitialAd(AdManagerInterstitialAd interstitialAd) {
        mAdManagerInterstitialAd = interstitialAd;
    }public AdManagerInterstitialAd getAdManagerInterstitialAd() {
        return mAdManagerInterstitialAd;
    }
    private BillingProcessor billingProcessor = null;
    /**
     * Turns true only in onBillingInitialized and is never reset here.
     */
    private boolean readyToPurchase = false;

    @Override
    public void onCreate() {
        super.onCreate();
   // The ads SDK is started only when online and the IAP preference is unset (false by default),
   // so after a purchase it is not initialized here.
   if(Constants.isNetworkConnectionAvailable(DocScannerApp.this) && !PreferenceUtils.getInstance(DocScannerApp.this).getBoolanValue(Constants.IAP, false)) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }



        billingProcessor = new BillingProcessor(this, "YOUR_LICENSE_KEY", new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

                // Any completed purchase sets the IAP flag, which every ad path in this class
                // checks before acting.
                PreferenceUtils.getInstance(DocScannerApp.this).setValue(Constants.IAP, true);

            }

            @Override
            public void onPurchaseHistoryRestored() {
                // Only the product id "lifetime_ads_remove" sets the flag; other owned ids leave
                // it as it is, and nothing here clears it.
                for (String sku : DocScannerApp.this.billingProcessor.listOwnedProducts())
                    if (sku.equals("lifetime_ads_remove")) {
                        PreferenceUtils.getInstance(DocScannerApp.this).setValue(Constants.IAP, true);
                    }

            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {

            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
            }
        });

        // Default until Firebase answers; the catch in onDataChange falls back to whatever value
        // this holds at that time.
        isBanner = true;
        // Installed after the billing setup, so uncaught exceptions from any thread go to
        // ExceptionHandler from here on.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        FirebaseApp.initializeApp(this);
        // The listener stays registered, so each change under "users" runs onDataChange again;
        // when either flag key is missing the banner setting is left unchanged.
        FirebaseDatabase.getInstance().getReference().child("users")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        try {
                            if ((dataSnapshot.child("isBannerAd").getValue() != null) && dataSnapshot.child("isBannerAd_test").getValue() != null) {
                                String p;
                                // The test banner unit reads the test flag instead of the live one
                                if(getString(R.string.admob_banner).equalsIgnoreCase("ca-app-pub-3940256099942544/6300978111")) {
                                     p = Objects.requireNonNull(dataSnapshot.child("isBannerAd_test").getValue()).toString();
                                }else {
                                     p = Objects.requireNonNull(dataSnapshot.child("isBannerAd").getValue()).toString();
                                }

                                // parseBoolean gives true only for "true" in any case; any other
                                // text, such as "1", becomes false.
                                setBanner(Boolean.parseBoolean(p));
                            }
                        } catch (Exception e) {
                            // On any exception the current value is written back, which rewrites
                            // the preference with what it already held.
                            setBanner(isBanner);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
        // Runs on every app start, so files in the temp folder never outlive the process that made
        // them.
        clearTempDir();

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // API 24 and above get a default-network callback; older versions fall back to a
        // CONNECTIVITY_ACTION broadcast receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    // onAvailable is called off the main thread; posting to the main looper keeps
                    // loadAd and the ad slot on the main thread.
                    Handler mHandler = new Handler(getMainLooper());
                    mHandler.post(() ->
                    {
                        Log.d("Admob:", "Network Available");

                        // The check is repeated when the post runs, since connectivity or purchase
                        // state may have changed in between.
                        if(Constants.isNetworkConnectionAvailable(DocScannerApp.this) && !PreferenceUtils.getInstance(DocScannerApp.this).getBoolanValue(Constants.IAP, false)) {
                            loadAd();
                        }

                    });
                }

                @Override
                public void onLosing(@NonNull Network network, int maxMsToLive) {
                    Log.d("Admob:", "Network Lost");
                    super.onLosing(network, maxMsToLive);
                }
            });
        } else {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            NetworkChangeReceiver receiver = new NetworkChangeReceiver();
            registerReceiver(receiver, filter);
        }

    }


    public int getAdCounter() {
        return adCounter;
    }

    public void setAdCounter(int adCounter) {
        this.adCounter = adCounter;
    }

    public boolean isReadyToPurchase() {
        return readyToPurchase;
    }

    public BillingProcessor getBillingProcessor() {
        return billingProcessor;
    }

    /**
     * Deletes only the direct children of the temp folder, then the folder itself; File.delete
     * returns false on a non-empty directory, so a nested folder with content and its parent stay,
     * and any exception is swallowed so startup goes on.
     */
    private void clearTempDir() {
        try {
            String iPath = getFilesDir().getAbsolutePath();
            File tempDir = new File(iPath, getString(R.string.temp));
            if (tempDir.exists()) {
                File[] files = tempDir.listFiles();
                for (File file : files) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                tempDir.delete();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The two setSubGallery overloads are picked at compile time by the argument's SubGallery
     * type, each filling its own field.
     */
    public void setSubGallery(SubGallery subGallery) {
        this.subGallery = subGallery;
    }

    public void setSubGallery(com.renralin.appsol.documentscanner.scanner.gallery.SubGallery subGallery) {
        this.subGalleryOther = subGallery;
    }

    public void setSelectedDeletion(OnSelectedDeletion selectedDeletion) {
        this.selectedDeletion = selectedDeletion;
    }

    /**
     * Does nothing when no listener is registered.
     */
    public void onExecuteGalleryClick(String path, String id) {
        if (subGallery != null) {
            subGallery.onGalleryClick(path, id);
        }
    }

    public void onExecuteSubGalleryClick(ImageView view, String path, pictureBrowserFragment id) {
        if (subGallery != null) {
            subGallery.onSubGalleryClick(view, path, id);
        }
    }
    /**
     * Routes to the listener set by the scanner.gallery overload of setSubGallery.
     */
    public void onExecuteSubGalleryClickOther(ImageView view, String path, com.renralin.appsol.documentscanner.scanner.gallery.fragments.pictureBrowserFragment id) {
        if (subGalleryOther != null) {
            subGalleryOther.onSubGalleryClick(view, path, id);
        }
    }

    public void onExecuteMultiDelete() {
        if (selectedDeletion != null) {
            selectedDeletion.onDelete();
        }
    }

    /**
     * There is no null check here, so setSelectedDeletion must have been called first.
     */
    public void onExecuteMultiShare() {
        selectedDeletion.onShare();
    }


    /**
     * Writing to preferences lets code that has no reference to this object read the banner
     * setting under Constants.IsBannerAd.
     */
    public void setBanner(boolean banner) {
        isBanner = banner;
        PreferenceUtils.getInstance(DocScannerApp.this).setValue(Constants.IsBannerAd, isBanner);

    }


    /**
     * Returns false when offline or purchased; otherwise it returns true even if no ad was loaded,
     * so true means the ad was allowed, not that it was shown.
     */
    public boolean showInterstitial(final AppCompatActivity activity) {


        if (!Constants.isNetworkConnectionAvailable(DocScannerApp.this) || PreferenceUtils.getInstance(DocScannerApp.this).getBoolanValue(Constants.IAP, false)) {
            return false;
        }   Log.d("Admob:\u00a0Interstitial::", "Showing Interstitial");
            adCounter++;
if(mAdManagerInterstitialAd != null) {
    mAdManagerInterstitialAd.show(activity);
}

        return true;
    }

   /**
    * Requests only while the slot is empty; a second call made before the first request returns
    * still sees null and starts another request.
    */
   public void loadAd() {

       if (mAdManagerInterstitialAd == null) {
           Log.d("Admob: Interstitial: ", "Requested");
           AdManagerAdRequest adManagerAdRequest = new AdManagerAdRequest.Builder().build();
           AdManagerInterstitialAd.load(DocScannerApp.this,getString(R.string.interstitial), adManagerAdRequest,
                   new AdManagerInterstitialAdLoadCallback() {

                       @Override
                       public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                           super.onAdLoaded(interstitialAd);
                           Log.d("Admob: Interstitial: ", "Loaded");

                           mAdManagerInterstitialAd = interstitialAd;
                           // Attaching the shared callback is what starts the reload after the
                           // user closes this ad.
                           mAdManagerInterstitialAd.setFullScreenContentCallback(callback);
                           adFailed = 0;
                       }

                       @Override
                       public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                           super.onAdFailedToLoad(loadAdError);
                           Log.d("Admob: Interstitial: ", "Failed");
                           // No retry is scheduled here; the next request comes from a later
                           // loadAd call, such as the network callback.
                           mAdManagerInterstitialAd = null;
                           ++adFailed;
                       }
                   });


       }
    }

    /**
     * Each call replaces the field, so only the most recent dialog can later be closed by
     * dismissProgressDialog.
     */
    public void showProgressDialog(String message, FragmentManager manager) {
        progressDialogFragment = new ProgressDialogFragment(message);
        progressDialogFragment.show(manager, ProgressDialogFragment.class.toString());
    }

    private ProgressDialogFragment progressDialogFragment = null;

    public void dismissProgressDialog() {
        // Skips the call when no dialog has been shown or the last one is hidden; the field keeps
        // its reference after dismissal.
        if (progressDialogFragment != null && !progressDialogFragment.isHidden()) {
            progressDialogFragment.dismiss();

        }
    }

}
