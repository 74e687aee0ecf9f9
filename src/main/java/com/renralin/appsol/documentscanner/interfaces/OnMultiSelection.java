package com.renralin.appsol.documentscanner.interfaces;

/** Told when a list enters (true) or leaves (false) selection mode. */
public interface OnMultiSelection {
    void onSelect(boolean isSelecting);
}
