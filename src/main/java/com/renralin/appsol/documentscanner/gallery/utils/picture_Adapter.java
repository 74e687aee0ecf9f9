/*
 * Shows the given pictures in a grid loaded with Glide from their file paths. Whether a tap
 * selects or reports is fixed per adapter by the multiSelect flag. Selections live in each
 * pictureFacer, so getAllCheckedPaths reads them back from the shared list.
 */
package com.renralin.appsol.documentscanner.gallery.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renralin.appsol.documentscanner.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of pictures. A tap reports the picture to the listener, or in multi-select mode toggles
 * its selected flag and check mark.
 */
public class picture_Adapter extends RecyclerView.Adapter<PicHolder> {

    private final ArrayList<pictureFacer> pictureList;
    private final Context pictureContx;
    private final itemClickListener picListerner;
    /**
     * Fixed at construction, so one adapter either only reports taps or only toggles selection.
     */
    private final boolean multiSelect;

    public picture_Adapter(ArrayList<pictureFacer> pictureList, Context pictureContx, itemClickListener picListerner, boolean multiSelect) {
        this.pictureList = pictureList;
        this.pictureContx = pictureContx;
        this.picListerner = picListerner;
        this.multiSelect = multiSelect;
    }

    @NonNull
    @Override
    public PicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PicHolder holder, int position) {
        final pictureFacer pic = pictureList.get(position);
        Glide.with(pictureContx).load(new File(pic.getPicturePath())).centerCrop().into(holder.picture);
        // The check mark follows the model on each bind, since recycled holders keep the last
        // item's visibility.
        holder.check.setVisibility(pic.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time so it follows list changes; NO_POSITION means the
            // cell is leaving.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (multiSelect) {
                pictureFacer p = pictureList.get(pos);
                p.setSelected(!p.isSelected());
                // Only this holder's check mark is updated, without notifying the adapter.
                holder.check.setVisibility(p.isSelected() ? View.VISIBLE : View.GONE);
            } else {
                // The listener gets the whole list along with the tapped index.
                picListerner.onPicClicked(holder, pos, pictureList);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictureList.size();
    }

    /** Paths of the selected pictures, in list order. */
    public ArrayList<String> getAllCheckedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (pictureFacer pic : pictureList) {
            if (pic.isSelected()) {
                paths.add(pic.getPicturePath());
            }
        }
        // An empty list means nothing is selected.
        return paths;
    }
}
