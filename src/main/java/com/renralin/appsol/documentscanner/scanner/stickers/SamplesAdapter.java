package com.renralin.appsol.documentscanner.scanner.stickers;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.scanner.OnclickRecylcerView;

/** Colour swatches ("#RRGGBB"); a tap reports the swatch's position. */
public class SamplesAdapter extends RecyclerView.Adapter<SamplesAdapter.Holder> {
    private final Context context;
    private final String[] colours;
    private final OnclickRecylcerView listener;

    public SamplesAdapter(Context context, String[] colours, OnclickRecylcerView listener) {
        this.context = context;
        this.colours = colours;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.swatch.setBackgroundColor(Color.parseColor(colours[position]));
        holder.itemView.setOnClickListener(v -> listener.onclick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return colours.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View swatch;

        Holder(View view) {
            super(view);
            swatch = view.findViewById(R.id.item_color_swatch);
        }
    }
}
