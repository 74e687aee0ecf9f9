package com.renralin.appsol.documentscanner.adapters;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Used by the dialog delete path on Q and later. It removes the MediaStore entry the scan produced
 * for each file, then the file's folder, which goes once its last file is gone.
 */
class DeleteScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final DocumentsAdapter adapter;

    DeleteScanListener(DocumentsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri != null)
            adapter.mContext.getContentResolver().delete(uri, null, null);
        new File(path).getParentFile().delete();
    }
}
