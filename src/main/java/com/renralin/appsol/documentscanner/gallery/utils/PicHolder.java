/*
 * Holds the picture and check-mark views of one gallery grid cell; the fields are public so
 * picture_Adapter and the tap listeners can set them directly.
 */
package com.renralin.appsol.documentscanner.gallery.utils;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.R;

/** A grid cell: the picture and its check mark. */
public class PicHolder extends RecyclerView.ViewHolder {

    public ImageView picture;
    public ImageView check;

    public PicHolder(@NonNull View itemView) {
        super(itemView);
        // Both views come from the item_picture layout inflated by picture_Adapter.
        picture = itemView.findViewById(R.id.image);
        check = itemView.findViewById(R.id.img_check);
    }
}
