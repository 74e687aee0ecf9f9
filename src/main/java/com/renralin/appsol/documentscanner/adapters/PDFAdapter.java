/*
 * Shows document files in a RecyclerView in which null entries of the shared list become native ad
 * rows and every other entry becomes a document row with its name, date and formatted size.
 * Tapping a row toggles its checked state while selection mode is on, and otherwise opens a PDF in
 * an external viewer. Each content bind registers a bulk delete and share callback on the
 * application object, and that callback acts on every checked entry. A per-row popup menu offers
 * rename, delete and share. These actions read the row's current adapter position, change the list
 * in place and then notify the adapter.
 */
package com.renralin.appsol.documentscanner.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.DocScannerApp;
import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.fragments._PDFFragment;
import com.renralin.appsol.documentscanner.interfaces.OnMultiSelection;
import com.renralin.appsol.documentscanner.interfaces.OnSelectedDeletion;
import com.renralin.appsol.documentscanner.models.DocumentModel;
import com.renralin.appsol.documentscanner.utils.Constants;
import com.renralin.appsol.documentscanner.utils.PreferenceUtils;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class PDFAdapter extends RecyclerView.Adapter<PDFAdapter.ViewHolder> {

    /**
     * Held by reference, so removals and renames made here change the caller's list. A null
     * element marks an ad slot.
     */
    private ArrayList<DocumentModel> list;
    private LayoutInflater mInflater;
    private OnMultiSelection onMultiSelection;
    private Context mContext;
    private ItemClickListener itemClickListener;
    /**
     * Static, so all instances share it. When it is set, the next bind of position 0 plays the
     * bounce animation and clears the flag, so the animation plays once each time the flag is set.
     */
    public static boolean shouldAnimate = false;
    /**
     * Selection mode. When true, taps toggle the checked state instead of opening files. It is
     * cleared when the checked count drops to zero and after a bulk delete.
     */
    private boolean isEnabled = false;
    /**
     * If this is non-null when selection mode ends, it is appended to the end of the list and then
     * cleared.
     */
    private DocumentModel tempModel;
    public static int adAfterItems = 4;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int CONTENT_TYPE=0;
    private static final int AD_TYPE=1;
    // data is passed into the constructor
    public PDFAdapter(Context context, ArrayList<DocumentModel> data, boolean isEnabled, OnMultiSelection onMultiSelection,ItemClickListener itemClickListener) {
        this.list = data;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.onMultiSelection = onMultiSelection;
        this.itemClickListener=itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder=null;
        // AdViewHolder extends ViewHolder, so ad rows fit the adapter's single holder type.
        // onBindViewHolder casts the holder back to AdViewHolder for null entries.
        if (viewType == CONTENT_TYPE)
         holder= new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pdf_document,parent,false));
        else {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad,parent,false);
            holder= new AdViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
      // A null element is an ad slot, and any non-null model is a document row.
      return list.get(position)==null?AD_TYPE:CONTENT_TYPE;
    }

    // binds the data to the views in each row
    @SuppressLint({"NewApi", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        if(list.get(position)==null){
            try {
                // The thread only posts the work back to the UI thread, so the ad setup runs on
                // the main thread. mContext must be an AppCompatActivity for the cast to succeed.
                new Thread(() -> {
                    ((AppCompatActivity) mContext).runOnUiThread(() -> {
                        final AdViewHolder holder1 = (AdViewHolder) holder;
                        final FrameLayout layout = holder1.adView;


                        // An ad is requested only when a network is available and the IAP
                        // preference is false. Otherwise the ad container is hidden, so the row
                        // takes no space.
                        if (Constants.isNetworkConnectionAvailable(mContext)
                                && !PreferenceUtils.getInstance(mContext).getBoolanValue(Constants.IAP,false )) {
                            AdLoader.Builder builder = new AdLoader.Builder(mContext, mContext.getString(R.string.admob_native));
                            // Each bind of an ad row starts a new load request. When the ad
                            // arrives, it is placed into the row's template view with a white main
                            // background.
                            builder.forNativeAd(nativeAd -> {
                                ColorDrawable colorDrawable = new ColorDrawable();
                                colorDrawable.setColor(Color.WHITE);
                                NativeTemplateStyle styles = new
                                        NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();
                                TemplateView template = layout.findViewById(R.id.my_template);
                                template.setStyles(styles);
                                template.setNativeAd(nativeAd);
                            }).build().loadAd(new AdRequest.Builder().build());
                        } else {
                            holder1.adView.setVisibility(View.GONE);
                        }


                    });
                }).start();
            }catch (Exception e){

            }
        }else {
            // Reads and clears the static animation flag, so only the first bind of the top row
            // after the flag is set bounces.
            if(position==0&&shouldAnimate){
                holder.itemView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bounce));
                shouldAnimate =false;
            }
            final DocumentModel model = list.get(position);
            holder.fileType.setText(model.getFileType());
            holder.modifiedDate.setText(model.getLastModified());
            // The raw byte length goes through getFileSize; for example, 1536 bytes are shown as
            // "1.5 KB".
            holder.fileSize.setText(getFileSize(list.get(position).getDocFile().length()));
            final File docFile = model.getDocFile();
            // In selection mode a checked row is fully opaque with its check mark shown, and an
            // unchecked row is dimmed to half alpha. invalidateOptionsMenu lets the activity
            // rebuild its toolbar menu for the current mode.
            if (isEnabled){
                ((AppCompatActivity) mContext).invalidateOptionsMenu();
                if (list.get(position).isChecked()){
                    holder.preview.setAlpha(1.0f);
                    holder.checkBox.setVisibility(View.VISIBLE);
                }else {
                    holder.preview.setAlpha(.5f);
                    holder.checkBox.setVisibility(View.GONE);
                }
            }else {
                // Outside selection mode, every bind reports onSelect(false) and resets the row's
                // look to unselected.
                onMultiSelection.onSelect(false);
                ((AppCompatActivity) mContext).invalidateOptionsMenu();
                holder.preview.setAlpha(1.0f);
                holder.checkBox.setVisibility(View.GONE);
            }
            // The listener captures the position that was bound, not the current adapter position,
            // so the row it toggles depends on the list not having shifted since this bind.
            holder.itemView.setOnClickListener(v -> {
                if (isEnabled){
                    if (list.get(position)!=null){
                        list.get(position).setChecked(!(list.get(position).isChecked()));
                        // Unchecking the last checked row ends selection mode: any held tempModel
                        // is appended, the listener is told, and every row is rebound without
                        // check marks.
                        if (getTotalChecked()==0){
                            isEnabled=false;
                            if (tempModel!=null){
                                list.add(tempModel);
                                notifyItemInserted(list.size()-1);
                                tempModel=null;
                            }
                            onMultiSelection.onSelect(false);
                            notifyDataSetChanged();
                        }
                        notifyItemChanged(position);

                    }

                }else if (model.isPDF()){
                    try {
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not
                        // an activity context.
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        File file = new File(docFile.getPath());
                        Uri pdfUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            pdfUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() +
                                    ".fileprovider", file);
                            target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        else {
                            pdfUri = Uri.fromFile(file);
                        }
                        target.setDataAndType(pdfUri, "application/pdf");
                        mContext.startActivity(target);
                    }
                    catch (Exception anfe) {
                        // Only ActivityNotFoundException shows a toast; any other exception is
                        // swallowed without feedback.
                        if(anfe instanceof ActivityNotFoundException)
                            Toast.makeText(mContext, "You don't have any supported application to open a PDF file.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            ((DocScannerApp)mContext.getApplicationContext()).setSelectedDeletion(new OnSelectedDeletion() {
                // Every content-row bind registers this callback again, replacing the earlier one.
                // Each version uses the same list and flags, so whichever is current acts the same
                // way. onDelete removes every checked entry whose file exists.
                @SuppressLint({"NewApi", "NotifyDataSetChanged"})
                @Override
                public void onDelete() {

                    // After a removal, index is moved back so that the element shifted into that
                    // slot is checked next. For example, with rows 2 and 3 checked, removing 2
                    // sets index to 1, and the loop increment moves it back to 2, which now holds
                    // the old row 3.
                    for (int index = 0; index < list.size(); index++){
                        if (list.get(index)!=null&&list.get(index).isChecked()){
                            // A checked entry whose file no longer exists stays in the list.
                            if (list.get(index).getDocFile().exists()) {
                                try {
                                    // On Android Q and above, the file is scanned into MediaStore
                                    // and deleted through the ContentResolver with the URI the
                                    // scan returns. The row is removed from the list at once,
                                    // before the scan finishes. Below Q, the file is deleted
                                    // directly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        MediaScannerConnection.scanFile(mContext,
                                                new String[]{list.get(index).getDocFile().getPath()}, null,
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {
                                                        if (uri != null)
                                                            mContext.getContentResolver().delete(uri, null, null);

                                                    }
                                                }

                                        );

                                    } else {
                                        if (list.get(index).getDocFile() != null) {
                                            list.get(index).getDocFile().delete();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                list.remove(index);
                                notifyItemRemoved(index);
                                index--;
                            }
                        }
                    }
                    // Selection mode ends after every bulk delete, and the full refresh redraws
                    // all rows unchecked.
                    isEnabled = false;
                    onMultiSelection.onSelect(isEnabled);
                    notifyDataSetChanged();

                    // If only ad slots or nothing remain, the activity is sent back.
                    if (isAdapterNull()) {
                        ((AppCompatActivity) mContext).onBackPressed();
                    }
                }

                @Override
                public void onShare() {
                    try {
                        // Only checked, non-null entries are collected, in list order. If none are
                        // checked, no intent is sent.
                        ArrayList<DocumentModel> selectedList = getSelectedList();
                        int listsize = selectedList.size();
                        File[] filesList = new File[listsize];
                        for (int index = 0; index < selectedList.size(); index++) {
                            filesList[index] = selectedList.get(index).getDocFile();
                        }
                        if (listsize > 0) {
                            Intent intentShareFile = new Intent();
                            intentShareFile.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intentShareFile.setType("application/pdf");
                            intentShareFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            ArrayList<Uri> files = new ArrayList<>();

                            for (int i = 0; i < listsize; i++) {

                                File file1 = filesList[i];
                                // A name without a dot makes lastIndexOf return -1, and substring
                                // then throws. The outer catch absorbs this and nothing is shared.
                                String extension = (file1.getName().substring(file1.getName().lastIndexOf("."))).trim();

                                // Only files with a ".pdf" extension in any letter case, and only
                                // if they still exist, are added to the share list. Others are
                                // skipped.
                                if (extension.equalsIgnoreCase(".pdf")) {

                                    File file = new File(file1.getAbsolutePath());
                                    if (file.exists()) {
                                        Uri pdfUri;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            pdfUri = FileProvider.getUriForFile(mContext,
                                                    mContext.getPackageName() + ".fileprovider", file);
                                        } else {
                                            pdfUri = Uri.fromFile(file);
                                        }
                                        files.add(pdfUri);
                                    }
                                }
                            }
                            // The stream list can be empty when no selected file passes the checks
                            // above, but the intent is still started.
                            intentShareFile.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                            mContext.startActivity(intentShareFile);
                        }
                    }catch (Exception anfe) {
                        if(anfe instanceof ActivityNotFoundException)
                            Toast.makeText(mContext, "You don't have any supported application to open a PDF file.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.menu.setOnClickListener(view -> {
                PopupMenu popupMenu = new PopupMenu(mContext, holder.menu);
                popupMenu.setOnMenuItemClickListener(item -> {
                    // Rows removed since this one was bound shift it, so its current position is
                    // read here rather than the bound one.
                    int pos = holder.getAdapterPosition();
                    // This switch handles rename, delete and share of a single file.
                    switch (item.getItemId()) {
                        case R.id.action_rename_folder: {
                            File file = new File(list.get(pos).getDocFile().getPath());
                            if (file.exists()) {

                                // rename
                                File directory = new File(file.getParent(), file.getPath().substring(file.getPath().lastIndexOf(File.separator)));
                                // The substring keeps the leading separator, so File(parent,
                                // "/x.pdf") resolves to the file's own path. For /a/b/x.pdf,
                                // directory is /a/b/x.pdf, and its getParent() is /a/b, the folder
                                // the rename dialog writes into.
                                showDialog(mContext, directory, file, pos);
                            }
                            break;
                        }
                        case R.id.action_delete_folder:
                            // Opens a delete confirmation for the current position. The position
                            // is fixed when the dialog opens.
                            showDialog(mContext, pos);
                            break;
                        case R.id.action_share_folder:
                            // Shares one file with ACTION_SEND, using the same N-and-above
                            // FileProvider rule as opening a file.
                            File file = new File(list.get(pos).getDocFile().getPath());
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Shared with: " + mContext.getString(R.string.app_name));
                            // Set the MIME type
                            intent.setType("application/pdf");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Add the URI to the Intent.

                            Uri pdfUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                pdfUri = FileProvider.getUriForFile(mContext,
                                        mContext.getPackageName() + ".fileprovider",
                                        file);
                            } else {
                                pdfUri = Uri.fromFile(file);
                            }

                            intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                            mContext.startActivity(intent);
                            // Marks on the fragment's static flag that a share was launched.
                            _PDFFragment.hasShared = true;
                    }
                    // Returns true for every item id, so each click counts as handled, including
                    // ids no case matches.
                    return true;
                });
                popupMenu.inflate(R.menu.document_as_pdf_menu);
                popupMenu.setGravity(Gravity.END);
                // force the popup to show item icons via the internal helper
                try {
                    // Reads the private "mPopup" field of the AppCompat PopupMenu. If the field
                    // lookup or cast fails, the exception is ignored and the menu shows without
                    // icons.
                    Field mFieldPopup = popupMenu.getClass().getDeclaredField("mPopup");
                    mFieldPopup.setAccessible(true);
                    MenuPopupHelper mPopup = (MenuPopupHelper) mFieldPopup.get(popupMenu);
                    if (mPopup != null) {
                        mPopup.setForceShowIcon(true);
                    }
                }catch (Exception ignored){

                }
                popupMenu.show();
            });
        }
    }

    /**
     * Returns true when the list is empty or holds only ad slots. It stops at the first non-null
     * entry.
     */
    private boolean isAdapterNull() {
        boolean isEmpty=true;
        for(DocumentModel model:list){
            if(model!=null){
                isEmpty=false;
                return isEmpty;
            }
        }
        return isEmpty;
    }

    /**
     * Holds the frame that receives the native ad template. The document-row fields it inherits
     * are looked up in the ad layout.
     */
    class AdViewHolder extends ViewHolder{
        private final FrameLayout adView;
        AdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adView);
        }
    }
    /**
     * Returns the checked, non-null models in list order. The models are the same objects as in
     * the list, not copies.
     */
    private ArrayList<DocumentModel> getSelectedList() {
        ArrayList<DocumentModel> selectedList = new ArrayList<>();
        for (DocumentModel model : list) {
            if (model != null && model.isChecked()) {
                selectedList.add(model);
            }
        }
        return selectedList;
    }
    /**
     * Delete confirmation for a single row at index i.
     */
    private void showDialog(final Context context, final int i) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.delete_dialog);
        final Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final Button btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(v -> {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On R and above, the scanned URI is deleted through the ContentResolver, and
                    // nothing is deleted if the URI is null. On Q the reported path is deleted
                    // directly. The list change is posted with runOnUiThread so it happens on the
                    // main thread whichever thread the scan callback uses.
                    MediaScannerConnection.scanFile(mContext, new String[]{list.get(i).getDocFile().getPath()}, null,
                            (path, uri) -> {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    if (uri != null)
                                        mContext.getContentResolver().delete(uri, null, null);
                                } else//In case of Android 10
                                    new File(path).delete();



                                ((AppCompatActivity) mContext).runOnUiThread(() -> {
                                    // The row is removed whether or not the file was actually
                                    // deleted.
                                    list.remove(i);
                                    try {
                                        notifyItemRemoved(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // An interstitial is shown only when online and IAP is false.
                                    // Then itemClickListener tells the owner that a delete has
                                    // finished.
                                    if (Constants.isNetworkConnectionAvailable(mContext)) {

                                        if (!PreferenceUtils.getInstance(mContext).getBoolanValue(Constants.IAP,false )) {
                                            ((DocScannerApp) mContext.getApplicationContext()).showInterstitial((AppCompatActivity) mContext);
                                        }
                                    }
                                    itemClickListener.onClick();
                                });

                            });

                } else {
                    // Below Q, the file is deleted and the list updated in the same call.
                    File file=new File(list.get(i).getDocFile().getPath());
                    file.delete();


                    list.remove(i);

                    try {
                        notifyItemRemoved(i);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Constants.isNetworkConnectionAvailable(mContext)) {
                        if (!PreferenceUtils.getInstance(mContext).getBoolanValue(Constants.IAP,false )) {
                            ((DocScannerApp) mContext.getApplicationContext()).showInterstitial((AppCompatActivity) mContext);
                        }
                    }
                    itemClickListener.onClick();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The dialog closes after OK whether or not the delete succeeded; exceptions are only
            // printed.
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        // A tap outside does not close the dialog. The window is widened to full screen width
        // after show() because the window exists only then.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Rename dialog. The input starts with the row's current display name.
     */
    private void showDialog(final Context context, File directory, File file, int position) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rename_dialog);
        final EditText edtInput = dialog.findViewById(R.id.edtInput);
        final Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final Button btnOk = dialog.findViewById(R.id.btnOk);
        edtInput.setText(list.get(position).getFileType());
        final ImageView edit = dialog.findViewById(R.id.img_edit);
        final ImageView delete = dialog.findViewById(R.id.img_delete);
        edtInput.setSelectAllOnFocus(true);
        // The edit icon selects all text and the delete icon clears it, and both give the input
        // focus.
        edit.setOnClickListener(view -> {
            edtInput.requestFocus();
            edtInput.selectAll();
        });

        delete.setOnClickListener(view -> {
            edtInput.requestFocus();
            edtInput.setText("");
        });

        btnOk.setOnClickListener(v -> {
            // Blank or whitespace-only input does nothing, and the dialog stays open. On this path
            // the interstitial is requested without the network and IAP checks that the delete
            // path uses.
            if (!edtInput.getText().toString().trim().equalsIgnoreCase("")) {
                ((DocScannerApp)mContext.getApplicationContext()).showInterstitial((AppCompatActivity) mContext);
                // The name clash is checked in the file's own folder using the trimmed input, the
                // name the rename uses: " a " checks and renames to "a.pdf".
                String saveDir=directory.getParent();
                File fileToSaveTitle =new File(saveDir,edtInput.getText().toString().trim()+".pdf");
                if (fileToSaveTitle.exists()){
                    Toast.makeText(context, "A file with this name already exists. Please choose a different name", Toast.LENGTH_SHORT).show();
                }else {
                    // The companion image has the same base name with ".pdf" replaced by ".jpeg",
                    // so "scan.pdf" maps to "scan.jpeg". It is renamed only after the PDF rename
                    // succeeds, and its own result is not checked.
                    File file2 = new File(file.getParent(), file.getName().replace(".pdf", ".jpeg"));
                    if (file.renameTo(fileToSaveTitle)) {
                        file2.renameTo(new File(directory.getParent(), edtInput.getText().toString().trim() + ".jpeg"));
                        // The display name is the new file name without its extension, for example
                        // "a" for "a.pdf". If the PDF rename fails, the model stays as it was but
                        // the dialog still closes.
                        list.get(position).setFileType(fileToSaveTitle.getName().substring(0, fileToSaveTitle.getName().lastIndexOf(".")));
                        list.get(position).setDocFile(fileToSaveTitle.getAbsoluteFile());
                        notifyItemChanged(position);
                    }

                }

                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
    // total number of rows
    @Override
    public int getItemCount() {
        // The count includes ad slots, since they are null elements of the same list.
        return list.size();
    }

    // stores and recycles views as they are scrolled off screen
     static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView fileType;
        private final ImageView preview;
        private final TextView modifiedDate;
        private final TextView fileSize;
        private final ImageView menu;
         /**
          * Check-mark image, shown only for checked rows in selection mode.
          */
         private ImageView checkBox;

        ViewHolder(@NonNull View itemView) {

            super(itemView);


            fileType = itemView.findViewById(R.id.fileType);
            preview = itemView.findViewById(R.id.preview);
            modifiedDate=itemView.findViewById(R.id.modifiedDate);
            fileSize=itemView.findViewById(R.id.file_size);
            menu=itemView.findViewById(R.id.menu);
            checkBox=itemView.findViewById(R.id.select);
        }
    }

    /**
     * Counts checked entries and skips ad slots. A result of zero is what ends selection mode.
     */
    private int getTotalChecked() {
        int totalCheckedFolder = 0;
        for (DocumentModel cb : list) {
            if (cb != null&&cb.isChecked()) totalCheckedFolder++;
        }
        return totalCheckedFolder;
    }

    /**
     * digitGroups is the power of 1024 that fits the size. For example, 1536 gives
     * log10(1536)/log10(1024) ≈ 1.06, which becomes 1, and 1536/1024 formats as "1.5 KB". A size
     * of zero or less returns "0" with no unit.
     */
    public String getFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
    /**
     * Called after a single-row delete has updated the list.
     */
    public interface ItemClickListener{
        public void onClick();
    }

}
