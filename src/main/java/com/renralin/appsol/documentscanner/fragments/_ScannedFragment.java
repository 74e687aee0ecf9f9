/*
 * Lists scanned image folders from Pictures/<app name>/<folder_others> through _ScannedAdapter.
 * Each subfolder that has at least one entry becomes a row, and its files are added as that row's
 * pages. onCreateView only builds the views and the adapter. Listing happens in onResume, which
 * clears and rebuilds the list each time the fragment resumes.
 */
package com.renralin.appsol.documentscanner.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.DocScannerApp;
import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.adapters._ScannedAdapter;
import com.renralin.appsol.documentscanner.models.DocumentModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class _ScannedFragment extends Fragment {

    private _ScannedAdapter adapter = null;
    private ArrayList<DocumentModel> fileModel = null;
    private TextView empty = null;
    /**
     * When set, the next onResume shows an interstitial and clears the flag.
     */
    public static boolean hasShared;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanned, container, false);
        fileModel = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.rv_scanned);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        empty = view.findViewById(R.id.txt_no_item);
        adapter = new _ScannedAdapter(getActivity(), fileModel, false, () -> {

        });
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name));
        File file1 = new File(file, getString(R.string.folder_important));
        file1.list();
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * The first pass keeps children whose listFiles returns a non-empty array, so plain files and
     * empty folders are skipped. The second pass adds each kept folder's entries, newest first, as
     * pages through addPage. Any exception is swallowed, which leaves the list as far as it was
     * built and skips the empty-state update.
     */
    private void getAllFiles(final File path) {
        try {
            // Clearing first stops each onResume from appending duplicates of rows already shown.
            this.fileModel.clear();
            if (path.exists()) {
                File[] files = path.listFiles();
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                if (files != null) {
                    Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                    for (final File file : files) {
                        DocumentModel documentModel = new DocumentModel();
                        documentModel.setDocFile(file);
                        documentModel.setFileType(getString(R.string.image_files));
                        documentModel.setLastModified(formatter.format(new Date(file.lastModified())));
                        documentModel.setPDF(false);
                        File[] listFiles2 = file.listFiles();
                        if (listFiles2 != null && listFiles2.length > 0) {
                            if (!fileModel.contains(documentModel)) {
                                fileModel.add(documentModel);
                                adapter.notifyItemInserted(fileModel.size() - 1);
                            }
                        }
                    }
                    // A full refresh after the per-row inserts, before the pages are attached.
                    adapter.notifyDataSetChanged();

                    for (DocumentModel documentModel : fileModel) {
                        File[] listFiles = documentModel.getDocFile().listFiles();
                        if (listFiles != null) {
                            Arrays.sort(listFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                            for (File file2 : listFiles) {
                                DocumentModel modelScanned = new DocumentModel();
                                modelScanned.setPDF(false);
                                modelScanned.setDocFile(file2);
                                modelScanned.setFileType(getString(R.string.image_files));
                                modelScanned.setLastModified(formatter.format(new Date(file2.lastModified())));
                                modelScanned.setChecked(false);
                                adapter.addPage(documentModel, modelScanned);
                            }
                        }
                    }
                }
            }
            // Shows the empty text when no subfolder had contents or the folder does not exist.
            if (fileModel.size() == 0) {
                empty.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The thread only posts to the UI thread, so getAllFiles runs on the main thread after the
        // fragment resumes.
        final Thread thread = new Thread(() -> {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + getString(R.string.app_name));
                    File file = new File(path, getString(R.string.folder_others));
                    getAllFiles(file);
                });
            }
        });
        thread.start();

        // Shows the interstitial queued by a share once, only while attached to an activity.
        if (hasShared) {
            if (getActivity() != null) {
                ((DocScannerApp) getActivity().getApplicationContext()).showInterstitial((AppCompatActivity) getActivity());
                hasShared = false;
            }
        }
    }


}
