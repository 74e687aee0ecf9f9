/*
 * Shows document folders in a RecyclerView, where each non-null DocumentModel in the list becomes
 * a document row and each null entry becomes a native ad row. Binding a document row loads its
 * icon and text and wires a popup menu that deletes or shares the folder's files. PDF folders are
 * deleted at once, with DeleteAfterScanListener clearing each file's MediaStore entry after its
 * scan. Image folders are deleted through a confirmation dialog, with DeleteScanListener on Q and
 * later. The list is held by reference, so removals here also change the caller's list, and
 * mContext must be an AppCompatActivity because binding and the dialog cast it to one.
 */
package com.renralin.appsol.documentscanner.adapters;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.DocScannerApp;
import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.activities.DocumentActivity;
import com.renralin.appsol.documentscanner.models.DocumentModel;
import com.renralin.appsol.documentscanner.utils.Constants;
import com.renralin.appsol.documentscanner.utils.PreferenceUtils;
import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Adapter positions map one-to-one onto list indices, ad slots included, so the list's nulls
 * decide where ads appear.
 */
public class DocumentsAdapter extends RecyclerView.Adapter<DocumentsAdapter.ViewHolder> {
    public static int adAfterItem = 4;
    /**
     * Returned by getItemViewType and tested in onCreateViewHolder to pick between the two row
     * layouts.
     */
    private final static int CONTENT_TYPE = 0;
    private final static int AD_TYPE = 1;
    /**
     * Package-private so the scan listeners can reach the content resolver; it is also cast to
     * AppCompatActivity, so an application context would fail.
     */
    Context mContext;
    private LayoutInflater mInflater;
    /**
     * May contain nulls, which mark ad slots.
     */
    private ArrayList<DocumentModel> list;
    /**
     * Receives the folder path and name on a row tap, and (null, null) after a dialog delete.
     */
    private ItemClickListener itemClickListener;
    private String FROM;
    private int[] viewTypes;

    // data is passed into the constructor
    public DocumentsAdapter(Context context, ArrayList<DocumentModel> list, String from, ItemClickListener itemClickListener) {
        // The caller's list is stored, not copied, so the list.remove calls below shrink the
        // caller's list as well.
        this.list = list;
        mContext = context;
        this.itemClickListener = itemClickListener;
        this.FROM = from;
    }

    // inflates the cell layout from xml when needed
    @Override
    public DocumentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder = null;

