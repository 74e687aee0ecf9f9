/*
 * Loads the picture named by the "uri" extra, hands it to ResultFragment through getBitmap, and on
 * save writes it as a JPEG into a document folder, then opens that folder. The activity finishes
 * at once when the picture cannot be decoded.
 */
package com.renralin.appsol.documentscanner.scanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.activities._IndexActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the picture of extra "uri" in ResultFragment and saves it as a JPEG page into the folder
 * of extra "path", or into a new document folder when that is null.
 */
public class ScanActivity extends AppCompatActivity {
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window and views created
        // afterwards.
        setTheme(R.style.MyTheme);
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra("uri");
        if (uri != null) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Covers both a missing uri and a failed decode, since decodeStream returns null for
        // unreadable data and a caught exception leaves the field null.
        if (bitmap == null) {
            Toast.makeText(this, "Unable to open the picture", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_scan);
        // On recreation the fragment manager restores ResultFragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.scan_container, new ResultFragment()).commit();
        }
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    // Writes the page and opens its document folder in _IndexActivity.
    void save(Bitmap page) {
        String path = getIntent().getStringExtra("path");
        File dir;
        if (path != null) {
            dir = new File(path);
        } else {
            // A fresh folder is named by the current time, giving Pictures/<app name>/<others
            // folder>/yyyy-MM-dd_HH-mm-ss.
            String stamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    getString(R.string.app_name) + File.separator + getString(R.string.folder_others) + File.separator + stamp);
        }
        // The result is ignored; an existing folder is fine, and one that could not be made
        // surfaces as the write failure below.
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(this, _IndexActivity.class).putExtra("path", dir.getPath()).putExtra("TITLE", dir.getName()));
        // The new screen is started first, then this activity and those below it with the same
        // affinity are closed, so back does not return to the scan screens.
        finishAffinity();
    }
}
