package com.renralin.appsol.documentscanner.scanner.stickers;

import android.content.Context;

import com.renralin.appsol.documentscanner.scanner.OnclickRecylcerView;
import com.renralin.appsol.documentscanner.scanner.adapters.ColorsAdapter;

/** Colour swatches ("#RRGGBB") for a sticker; a tap marks the swatch and reports its position. */
public class SamplesAdapter extends ColorsAdapter {

    public SamplesAdapter(Context context, String[] colours, OnclickRecylcerView listener) {
        super(context, colours, new boolean[colours.length], listener);
    }
}
