/*
 * Holds string keys shared across the app and three helpers: a connectivity check, the binding of
 * a small native ad layout, and a dialog offering the ad-free purchase. The helpers keep no state
 * of their own; the purchase dialog reaches DocScannerApp's billing through the application
 * context.
 */
package com.renralin.appsol.documentscanner.utils;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renralin.appsol.documentscanner.DocScannerApp;
import com.renralin.appsol.documentscanner.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Shared keys (preferences, fragment tags, extras) and small helpers.
 */
public class Constants {

    public static final String IAP = "IAP";
    public static final String IsBannerAd = "IsBannerAd";
    public static final String ShowAd = "ShowAd";
    public static final String CONVERTER = "CONVERTER";
    public static final String ToolKit = "ToolKit";
    public static final String MultiSelect = "MultiSelect";

    public static boolean isNetworkConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Binds native_ad_small_unified (no media view) the way _IndexActivity binds the big layout.
     */
    public static void populateUnifiedNativeAdViewSmall(NativeAd nativeAd, NativeAdView adView) {
        // Views are registered with the ad view first, so the getters below return them and the
        // SDK knows which view shows which asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space in the layout, so the views around it do not shift.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            // Only the icon uses GONE, collapsing its space when the ad has no icon.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called after every asset is filled in, so the ad is attached to a fully populated view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Offers the lifetime ad-free purchase. Buying goes through DocScannerApp's BillingProcessor
     * once billing is ready; before that a toast says purchasing is not available.
     */
    public static void showPurchaseDialog(Context context, AppCompatActivity activity) {
        // context builds and shows the dialog, while activity hosts the billing flow.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_purchase);
        Button btnBuy = dialog.findViewById(R.id.btnBuy);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnBuy.setOnClickListener(v -> {
            // The application context must be DocScannerApp for this cast to succeed.
            DocScannerApp app = (DocScannerApp) context.getApplicationContext();
            if (app.isReadyToPurchase()) {
                // "lifetime_ads_remove" is the product id handed to the billing flow.
                app.getBillingProcessor().purchase(activity, "lifetime_ads_remove");
            } else {
                Toast.makeText(context, R.string.purchase_unavailable, Toast.LENGTH_SHORT).show();
            }
            // Dismissed in both branches, so the buy button cannot be tapped twice.
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // Widens the dialog to the full screen width and lets its height follow the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
