/*
 * RecyclerView adapter that inflates item_bottom_menu rows from a list of BottomMenuInfo entries
 * and forwards taps as positions; the listener maps the position back to its entry.
 */
package com.renralin.appsol.documentscanner.scanner.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.scanner.OnclickRecylcerView;
import com.renralin.appsol.documentscanner.scanner.models.BottomMenuInfo;

import java.util.ArrayList;

/** Icon and title per menu entry; a tap reports the entry's position. */
public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.Holder> {
    /**
     * Held by reference, not copied, so changes to the list need a notify call on this adapter to
     * show.
     */
    private final ArrayList<BottomMenuInfo> items;
    private final Context context;
    private final OnclickRecylcerView listener;

    public BottomMenuAdapter(ArrayList<BottomMenuInfo> items, Context context, OnclickRecylcerView listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params while RecyclerView adds it itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_bottom_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BottomMenuInfo item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.title);
        // The position is read at tap time instead of captured from position, so it stays correct
        // after rows shift without a rebind.
        holder.itemView.setOnClickListener(v -> listener.onclick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the icon and title views so binding avoids repeated findViewById lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_menu_icon);
            title = view.findViewById(R.id.item_menu_title);
        }
    }
}
