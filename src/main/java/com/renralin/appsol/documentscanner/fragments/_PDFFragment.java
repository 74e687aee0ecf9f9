/*
 * Lists the PDF files in the folder given by the "path" argument, newest first, in a RecyclerView
 * backed by PDFAdapter. onCreateView builds the adapter and then fills it through getAllFiles. The
 * adapter's callbacks update multiSelect, which decides the options menu, and refresh the
 * empty-state text. Share and delete menu actions are passed to DocScannerApp. Tapping the root
 * view toggles the _PDFDocsFragment panel.
 */
package com.renralin.appsol.documentscanner.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public class _PDFFragment extends Fragment {

    private PDFAdapter adapter = null;
    private ArrayList<DocumentModel> fileModel = null;
    private String folderPath = null;
    private boolean multiSelect = false;
    private TextView empty = null;
    /**
     * When set, the next onResume shows an interstitial and clears the flag.
     */
    public static boolean hasShared;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (getArguments() != null) {
            folderPath = getArguments().getString("path");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_important_document, container, false);
        view.findViewById(R.id.root).setOnClickListener(v -> _PDFDocsFragment.setVisible());

        RecyclerView recyclerView = view.findViewById(R.id.pdf_documentsRV);
        empty = view.findViewById(R.id.txtEmpty);

        // Makes sure Documents/<app name> exists; mkdir creates only that last level, and its
        // result is ignored.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdir();
        }

        fileModel = new ArrayList<>();
        // The first callback records selection mode and rebuilds the menu; the second shows the
        // empty text when the adapter has no items.
        adapter = new PDFAdapter(getActivity(), fileModel, true, multiSelect -> {
            _PDFFragment.this.multiSelect = multiSelect;
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }, () -> empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (getActivity() != null) {
            recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        }
        recyclerView.setAdapter(adapter);
        if (folderPath != null) {
            getAllFiles(new File(folderPath));
        }
        return view;
    }

    /**
     * The worker thread only posts to the UI thread, so listing and sorting run on the main
     * thread. Only direct children are scanned, newest first.
     */
    private void getAllFiles(final File path) {
        try {
            final Thread thread = new Thread(() -> {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (path.exists()) {
                            File[] files = path.listFiles();
                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            if (files != null) {
                                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                                for (final File file2 : files) {
                                    if (file2.getName().contains(".")) {
                                        // Checks the text after the last dot, ignoring case. For
                                        // example, "Report.v2.PDF" gives ".PDF", which matches,
                                        // and "Report.v2" is stored as the file type.
                                        if (file2.getName().substring(file2.getName().lastIndexOf(".")).equalsIgnoreCase(".pdf")) {
                                            DocumentModel document = new DocumentModel();
                                            document.setDocFile(file2);
                                            document.setFileType(file2.getName().substring(0, file2.getName().lastIndexOf(".")));
                                            document.setLastModified(formatter.format(new Date(file2.lastModified())));
                                            document.setPDF(true);
                                            document.setThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.icon_pdf));
                                            // Skips a document already in the list, as judged by
                                            // DocumentModel equality.
                                            if (!fileModel.contains(document)) {
                                                if (Constants.isNetworkConnectionAvailable(getActivity())) {
                                                    if (!PreferenceUtils.getInstance(getActivity()).getBoolanValue(Constants.IAP, false)) {
                                                        // When online and the IAP preference is false, a
                                                        // null ad slot is added whenever the size is a
                                                        // nonzero multiple of PDFAdapter.adAfterItems. With
                                                        // a value of 3, documents sit at indices 0-2, null
                                                        // at 3, documents at 4-5 and null at 6, because each
                                                        // null counts toward the size.
                                                        if (fileModel.size() % PDFAdapter.adAfterItems == 0 && fileModel.size() != 0) {
                                                            fileModel.add(null);
                                                        }
                                                    }
                                                }
                                                fileModel.add(document);
                                                adapter.notifyItemInserted(fileModel.size() - 1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Runs even when the folder does not exist, so a missing folder shows the
                        // empty text.
                        empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    });
                }
            });
            thread.start();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The settings item is always removed; the PDF selection menu appears only in multi-select
        // mode, without its rename entry.
        menu.removeItem(R.id.action_settings);
        if (multiSelect) {
            inflater.inflate(R.menu.document_as_pdf_menu, menu);
            menu.removeItem(R.id.action_rename_folder);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_share_folder) {
            if (getActivity() != null) {
                ((DocScannerApp) getActivity().getApplicationContext()).onExecuteMultiShare();
            }
        } else if (item.getItemId() == R.id.action_delete_folder) {
            if (getActivity() != null) {
                ((DocScannerApp) getActivity().getApplicationContext()).onExecuteMultiDelete();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the interstitial queued by a share and clears the flag so it appears only once.
        if (hasShared) {
            ((DocScannerApp) getActivity().getApplicationContext()).showInterstitial(((AppCompatActivity) getActivity()));
            hasShared = false;
        }
    }


}
