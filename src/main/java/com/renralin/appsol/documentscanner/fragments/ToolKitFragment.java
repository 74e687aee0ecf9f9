/*
 * Runs a toolkit screen whose PDF tools compress one picked PDF, merge several, or protect one
 * with a password, alongside tiles for settings, the store page and a purchase dialog. Each PDF
 * tile opens the system file picker with its own request code, and onActivityResult copies the
 * picked content into a temp folder under the app's private files directory before handing that
 * copy on. Compression goes to PDFUtils, locking waits for the password dialog before calling
 * doEncryption, and merging waits for the rename dialog before calling mergePdfFiles. The
 * selectedUri field carries the picked Uri from the result handler to doEncryption, which names
 * its output from it. Each flow clears the temp folder first, writes under the public Documents
 * folder in a per-tool subfolder named by the app, then relaunches _IndexActivity with that folder
 * as the "path" extra.
 */
package com.renralin.appsol.documentscanner.fragments;

import static android.app.Activity.RESULT_OK;
import static android.os.Environment.DIRECTORY_DOCUMENTS;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.activities._IndexActivity;
import com.renralin.appsol.documentscanner.adapters.PDFAdapter;
import com.renralin.appsol.documentscanner.interfaces.OnPDFCompressedInterface;
import com.renralin.appsol.documentscanner.utils.Constants;
import com.renralin.appsol.documentscanner.utils.PDFUtils;
import com.renralin.appsol.documentscanner.utils.PreferenceUtils;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * Hosts the tool tiles and drives all three PDF flows from one fragment, so picker results,
 * dialogs and file writes all run on this fragment's activity.
 */
public class ToolKitFragment extends Fragment {

    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * know which tool the picker result belongs to.
     */
    private final int COMPRESS_PDF = 1000, MERGE_PDF = 2000, LOCK_PDF = 3000;
    /**
     * Last Uri picked. The lock flow sets it in onActivityResult and doEncryption reads it later,
     * after the dialog's OK, so nothing may overwrite it in between. The merge loop overwrites it
     * once for each picked file.
     */
    private Uri selectedUri = null;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, for
     * example after a configuration change.
     */
    public ToolKitFragment() {
    }

    /**
     * Inflates the toolkit layout and points all six tiles at the single shared clickListener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tool_kit, container, false);

        FrameLayout layScanner = view.findViewById(R.id.pdf_scanner);
        FrameLayout layMerger = view.findViewById(R.id.pdf_merger);
        FrameLayout layPDF = view.findViewById(R.id.pdf_password);
        FrameLayout layOSetting = view.findViewById(R.id.o_setting);
        FrameLayout layOAppVersion = view.findViewById(R.id.o_app_version);
        FrameLayout layOAdFree = view.findViewById(R.id.o_ad_free);

        layScanner.setOnClickListener(clickListener);
        layMerger.setOnClickListener(clickListener);
        layPDF.setOnClickListener(clickListener);
        layOSetting.setOnClickListener(clickListener);
        layOAppVersion.setOnClickListener(clickListener);
        layOAdFree.setOnClickListener(clickListener);

        /*If In-App Purchase is done by user then lock the AD Free menu item!*/
        if (PreferenceUtils.getInstance(getActivity()).getBoolanValue(Constants.IAP, false)) {
            // Comes after setOnClickListener because setting a listener makes a view clickable
            // again; in the other order the tile would stay active.
            layOAdFree.setClickable(false);
            layOAdFree.setAlpha(0.4f);
        }

