/*
 * Queries MediaStore for every external image, groups the rows by parent directory into Folder
 * entries and shows them in a two-column grid. Each entry keeps the first image met as its cover
 * and counts the rest. A tap goes to DocScannerApp rather than to the activity, which passes it on
 * to the registered gallery listener.
 */
package com.renralin.appsol.documentscanner.gallery.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renralin.appsol.documentscanner.DocScannerApp;
import com.renralin.appsol.documentscanner.R;
import com.renralin.appsol.documentscanner.gallery.utils.MarginDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Lists the device's picture folders (MediaStore images grouped by their parent folder). A folder
 * tap is handed to DocScannerApp.onExecuteGalleryClick with the folder path ending in "/".
 */
public class pictureBrowserFragment extends Fragment {

    /** A picture folder: its path with a trailing "/", name, first picture and picture count. */
    private static class Folder {
        /**
         * path is the parent directory plus "/" and also the grouping key; firstPic is the cover
         * image's file path.
         */
        String path, name, firstPic;
        int count;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_picture_browser, container, false);
        RecyclerView recycler = root.findViewById(R.id.folderRecycler);
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recycler.addItemDecoration(new MarginDecoration(requireActivity()));
        recycler.setAdapter(new FolderAdapter(getPictureFolders()));
        return root;
    }

    private ArrayList<Folder> getPictureFolders() {
        LinkedHashMap<String, Folder> folders = new LinkedHashMap<>();
        // DATA gives each image's file path; the bucket name is only a display label.
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        // The cursor is closed by try-with-resources, and a null cursor just leaves the list
        // empty.
        try (Cursor cursor = requireActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                // Rows with no path or no parent directory cannot be grouped and are skipped.
                File parent = data == null ? null : new File(data).getParentFile();
                if (parent == null) {
                    continue;
                }
                // The trailing slash is part of the key and of the path handed on, e.g.
                // "/storage/emulated/0/DCIM/Camera/".
                String path = parent.getAbsolutePath() + "/";
                Folder folder = folders.get(path);
                if (folder == null) {
                    folder = new Folder();
                    folder.path = path;
                    String bucket = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    // The bucket name is read only for a folder's first row; the directory name
                    // stands in when it is null.
                    folder.name = bucket != null ? bucket : parent.getName();
                    // No sort order is passed to the query, so the cover is whichever row the
                    // provider returns first.
                    folder.firstPic = data;
                    folders.put(path, folder);
                }
                // Every image of the folder is counted, the first one included.
                folder.count++;
            }
        } catch (Exception e) {
            // A failed query or missing column leaves only the folders built before the failure.
            e.printStackTrace();
        }
        // LinkedHashMap keeps folders in the order their first image appeared.
        return new ArrayList<>(folders.values());
    }

    private class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {

        private final ArrayList<Folder> folders;

        FolderAdapter(ArrayList<Folder> folders) {
            this.folders = folders;
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView folderPic;
            final TextView folderName, folderCount;

            Holder(View itemView) {
                super(itemView);
                folderPic = itemView.findViewById(R.id.folderPic);
                folderName = itemView.findViewById(R.id.folderName);
                folderCount = itemView.findViewById(R.id.folderCount);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Folder folder = folders.get(position);
            Glide.with(holder.folderPic).load(new File(folder.firstPic)).centerCrop().into(holder.folderPic);
            holder.folderName.setText(folder.name);
            holder.folderCount.setText(String.valueOf(folder.count));
            holder.itemView.setOnClickListener(v -> {
                // The fragment may be detached when a late click arrives, so the application is
                // reached only while an activity exists.
                if (getActivity() != null) {
                    ((DocScannerApp) getActivity().getApplicationContext()).onExecuteGalleryClick(folder.path, folder.name);
                }
            });
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }
}
