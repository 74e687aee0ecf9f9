/*
 * Launches the system camera to write a photo into a cache file, then decodes that file, saves it
 * as a PNG through Utils.getUriPNG and opens ScanActivity with the result. The activity shows no
 * layout of its own and finishes after every result, deleting the cache file first.
 */
package com.renralin.appsol.documentscanner.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.renralin.appsol.documentscanner.scanner.ScanActivity;
import com.renralin.appsol.documentscanner.scanner.Utils;

import java.io.File;

/**
 * Takes a photo with the system camera and hands it to ScanActivity with this activity's "path"
 * extra (target document folder, may be null). Finishes on cancel.
 */
public class MyCameraActivity extends AppCompatActivity {

    /**
     * Request code passed with the camera intent.
     */
    private static final int REQUEST_CAMERA = 2001;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A millisecond timestamp gives each launch its own file name inside the app's cache
        // directory.
        photoFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        // The authority has to match the FileProvider declared for this package, or getUriForFile
        // throws.
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grant flags let the camera app write the photo through the content uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel or failure nothing is decoded; the code falls through to cleanup and finish.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath());
            Uri uri = bitmap == null ? null : Utils.getUriPNG(this, bitmap);
            if (uri != null) {
                bitmap.recycle();
                startActivity(new Intent(this, ScanActivity.class)
                        .putExtra("uri", uri).putExtra("path", getIntent().getStringExtra("path")));
            } else {
                Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
        // The cached JPEG is no longer needed once it has been decoded and saved as PNG, or was
        // never filled.
        photoFile.delete();
        finish();
    }
}
