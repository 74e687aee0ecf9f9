/*
 * Shows a slide-out panel ("locker") with four folder buttons, and swaps a _PDFFragment for the
 * chosen folder into the child container once the panel's animation ends. onCreate builds two view
 * animations and two property animators in static fields, and onCreateView then points them at the
 * inflated views. This means onCreate must run with arguments first, or the animators stay null.
 * setVisible opens or closes the panel based on the door view's tag ("VISIBLE" or "GONE"). The end
 * listener of each animator passes the last chosen tempFragment and TAG to changeFragment. On
 * creation, the folder path from the arguments decides which button is clicked, sometimes after an
 * interstitial ad.
 */
package com.renralin.appsol.documentscanner.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.renralin.appsol.documentscanner.DocScannerApp;
import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.utils.Constants;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.File;

public class _PDFDocsFragment extends Fragment {

    /**
     * Display metrics shared by dipToPixels; set in onCreate before any of the dp conversions
     * below.
     */
    private static DisplayMetrics metrics;
    /**
     * Static so that setVisible, which is also called from _PDFFragment, can reach it; its tag
     * holds the panel state that setVisible reads.
     */
    public static ConstraintLayout door;
    private static ConstraintLayout locker;
    private static ImageView arrow;
    public static boolean converter;


    /**
     * Tag of the folder fragment now shown; changeFragment skips the replacement when the
     * requested tag matches it, ignoring case. It starts empty, so the first request always
     * replaces.
     */
    private String CURRENT_TAG = "";
    private String folderPath = null;
    /**
     * Folder name of the last picked button; passed to changeFragment together with tempFragment
     * when an animator ends.
     */
    private String TAG = "";

    private static TranslateAnimation animLeft, animRight;
    private static ObjectAnimator animatorLeft, animatorRight;
    private static FrameLayout bgLayout;

    private TextView pdfCompressed;
    private TextView pdfLocked;
    private TextView pdfMerged;
    private TextView pdfWord;
    /**
     * Pending folder list built by the latest button click; committed by whichever animator
     * finishes next.
     */
    private _PDFFragment tempFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Must be set before the dipToPixels calls below, which read it.
            metrics = getResources().getDisplayMetrics();
            folderPath = getArguments().getString("path");
            converter = getArguments().getBoolean(Constants.CONVERTER);

            // Translates from 0 to 0 px, so it only shows the door and waits 600 ms before
            // chaining animatorLeft from its end listener.
            animLeft = new TranslateAnimation(0, dipToPixels(0.0f), 0, 0);
            animLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    door.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animatorLeft.start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Slides the locker from 0 to -90 dp, which is -180 px at density 2.0, while the door
            // is hidden; when it ends, animatorRight starts again.
            animRight = new TranslateAnimation(dipToPixels(0.0f), dipToPixels(-90.0f), 0, 0);
            animRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    door.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animatorRight.start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            animLeft.setDuration(600);
            animRight.setDuration(600);

