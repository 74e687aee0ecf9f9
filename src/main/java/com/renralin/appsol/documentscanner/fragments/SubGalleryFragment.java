/*
 * Lists the images of one folder from MediaStore in a three-column grid, and either sends one
 * tapped image to scanning or joins checked images into a PDF. onCreate reads the "folderPath"
 * argument and the multi-select flag, and onCreateView builds the list with getAllImagesByFolder
 * and hands it to the adapter along with the click listener. A tap shows a bouncing preview in
 * scanningDialog, then a background task decodes the image and calls postImagePick, which
 * dismisses that dialog and starts ScanActivity. In multi-select mode the done menu item opens a
 * naming dialog, and MyAsyncTask writes the PDF into app storage, copies it to public Documents
 * and restarts _IndexActivity.
 */
package com.renralin.appsol.documentscanner.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.activities._IndexActivity;
import com.renralin.appsol.documentscanner.gallery.utils.MarginDecoration;
import com.renralin.appsol.documentscanner.gallery.utils.PicHolder;
import com.renralin.appsol.documentscanner.gallery.utils.itemClickListener;
import com.renralin.appsol.documentscanner.gallery.utils.pictureFacer;
import com.renralin.appsol.documentscanner.gallery.utils.picture_Adapter;
import com.renralin.appsol.documentscanner.scanner.ProgressDialogFragment;
import com.renralin.appsol.documentscanner.scanner.ScanActivity;
import com.renralin.appsol.documentscanner.scanner.Utils;
import com.renralin.appsol.documentscanner.utils.BackgroundTask;
import com.renralin.appsol.documentscanner.utils.Constants;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfWriter;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class SubGalleryFragment extends Fragment {

    /**
     * Text matched anywhere inside each image's DATA path by getAllImagesByFolder; null when the
     * argument is absent.
     */
    private String folderPath;
    private picture_Adapter adapter;
    private ArrayList<pictureFacer> allpictures;
    /**
     * Preview dialog from showDialog(Context, Bitmap), kept as a field so postImagePick can
     * dismiss it once the scan image has been written.
     */
    private Dialog scanningDialog;
    /**
     * Set by showProgressDialog and dismissed by dismissProgressDialog around MyAsyncTask.
     */
    private ProgressDialogFragment progressDialogFragment;
    private itemClickListener listener = new itemClickListener() {
        @Override
        public void onPicClicked(PicHolder holder, int position, final ArrayList<pictureFacer> pictureFacer) {
            try {
                // The preview is decoded here on the main thread so it appears at once; the same
                // file is decoded again later for the scan itself.
                showDialog(getActivity(), BitmapFactory.decodeFile(pictureFacer.get(position).getPicturePath()));
                // The background work starts one second after the tap, and the preview stays up
                // until postImagePick dismisses it after that work.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    BackgroundTask.Task backgroundTask = new BackgroundTask.Task("", 0L, "") {
                        @Override
                        public void execute() {
                            Bitmap bitmap = BitmapFactory.decodeFile(pictureFacer.get(position).getPicturePath());
                            // If the file cannot be decoded, the bitmap is null and postImagePick
                            // is not called.
                            if (bitmap != null) {
                                String path = null;
                                // The "path" argument is forwarded to ScanActivity; it stays null
                                // when absent.
                                if (getArguments() != null && getArguments().getString("path") != null) {
                                    path = getArguments().getString("path");
                                }
                                postImagePick(bitmap,path);
                            }

                        }
                    };
                    BackgroundTask.execute(backgroundTask);
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPicClicked(String uri, String folderName) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.folderPath = getArguments().getString("folderPath");

            // Only in multi-select mode does the fragment add an options menu, which
            // onCreateOptionsMenu then fills.
            boolean multiSelect = getArguments().getBoolean(Constants.MultiSelect);

            if (multiSelect) {
                setHasOptionsMenu(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_image_display, container, false);
        this.allpictures = new ArrayList<pictureFacer>();
        RecyclerView recycler = root.findViewById(R.id.recycler);
        if (getActivity() != null) {
            recycler.addItemDecoration(new MarginDecoration(getActivity()));
            recycler.hasFixedSize();
            // Three columns per row.
            recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            // allpictures is replaced by a new empty list just above, so this branch runs on every
            // view creation and queries MediaStore again.
            if (allpictures.isEmpty()) {
                allpictures = getAllImagesByFolder(folderPath);
                boolean multiSelect = false;
                if (getArguments() != null) {
                    multiSelect = getArguments().getBoolean(Constants.MultiSelect, false);
                }
                // The adapter gets the same multi-select flag, which defaults to false when there
                // are no arguments.
                adapter = new picture_Adapter(allpictures, getActivity(), listener, multiSelect);
                recycler.setAdapter(adapter);
            }
        }


        return root;
    }

    /**
     * Selects images whose DATA column contains path anywhere through SQL LIKE '%path%'. For
     * example, "Scans" matches both .../Scans/a.jpg and .../OldScans/b.jpg. A null path becomes
     * the pattern %null%. Without an activity the result is an empty list.
     */
    private ArrayList<pictureFacer> getAllImagesByFolder(String path) {
        ArrayList<pictureFacer> images = new ArrayList<>();
        if (getActivity() == null) {
            return images;
        }
        Uri allImagesuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE};

        cursor = getActivity().getContentResolver().query(allImagesuri, projection, MediaStore.Images.Media.DATA + " like ? ", new String[]{"%" + path + "%"}, null);
        try {
            // When the cursor has no rows, the first getString below throws, the catch closes the
            // cursor and an empty list is returned.
            cursor.moveToFirst();
            do {
                pictureFacer pic = new pictureFacer();

                pic.setPicturName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
                pic.setPicturePath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                pic.setPictureSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));

                images.add(pic);

            } while (cursor.moveToNext());
            cursor.close();
            ArrayList<pictureFacer> reSelection = new ArrayList<>();
            // The list is reversed from cursor order: rows A, B, C become C, B, A.
            for (int i = images.size() - 1; i > -1; i--) {
                reSelection.add(images.get(i));
            }
            images = reSelection;
        } catch (Exception ex) {
            // If a read fails partway, images keeps the rows read so far in cursor order, not
            // reversed.
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        boolean multiSelect = false;
        if (getArguments() != null) {
            multiSelect = getArguments().getBoolean(Constants.MultiSelect);

            if (multiSelect) {
                // Supplies the action_select_done item handled in onOptionsItemSelected.
                inflater.inflate(R.menu.select_menu, menu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_select_done) {
            // adapter is set in onCreateView, and only when an activity was attached at that time.
            ArrayList<String> selectedPhotos = adapter.getAllCheckedPaths();
            if (getActivity() != null && selectedPhotos.size() > 0) {
                showDialog(getActivity(), selectedPhotos);
            } else {
                // This toast also appears when getActivity is null, even if photos are checked.
                Toast.makeText(getActivity(), "Please select at least one image", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Naming dialog for the PDF, prefilled with a timestamp. OK checks for a clash in the public
     * folder and then starts MyAsyncTask with two lists: the checked paths and a one-item list
     * holding the typed name.
     */
    private void showDialog(Context context, ArrayList<String> selectedPhotos) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rename_dialog);
        EditText input = dialog.findViewById(R.id.edtInput);
        Button cancel = dialog.findViewById(R.id.btnCancel);
        Button ok = dialog.findViewById(R.id.btnOk);
        ImageView edit = dialog.findViewById(R.id.img_edit);
        ImageView delete = dialog.findViewById(R.id.img_delete);
        input.setSelectAllOnFocus(true);
        ClickShrinkUtils.applyClickShrink(edit);
        edit.setOnClickListener(v -> {
            input.requestFocus();
            input.selectAll();
        });
        delete.setOnClickListener(v -> {
            input.requestFocus();
            input.setText("");
        });
        // Format: abbreviated month, day, year and 24-hour time, joined by underscores, in the
        // default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM_dd_yyyy_HH_mm_ss"); // HH for 0-23
        input.setText(formatter.format(new Date()));
        ok.setOnClickListener(v -> {
            // A blank or whitespace-only name does nothing and the dialog stays open.
            if (!input.getText().toString().trim().equalsIgnoreCase("")) {
                String filesPath =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + File.separator + getString(R.string.app_name)
                                + File.separator + getString(R.string.pdf_folder_name);

                // The name is checked against <public Documents>/<app_name>/<pdf_folder_name>, where
                // the PDF is saved, with ".pdf" added when missing, as the task does.
                String name = input.getText().toString();
                File file = new File(filesPath, name.endsWith(".pdf") ? name : name + ".pdf");
                if (file.exists()) {
                    Toast.makeText(context, "A file with this name already exists. Please choose a different name", Toast.LENGTH_SHORT).show();
                } else {
                    // The name is passed as typed; MyAsyncTask adds ".pdf" itself when it is
                    // missing.
                    new MyAsyncTask().execute(selectedPhotos, new ArrayList<>(Collections.singleton(input.getText().toString())));
                }
            }

        });
        cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Used on Android 10 and later. Inserts a MediaStore Files row named after the private PDF,
     * with the PDF MIME type and the relative path Documents/<app_name>/<pdf_folder_name>. It then
     * copies the bytes in 1024-byte chunks through the returned uri and deletes the private file.
     * Any exception during the copy ends the method quietly.
     */
    private void moveFile(String inputPath, FragmentActivity activity) {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues contentValues = new ContentValues();
        File image = new File(inputPath);
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, image.getName());
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS
                + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.pdf_folder_name));
        Uri uri = resolver.insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), contentValues);
        OutputStream outputStream = null;
        try {
            if (uri != null) {
                outputStream = resolver.openOutputStream(uri);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            InputStream inputStream = new FileInputStream(inputPath);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            // Only the private copy in app storage is deleted; the MediaStore copy remains.
            if (image.delete()) {
                Log.d("%123", "moveFile: Deleted");
            } else {
                Log.d("%123", "moveFile: Not Deleted");
            }

        } catch (Exception e) {
        }
    }

    /**
     * Parameters arrive as two lists: lists[0] holds image paths in page order, and lists[1] holds
     * the PDF name as its single item.
     */
    private class MyAsyncTask extends AsyncTask<ArrayList<String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground; onPostExecute dismisses the dialog.
            showProgressDialog("Processing...");
        }

        @Override
        protected String doInBackground(ArrayList<String>... lists) {
            try {
                if (getActivity() != null) {
                    Document document = new Document();
                    // The PDF is first written under <app files dir>/<pdf_folder_name>, then
                    // copied out to public Documents.
                    String filesPath =
                            getActivity().getFilesDir().getPath() + File.separator + getString(R.string.pdf_folder_name);

                    String pdfName = lists[1].get(0);
                    if (!pdfName.endsWith(".pdf")) {
                        pdfName = pdfName.concat(".pdf");
                    }
                    File dir = new File(filesPath);
                    if (!dir.exists()) {
                        // mkdir creates only the last level; its parent, the files dir, already
                        // exists once getFilesDir returns.
                        dir.mkdir();
                    }
                    // The writer must be bound to the document before open(); images are only
                    // written after open().
                    PdfWriter.getInstance(document, new FileOutputStream(dir + File.separator + pdfName));
                    document.open();
                    for (String path : lists[0]) {
                        Image image = Image.getInstance(path);
                        // The scale fits the image to the text width. With the default A4 page
                        // (595 points wide) and 36-point margins, the width is 523; an image 1046
                        // wide gives 523 / 1046 * 100 = 50 percent.
                        float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
                                - document.rightMargin()) / image.getWidth()) * 100;
                        image.scalePercent(scaler);
                        image.setAlignment(Image.ALIGN_CENTER | Image.ALIGN_TOP);
                        document.add(image);
                        // Each image gets its own page.
                        document.newPage();
                    }
                    document.close();
                    // Android 10+ publishes through MediaStore via moveFile. Older versions copy
                    // the file straight into the public Documents path and keep the private copy.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        moveFile(dir + File.separator + pdfName, getActivity());
                    } else {
                        try {
                            FileUtils.copyFile(new File(dir + File.separator + pdfName),
                                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                                            + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.pdf_folder_name) + File.separator + pdfName));
                        } catch (Exception e) {
                            // A failed copy yields null, so onPostExecute shows the error toast.
                            return null;
                        }
                    }
                    // onPostExecute shows the saved toast for this result, or an error for null.
                    // Whenever the activity is still attached, it restarts _IndexActivity.
                    return "Done!";
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress dialog is dismissed whether or not the PDF was saved.
            dismissProgressDialog();
            if (getActivity() != null) {
                // A toast needs the main thread, so it is shown here rather than in doInBackground.
                if (s != null)
                    Toast.makeText(getActivity(), "PDF Saved at: " + Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_name)
                            + getString(R.string.pdf_folder_name), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                // The restart happens on success and on failure alike; finishAffinity then closes
                // the activities below it in the current task.
                startActivity(new Intent(getActivity(), _IndexActivity.class).putExtra("from", true));
                getActivity().finishAffinity();
            }

        }
    }

    /**
     * Writes the bitmap out as a PNG uri through Utils.getUriPNG, dismisses the preview dialog,
     * and starts ScanActivity with that uri and a "path" extra before finishing the host activity.
     * When no uri comes back, only a toast is shown.
     */
    final void postImagePick(Bitmap bitmap,String folderPath) {
        if (getActivity()!=null) {
            Uri uri = Utils.getUriPNG(getActivity(), bitmap);
            if (scanningDialog != null) {
                scanningDialog.dismiss();
            }
            if (uri != null) {
                // The bitmap is recycled only after the PNG has been written, since getUriPNG
                // reads it.
                bitmap.recycle();
                Intent intent = new Intent(getActivity(), ScanActivity.class);
                intent.putExtra("uri", uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // When arguments exist, the put two lines below replaces this "path" extra. Called
                // from the listener, both values come from the same "path" argument.
                intent.putExtra("path",folderPath).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (getArguments() != null) {
                    intent.putExtra("path", getArguments().getString("path")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                // Finishing the host removes the gallery from the back stack, so Back in
                // ScanActivity does not return here.
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }else if (getActivity() != null) {
            Uri uri = Utils.getUriPNG(getActivity(), bitmap);
            if (uri != null) {
                bitmap.recycle();
                Intent intent = new Intent();
                intent.putExtra("path", uri);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void showProgressDialog(String message) {
        // A new fragment replaces the field on each call, so dismissProgressDialog only closes the
        // latest one.
        progressDialogFragment = new ProgressDialogFragment(message);
        // The child fragment manager ties the dialog to this fragment's lifecycle; the class
        // string serves as the tag.
        FragmentManager fm = getChildFragmentManager();
        progressDialogFragment.show(fm, ProgressDialogFragment.class.toString());
    }

    protected void dismissProgressDialog() {
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
        }
    }

    /**
     * Shows the tapped image with a repeating bounce animation while the scan image is prepared.
     * It cannot be cancelled by an outside touch, and postImagePick dismisses it through
     * scanningDialog.
     */
    private void showDialog(Context context, Bitmap bitmap) {
        scanningDialog = new Dialog(context);
        scanningDialog.setContentView(R.layout.scanning_dialog);
        ImageView placeHolder = scanningDialog.findViewById(R.id.img_place_holder);
        placeHolder.setImageBitmap(bitmap);
        placeHolder.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_infinite));
        scanningDialog.setCanceledOnTouchOutside(false);
        scanningDialog.show();
        Window window = scanningDialog.getWindow();
        if (window != null) {
            // Full width, height fitted to the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
