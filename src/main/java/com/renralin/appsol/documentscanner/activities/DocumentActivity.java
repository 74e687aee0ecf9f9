/*
 * Shows each non-empty subfolder of a folder under the public Pictures directory as a document
 * row, newest first, and opens InnerDocumentActivity when a row reports a path or title. onCreate
 * builds the empty list and adapter. onResume empties and refills that same list on every return
 * to the foreground, reading the toolbar title from the intent first. getAllFiles appends entries
 * one by one and can put null ad placeholders between them. When the static hasShared flag is
 * true, onResume shows an interstitial once and resets the flag.
 */
package com.renralin.appsol.documentscanner.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.DocScannerApp;
import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.adapters.DocumentsAdapter;
import com.renralin.appsol.documentscanner.adapters.PDFAdapter;
import com.renralin.appsol.documentscanner.gallery.utils.MarginDecoration;
import com.renralin.appsol.documentscanner.models.DocumentModel;
import com.renralin.appsol.documentscanner.utils.Constants;
import com.renralin.appsol.documentscanner.utils.PreferenceUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class DocumentActivity extends AppCompatActivity {
    /**
     * Checked and cleared in onResume, so an interstitial appears at most once per time the flag
     * is set.
     */
    public static boolean hasShared = false;
    private DocumentsAdapter adapter = null;
    private Toolbar toolbar = null;
    /**
     * Shared by the adapter and getAllFiles; the adapter is notified after each add, so changes
     * must happen on the UI thread.
     */
    private ArrayList<DocumentModel> fileModel=null;
    private String Title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MyTheme);
        setContentView(R.layout.activity_document);

        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView recyclerView = findViewById(R.id.documentsRV);

        // The path ends with a separator; mkdir creates only the last folder, so nothing is
        // created if the Pictures directory itself is missing.
        String imageDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + getString(R.string.app_name) + File.separator;
        File myFile = new File(imageDirectoryPath);
        if (!myFile.exists()) {
            myFile.mkdir();
        }
        fileModel = new ArrayList<>();
        // When either the path or the title is non-null, the callback opens the inner document
        // screen; when both are null, it only toggles the empty-state text from the adapter's
        // current count.
        adapter = new DocumentsAdapter(this, fileModel, Title, (path, title) -> {
                    if (path != null || title != null) {
                        Intent iDocOrDir = new Intent(DocumentActivity.this, InnerDocumentActivity.class);
                        iDocOrDir.putExtra("path", path);
                        iDocOrDir.putExtra("TITLE", title);
                        iDocOrDir.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(iDocOrDir);
                    } else {
                        findViewById(R.id.txtEmpty).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                }
        );
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MarginDecoration(this));
        recyclerView.setAdapter(adapter);


    }

    /**
     * Lists folders directly inside parentDir; exceptions stop the scan without any report,
     * leaving whatever entries were already added.
     */
    private void getAllFiles(final File parentDir, FragmentActivity activity) {
        try {
            File[] files = parentDir.listFiles();
            DocumentModel model;
            // Formatting uses the device's default locale, for example 05/03/2024 14:07:09.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            if (files != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 decodes thumbnails at half width and half height, so a
                // quarter of the pixels.
                options.inSampleSize = 2;
                // Newest modification time comes first, so rows appear most recent first.
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (File file : files) {
                    if (!file.getName().equalsIgnoreCase(getString(R.string.pdf_folder_name))) {
                        File[] listFile = file.listFiles();
                        // listFiles returns null for plain files, so this accepts only directories
                        // that have at least one entry.
                        if (listFile != null && listFile.length > 0) {
                            model = new DocumentModel();
                            model.setDocFile(file);
                            model.setFileType(file.getName());
                            File[] tempFiles = file.listFiles();
                            if (tempFiles != null) {
                                // The thumbnail comes from the first entry returned by listFiles,
                                // which is in no guaranteed order.
                                model.setThumbnail(BitmapFactory.decodeFile(tempFiles[0].getAbsolutePath(), options));
                            }
                            model.setLastModified(format.format(new Date(file.lastModified())));
                            model.setPDF(false);
                            // Duplicate detection depends on DocumentModel's equals method.
                            if (!fileModel.contains(model)) {
                                // a null entry leaves a slot for an ad every adAfterItems documents
                                if (Constants.isNetworkConnectionAvailable(activity) && !PreferenceUtils.getInstance(this).getBoolanValue(Constants.IAP, false)) {
                                    // The size counts earlier null slots too, so with adAfterItems
                                    // of 3 a null is added when the list holds 3 and then 6
                                    // entries.
                                    if (fileModel.size() % PDFAdapter.adAfterItems == 0 && fileModel.size() != 0) {
                                        fileModel.add(null);
                                        adapter.notifyItemInserted(fileModel.size() - 1);
                                    }
                                }
                                fileModel.add(model);
                                adapter.notifyItemInserted(fileModel.size() - 1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * start launches the thread and at once queues notifyItemChanged for position, without waiting
     * for run to finish.
     */
    private class MyThread extends Thread {
        int position;

        MyThread(int position) {
            this.position = position;
        }

        @Override
        public synchronized void start() {
            super.start();
            runOnUiThread(() -> adapter.notifyItemChanged(position));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            String file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + getString(R.string.app_name);
            if (adapter != null) {
                if (fileModel != null) {
                    // Clearing and notifying before the rescan keeps the adapter from holding
                    // positions of entries that are about to be rebuilt.
                    fileModel.clear();
                    adapter.notifyDataSetChanged();
                    if (getIntent().getExtras() != null) {
                        // The title comes from the "TITLE" extra, read again on each resume.
                        Title = getIntent().getExtras().getString("TITLE");
                        toolbar.setTitle(Title);
                    }
                    getAllFiles(new File(file_path, getString(R.string.folder_important)), DocumentActivity.this);
                }
            }
            if (hasShared) {
                ((DocScannerApp) getApplicationContext()).showInterstitial(this);
                hasShared = false;
            }
        } catch (Exception ignored) {
        }
    }
}
