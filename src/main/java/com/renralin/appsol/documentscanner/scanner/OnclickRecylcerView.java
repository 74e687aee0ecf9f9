package com.renralin.appsol.documentscanner.scanner;

/** Reports the adapter position of a tapped row. */
public interface OnclickRecylcerView {
    void onclick(int pos);
}
