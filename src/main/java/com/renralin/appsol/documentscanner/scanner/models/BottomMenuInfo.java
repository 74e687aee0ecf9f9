package com.renralin.appsol.documentscanner.scanner.models;

/** One entry of a bottom menu: title and icon (the callers' flag is not used). */
public class BottomMenuInfo {
    public final String title;
    public final int iconRes;

    public BottomMenuInfo(String title, int iconRes, boolean flag) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
