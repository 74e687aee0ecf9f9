/*
 * Single-choice colour picker: each row fills its swatch from a hex string, and the selection
 * lives in a boolean array owned by the caller. A tap rewrites that array so only the tapped row
 * is true, rebinds every row so the old frame and check disappear, then reports the position.
 */
package com.renralin.appsol.documentscanner.scanner.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.scanner.OnclickRecylcerView;

/** Colour swatches ("#RRGGBB"); a tap marks that swatch alone in selected[] and reports it. */
public class ColorsAdapter extends RecyclerView.Adapter<ColorsAdapter.Holder> {
    private final Context context;
    private final String[] colours;
    /**
     * Shared with the caller, not copied, and read by the same index as colours; SamplesAdapter
     * passes a fresh all-false array.
     */
    private final boolean[] selected;
    private final OnclickRecylcerView listener;

    public ColorsAdapter(Context context, String[] colours, boolean[] selected, OnclickRecylcerView listener) {
        this.context = context;
        this.colours = colours;
        this.selected = selected;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        holder.swatch.setBackgroundColor(Color.parseColor(colours[position]));
        // The selected swatch gets a white frame and a check mark.
        holder.itemView.setBackgroundColor(selected[position] ? Color.WHITE : Color.TRANSPARENT);
        holder.check.setVisibility(selected[position] ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            for (int i = 0; i < selected.length; i++) {
                // Example: with {false, true, false}, tapping row 2 leaves {false, false, true}.
                selected[i] = i == pos;
            }
            // Every row is rebound because the previous selection may be anywhere in the list.
            notifyDataSetChanged();
            listener.onclick(pos);
        });
    }

    @Override
    public int getItemCount() {
        return colours.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View swatch;
        final View check;

        Holder(View view) {
            super(view);
            swatch = view.findViewById(R.id.item_color_swatch);
            check = view.findViewById(R.id.item_color_check);
        }
    }
}
