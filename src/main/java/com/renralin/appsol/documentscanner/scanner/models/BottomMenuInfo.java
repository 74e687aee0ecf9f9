package com.renralin.appsol.documentscanner.scanner.models;

/** One entry of a bottom menu: title, icon and a flag kept as given. */
public class BottomMenuInfo {
    public final String title;
    public final int iconRes;
    public final boolean flag;

    public BottomMenuInfo(String title, int iconRes, boolean flag) {
        this.title = title;
        this.iconRes = iconRes;
        this.flag = flag;
    }
}
