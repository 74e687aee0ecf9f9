package com.renralin.appsol.documentscanner.scanner.gallery.fragments;

/** The gallery's folder list under the scanner's name. */
public class pictureBrowserFragment extends com.renralin.appsol.documentscanner.gallery.fragments.pictureBrowserFragment {
}
