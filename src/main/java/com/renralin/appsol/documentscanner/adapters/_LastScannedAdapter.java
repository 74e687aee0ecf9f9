/*
 * Lists recently scanned documents as rows with a Glide thumbnail of the document file, its file
 * name and its modified date. Tapping a row opens InnerDocumentActivity for the folder that
 * contains the file, passing that folder's path and name. A rename dialog and a checked-count
 * helper also work on the caller's list.
 */
package com.renralin.appsol.documentscanner.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.activities.InnerDocumentActivity;
import com.renralin.appsol.documentscanner.interfaces.OnMultiSelection;
import com.renralin.appsol.documentscanner.models.DocumentModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class _LastScannedAdapter extends RecyclerView.Adapter<_LastScannedAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Held by reference, so a rename changes the caller's list.
     */
    private final ArrayList<DocumentModel> list;
    // data is passed into the constructor
    public _LastScannedAdapter(Context context, ArrayList<DocumentModel> data, boolean isEnabled, OnMultiSelection onMultiSelection) {
        this.list = data;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_last_scan, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @SuppressLint({"NewApi", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final DocumentModel model=list.get(position);
        // Glide loads the document file itself as the thumbnail asynchronously. It replaces any
        // earlier request on this recycled ImageView, so a fast scroll does not show another row's
        // image.
        Glide.with(mContext).load(model.getDocFile()).circleCrop().apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.imageFolder);
        holder.docName.setText(model.getDocFile().getName());
        holder.docDate.setText(model.getLastModified());

        holder.itemView.setOnClickListener(v -> {
            try {
                // The extras name the parent folder. For /x/Docs/p1.jpg, "path" is /x/Docs and
                // "TITLE" is Docs. Any exception while starting the activity is swallowed.
                mContext.startActivity(new Intent(mContext,InnerDocumentActivity.class).putExtra("path",model.getDocFile().getParent()).putExtra("TITLE",new File(model.getDocFile().getParent()).getName()));
            }catch (Exception e){

            }
        });
    }

    /**
     * Renames to the trimmed input exactly as typed, adding no extension, inside
     * directory.getParent(). Any failed renameTo shows the same "Name already exists." toast.
     * Blank input leaves the dialog open.
     */
    private void showDialog(final Context context, File directory, File file, int position) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rename_dialog);
        final EditText edtInput = dialog.findViewById(R.id.edtInput);
        final Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final Button btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(v -> {
            if (!edtInput.getText().toString().trim().equalsIgnoreCase("")) {
                File file1 = new File(directory.getParent(), edtInput.getText().toString().trim());
                if (file.renameTo(file1)) {
                    list.get(position).setFileType(file1.getName());
                    list.get(position).setDocFile(file1.getAbsoluteFile());
                    notifyItemChanged(position);
                }else {
                    Toast.makeText(context, "Name already exists.", Toast.LENGTH_SHORT).show();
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
        return list.size();
    }

    // stores and recycles views as they are scrolled off screen
     static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView docName;
        private final TextView docDate;
        private final ImageView imageFolder;

        ViewHolder(@NonNull View itemView) {

            super(itemView);

            docName = itemView.findViewById(R.id.doc_name);
            docDate = itemView.findViewById(R.id.doc_date);
            imageFolder=itemView.findViewById(R.id.img_folder);
        }
    }

    /**
     * Unlike the PDF list's counter, this does not skip null entries, so every element must be
     * non-null or the loop throws NullPointerException.
     */
    private int getTotalChecked() {
        int totalCheckedFolder = 0;
        for (DocumentModel cb : list) {
            if (cb.isChecked()) totalCheckedFolder++;
        }
        return totalCheckedFolder;
    }

}