        // Any view type other than CONTENT_TYPE gets the ad layout; AdViewHolder extends
        // ViewHolder, so both holders fit the declared return type.
        if (viewType == CONTENT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false);
            holder = new AdViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // null entries in the list are ad slots
        if (list.get(position) == null)
            return AD_TYPE;
        return CONTENT_TYPE;
    }

    private static boolean addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        return true;
    }

    // binds the data to textview in each cell
    @Override
    public void onBindViewHolder(final DocumentsAdapter.ViewHolder holder, final int position) {
        // Ad slot: each bind starts a new ad load for this holder.
        if (list.get(position) == null) {
            try {
                // The new thread only posts a runnable back to the UI thread, so the network
                // check, preference read and ad load all run on the main thread.
                new Thread(() -> ((AppCompatActivity) mContext).runOnUiThread(() -> {
                    // Ads load only when a connection exists and the IAP flag is false, which is
                    // also its default when unset; otherwise the ad container is hidden with GONE.
                    if (Constants.isNetworkConnectionAvailable(mContext) && !PreferenceUtils.getInstance(mContext)
                            .getBoolanValue(Constants.IAP, false)) {
                        MobileAds.initialize(mContext);
                        // The unit id comes from the admob_native string; the loaded ad goes to
                        // NativeAdLoadedListener with this holder, which that listener casts to
                        // AdViewHolder.
                        AdLoader.Builder builder1 = new AdLoader.Builder(mContext, mContext.getString(R.string.admob_native));
                        builder1.forNativeAd(new NativeAdLoadedListener(holder)).build().loadAd(new AdRequest.Builder().build());
                    } else
                        ((AdViewHolder) holder).adView.setVisibility(View.GONE);
                })).start();
            } catch (Exception ignored) {

            }
        } else {
            // PDF entries always show the fixed folder icon; other entries show their own
            // thumbnail.
            Glide.with(mContext).load(list.get(position).isPDF() ? R.drawable.pdf_folder_icon : list.get(position).getThumbnail()).into(holder.thumbnail);
            holder.fileType.setText(list.get(position).getFileType());
            holder.modifiedDate.setText(list.get(position).getLastModified());

            holder.menu.setOnClickListener(view -> {
                PopupMenu popup = new PopupMenu(mContext, holder.menu);
                popup.setOnMenuItemClickListener(item -> {
                    // The kind of entry decides the actions: a PDF folder is deleted without
                    // confirmation, while an image folder goes through showDialog.
                    if (list.get(position).isPDF()) {
                        switch (item.getItemId()) {
                            case R.id.action_delete_folder:
                                // The document path is treated as a folder; listFiles returns null
                                // when it is not a directory or cannot be read, and then nothing
                                // is deleted and the row stays.
                                File pdfFile = new File(list.get(position).getDocFile().getPath());
                                File[] pdfFiles = pdfFile.listFiles();
                                if (pdfFiles != null) {
                                    // Each existing file is scanned first, and its MediaStore
                                    // entry is removed once that scan completes; the listener
                                    // then removes the folder with the last file, so the delete
                                    // below only takes a folder that is already empty.
                                    for (File sfile : pdfFiles) {
                                        if (sfile.exists())
                                            MediaScannerConnection.scanFile(mContext, new String[]{sfile.getPath()}, null, new DeleteAfterScanListener(this));
                                    }
                                    pdfFile.delete();
                                    // notifyDataSetChanged rebinds every row, so the positions
                                    // captured by later rows' click handlers are refreshed after
                                    // the removal shifts them.
                                    list.remove(position);
                                    notifyDataSetChanged();
                                }
                                break;
                            case R.id.action_share_folder:
                                File pdf = new File(list.get(position).getDocFile().getPath());

                                File[] pdfList = pdf.listFiles();


                                // The share starts only when the folder has at least one file;
                                // only names ending in .pdf are attached.
                                if (pdfList != null && pdfList.length > 0) {
                                    Intent imgIntent = new Intent();
                                    imgIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    imgIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared with: " + mContext.getString(R.string.app_name));
                                    imgIntent.setType("application/pdf");
                                    // NEW_TASK lets startActivity run even when the context is not
                                    // an activity.
                                    imgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                                    for (File file : pdfList) {
                                        // The extension is everything from the last dot, so
                                        // "scan.PDF" gives ".PDF", which the case-insensitive
                                        // check accepts.
                                        String ext = file.getName().substring(file.getName().lastIndexOf("."));
                                        if (ext.trim().equalsIgnoreCase(".pdf")) {
                                            if (file.exists()) {
                                                Uri uri;

                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    uri = FileProvider.getUriForFile(
                                                            mContext,
                                                            mContext.getPackageName() + ".fileprovider",
                                                            file);
                                                } else {
                                                    uri = Uri.fromFile(file);
                                                }
                                                imageUris.add(uri);
                                            }
                                        }
                                    }
                                    imgIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                                    mContext.startActivity(imgIntent);
                                    // Records in a static flag on DocumentActivity that a share
                                    // was started.
                                    DocumentActivity.hasShared = true;
                                }
                                break;
                        }
                    } else {
                        switch (item.getItemId()) {
                            case R.id.action_delete_folder:
                                // Image folders ask for confirmation first; the same position is
                                // passed so the dialog removes this row.
                                showDialog(mContext, position);
                                break;
                            case R.id.action_share_folder:
                                File imgFile = new File(list.get(position).getDocFile().getPath());

                                File[] imageList = imgFile.listFiles();


                                if (imageList != null && imageList.length > 0) {
                                    Intent imgIntent = new Intent();
                                    imgIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    imgIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared with: " + mContext.getString(R.string.app_name));
                                    imgIntent.setType("image/*");
                                    imgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                                    for (File file : imageList) {
                                        String ext = file.getName().substring(file.getName().lastIndexOf("."));
                                        if (ext.trim().equalsIgnoreCase(".jpeg") || ext.trim().equalsIgnoreCase(".jpg")) {
                                            if (file.exists()) {
                                                Uri uri;

                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    uri = FileProvider.getUriForFile(
                                                            mContext,
                                                            mContext.getPackageName() + ".fileprovider",
                                                            file);
                                                } else {
                                                    uri = Uri.fromFile(file);
                                                }
                                                imageUris.add(uri);
                                            }
                                        }
                                    }
                                    imgIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                                    mContext.startActivity(imgIntent);
                                    DocumentActivity.hasShared = true;
                                }
                                break;
                        }
                    }
                    return true;
                });

                // The same menu resource serves both kinds; the click listener above branches on
                // isPDF for each item.
                popup.inflate(R.menu.imp_document_menu);
                popup.setGravity(Gravity.END);
                // force the popup to show menu item icons
                try {
                    // Reads PopupMenu's private mPopup field by reflection to enable icons; if the
                    // field is missing or of another type the exception is swallowed and the menu
                    // shows without icons.
                    Field mFieldPopup;
                    mFieldPopup = popup.getClass().getDeclaredField("mPopup");
                    mFieldPopup.setAccessible(true);
                    MenuPopupHelper mPopup = (MenuPopupHelper) mFieldPopup.get(popup);
                    if (mPopup != null)
                        mPopup.setForceShowIcon(true);
                } catch (Exception ignored) {

                }
                popup.show();
            });
            // A row tap hands the folder's path and name to the host.
            holder.itemView.setOnClickListener(view -> itemClickListener.onItemClicked(list.get(position).getDocFile().getPath(), list.get(position).getDocFile().getName()));
        }
    }

    /**
     * Confirmation dialog for deleting an image folder at pos; OK deletes and dismisses, Cancel
     * only dismisses.
     */
    private void showDialog(Context context, int pos) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.delete_dialog);

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnOK = dialog.findViewById(R.id.btnOk);

        // An interstitial is shown under the same conditions as native ads, before the delete
        // runs.
        btnOK.setOnClickListener(view -> {
            if (Constants.isNetworkConnectionAvailable(mContext) && !PreferenceUtils.getInstance(mContext)
                    .getBoolanValue(Constants.IAP, false))
                ((DocScannerApp) mContext.getApplicationContext()).showInterstitial((AppCompatActivity) mContext);
            // Any exception, such as a null document file, skips the delete, but the dialog is
            // still dismissed afterwards.
            try {
                File imgFile = new File(list.get(pos).getDocFile().getPath());
                File[] fileList = imgFile.listFiles();
                if (fileList != null) {

                    // From Q each file goes to an asynchronous scan, so its removal happens after
                    // this loop ends.
                    for (File file : fileList) {
                        // From Q on, files are removed through MediaStore after each scan
                        // completes, and the listener removes the folder with the last of them.
                        // Below Q they are deleted directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            MediaScannerConnection.scanFile(mContext, new String[]{file.getPath()}, null, new DeleteScanListener(this));
                        } else {
                            if (file.exists())
                                file.delete();
                        }
                    }

                    // File.delete removes the folder only once it is empty; if files remain, as
                    // with pending scans from Q on, it fails and the scan listener removes the
                    // folder later.
                    if (imgFile.exists())
                        imgFile.delete();

                    // The row is removed whether or not the files are gone yet, and the host is
                    // then told with (null, null) that a delete happened.
                    list.remove(pos);
                    notifyDataSetChanged();
                    itemClickListener.onItemClicked(null, null);
                }
            } catch (Exception ignored) {

            }
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(view -> dialog.dismiss());

        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window layout is set after show so the dialog spans the full width with height
        // fitted to content.
        Window window = dialog.getWindow();
        if (null != window)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // total number of cells
    @Override
    public int getItemCount() {
        // Counts ad slots too, since they are null entries in the same list.
        return list.size();
    }

    private void loadBanner(AdView adView) {
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();
        adView.setAdSize(getAdSize());
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.mContext, adWidth);
    }

    /**
     * Implemented by the host to handle row taps and to hear of dialog deletes.
     */
    public interface ItemClickListener {
        void onItemClicked(String docPath, String docTitle);
    }

    /**
     * Holds the document row's views, found by id in the inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail, menu;
        private TextView fileType, modifiedDate;

        ViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.thumbnail);
            fileType = view.findViewById(R.id.fileType);
            modifiedDate = view.findViewById(R.id.modifiedDate);
            menu = view.findViewById(R.id.menu);
        }
    }

    /**
     * Built on the item_ad layout; the inherited constructor runs the same id lookups as for
     * document rows.
     */
    class AdViewHolder extends DocumentsAdapter.ViewHolder {
        /**
         * Package-private so NativeAdLoadedListener can find the template inside it; hidden when
         * no ad is loaded.
         */
        final FrameLayout adView;
        private final TemplateView templateView;

        AdViewHolder(View view) {
            super(view);

            adView = view.findViewById(R.id.adView);
            templateView = view.findViewById(R.id.my_template);
        }
    }
}