            // The locker is not inflated yet; onCreateView sets it as both animators' target.
            animatorLeft = ObjectAnimator.ofFloat(locker, "translationX", dipToPixels(90.0f));
            animatorLeft.setDuration(300);
            animatorLeft.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Open state: the tag becomes "GONE", the background is dimmed to 0.4 alpha,
                    // the arrow is turned 180 degrees and the pending folder fragment is shown.
                    door.setTag("GONE");
                    door.setVisibility(View.VISIBLE);
                    locker.setVisibility(View.VISIBLE);
                    bgLayout.setAlpha(0.4f);
                    arrow.setRotation(180);
                    bgLayout.setVisibility(View.VISIBLE);
                    // If TAG matches CURRENT_TAG, changeFragment leaves the current list in place.
                    changeFragment(tempFragment, TAG);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // Moves the locker back to -1 dp in 600 ms; its end listener restores the closed
            // state.
            animatorRight = ObjectAnimator.ofFloat(locker, "translationX", dipToPixels(-1.0f));
            animatorRight.setDuration(600);
            animatorRight.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Closed state: the tag becomes "VISIBLE", the door and background are hidden,
                    // the alpha and arrow rotation are reset, and the pending fragment is
                    // committed.
                    door.setTag("VISIBLE");
                    door.setVisibility(View.GONE);
                    bgLayout.setAlpha(1.0f);
                    arrow.setRotation(0);
                    bgLayout.setVisibility(View.GONE);
                    changeFragment(tempFragment, TAG);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }


    /**
     * Toggles the panel. A "VISIBLE" tag means closed, so it marks "GONE" and runs animLeft, which
     * chains animatorLeft. Otherwise it starts animatorRight at once, marks "VISIBLE" and runs
     * animRight. The tag changes when the animation starts, so quick repeated taps alternate
     * direction. The door must already carry a tag.
     */
    public static void setVisible() {
        if (door.getTag().toString().equalsIgnoreCase("VISIBLE")) {
            door.setTag("GONE");
            locker.startAnimation(animLeft);
        } else {
            animatorRight.start();
            door.setTag("VISIBLE");
            locker.startAnimation(animRight);
        }
    }

    /**
     * Converts dp to px using the density in metrics; for example, 90 dp at density 3.0 gives 270
     * px.
     */
    public static float dipToPixels(float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf_docs, container, false);
        locker = view.findViewById(R.id.layout_locker);
        // The animators were created in onCreate before this view existed, so each one is aimed at
        // the new locker here.
        animatorLeft.setTarget(locker);
        animatorRight.setTarget(locker);
        arrow = view.findViewById(R.id.lock);
        door = view.findViewById(R.id.layout_door);
        bgLayout = view.findViewById(R.id.bg_layout);
        // Tapping the dimmed background or the locker itself toggles the panel.
        bgLayout.setOnClickListener(v -> setVisible());
        if (getActivity() != null) {
            locker.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_round));
        }
        locker.setOnClickListener(v -> setVisible());

        pdfLocked = view.findViewById(R.id.pdf_locked);
        pdfCompressed = view.findViewById(R.id.pdf_compressed);
        pdfMerged = view.findViewById(R.id.pdf_merged);
        pdfWord = view.findViewById(R.id.pdf_word);

        // The four button handlers share a pattern: reset the highlights, highlight this button,
        // build a _PDFFragment for Documents/<app name>/<folder>, and set TAG. The panel toggles
        // after 400 ms, and the fragment swap happens only when that animation ends.
        pdfLocked.setOnClickListener(v -> {
            clearAll();
            pdfLocked.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.locked_selected, 0, 0);
            pdfLocked.setTextColor(ContextCompat.getColor(getActivity(), R.color.icon_color));
            Bundle bundle = new Bundle();
            bundle.putString("path", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.locked_folder_name)).getPath());
            tempFragment = new _PDFFragment();
            tempFragment.setArguments(bundle);
            TAG = getString(R.string.locked_folder_name);
            new Handler(Looper.getMainLooper()).postDelayed(_PDFDocsFragment::setVisible, 400);
        });

        pdfCompressed.setOnClickListener(v -> {
            clearAll();
            pdfCompressed.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.compressed_selected, 0, 0);
            pdfCompressed.setTextColor(ContextCompat.getColor(getActivity(), R.color.icon_color));
            Bundle bundle = new Bundle();
            bundle.putString("path", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.compressed_folder_name)).getPath());
            tempFragment = new _PDFFragment();
            tempFragment.setArguments(bundle);
            TAG = getString(R.string.compressed_folder_name);
            new Handler(Looper.getMainLooper()).postDelayed(_PDFDocsFragment::setVisible, 400);
        });

        pdfMerged.setOnClickListener(v -> {
            clearAll();
            pdfMerged.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.marged_selected, 0, 0);
            pdfMerged.setTextColor(ContextCompat.getColor(getActivity(), R.color.icon_color));
            Bundle bundle = new Bundle();
            bundle.putString("path", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.merged_folder_name)).getPath());
            tempFragment = new _PDFFragment();
            tempFragment.setArguments(bundle);
            TAG = getString(R.string.merged_folder_name);
            new Handler(Looper.getMainLooper()).postDelayed(_PDFDocsFragment::setVisible, 400);
        });

        pdfWord.setOnClickListener(v -> {
            clearAll();
            pdfWord.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pdf_locker_doc_selected, 0, 0);
            pdfWord.setTextColor(ContextCompat.getColor(getActivity(), R.color.icon_color));
            Bundle bundle = new Bundle();
            // Unlike the other three buttons, this one lists the folder path passed in the
            // arguments rather than a derived Documents subfolder.
            bundle.putString("path", folderPath);
            tempFragment = new _PDFFragment();
            tempFragment.setArguments(bundle);
            TAG = getString(R.string.pdf_folder_name);
            new Handler(Looper.getMainLooper()).postDelayed(_PDFDocsFragment::setVisible, 400);
        });

        // Picks the initial button by substring match on folderPath, checking merged, locked and
        // compressed in that order, so the first match wins. If none match, the button is clicked
        // after 500 ms.
        if (folderPath.contains(getString(R.string.merged_folder_name))) {
            showInterstitialAd(getActivity(), pdfMerged);
        } else if (folderPath.contains(getString(R.string.locked_folder_name))) {
            showInterstitialAd(getActivity(), pdfLocked);
        } else if (folderPath.contains(getString(R.string.compressed_folder_name))) {
            showInterstitialAd(getActivity(), pdfCompressed);
        } else {
            TAG = getString(R.string.pdf_folder_name);
            new Handler(Looper.getMainLooper()).postDelayed(() -> pdfWord.performClick(), 500);
        }

        return view;
    }

    /**
     * If no ad is loaded, it clicks the button right away. Otherwise it tries to show the ad and
     * clicks at once if the ad was not shown. It then installs a callback so that dismissing the
     * ad clears it, clicks the button, requests a new ad and restores the app's default callback.
     */
    private void showInterstitialAd(final FragmentActivity activity, final View view) {
        if (activity != null) {
            final DocScannerApp application = (DocScannerApp) activity.getApplicationContext();
            if (application.getAdManagerInterstitialAd() == null) {
                Log.d("Admob: ", "NULL");
                view.performClick();
            } else if (application.getAdManagerInterstitialAd() != null) {
                boolean isAdShown = application.showInterstitial(((AppCompatActivity) getActivity()));
                if (!isAdShown) {
                    view.performClick();
                }
                if (application.getAdManagerInterstitialAd() != null) {
                    application.getAdManagerInterstitialAd().setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            application.setAdManagerInterstitialAd(null);
                            view.performClick();
                            application.loadAd();
                            application.getAdManagerInterstitialAd().setFullScreenContentCallback(application.getCallback());
                        }
                    });
                }
            }
        }
    }

    /**
     * The thread only posts back to the UI thread, so the transaction runs on the main thread.
     * commitAllowingStateLoss lets it commit even after the state has been saved.
     */
    private void changeFragment(final Fragment fragment, final String tag) {
        try {
            final Thread thread = new Thread(() -> {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Selecting the folder already shown keeps the current list instead of
                        // rebuilding it.
                        if (!CURRENT_TAG.equalsIgnoreCase(tag)) {
                            if (getActivity() != null) {
                                CURRENT_TAG = tag;
                                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                transaction.replace(R.id.fragment, fragment);
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Resets all four buttons to their unselected icon and normal colour; does nothing while
     * detached from an activity.
     */
    private void clearAll() {
        if (getActivity() != null) {
            pdfLocked.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.locked, 0, 0);
            pdfCompressed.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.compressed, 0, 0);
            pdfMerged.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.marged, 0, 0);
            pdfWord.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pdf_locker_doc, 0, 0);

            pdfLocked.setTextColor(ContextCompat.getColor(getActivity(), R.color._normal_color));
            pdfCompressed.setTextColor(ContextCompat.getColor(getActivity(), R.color._normal_color));
            pdfMerged.setTextColor(ContextCompat.getColor(getActivity(), R.color._normal_color));
            pdfWord.setTextColor(ContextCompat.getColor(getActivity(), R.color._normal_color));
        }
    }
}