        return view;
    }

    /**
     * Picks the action by view id. The final else handles the ad-free tile and would also catch
     * any other view given this listener. The settings branch casts the host, so it needs the
     * fragment to live inside _IndexActivity.
     */
    private final View.OnClickListener clickListener = v -> {
        if (v.getId() == R.id.pdf_scanner)
            onPDFCompressorClick(v);
        else if (v.getId() == R.id.pdf_merger)
            onPDFMergerClick(v);
        else if (v.getId() == R.id.pdf_password)
            onLockPDFClick(v);
        else if (v.getId() == R.id.o_app_version)
            onAppVersion(v);
        else if (v.getId() == R.id.o_setting)
            ((_IndexActivity) getActivity()).onSettings(v);
        else
            onAdFree(v);

    };


    /**
     * The openable category limits the picker to content that can be read as a stream, which
     * openInputStream needs in onActivityResult.
     */
    public void onPDFCompressorClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), COMPRESS_PDF);
    }

    /**
     * With multiple selection allowed, the picked Uris come back in the result's ClipData rather
     * than getData, which is where the MERGE_PDF branch reads them.
     */
    public void onPDFMergerClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), MERGE_PDF);
    }

    /**
     * Routes by request code; any result other than RESULT_OK matches no branch and is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == COMPRESS_PDF && resultCode == RESULT_OK) {
            // Get uri related with the intent
            if (data == null || data.getData() == null)
                return;

            InputStream inputStream;
            FileOutputStream fos = null;
            // Stored in the field as well as used here, so later code in this fragment sees the
            // same pick.
            selectedUri = data.getData();

            try {
                // Runs first so copies left from an earlier flow do not stay in the temp folder
                // alongside this one.
                clearTempDir();
                File externalDirFolder = new File(Environment.getExternalStoragePublicDirectory(DIRECTORY_DOCUMENTS).getPath() +
                        File.separator +
                        getString(R.string.app_name) +
                        File.separator +
                        getString(R.string.compressed_folder_name));
                if (!externalDirFolder.exists()) {
                    externalDirFolder.mkdirs();
                }
                // clearTempDir deletes the temp folder itself, so it has to be created again
                // before the copy below can be written into it.
                if (getActivity() != null) {
                    File basePath = new File(getActivity().getFilesDir(), getString(R.string.temp));
                    if (!basePath.exists()) {
                        basePath.mkdir();
                    }
                }

                // Copies the picked content into the temp folder under its display name, 1 KB at a
                // time, because compressPDF takes a file path rather than a Uri.
                inputStream = getActivity().getContentResolver().openInputStream(selectedUri);
                String fName = getFileName(selectedUri);
                fos = new FileOutputStream(new File(getActivity().getFilesDir(), getString(R.string.temp) + File.separator + fName));

                byte[] buffer = new byte[1024];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, n);
                }
                inputStream.close();
                try {
                    PDFUtils pdfUtils = new PDFUtils(getActivity());
                    final String inputFilePath = new File(getActivity().getFilesDir(), getString(R.string.temp) + File.separator + fName).getPath();
                    // The compressed file gets the same display name inside the compressed folder;
                    // the listener runs once PDFUtils reports the result.
                    pdfUtils.compressPDF(inputFilePath,
                            new File(Environment.getExternalStoragePublicDirectory(DIRECTORY_DOCUMENTS).getPath() +
                                    File.separator +
                                    getString(R.string.app_name) +
                                    File.separator +
                                    getString(R.string.compressed_folder_name) +
                                    File.separator + fName).getPath(),
                            80, new OnPDFCompressedInterface() {
                                @Override
                                public void pdfCompressionStarted() {
                                    //Called when compression is started.
                                }

                                // On success, compares sizes. If compression made the file larger,
                                // for example 500 KB in and 620 KB out, the temp original is
                                // copied into the output folder under the same name, so the folder
                                // ends up holding the original 500 KB bytes instead.
                                @Override
                                public void pdfCompressionEnded(String outputPath, Boolean status) {
                                    //Called when compression is finished
                                    if (status) {
                                        File inputFile = new File(inputFilePath);
                                        File outputFile = new File(outputPath);
                                        Log.d("pdfCompressionEnded: input", inputFilePath);
                                        Log.d("pdfCompressionEnded: output", outputPath);

                                        if (outputFile.length() > inputFile.length()) {
                                            Log.d("pdfCompressionEnded: ", "output file > input file");
                                            try {
                                                Log.d("pdfCompressionEnded: ", "Input path : " + inputFilePath + " New Destination path: " +
                                                        outputPath.substring(0, outputPath.lastIndexOf("/")));

                                                FileUtils.copyFileToDirectory(new File(inputFilePath),
                                                        new File(outputPath.substring(0, outputPath.lastIndexOf("/"))));
                                            } catch (IOException e) {

                                            }

                                            if (inputFile.exists()) {
                                                inputFile.delete();
                                                Log.d("pdfCompressionEnded: ", "output file deleted!");
                                            }
                                        }

                                        Toast.makeText(getActivity(), "PDF File Compressed successfully!", Toast.LENGTH_SHORT).show();
                                        // Reopens the index screen pointed at the compressed
                                        // folder. NEW_TASK lets the start go ahead regardless of
                                        // the calling context.
                                        startActivity(new Intent(getActivity(), _IndexActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                .putExtra("path", new File(Environment.getExternalStoragePublicDirectory(DIRECTORY_DOCUMENTS).getPath() +
                                                        File.separator +
                                                        getString(R.string.app_name) +
                                                        File.separator +
                                                        getString(R.string.compressed_folder_name)).getPath())
                                        );
                                        // Static flag on the adapter, set after the index screen
                                        // has been started.
                                        PDFAdapter.shouldAnimate = true;
                                    } else {
                                        Toast.makeText(getActivity(), "PDF file Cannot be compressed", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } catch (NumberFormatException e) {
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The null check covers failures before the temp file was opened, such as a
                    // null display name or an unreadable Uri.
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == LOCK_PDF && resultCode == RESULT_OK) {
            // Get uri related with the intent
            if (data == null)
                return;

            InputStream inputStream;
            FileOutputStream fos = null;
            try {
                // Clears earlier copies before this pick is written, so the folder holds only the
                // file the dialog will lock.
                clearTempDir();
                selectedUri = data.getData();

                String storageLocation = Environment.getExternalStoragePublicDirectory(DIRECTORY_DOCUMENTS).getPath() +
                        File.separator +
                        getString(R.string.app_name) +
                        File.separator +
                        getString(R.string.locked_folder_name);
                File externalDirFolder = new File(storageLocation);

                if (!externalDirFolder.exists()) {
                    externalDirFolder.mkdirs();
                }

                File basePath = new File(getActivity().getFilesDir(), getString(R.string.temp));
                if (!basePath.exists()) {
                    basePath.mkdir();
                }

                // tempLocation is built from the same parts as the FileOutputStream target below,
                // so it names exactly the copy written here.
                final String filename = getFileName(selectedUri);
                final String tempLocation = getActivity().getFilesDir() + File.separator + getString(R.string.temp) + File.separator + filename;

                inputStream = getActivity().getContentResolver().openInputStream(selectedUri);
                fos = new FileOutputStream(new File(getActivity().getFilesDir(), getString(R.string.temp) + File.separator + filename));
                byte[] buffer = new byte[1024];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, n);
                }
                inputStream.close();
                // Encryption happens only when the user confirms the dialog, so the temp copy must
                // survive until then. Nothing between this point and the OK press clears the temp
                // folder.
                showDialog(tempLocation);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                }
            }
        } else if (requestCode == MERGE_PDF && resultCode == RESULT_OK) {
            if (data == null)
                return;

            // Collects every picked Uri in picker order, which becomes the page order of the
            // merged file.
            ArrayList<Uri> uris = new ArrayList<>();
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
                try {
                    // A ClipData holding a single item still reaches the rename dialog; only a
                    // result without ClipData is rejected below.
                    showRenameDialog(getActivity(), uris);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without ClipData the result carries no multi-selection, so the user is asked to
                // pick again.
                Toast.makeText(getActivity(), "Please select at least two files!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes each direct child of the temp folder and then the folder itself. Any exception is
     * swallowed, so a failed cleanup never interrupts the calling flow.
     */
    private void clearTempDir() {
        try {
            if (getActivity() != null) {
                String path = getActivity().getFilesDir().getAbsolutePath();
                File basePath = new File(path, getString(R.string.temp));
                if (basePath.exists()) {
                    File[] files = basePath.listFiles();
                    if (files != null) {
                        for (File fileDelete : files) {
                            if (fileDelete.exists())
                                fileDelete.delete();
                        }
                        basePath.delete();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gets a bare file name for a Uri. For content Uris it queries DISPLAY_NAME and falls back to
     * the Uri path when that yields nothing.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content") && getActivity() != null) {
            try (Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    // Only the name part, so the copy stays inside the temp folder.
                    if (result != null) {
                        result = new File(result).getName();
                    }
                }
            }
        }
        // Fallback for non-content Uris or missing names: keeps the text after the last slash, so
        // the path "/storage/emulated/0/a.pdf" gives "a.pdf", and a path without slashes is
        // returned whole.
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Same single-file picker as compression, tagged LOCK_PDF so the result goes to the password
     * flow.
     */
    public void onLockPDFClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), LOCK_PDF);
    }

    /**
     * Writes every page of every input, in list order, into one new document. All readers are
     * parsed before the writer is attached, so an unreadable input throws before any page is
     * written.
     */
    public void mergePdfFiles(List<InputStream> inputPdfList, OutputStream outputStream) throws Exception {
        Document document = new Document();
        List<PdfReader> readers = new ArrayList<PdfReader>();
        for (InputStream pdf : inputPdfList) {
            PdfReader pdfReader = new PdfReader(pdf);
            readers.add(pdfReader);
            pdfReader.getNumberOfPages();
        }
        PdfWriter writer = PdfWriter.getInstance(document, outputStream);
        document.open();
        PdfContentByte pageContentByte = writer.getDirectContent();
        PdfImportedPage pdfImportedPage;
        // PdfReader numbers pages from 1, so the counter starts at 1 and is reset to 1 for each
        // reader.
        int currentPdfReaderPage = 1;
        Iterator<PdfReader> iteratorPDFReader = readers.iterator();
        while (iteratorPDFReader.hasNext()) {
            PdfReader pdfReader = iteratorPDFReader.next();
            // Inputs of 3 and 2 pages give output pages 1 to 5, with the second file's pages after
            // the first's.
            while (currentPdfReaderPage <= pdfReader.getNumberOfPages()) {
                // Each page keeps its own size, so wider pages (e.g. landscape) are not cut.
                document.setPageSize(pdfReader.getPageSize(currentPdfReaderPage));
                // setPageSize only affects pages opened afterwards, so it must run before newPage
                // for the imported page to get its own size.
                document.newPage();
                pdfImportedPage = writer.getImportedPage(pdfReader, currentPdfReaderPage);
                // Each imported page is drawn at the origin of the new page, which already has
                // that page's size.
                pageContentByte.addTemplate(pdfImportedPage, 0, 0);
                currentPdfReaderPage++;
            }
            currentPdfReaderPage = 1;
        }
        outputStream.flush();
        // Closing the document writes the final PDF structure to the stream; the stream is closed
        // only after that.
        document.close();
        outputStream.close();
        Toast.makeText(getActivity(), "Pdf files merged successfully.", Toast.LENGTH_SHORT).show();
        PDFAdapter.shouldAnimate = true;
        // Shows the merged folder on the index screen once the file is complete.
        startActivity(new Intent(getActivity(), _IndexActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("path", new File(Environment.getExternalStoragePublicDirectory(DIRECTORY_DOCUMENTS).getPath() +
                        File.separator +
                        getString(R.string.app_name) +
                        File.separator +
                        getString(R.string.merged_folder_name)).getPath())
        );
    }

    /**
     * Starts from true, so a file that fails to parse with an IOException counts as encrypted and
     * setPassword refuses it.
     */
    public boolean isPDFEncrypted(String pdfFilePath) {
        boolean isEncrypted = true;
        PdfReader reader = null;
        try {
            reader = new PdfReader(pdfFilePath);
            isEncrypted = reader.isEncrypted();
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return isEncrypted;
    }


    /**
     * Entry point that hands resolution of a file path from a Uri to getRealPathFromURI_API19.
     */
    public String getRealPath(final Context context, final Uri fileUri) {
        return getRealPathFromURI_API19(context, fileUri);
    }

    /**
     * Turns a document Uri into a filesystem path where the provider allows it. Two
     * document-storage authorities and non-document Uris give null.
     */
    @SuppressLint("NewApi")
    private String getRealPathFromURI_API19(final Context context, final Uri uri) {

        if (isDriveFile(uri)) {
            return null;
        }

        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                // External storage document ids have the form volume:relative path, for example
                // "primary:Download/a.pdf", which gives the external storage directory followed by
                // "/Download/a.pdf".
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    if (split.length > 1)
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    else
                        return Environment.getExternalStorageDirectory() + "/";
                }
                // Other storage volumes
                else {
                    // For any other volume, the colon becomes a slash under a "storage" prefix, so
                    // "X:dir/a.pdf" gives "storage/X/dir/a.pdf".
                    return "storage" + "/" + docId.replace(":", "/");

                }

            } else
                // DownloadsProvider
                if (isRawDownloadsDocument(uri)) {
                    // Raw download Uris are tested first because they also carry the downloads
                    // authority, and isDownloadsDocument would otherwise take them without
                    // resolving their subfolders.
                    return getDownloadsDocumentPath(context, uri, true);
                } else if (isDownloadsDocument(uri)) {
                    return getDownloadsDocumentPath(context, uri, false);
                }
        }
        return null;
    }

    /**
     * Builds a Download-folder path from the display name, adding subfolders only for raw Uris.
     * subFoldersResult starts as "", so the plain branch below runs only when getSubFolders
     * returns null.
     */
    private String getDownloadsDocumentPath(Context context, Uri uri, boolean subFolders) {
        String subFoldersResult = "";
        String id = getFilePath(context, uri);
        if (subFolders) {
            subFoldersResult = getSubFolders(uri);
        }
        if (id != null) {
            if (subFoldersResult != null) {
                return Environment.getExternalStorageDirectory().toString() + "/Download/" + subFoldersResult + id;
            } else {
                return Environment.getExternalStorageDirectory().toString() + "/Download/" + id;
            }
        } else {
            // Without a display name, falls back to the document id: a "raw:" prefix is stripped
            // to leave a path, and otherwise the id must be numeric.
            id = DocumentsContract.getDocumentId(uri);

            if (!TextUtils.isEmpty(id)) {
                if (id.startsWith("raw:")) {
                    return id.replaceFirst("raw:", "");
                }
                try {
                    // Appends the numeric id to the public downloads content Uri and reads its
                    // data column. A non-numeric id throws NumberFormatException and gives null.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Get sub folder by decoding uri, until they contain string "Download" in it
     */
    private String getSubFolders(Uri uri) {
        // Undoes three percent-escapes and splits on "/". The name is the last segment, and the
        // method looks back up to five segments before it for "Download". For
        // ".../Download/Reports/a.pdf", folder1 is "Reports" and folder2 is "Download", giving
        // "Reports/". The Uri needs at least six segments, or the indexing throws
        // ArrayIndexOutOfBoundsException.
        String[] split = String.valueOf(uri).replace("%2F", "/").replace("%20", " ").replace("%3A", ":").split("/");
        String folder1 = split[split.length - 2];
        String folder2 = split[split.length - 3];
        String folder3 = split[split.length - 4];
        String folder4 = split[split.length - 5];
        String folder5 = split[split.length - 6];

        if (folder5.equals("Download")) {
            return folder4 + "/" + folder3 + "/" + folder2 + "/" + folder1 + "/";
        } else if (folder4.equals("Download")) {
            return folder3 + "/" + folder2 + "/" + folder1 + "/";
        } else if (folder3.equals("Download")) {
            return folder2 + "/" + folder1 + "/";
        } else if (folder2.equals("Download")) {
            return folder1 + "/";
        } else {
            return null;
        }
    }


    /**
     * Returns the display name only, not a path. getColumnIndexOrThrow throws if the provider
     * leaves the column out of the projection.
     */
    private String getFilePath(Context context, Uri uri) {
        final String[] projection = { MediaStore.MediaColumns.DISPLAY_NAME };
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
                return cursor.getString(columnIndex);
            }
        }
        return null;
    }

    /**
     * Queries the legacy data column, which holds a file path when the provider fills it. Any
     * exception is logged and turned into null, and the cursor is always closed.
     */
    private String getDataColumn(Context context, Uri uri, String selection,
                                 String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.MediaColumns.DATA;
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            Log.e("Error", " " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    private boolean isExternalStorageDocument(Uri uri) {
        // Authority of the platform's external storage document provider.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private boolean isDriveFile(Uri uri) {
        // Two document-storage authorities for which getRealPathFromURI_API19 gives up at once and
        // returns null.
        if ("com.google.android.apps.docs.storage".equals(uri.getAuthority()))
            return true;
        else if ("com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority()))
            return true;
        else
            return false;
    }

    private boolean isDownloadsDocument(Uri uri) {
        // Authority of the platform's downloads document provider.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private boolean isRawDownloadsDocument(Uri uri) {
        // Matches on the whole Uri text rather than the authority, because "raw" appears only in
        // the path after the authority.
        return String.valueOf(uri).contains("com.android.providers.downloads.documents/document/raw");
    }

    /**
     * Encrypts only when isPDFEncrypted reports false. An encrypted or unreadable file and a
     * failed encryption both show the same toast.
     */
    private void setPassword(String inputFilePath, String pswd) {
        if (!isPDFEncrypted(inputFilePath)) {
            try {
                doEncryption(inputFilePath, pswd);
            } catch (Exception ex) {
                Toast.makeText(getActivity(), "We are having problem while encrypting the file!", Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(getActivity(), "We are having problem while encrypting the file!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Password dialog for a temp copy. The edit icon selects the text, the delete icon clears it,
     * and the dialog cannot be dismissed by touching outside it.
     */
    public void showDialog(String tempLocation) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.password_dialog);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        EditText edtPassword = dialog.findViewById(R.id.edtInput);
        ImageView imageViewEdit = dialog.findViewById(R.id.img_edit);
        ImageView imageViewRemove = dialog.findViewById(R.id.img_delete);

        edtPassword.setSelectAllOnFocus(true);
        ClickShrinkUtils.applyClickShrink(imageViewEdit);

        imageViewEdit.setOnClickListener(v -> {
            edtPassword.requestFocus();
            edtPassword.selectAll();
        });

        imageViewRemove.setOnClickListener(v -> {
            edtPassword.requestFocus();
            edtPassword.setText("");
        });

        btnOk.setOnClickListener(v -> {
            try {
                // Blank is judged on the trimmed text but the untrimmed text is passed on, so "
                // ab " becomes the password "  ab " with its spaces.
                if (!edtPassword.getText().toString().trim().equalsIgnoreCase("")) {
                    setPassword(tempLocation, edtPassword.getText().toString());
                    // Dismisses only after setPassword returns, so the user stays in the dialog
                    // while the file is written.
                    dialog.dismiss();
                } else {
                    edtPassword.setError("Input Required!");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.setCanceledOnTouchOutside(false);
        // Focus and selection are applied once the dialog is shown, so the text field is ready for
        // typing straight away.
        dialog.setOnShowListener(dialog1 -> {
            edtPassword.requestFocus();
            edtPassword.selectAll();
        });

        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            // Full width and content height, applied after show.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Locks the temp copy into the locked folder. The output name is the picked file's display
     * name with pdf_ext replaced by the encrypted_file string, then made unique, so selectedUri
     * must still point at the picked file.
     */
    private String doEncryption(String tempLocation, String password) throws IOException, DocumentException {
        String path = Environment.getExternalStoragePublicDirectory(DIRECTORY_DOCUMENTS).getPath() +
                File.separator +
                getString(R.string.app_name) +
                File.separator +
                getString(R.string.locked_folder_name) +
                File.separator + getFileName(selectedUri);
        String newPath = getUniqueFileName(path.replace(getString(R.string.pdf_ext), getString(R.string.encrypted_file)));

        final PdfReader reader = new PdfReader(tempLocation);
        final PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(newPath));

        // A random owner password, so no fixed secret lifts the restrictions.
        byte[] ownerPassword = new byte[32];
        new SecureRandom().nextBytes(ownerPassword);
        // The user password is encoded with the platform default charset. Readers may print and
        // copy, and the file uses 128-bit AES.
        stamper.setEncryption(password.getBytes(), ownerPassword,
                PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY, PdfWriter.ENCRYPTION_AES_128);
        // The stamper is closed before the reader because closing it writes the output using the
        // reader's data.
        stamper.close();
        reader.close();

        //deleting temp files
        clearTempDir();
        Toast.makeText(getActivity(), "PDF successfully encrypted!", Toast.LENGTH_SHORT).show();

        startActivity(new Intent(getActivity(), _IndexActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("path", new File(Environment.getExternalStoragePublicDirectory(DIRECTORY_DOCUMENTS).getPath() +
                        File.separator +
                        getString(R.string.app_name) +
                        File.separator +
                        getString(R.string.locked_folder_name)).getPath())
        );
        PDFAdapter.shouldAnimate = true;
        return newPath;
    }

    /**
     * Keeps the name if the locked folder has no file of that name. Otherwise it inserts a number
     * before every occurrence of pdf_ext, using the first free number from checkRepeat.
     */
    String getUniqueFileName(String filename) {
        File file = new File(filename);
        if (!isFileExist(file.getName())) {
            return filename;
        } else {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                File files[] = parentFile.listFiles();
                if (files != null) {
                    int repeat = checkRepeat(filename, Arrays.asList(files));
                    filename = filename.replace(getString(R.string.pdf_ext), repeat + getResources().getString(R.string.pdf_ext));
                }
            }
        }
        return filename;
    }

    /**
     * Tries 1, 2, 3 and so on, stopping at the first numbered name not among the listed files. If
     * "X1" and "X2" forms exist, it returns 3. File.equals compares path text, and the listed
     * files share the parent taken from the same name, so the comparison holds.
     */
    private int checkRepeat(String filename, List<File> list) {
        int i = 0;
        while (true) {
            i++;
            String newName = filename.replace(getString(R.string.pdf_ext), i + getString(R.string.pdf_ext));
            if (!list.contains(new File(newName))) {
                break;
            }
        }
        return i;
    }

    /**
     * Checks only the locked folder, by bare name, so it suits just the locked-file naming in
     * doEncryption.
     */
    public boolean isFileExist(String name) {
        String path = Environment.getExternalStoragePublicDirectory(DIRECTORY_DOCUMENTS).getPath() +
                File.separator +
                getString(R.string.app_name) +
                File.separator +
                getString(R.string.locked_folder_name) +
                File.separator + name;
        File file = new File(path);
        return file.exists();
    }

    /**
     * Rename dialog for the merge. It offers a timestamp as the default name, and on OK copies
     * every picked file to the temp folder and merges them under the chosen name.
     */
    private void showRenameDialog(Context mContext, ArrayList<Uri> uris) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.rename_dialog);
        final EditText edtRename = dialog.findViewById(R.id.edtInput);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM_dd_yyyy_HHmmss_SSS", Locale.getDefault());
        Date currentTime = new Date();
        // A timestamp down to milliseconds, so two merges in a row get different default names.
        String timeStamp = sdf.format(currentTime);
        edtRename.setText(timeStamp);
        edtRename.setSelectAllOnFocus(true);
        final ImageView imageViewEdit = dialog.findViewById(R.id.img_edit);
        ImageView imageViewRemove = dialog.findViewById(R.id.img_delete);
        edtRename.setSelectAllOnFocus(true);

        imageViewEdit.setOnClickListener(v -> {
            edtRename.requestFocus();
            edtRename.selectAll();
        });

        imageViewRemove.setOnClickListener(v -> {
            edtRename.requestFocus();
            edtRename.setText("");
        });

        btnOk.setOnClickListener(v -> {
            try {
                String fileName = edtRename.getText().toString();
                if (!fileName.trim().equalsIgnoreCase("")) {
                    // Appends pdf_ext when the lowercased name does not already contain it
                    // anywhere.
                    if (!fileName.toLowerCase().contains(getString(R.string.pdf_ext))) {
                        fileName = fileName.concat(getString(R.string.pdf_ext));
                    }

                    //deleting temp files
                    clearTempDir();

                    File dir = new File(Environment.getExternalStoragePublicDirectory(DIRECTORY_DOCUMENTS).getPath() +
                            File.separator +
                            getString(R.string.app_name) + File.separator + getString(R.string.merged_folder_name));
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    InputStream inputStream;
                    FileOutputStream fos = null;

                    List<InputStream> inputPdfList = new ArrayList<>();
                    // Each pick is copied to a private file first, and the merge reads those
                    // copies, so the picker's grant on the Uris is not needed later.
                    for (Uri uri : uris) {
                        selectedUri = uri;
                        inputStream = getActivity().getContentResolver().openInputStream(selectedUri);
                        // Numbered by pick, so two picks of the same name keep their own copies.
                        String filename = inputPdfList.size() + "_" + getFileName(selectedUri);
                        File basePath = new File(getActivity().getFilesDir(), getString(R.string.temp));
                        if (!basePath.exists()) {
                            basePath.mkdir();
                        }
                        fos = new FileOutputStream(new File(getActivity().getFilesDir(), getString(R.string.temp) + File.separator + filename));
                        byte[] buffer = new byte[1024];
                        int n;
                        while ((n = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, n);
                        }
                        inputStream.close();
                        // Closed before it is reopened for reading on the next line, so the merge
                        // sees all of the copied bytes.
                        fos.close();
                        // Kept in the order picked, which is the order of the merged pages.
                        inputPdfList.add(new FileInputStream(new File(basePath, filename)));
                    }

                    File basePath = new File(getActivity().getFilesDir(), getString(R.string.temp));
                    if (basePath.exists()) {
                        File[] files = basePath.listFiles();
                        if (files != null) {
                            try {
                                File outFile = new File(Environment.getExternalStoragePublicDirectory(DIRECTORY_DOCUMENTS).getPath() +
                                        File.separator +
                                        getString(R.string.app_name) +
                                        File.separator +
                                        getString(R.string.merged_folder_name) +
                                        File.separator
                                        + fileName);
                                // An existing name stops the merge and leaves the dialog open, so
                                // the user can type another name.
                                if (outFile.exists()) {
                                    Toast.makeText(mContext, "Please choose a different name!", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Resolves to the same file as outFile, built here through one
                                // concatenated argument.
                                OutputStream outputStream = new FileOutputStream(Environment.getExternalStoragePublicDirectory(DIRECTORY_DOCUMENTS +
                                        File.separator +
                                        getString(R.string.app_name) +
                                        File.separator +
                                        getString(R.string.merged_folder_name) +
                                        File.separator
                                        + fileName));
                                // mergePdfFiles closes the output stream and opens the index
                                // screen itself; any failure inside it ends in the toast below.
                                mergePdfFiles(inputPdfList, outputStream);
                            } catch (Exception ex) {
                                Toast.makeText(mContext, "Pdf files cannot be merged!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Reached only when nothing above threw or returned, so after errors the
                    // dialog stays open.
                    dialog.dismiss();
                }
            } catch (Exception ex) {
            }
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Focus is requested after show so the pre-filled name is selected through
        // setSelectAllOnFocus.
        edtRename.requestFocus();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Opens the purchase dialog; the host activity is passed both as a context and cast as
     * AppCompatActivity, so the host must be one.
     */
    public void onAdFree(View v) {
        if (getActivity() != null)
            Constants.showPurchaseDialog(getActivity(), (AppCompatActivity) getActivity());
    }

    /**
     * Opens this app's store listing through the market scheme. If no installed app handles that
     * scheme, it opens the web listing instead.
     */
    public void onAppVersion(View v) {
        if (getActivity() != null) {
            final String packName = getActivity().getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packName)));
            }
        }
    }

}
