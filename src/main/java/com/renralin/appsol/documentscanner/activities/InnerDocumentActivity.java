/*
 * Shows the image files, or with the isPDF extra the PDF files, of one folder in a two-column
 * grid, and lets the user multi-select them, delete them or build a PDF from the selected images.
 * onCreate reads the intent extras, wires the toolbar and the scan, camera and gallery buttons,
 * and builds the adapter around the shared fileModel list. onResume rescans the folder into that
 * list on every return to the screen. The adapter reports selection changes through a callback
 * that sets multiSelect and rebuilds the options menu, and the toolbar icon's tag ("back" or
 * "clear") decides whether tapping it leaves the screen or clears the selection. Ads are set up on
 * the side only while a network is available and the IAP preference is false.
 */
package com.renralin.appsol.documentscanner.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.DocScannerApp;
import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.adapters.InnerDocumentsAdapter;
import com.renralin.appsol.documentscanner.adapters.PDFAdapter;
import com.renralin.appsol.documentscanner.gallery.utils.MarginDecoration;
import com.renralin.appsol.documentscanner.models.DocumentModel;
import com.renralin.appsol.documentscanner.utils.Constants;
import com.renralin.appsol.documentscanner.utils.PreferenceUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class InnerDocumentActivity extends AppCompatActivity {

    /**
     * Built in onCreate around the same fileModel list, so every change to that list here is
     * followed by a notify call on this adapter.
     */
    private InnerDocumentsAdapter adapter = null;
    /**
     * Rows for the grid. A null entry is inserted between runs of real documents when ads are
     * allowed, so code that reads this list must accept nulls.
     */
    private ArrayList<DocumentModel> fileModel = null;
    /**
     * Folder to list, taken from the "path" extra. While it is null, onResume does no scan and the
     * grid stays empty.
     */
    private String folderPath =null;
    /**
     * Picks which files are listed and which menu items appear. Set from the "isPDF" extra, and
     * false when there are no extras.
     */
    private boolean isPDF=false;
    /**
     * Mirrors the adapter's selection mode. It is only updated through the adapter callback, which
     * then invalidates the menu.
     */
    private boolean multiSelect = false;
    private ImageView imgToolbar=null;
    private TextView txtToolbar = null;
    private String folderName = null;
    /**
     * Holds the latest loaded native ad so the next load and onDestroy can release it.
     */
    private NativeAd nativeAd=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MyTheme);
        setContentView(R.layout.activity_inner_document);

        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        imgToolbar = toolBar.findViewById(R.id.img_name);
        txtToolbar = toolBar.findViewById(R.id.txt_name);
        try {
            // The new thread only posts the block back to the UI thread, so all of the ad and view
            // work below still runs on the main thread.
            new Thread(() -> runOnUiThread(() -> {
                FrameLayout adContainerView = findViewById(R.id.adView);
                // Ads are shown only with a network connection and while the IAP flag is false.
                // Otherwise the container is hidden.
                if (Constants.isNetworkConnectionAvailable(this)&&!PreferenceUtils.getInstance(this).getBoolanValue(Constants.IAP, false)){
                    // A banner is the default when the IsBannerAd preference is unset. False
                    // switches to a small native ad.
                    if (PreferenceUtils.getInstance(this).getBoolanValue(Constants.IsBannerAd,true)) {
                        MobileAds.initialize(this, initializationStatus -> {
                        });
                        AdView adView = new AdView(this);
                        adView.setAdUnitId(getString(R.string.admob_banner));
                        adContainerView.addView(adView);

                        // Load a banner ad
                        loadBanner(adView);
                    }else{
                        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.admob_native));
                        builder.forNativeAd(nativeAd -> {
                            // You must call destroy on old ads when you are done with them,
                            // otherwise you will have a memory leak.
                            if (this.nativeAd != null) {
                                this.nativeAd.destroy();
                            }
                            this.nativeAd = nativeAd;
                            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Inflated with no parent because it is added to adContainerView by
                            // hand two lines later.
                            @SuppressLint("InflateParams") NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.native_ad_small_unified, null);
                            Constants.populateUnifiedNativeAdViewSmall(nativeAd, adView);
                            // Clears any earlier ad view so each newly loaded native ad replaces
                            // the old one instead of stacking under it.
                            adContainerView.removeAllViews();
                            adContainerView.addView(adView);
                        });
                        // Native video ads start with sound on.
                        VideoOptions videoOptions = new VideoOptions.Builder()
                                .setStartMuted(false)
                                .build();
                        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                                .setVideoOptions(videoOptions)
                                .build();
                        builder.withNativeAdOptions(adOptions);
                        AdLoader adLoader = builder.withAdListener(new AdListener() {
                        })
                                .build();
                        adLoader.loadAd(new AdRequest.Builder().build());
                    }

                }else{
                    findViewById(R.id.adView).setVisibility(View.GONE);
                }

            })).start();
        } catch (Exception e) {
        }
        // Reads "path", "TITLE" and the ShowAd flag. An interstitial is requested only when the
        // caller set ShowAd.
        if (getIntent().getExtras()  != null ) {
            folderPath = getIntent().getExtras().getString("path");
            folderName =getIntent().getExtras().getString("TITLE");
            boolean showAd = getIntent().getExtras().getBoolean(Constants.ShowAd);
            txtToolbar.setText(folderName);
            if (showAd)
                ((DocScannerApp) getApplicationContext()).showInterstitial(InnerDocumentActivity.this);
        }
        if (getIntent().getExtras()  != null)
            isPDF = getIntent().getExtras().getBoolean("isPDF");
        RecyclerView recyclerView = findViewById(R.id.innerDocumentsRV);
        // Makes sure a Pictures/<app name> folder exists in public storage. mkdir creates only the
        // last level and its result is ignored.
        File mediaFolder=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+File.separator+getString(R.string.app_name));
        if(!mediaFolder.exists()){
            mediaFolder.mkdir();
        }

        fileModel = new ArrayList<>();
        // The callback receives the adapter's new selection mode. invalidateOptionsMenu makes
        // Android call onCreateOptionsMenu again, which swaps the menu items and the toolbar
        // title.
        adapter = new InnerDocumentsAdapter(this, fileModel, isPDF, r -> {
            multiSelect = r;
            invalidateOptionsMenu();
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));

        recyclerView.addItemDecoration(new MarginDecoration(this));

        recyclerView.setAdapter(adapter);
        ImageView imgScan = findViewById(R.id.img_scan);
        ImageView imgCamera = findViewById(R.id.img_camera);
        ImageView imgGallery = findViewById(R.id.img_gallery);

        // The scan button toggles the camera and gallery buttons together, keyed on the camera
        // button's current visibility.
        imgScan.setOnClickListener(v -> {
            if (imgCamera.getVisibility()==View.GONE) {
                imgCamera.setVisibility(View.VISIBLE);
                imgGallery.setVisibility(View.VISIBLE);
            }else{
                imgCamera.setVisibility(View.GONE);
                imgGallery.setVisibility(View.GONE);
            }
        });

        imgCamera.setOnClickListener(v -> {
            // Passes the current folder on and closes this screen. When the folder is opened
            // again, onResume rescans it and the new files show up.
            startActivity(new Intent(InnerDocumentActivity.this,MyCameraActivity.class).putExtra("path",folderPath).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });

        imgGallery.setOnClickListener(v -> {
            startActivity(new Intent(InnerDocumentActivity.this,MainActivity.class).putExtra("path",folderPath).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });

        // The tag is set in onCreateOptionsMenu and below. "back" closes the screen, and any other
        // tag means a selection is active, so that selection is cleared and the back state
        // restored.
        imgToolbar.setOnClickListener(v -> {
            if (imgToolbar.getTag().toString().equalsIgnoreCase("back"))
                finish();
            else {
                adapter.clearSelection();
                if (folderName != null)
                    txtToolbar.setText(folderName);
                imgToolbar.setTag("back");
                imgToolbar.setImageResource(R.drawable.ic_back_dark);
            }

        });
    }

    /**
     * Rebuilds fileModel from one directory's direct children, keeping .pdf files in PDF mode and
     * .jpeg/.jpg/.png files otherwise, with case ignored. The list is emptied and the adapter
     * notified first, then each match is appended with its own insert notification. Any exception
     * is printed and leaves the list partly filled.
     */
    private void getAllFiles(File mediaFolder) {
        try {
            fileModel.clear();
            adapter.notifyDataSetChanged();
            if (mediaFolder.exists()) {

                File[] files = mediaFolder.listFiles();

                // Last-modified time shown per item, day first with a 24-hour clock.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                // listFiles returns null when the path is not a readable directory, and then the
                // list stays empty.
                if (files != null) {
                    DocumentModel docModel;
                    for (File docFile : files) {
                        // Names without a dot are skipped. The extension runs from the last dot
                        // and includes it, so "scan.v2.PDF" gives ".PDF", which matches ".pdf"
                        // without regard to case.
                        if (docFile.getName().contains(".")) {
                            String ext = docFile.getName().substring(docFile.getName().lastIndexOf("."));
                            if (isPDF) {
                                if (ext.equalsIgnoreCase(".pdf")) {
                                    docModel = new DocumentModel();
                                    docModel.setDocFile(docFile);
                                    docModel.setFileType(getString(R.string.pdf_files));
                                    docModel.setLastModified(simpleDateFormat.format(new Date(docFile.lastModified())));
                                    docModel.setPDF(true);
                                    // Duplicate filtering depends on how DocumentModel defines
                                    // equality.
                                    if (!fileModel.contains(docModel)) {
                                        // A null slot goes in before the next document when the
                                        // list size, nulls included, is a non-zero multiple of
                                        // PDFAdapter.adAfterItems. If that value were 3, the order
                                        // would be A B C null D E null F G null H, because each
                                        // null also counts toward the next multiple.
                                        if (Constants.isNetworkConnectionAvailable(this)&&!PreferenceUtils.getInstance(this).getBoolanValue(Constants.IAP, false)&&fileModel.size() % PDFAdapter.adAfterItems == 0&&fileModel.size()!=0) {
                                            fileModel.add(null);
                                            adapter.notifyItemInserted(fileModel.size() - 1);
                                        }
                                        fileModel.add(docModel);
                                        adapter.notifyItemInserted(fileModel.size() - 1);
                                    }
                                }
                            } else {
                                if (ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".png")) {
                                    docModel = new DocumentModel();
                                    docModel.setDocFile(docFile);
                                    docModel.setFileType(getString(R.string.image_files));
                                    docModel.setLastModified(simpleDateFormat.format(new Date(docFile.lastModified())));
                                    docModel.setPDF(false);
                                    if (!fileModel.contains(docModel)) {
                                        // Same null-slot rule as the PDF branch, applied to
                                        // images.
                                        if (Constants.isNetworkConnectionAvailable(this)&&!PreferenceUtils.getInstance(this).getBoolanValue(Constants.IAP, false)&&fileModel.size() % PDFAdapter.adAfterItems == 0&&fileModel.size()!=0) {
                                            fileModel.add(null);
                                            adapter.notifyItemInserted(fileModel.size() - 1);
                                        }
                                        fileModel.add(docModel);
                                        adapter.notifyItemInserted(fileModel.size() - 1);
                                    }
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In PDF mode the menu exists only during multi-select, with convert removed. The toolbar
        // icon and title are left as they are in this branch.
        if (isPDF) {
            if (multiSelect) {
                MenuInflater mi = getMenuInflater();
                mi.inflate(R.menu.images_menu, menu);
                menu.removeItem(R.id.action_convert_to_pdf);
            }
        }else{
            // In image mode convert stays available. The delete item appears only while selecting,
            // when the toolbar shows a cancel icon and the number of checked items.
            MenuInflater mi = getMenuInflater();
            mi.inflate(R.menu.images_menu, menu);
            if (multiSelect){
                if (getSupportActionBar() != null){
                    imgToolbar.setImageResource(R.drawable.ic_cancel);
                    txtToolbar.setText(String.valueOf(adapter.getCheckedModel().size()));
                    // Tells the toolbar click handler in onCreate to clear the selection instead
                    // of closing the screen.
                    imgToolbar.setTag("clear");
                }
            }else {
                menu.removeItem(R.id.action_delete_item);
                imgToolbar.setImageResource(R.drawable.ic_back_dark);
                txtToolbar.setText(folderName);
                imgToolbar.setTag("back");
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Asks whether each image gets its own page. OK and Cancel both write a PDF from the checked
     * images, or from all images when getCheckedModel returns null, publish it to public
     * Documents/<app name>/<pdf folder>, then restart at _IndexActivity. An empty selection writes
     * nothing and just closes the dialog.
     */
    private void showDialog(Context context){
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.same_page_dialog);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        // OK: one image per page
        btnOk.setOnClickListener(v -> {
            Document document ;
            try {
                // Falls back to every item only on null. An empty list is kept and skips the PDF
                // build.
                ArrayList<DocumentModel> checkedModel = adapter.getCheckedModel();
                if (checkedModel == null){
                    checkedModel =adapter.getAll();
                }
                if (checkedModel.size()>0) {
                    document = new Document();
                    // The PDF is first written to app-private storage, then published below. mkdir
                    // creates only this last folder under getFilesDir.
                    String dest = getFilesDir().getPath() + File.separator + getString(R.string.pdf_folder_name);
                    // Milliseconds are part of the name, so two saves within the same second still
                    // get different files.
                    String pdfName = new SimpleDateFormat("MMM_dd_yyyy_HHmmss_SSS").format(new Date()) + ".pdf";
                    File dir = new File(dest);
                    if (!dir.exists())
                        dir.mkdir();
                    // The writer is tied to the document before open, and everything added
                    // afterwards is streamed into this file.
                    PdfWriter.getInstance(document, new FileOutputStream(dir + File.separator + pdfName));
                    document.open();
                    for (DocumentModel model : checkedModel) {
                        Image image = Image.getInstance(model.getDocFile().getPath());
                        // Scales each image to the width between the margins. With the default
                        // page of 595 points and 36-point margins the usable width is 523, so an
                        // image 1046 wide is scaled to 50 percent.
                        float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
                                - document.rightMargin()) / image.getWidth()) * 100;
                        image.scalePercent(scaler);
                        image.setAlignment(Image.ALIGN_MIDDLE);
                        document.add(image);
                        // A page break after every image keeps one image per page.
                        document.newPage();
                    }
                    document.close();
                    // From Android Q the file goes through MediaStore and the private copy is
                    // deleted. On older versions it is copied with commons-io, which creates the
                    // missing public folders, and the private copy remains.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        moveFile(dir + File.separator + pdfName, this);
                    else
                        FileUtils.copyFile(new File(dir + File.separator + pdfName), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.pdf_folder_name) + File.separator + pdfName));
                    Toast.makeText(InnerDocumentActivity.this, "PDF Saved at: " + Environment.DIRECTORY_DOCUMENTS + File.separator + getString(R.string.app_name) + getString(R.string.pdf_folder_name), Toast.LENGTH_SHORT).show();
                    // Static flag read by PDFAdapter, set so the PDF list animates when it is next
                    // shown.
                    PDFAdapter.shouldAnimate=true;
                    startActivity(new Intent(InnerDocumentActivity.this, _IndexActivity.class).putExtra("from",true));
                    // Closes this activity and those below it in the task, leaving _IndexActivity,
                    // opened with "from" true, as the screen.
                    finishAffinity();
                }
            } catch (IOException | DocumentException e) {
                e.printStackTrace();
                Toast.makeText(InnerDocumentActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }finally {
                dialog.dismiss();
            }
        });
        // Cancel: images follow each other without forced page breaks
        btnCancel.setOnClickListener(v -> {
            try {
                Document document ;
                ArrayList<DocumentModel> checkedModel = adapter.getCheckedModel();
                if (checkedModel == null){
                    checkedModel =adapter.getAll();
                }
                if (checkedModel.size()>0) {
                    document = new Document();
                    String dest = getFilesDir().getPath() + File.separator + getString(R.string.pdf_folder_name);
                    String pdfName = new SimpleDateFormat("MMM_dd_yyyy_HHmmss_SSS").format(new Date()) + ".pdf";
                    File dir = new File(dest);
                    if (!dir.exists())
                        dir.mkdir();
                    PdfWriter.getInstance(document, new FileOutputStream(dir + File.separator + pdfName));
                    document.open();
                    // No newPage here, so the library fills each page and starts a new one only
                    // when the next image does not fit.
                    for (DocumentModel model : checkedModel) {
                        Image image = Image.getInstance(model.getDocFile().getPath());
                        float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
                                - document.rightMargin()) / image.getWidth()) * 100;
                        image.scalePercent(scaler);
                        image.setAlignment(Image.ALIGN_MIDDLE);
                            document.add(image);
                    }
                    document.close();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        moveFile(dir + File.separator + pdfName, this);
                    else
                        FileUtils.copyFile(new File(dir + File.separator + pdfName), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.pdf_folder_name) + File.separator + pdfName));
                    Toast.makeText(InnerDocumentActivity.this, "PDF Saved at: " + Environment.DIRECTORY_DOCUMENTS + File.separator + getString(R.string.app_name) + getString(R.string.pdf_folder_name), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    // Clears the selection before leaving. The OK path does not, since
                    // finishAffinity closes this screen anyway.
                    adapter.clearSelection();
                    PDFAdapter.shouldAnimate=true;
                    startActivity(new Intent(InnerDocumentActivity.this, _IndexActivity.class).putExtra("from",true));
                    finishAffinity();
                }
            } catch (IOException | DocumentException e) {
                e.printStackTrace();
                Toast.makeText(InnerDocumentActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }finally {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns false for every item, including the two it handles.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_convert_to_pdf) {
            showDialog(this);
        } else if (itemId == R.id.action_delete_item) {
            showDeleteDialog(this);
        }
        return false;
    }

    private void showDeleteDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.delete_dialog);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        // The interstitial is requested only with a network and no IAP. The deletion itself is
        // done by the application object's onExecuteMultiDelete, and the grid is rebuilt on the
        // next onResume.
        btnOk.setOnClickListener(v -> {
            if (Constants.isNetworkConnectionAvailable(context)&&!PreferenceUtils.getInstance(this).getBoolanValue(Constants.IAP, false))
                ((DocScannerApp) context.getApplicationContext()).showInterstitial((AppCompatActivity)context);
            ((DocScannerApp) getApplicationContext()).onExecuteMultiDelete();
            adapter.clearSelection();
            dialog.dismiss();
        });
        // Cancel also leaves selection mode, so the menu returns to its non-selecting state.
        btnCancel.setOnClickListener(v -> {
            adapter.clearSelection();
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
    private void loadBanner(AdView adView) {
        //Prepare the ad request
        AdRequest adRequest =
                new AdRequest.Builder().build();

        //Initiate a request to load an ad.
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width to density-independent units for the adaptive banner. For example
     * 1080 pixels at density 2.75 gives 392.7, truncated to 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Publishes the finished PDF through MediaStore into Documents/<app name>/<pdf folder> under
     * its same file name. It throws FileNotFoundException when the insert returns no URI or the
     * stream cannot be opened, and the caller's IOException handler then reports the failure.
     */
    private void moveFile(String inputPath,FragmentActivity context) throws IOException {

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(inputPath).getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + File.separator + getString(R.string.app_name)+File.separator+getString(R.string.pdf_folder_name));
        // The external volume's generic Files collection is used because a PDF fits neither the
        // image nor the video collections.
        Uri extContentUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        Uri uri = resolver.insert(extContentUri, values);
        OutputStream out = null;
        if (uri != null) {
            try {
                out = resolver.openOutputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (out == null)
            throw new FileNotFoundException("Cannot publish " + inputPath);
        try (OutputStream o = out; InputStream in = new FileInputStream(inputPath)) {

            // Copies in 1 KB chunks. The source is deleted only after the whole copy is flushed
            // and closed; any exception skips the delete, leaves the source in place and reaches
            // the caller.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        }
        // delete the original file
        new File(inputPath).delete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (folderPath != null){
                getAllFiles(new File(folderPath));
                if (adapter.getItemCount()==0)
                    finish();
        }
        try {
            // Hides the ad container once IAP is set, covering a purchase made after onCreate had
            // already shown an ad.
            if (PreferenceUtils.getInstance(this).getBoolanValue(Constants.IAP, false)) {
                FrameLayout frameLayout = findViewById(R.id.adView);
                if (frameLayout != null)
                    frameLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the last native ad, which the load callback keeps in the field until it is
        // replaced.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
