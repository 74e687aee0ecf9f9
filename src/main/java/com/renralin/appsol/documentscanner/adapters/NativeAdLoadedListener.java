/*
 * Fills an ad row once a native ad loads: it gives the row's template view a white main
 * background, then hands it the ad.
 */
package com.renralin.appsol.documentscanner.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.renralin.appsol.documentscanner.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    /**
     * Must be an AdViewHolder, because onNativeAdLoaded casts it to one.
     */
    final DocumentsAdapter.ViewHolder holder;

    NativeAdLoadedListener(DocumentsAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.WHITE);
        NativeTemplateStyle styles = new
                NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();

        // Looks the template up inside adView on each load instead of using the holder's
        // templateView field.
        TemplateView template = ((DocumentsAdapter.AdViewHolder) holder).adView.findViewById(R.id.my_template);
        template.setStyles(styles);
        template.setNativeAd(nativeAd);
    }
}
