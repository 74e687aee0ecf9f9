package com.renralin.appsol.documentscanner.interfaces;

/** Acts on the items currently checked in a list. */
public interface OnSelectedDeletion {
    void onDelete();

    void onShare();
}
