/*
 * Shows image files full screen in a swipeable pager, with delete and share buttons on each page
 * and a banner ad at the bottom. The paths arrive in the "file_paths" extra and the start page in
 * "index". The activity field position is the current page: it is set from the extras, updated by
 * the page listener in _init, and read by the delete dialog to drop that list entry. The adapter
 * and the dialog share filelist, and every change to it is followed by notifyDataSetChanged. The
 * banner appears only with a network connection, when the IAP preference is false and the
 * IsBannerAd preference is true; onResume hides it again once IAP is true.
 */
package com.renralin.appsol.documentscanner.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.utils.Constants;
import com.renralin.appsol.documentscanner.utils.PreferenceUtils;
import com.renralin.appsol.documentscanner.utils.TouchImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;

public class GalleryViewActivity extends AppCompatActivity {

    /**
     * Page index shared by the page listener and showDialog; it starts from the "index" extra.
     */
    private int position = 0;
    private ViewPager _pager;
    private ArrayList<String> filelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gallery_view_activity_gallery_view);

        try {
            // The thread only posts the work back to the UI thread, so the ad view is created and
            // added on the main thread.
            new Thread(() ->
                    runOnUiThread(() -> {
                        FrameLayout frameLayout = findViewById(R.id.adView);
                        if (Constants.isNetworkConnectionAvailable(this) && !PreferenceUtils.getInstance(this).getBoolanValue(Constants.IAP, false)) {
                            if (PreferenceUtils.getInstance(this).getBoolanValue(Constants.IsBannerAd, true)) {
                                // The initialization callback is empty, so the banner request
                                // below is sent without waiting for it.
                                MobileAds.initialize(this, initializationStatus -> {

                                });
                                AdView adView = new AdView(this);
                                adView.setAdUnitId(getString(R.string.admob_banner));
                                frameLayout.addView(adView);
                                loadBanner(adView);
                            }
                        } else {
                            frameLayout.setVisibility(View.GONE);
                        }
                    })).start();
        } catch (Exception ignored) {
        }




        Bundle extras = getIntent().getExtras();
        _pager = findViewById(R.id.pager);
        if (extras != null) {
            position = extras.getInt("index", 0);
            // Replaces the empty default list with the paths passed by the caller.
            filelist = extras.getStringArrayList("file_paths");
        }
        _init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    public void _init() {
        GalleryPagerAdapter pagerAdapter = new GalleryPagerAdapter(GalleryViewActivity.this);
        _pager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so their bitmaps stay
        // loaded.
        _pager.setOffscreenPageLimit(3);
        // The current item is set before the listener is added, so the initial position from the
        // extras is not overwritten.
        _pager.setCurrentItem(position);
        _pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Tracks the current page. showDialog removes the list entry at this index.
                position = pos;
            }

            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The ad size has to be set before loadAd, so getAdSize runs first.
     */
    private void loadBanner(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width to density-independent pixels; for example, 1080 px at density
        // 2.625 gives 411.
        int adWidth = (int) (widthPixels / density);
        // Returns an anchored adaptive banner sized to that width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Buying the IAP hides an already loaded banner the next time the screen resumes.
            if (PreferenceUtils.getInstance(this).getBoolanValue(Constants.IAP, false)) {
                FrameLayout frameLayout = findViewById(R.id.adView);
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Each page view is returned as its own key object, which isViewFromObject relies on.
     */
    class GalleryPagerAdapter extends PagerAdapter {
        LayoutInflater _inflater;
        Context mContext;

        GalleryPagerAdapter(Context context) {
            mContext = context;
            _inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return filelist.size();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            String ext = filelist.get(position);
            // Logs the extension with its dot, for example ".jpg" for "scan.jpg".
            Log.e("Extension", ext.substring(ext.lastIndexOf(".")));
            View v = _inflater.inflate(R.layout.gallery_view_pager_gallery_item, collection, false);
            collection.addView(v);
            final TouchImageView imageview = v.findViewById(R.id.image);
            CardView cardView_delete = v.findViewById(R.id.img_delete);
            CardView cardView_share = v.findViewById(R.id.img_share);


            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(filelist.get(position))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // scale bitmaps larger than 4096 px on a side down to fit, keeping the aspect ratio
                            int originalWidth = resource.getWidth();
                            int originalHeight = resource.getHeight();
                            int newWidth = -1;
                            int newHeight = -1;
                            float multFactor = -1.0F;
                            // A side exactly 4096 px is kept as is; only larger sides trigger
                            // scaling.
                            if (originalHeight > 4096 || originalWidth > 4096) {
                                // Square images take the else branch, so 5000 by 5000 becomes 4096
                                // by 4096.
                                if (originalWidth > originalHeight) {
                                    newWidth = 4096;
                                    // Example: 8192 by 4096 gives a factor of 0.5 and a result of
                                    // 4096 by 2048.
                                    multFactor = 4096.0F / originalWidth;
                                    newHeight = (int) (originalHeight * multFactor);
                                    Bitmap newBitmap = Bitmap.createScaledBitmap(resource, newWidth, newHeight, true);
                                    imageview.setImageBitmap(newBitmap);
                                } else {
                                    newHeight = 4096;
                                    // Example: 2048 by 8192 gives a factor of 0.5 and a result of
                                    // 1024 by 4096.
                                    multFactor = 4096.0F / originalHeight;
                                    newWidth = (int) (originalWidth * multFactor);
                                    Bitmap newBitmap = Bitmap.createScaledBitmap(resource, newWidth, newHeight, true);
                                    imageview.setImageBitmap(newBitmap);
                                }
                            } else {
                                imageview.setImageBitmap(resource);
                            }
                        }
                    });

            cardView_delete.setOnClickListener(v1 -> {
                try {
                    // This passes the path of the page the button sits on, because the position
                    // parameter of instantiateItem shadows the field.
                    showDialog(mContext, filelist.get(position));
                } catch (Exception ignored) {
                }
            });

            cardView_share.setOnClickListener(v12 -> {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared with: " + mContext.getString(R.string.app_name));
                shareIntent.setType("image/jpeg");
                // The read grant lets the receiving app open the content URI without storage
                // permission.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ArrayList<Uri> uris = new ArrayList<>();
                // The authority must match a FileProvider declared for this package, or
                // getUriForFile throws an IllegalArgumentException.
                uris.add(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(filelist.get(position))));
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            });
            return v;
        }

        /**
         * Deletes the file at filePath if it exists, then removes the list entry at the activity's
         * current page index, not at an index derived from filePath.
         */
        private void showDialog(Context context, String filePath) {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.delete_dialog);
            Button btnCancel = dialog.findViewById(R.id.btnCancel);
            Button btnOk = dialog.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(v -> {
                File downloadFile = new File(filePath);
                if (downloadFile.exists())
                    downloadFile.delete();
                filelist.remove(position);
                notifyDataSetChanged();
                // Finishes the activity once the last image has been deleted, so an empty pager is
                // never shown.
                if (getCount() == 0) finish();
                dialog.dismiss();
            });

            btnCancel.setOnClickListener(v -> {
                dialog.dismiss();
            });

            // Only the buttons close the dialog; a touch outside it does nothing.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                // The width is set after show so the dialog spans the full screen width.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object view) {
            // Returning POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged, so pages rebind to their shifted indices after a deletion.
            return POSITION_NONE;

        }
    }
}
