/*
 * Binds a folder's documents into grid cells, with null list entries shown as native ad cells. The
 * adapter tracks selection through each model's checked flag plus its own isSelecting flag, and
 * reports every entry to and exit from selection through OnMultiSelection. Delete and share of the
 * checked items are exposed through an OnSelectedDeletion object that each bind registers on
 * DocScannerApp, so the hosting screen triggers them through the application. A tap outside
 * selection opens a PDF in an external viewer, or an image in GalleryViewActivity positioned at
 * that page.
 */
package com.renralin.appsol.documentscanner.adapters;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.DocScannerApp;
import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.activities.GalleryViewActivity;
import com.renralin.appsol.documentscanner.interfaces.OnMultiSelection;
import com.renralin.appsol.documentscanner.interfaces.OnSelectedDeletion;
import com.renralin.appsol.documentscanner.models.DocumentModel;
import com.renralin.appsol.documentscanner.utils.Constants;
import com.renralin.appsol.documentscanner.utils.PreferenceUtils;
import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid cells of one folder's pages (or PDFs); a null entry is an ad cell. A long-press starts
 * selection, taps then toggle checks, and clearing the last check ends it.
 */
public class InnerDocumentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType for document and ad cells.
     */
    private static final int CONTENT_TYPE = 0;
    private static final int AD_TYPE = 1;
    private final Context mContext;
    private final ArrayList<DocumentModel> list;
    private final boolean isPDF;
    private final OnMultiSelection onMultiSelection;
    /**
     * True from the first long-press until no item stays checked, after a deletion, or after
     * clearSelection.
     */
    private boolean isSelecting = false;

    public InnerDocumentsAdapter(Context context, ArrayList<DocumentModel> data, boolean isPDF, OnMultiSelection onMultiSelection) {
        this.mContext = context;
        this.list = data;
        this.isPDF = isPDF;
        this.onMultiSelection = onMultiSelection;
    }

    @Override
    public int getItemViewType(int position) {
        // A null slot in the list marks where an ad cell goes.
        return list.get(position) == null ? AD_TYPE : CONTENT_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == AD_TYPE)
            return new AdViewHolder(inflater.inflate(R.layout.item_ad, parent, false));
        return new ViewHolder(inflater.inflate(R.layout.item_inner_document, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Ad cells carry no model, so they are bound separately and given no click handling.
        if (holder instanceof AdViewHolder) {
            bindAd((AdViewHolder) holder);
            return;
        }
        ViewHolder h = (ViewHolder) holder;
        DocumentModel model = list.get(position);
        h.name.setText(model.getDocFile().getName());
        if (isPDF)
            Glide.with(mContext).load(R.drawable.icon_pdf).into(h.thumbnail);
        else
            Glide.with(mContext).load(model.getDocFile()).into(h.thumbnail);
        // The check mark and dimming are redrawn from the model on each bind, because recycled
        // holders keep the previous item's state.
        h.check.setVisibility(model.isChecked() ? View.VISIBLE : View.GONE);
        // While selecting, unchecked thumbnails drop to half opacity and checked ones stay fully
        // opaque.
        h.thumbnail.setAlpha(isSelecting && !model.isChecked() ? .5f : 1f);
        h.itemView.setOnClickListener(v -> {
            // The position is read at click time, not captured from the bind, so it stays right
            // after inserts or removals; NO_POSITION means the cell is being removed.
            int pos = h.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            if (isSelecting) toggle(pos);
            else open(list.get(pos));
        });
        h.itemView.setOnLongClickListener(v -> {
            int pos = h.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return false;
            if (isSelecting) {
                toggle(pos);
            } else {
                // A long-press outside selection checks that item and enters selection; the full
                // refresh is needed so every other cell dims.
                list.get(pos).setChecked(true);
                isSelecting = true;
                notifyDataSetChanged();
                onMultiSelection.onSelect(true);
            }
            // Returning true consumes the long-press so no tap is fired after it.
            return true;
        });
        // As in PDFAdapter, the app keeps the callbacks of the last bound adapter.
        ((DocScannerApp) mContext.getApplicationContext()).setSelectedDeletion(selectedDeletion);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void toggle(int position) {
        DocumentModel model = list.get(position);
        model.setChecked(!model.isChecked());
        // Null means the toggle cleared the last check, so selection ends and every cell is
        // redrawn to undo the dimming.
        if (getCheckedModel() == null) {
            isSelecting = false;
            notifyDataSetChanged();
            onMultiSelection.onSelect(false);
        } else {
            // Only the toggled cell changes appearance while selection continues.
            notifyItemChanged(position);
            // Told again so the screen refreshes its checked count.
            onMultiSelection.onSelect(true);
        }
    }

    private void open(DocumentModel model) {
        if (model.isPDF()) {
            try {
                // Other apps can only read the file through a FileProvider content uri carrying
                // the read grant.
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", model.getDocFile());
                Intent target = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(target);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, "You don't have any supported application to open a PDF file.", Toast.LENGTH_SHORT).show();
            }
        } else {
            ArrayList<String> paths = new ArrayList<>();
            // Ad cells are left out, so the index passed on counts documents only; for example
            // with [doc A, ad, doc B], tapping B sends index 1.
            for (DocumentModel m : getAll()) paths.add(m.getDocFile().getPath());
            mContext.startActivity(new Intent(mContext, GalleryViewActivity.class)
                    .putStringArrayListExtra("file_paths", paths)
                    .putExtra("index", paths.indexOf(model.getDocFile().getPath())));
        }
    }

    private void bindAd(AdViewHolder holder) {
        // Ads show only when a network is available and the IAP preference is not set, and the
        // cell collapses otherwise.
        if (Constants.isNetworkConnectionAvailable(mContext)
                && !PreferenceUtils.getInstance(mContext).getBoolanValue(Constants.IAP, false)) {
            holder.adView.setVisibility(View.VISIBLE);
            // A new native ad request is made each time an ad cell is bound.
            new AdLoader.Builder(mContext, mContext.getString(R.string.admob_native)).forNativeAd(nativeAd -> {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                        .withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();
                TemplateView template = holder.adView.findViewById(R.id.my_template);
                template.setStyles(styles);
                template.setNativeAd(nativeAd);
            }).build().loadAd(new AdRequest.Builder().build());
        } else {
            holder.adView.setVisibility(View.GONE);
        }
    }

    private final OnSelectedDeletion selectedDeletion = new OnSelectedDeletion() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onDelete() {
            // Walking from the end keeps the indices still to be visited valid as items are
            // removed.
            for (int i = list.size() - 1; i >= 0; i--) {
                DocumentModel model = list.get(i);
                // Ad slots are null, so they are skipped and stay in the list.
                if (model != null && model.isChecked()) {
                    model.getDocFile().delete();
                    list.remove(i);
                }
            }
            isSelecting = false;
            notifyDataSetChanged();
            onMultiSelection.onSelect(false);
            // With no documents left the screen closes; the cast requires mContext to be an
            // activity.
            if (getAll().isEmpty()) ((AppCompatActivity) mContext).finish();
        }

        @Override
        public void onShare() {
            ArrayList<DocumentModel> checked = getCheckedModel();
            // Nothing checked means no share sheet is shown.
            if (checked == null) return;
            ArrayList<Uri> uris = new ArrayList<>();
            for (DocumentModel model : checked) {
                uris.add(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", model.getDocFile()));
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                    .setType(isPDF ? "application/pdf" : "image/*")
                    .putExtra(Intent.EXTRA_SUBJECT, "Shared with: " + mContext.getString(R.string.app_name))
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share)));
        }
    };

    /** The checked documents, or null when none is checked. */
    public ArrayList<DocumentModel> getCheckedModel() {
        ArrayList<DocumentModel> checked = new ArrayList<>();
        for (DocumentModel model : list) {
            if (model != null && model.isChecked()) checked.add(model);
        }
        // Callers test for null rather than for an empty list.
        return checked.isEmpty() ? null : checked;
    }

    /** Every document, ad cells left out. */
    public ArrayList<DocumentModel> getAll() {
        ArrayList<DocumentModel> all = new ArrayList<>();
        for (DocumentModel model : list) {
            if (model != null) all.add(model);
        }
        // Returns a new list, so callers can change it without touching the adapter's data.
        return all;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearSelection() {
        for (DocumentModel model : list) {
            // Ad slots are null and are skipped.
            if (model != null) model.setChecked(false);
        }
        isSelecting = false;
        notifyDataSetChanged();
        onMultiSelection.onSelect(false);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final TextView name;
        private final ImageView check;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_thumbnail);
            name = itemView.findViewById(R.id.txt_doc_name);
            check = itemView.findViewById(R.id.img_check);
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout adView;

        AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adView);
        }
    }
}
