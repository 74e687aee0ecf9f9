/*
 * Lists font file names for selection, previewing each name in its own typeface loaded from the
 * assets fonts folder, and reports the tapped position.
 */
package com.renralin.appsol.documentscanner.scanner.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.scanner.OnclickRecylcerView;

/** Font files from assets "fonts/", each row showing its name drawn in that font. */
public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.Holder> {
    private final Context context;
    private final String[] fontFiles;
    private final OnclickRecylcerView listener;

    public FontsAdapter(Context context, String[] fontFiles, OnclickRecylcerView listener) {
        this.context = context;
        this.fontFiles = fontFiles;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast means item_font's root view must itself be a TextView.
        return new Holder((TextView) LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String file = fontFiles[position];
        int dot = file.lastIndexOf('.');
        // "Roboto.ttf" shows as "Roboto"; a name with no dot, or whose only dot is its first
        // character, is shown whole because dot is -1 or 0.
        holder.name.setText(dot > 0 ? file.substring(0, dot) : file);
        // Typeface.createFromAsset runs on each bind and throws when the asset is missing or not a
        // font.
        holder.name.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + file));
        holder.itemView.setOnClickListener(v -> listener.onclick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list.
        return fontFiles == null ? 0 : fontFiles.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView view) {
            super(view);
            name = view;
        }
    }
}
