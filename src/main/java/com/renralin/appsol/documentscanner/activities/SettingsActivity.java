/*
 * Shows the app's version and offers the ad-free purchase; the purchase flow's activity results go
 * to the application's billing processor first.
 */
package com.renralin.appsol.documentscanner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renralin.appsol.documentscanner.BuildConfig;
import com.renralin.appsol.documentscanner.DocScannerApp;
import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.utils.Constants;

/** Settings: the app's version and the ad-free purchase entry. */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MyTheme);
        setContentView(R.layout.activity_settings);
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolBar.setNavigationOnClickListener(v -> finish());

        TextView version = findViewById(R.id.txt_version);
        // The version name fills the format argument of the version_name string.
        version.setText(getString(R.string.version_name, BuildConfig.VERSION_NAME));
        findViewById(R.id.txt_ad_free).setOnClickListener(v -> Constants.showPurchaseDialog(this, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase flow reports back here; the billing processor takes its own results.
        if (!((DocScannerApp) getApplicationContext()).getBillingProcessor().handleActivityResult(requestCode, resultCode, data)) {
            // Only results the billing processor did not take go on to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
