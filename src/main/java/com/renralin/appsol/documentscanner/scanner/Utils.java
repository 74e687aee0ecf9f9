package com.renralin.appsol.documentscanner.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.renralin.appsol.documentscanner.R;

import java.io.File;
import java.io.FileOutputStream;

public class Utils {

    /**
     * Writes the bitmap as PNG into the app's temp folder (cleared by DocScannerApp on start)
     * and returns its file Uri, or null on failure.
     */
    public static Uri getUriPNG(Context context, Bitmap bitmap) {
        try {
            File dir = new File(context.getFilesDir(), context.getString(R.string.temp));
            dir.mkdirs();
            File file = new File(dir, "scan_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return null;
                }
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
