/*
 * Gives every grid item the same margin on all four sides, converted from dp to pixels once when
 * the decoration is built.
 */
package com.renralin.appsol.documentscanner.gallery.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Puts a small margin (4 dp) around every list item. */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private final int margin;

    public MarginDecoration(Context context) {
        // For example a density of 2.75 gives 4 × 2.75 = 11 pixels.
        margin = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Adjacent items each add their own margin, so the gap between neighbours is twice it, 8
        // dp.
        outRect.set(margin, margin, margin, margin);
    }
}
