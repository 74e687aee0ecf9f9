package com.renralin.appsol.documentscanner.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renralin.appsol.documentscanner.DocScannerApp;

/**
 * Below Android N: loads an interstitial when a connection comes up and ads are not removed.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Constants.isNetworkConnectionAvailable(context)
                && !PreferenceUtils.getInstance(context).getBoolanValue(Constants.IAP, false)) {
            ((DocScannerApp) context.getApplicationContext()).loadAd();
        }
    }
}
