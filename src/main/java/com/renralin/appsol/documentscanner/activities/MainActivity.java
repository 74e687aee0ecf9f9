/*
 * Hosts the picture-folder browser, swaps in one folder's picture grid when a folder is chosen,
 * and turns a picked picture into a PNG uri for ScanActivity. It registers itself with
 * DocScannerApp under both SubGallery interfaces, so gallery fragments reach it through the
 * application object. This activity's own "path" and multi-select extras are carried on to the
 * grid and to ScanActivity.
 */
package com.renralin.appsol.documentscanner.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renralin.appsol.documentscanner.DocScannerApp;
import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.fragments.SubGalleryFragment;
import com.renralin.appsol.documentscanner.gallery.fragments.pictureBrowserFragment;
import com.renralin.appsol.documentscanner.interfaces.SubGallery;
import com.renralin.appsol.documentscanner.scanner.ScanActivity;
import com.renralin.appsol.documentscanner.scanner.Utils;
import com.renralin.appsol.documentscanner.utils.Constants;

/**
 * The gallery: the device's picture folders, then a folder's pictures (SubGalleryFragment). The
 * "path" extra (target document folder, may be null) and the Constants.MultiSelect extra are
 * passed on to SubGalleryFragment.
 */
public class MainActivity extends AppCompatActivity implements SubGallery,
        com.renralin.appsol.documentscanner.scanner.gallery.SubGallery {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout and toolbar pick it up.
        setTheme(R.style.MyTheme);
        setContentView(R.layout.activity_main);
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);

        DocScannerApp app = (DocScannerApp) getApplicationContext();
        // The casts pick which registration each call makes, one for each SubGallery interface
        // this activity implements.
        app.setSubGallery((SubGallery) this);
        app.setSubGallery((com.renralin.appsol.documentscanner.scanner.gallery.SubGallery) this);

        // On recreation the fragment manager restores the shown fragment itself, so adding the
        // browser again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new pictureBrowserFragment()).commit();
        }
    }

    @Override
    public void onGalleryClick(String path, String name) {
        Bundle args = new Bundle();
        // "folderPath" is the tapped folder, while "path" is the document folder this activity was
        // started for; both are read by SubGalleryFragment.
        args.putString("folderPath", path);
        args.putString("path", getIntent().getStringExtra("path"));
        // A missing multi-select extra means single picking.
        args.putBoolean(Constants.MultiSelect, getIntent().getBooleanExtra(Constants.MultiSelect, false));
        SubGalleryFragment fragment = new SubGalleryFragment();
        fragment.setArguments(args);
        // Back returns to the folder list because the grid goes on the back stack.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onSubGalleryClick(ImageView view, String path, pictureBrowserFragment fragment) {
        // Both overloads end the same way whichever gallery package's fragment reported the tap.
        sendToScan(path);
    }

    @Override
    public void onSubGalleryClick(ImageView view, String path, com.renralin.appsol.documentscanner.scanner.gallery.fragments.pictureBrowserFragment fragment) {
        sendToScan(path);
    }

    /** Hands the picture to ScanActivity as SubGalleryFragment.postImagePick does. */
    private void sendToScan(String picturePath) {
        // decodeFile yields null for an unreadable or non-image file, and a null bitmap or a
        // failed PNG save both lead to the toast with nothing started.
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
        Uri uri = bitmap == null ? null : Utils.getUriPNG(this, bitmap);
        if (uri == null) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The bitmap is recycled only after getUriPNG has used it.
        bitmap.recycle();
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("uri", uri).putExtra("path", getIntent().getStringExtra("path")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The gallery is closed so Back from the scanner does not return to it.
        finish();
    }
}
