package com.renralin.appsol.documentscanner.adapters;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Used when deleting PDF folders. Once the scanner has indexed the path, it deletes the MediaStore
 * entry at the returned uri, then the file's folder, which goes once its last file is gone.
 */
class DeleteAfterScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final DocumentsAdapter adapter;

    DeleteAfterScanListener(DocumentsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri != null)
            adapter.mContext.getContentResolver().delete(uri, null, null);
        new File(path).getParentFile().delete();
    }
}
