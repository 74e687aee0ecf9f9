/*
 * Callback contract through which the gallery reports a tapped folder by path and name, or a
 * tapped picture.
 */
package com.renralin.appsol.documentscanner.interfaces;

import android.widget.ImageView;

import com.renralin.appsol.documentscanner.gallery.fragments.pictureBrowserFragment;

/** Receives the gallery's folder and picture taps. */
public interface SubGallery {
    void onGalleryClick(String path, String name);

    void onSubGalleryClick(ImageView view, String path, pictureBrowserFragment fragment);
}
