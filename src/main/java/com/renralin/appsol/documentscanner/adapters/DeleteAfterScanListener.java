package com.renralin.appsol.documentscanner.adapters;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Used when deleting PDF folders. Once the scanner has indexed the path, it deletes the MediaStore
 * entry at the returned uri.
 */
class DeleteAfterScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final DocumentsAdapter adapter;

    DeleteAfterScanListener(DocumentsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        adapter.mContext.getContentResolver().delete(uri, null, null);
    }
}
