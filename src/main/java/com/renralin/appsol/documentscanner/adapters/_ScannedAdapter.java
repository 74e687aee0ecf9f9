/*
 * Shows one row per scan folder with its name and date, and a horizontal strip of that folder's
 * pages drawn by a nested _LastScannedAdapter. Pages are fed in beforehand through addPage and
 * kept in a map keyed by folder model, which each bind reads. Tapping a row first calls the
 * optional listener and then opens InnerDocumentActivity for that folder.
 */
package com.renralin.appsol.documentscanner.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.activities.InnerDocumentActivity;
import com.renralin.appsol.documentscanner.models.DocumentModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row per scan folder (name, date) with its pages in a horizontal list. A row tap tells the
 * listener and opens the folder in InnerDocumentActivity.
 */
public class _ScannedAdapter extends RecyclerView.Adapter<_ScannedAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<DocumentModel> list;
    private final PDFAdapter.ItemClickListener listener;
    /**
     * Pages per folder, looked up by the folder model during binding.
     */
    private final HashMap<DocumentModel, ArrayList<DocumentModel>> pages = new HashMap<>();
    /**
     * The folder last passed to addPage, compared by reference to spot where a new folder's pages
     * begin.
     */
    private DocumentModel lastFolder;

    public _ScannedAdapter(Context context, ArrayList<DocumentModel> folders, boolean isEnabled, PDFAdapter.ItemClickListener listener) {
        this.mContext = context;
        this.list = folders;
        this.listener = listener;
    }

    /**
     * Appends a page to its folder's row, in the order handed in (the fragment lists them newest
     * first). A folder model instance not seen just before starts its page list afresh.
     */
    public void addPage(DocumentModel folder, DocumentModel page) {
        // Calls must come grouped by folder: addPage(A,p1), addPage(A,p2), addPage(B,q1) gives A
        // [p1,p2] and B [q1], but a later addPage(A,p3) replaces A's list with [p3].
        if (folder != lastFolder) {
            lastFolder = folder;
            pages.put(folder, new ArrayList<>());
        }
        pages.get(folder).add(page);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scanned, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DocumentModel folder = list.get(position);
        holder.name.setText(folder.getDocFile().getName());
        holder.date.setText(folder.getLastModified());
        ArrayList<DocumentModel> folderPages = pages.get(folder);
        // A folder with no pages added gets an empty strip, and each bind builds a fresh inner
        // adapter.
        holder.pages.setAdapter(new _LastScannedAdapter(mContext, folderPages != null ? folderPages : new ArrayList<>(), false, null));
        holder.itemView.setOnClickListener(v -> {
            // The listener is optional and runs before the folder screen starts.
            if (listener != null) listener.onClick();
            mContext.startActivity(new Intent(mContext, InnerDocumentActivity.class)
                    .putExtra("path", folder.getDocFile().getPath())
                    .putExtra("TITLE", folder.getDocFile().getName()));
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView date;
        private final RecyclerView pages;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_folder_name);
            date = itemView.findViewById(R.id.txt_folder_date);
            pages = itemView.findViewById(R.id.rv_pages);
            // The page strip scrolls horizontally and is set up once per holder.
            pages.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
