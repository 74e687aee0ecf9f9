/*
 * Callback through which the scanner gallery reports a tapped picture with its view, path and
 * browser fragment.
 */
package com.renralin.appsol.documentscanner.scanner.gallery;

import android.widget.ImageView;

import com.renralin.appsol.documentscanner.scanner.gallery.fragments.pictureBrowserFragment;

/** Receives the scanner gallery's picture taps. */
public interface SubGallery {
    void onSubGalleryClick(ImageView view, String path, pictureBrowserFragment fragment);
}
