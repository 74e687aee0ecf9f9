package com.renralin.appsol.documentscanner.adapters;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Used by the dialog delete path on Q and later. It removes the MediaStore entry the scan produced
 * for each file.
 */
class DeleteScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final DocumentsAdapter adapter;

    DeleteScanListener(DocumentsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        adapter.mContext.getContentResolver().delete(uri, null, null);
    }
}
