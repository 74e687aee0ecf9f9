// Stand-in for the device's media scanner (Robolectric's only records paths): hands back MediaStoreStub's uri.
package com.renralin.appsol.documentscanner.host;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

/** Use with {@code @Config(shadows = ShadowMediaScannerConnection.class)} and a registered MediaStoreStub. */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {
    /** Registers each path with the media provider and calls the listener on the calling thread. */
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            String lower = path.toLowerCase(Locale.ROOT);
            Uri collection = lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                    ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            Uri uri = context.getContentResolver().insert(collection, values);
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
