// Stand-in for the device's media provider (Robolectric has none): files under external storage, ids kept in memory.
package com.renralin.appsol.documentscanner.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

/** Register with {@code Robolectric.setupContentProvider(MediaStoreStub.class, "media")}. */
public class MediaStoreStub extends ContentProvider {
    private static final String[] COLUMNS = {"_data", "_display_name", "_size", "bucket_display_name", "_id"};
    private static final Pattern DATA_LIKE = Pattern.compile("\\s*_data\\s+like\\s+\\?\\s*", Pattern.CASE_INSENSITIVE);
    private final Map<Long, String> paths = new HashMap<>();
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The id of a path, given a new one when it has none. */
    synchronized long idOf(String path) {
        Long id = ids.get(path);
        if (id == null) {
            id = (long) ids.size() + 1;
            while (paths.containsKey(id)) {
                id++;
            }
            ids.put(path, id);
            paths.put(id, path);
        }
        return id;
    }

    private synchronized String pathOf(Uri uri) {
        try {
            return paths.get(ContentUris.parseId(uri));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** DATA records that path; otherwise DISPLAY_NAME (+ RELATIVE_PATH) creates an empty file under external storage. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            String dir = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            File file = new File(new File(Environment.getExternalStorageDirectory(), dir == null ? "" : dir),
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
            path = file.getPath();
        }
        return ContentUris.withAppendedId(uri, idOf(path));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = pathOf(uri);
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        new File(path).getParentFile().mkdirs();
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /** An item uri gives its row; a collection gives the image files under external storage. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any selection other than a single "_data like ?" is ignored and sortOrder is never
        // applied, so rows come in path order; the platform media provider applies both.
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        TreeSet<String> found = new TreeSet<>();
        String itemPath = pathOf(uri);
        if (itemPath != null) {
            found.add(itemPath);
        } else {
            collectImages(Environment.getExternalStorageDirectory(), found);
            synchronized (this) {
                for (String path : ids.keySet()) {
                    if (isImage(path) && new File(path).isFile()) {
                        found.add(path);
                    }
                }
            }
        }
        Pattern like = null;
        if (selection != null && DATA_LIKE.matcher(selection).matches()) {
            like = Pattern.compile(("\\Q" + selectionArgs[0] + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"),
                    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        }
        for (String path : found) {
            if (like == null || like.matcher(path).matches()) {
                File file = new File(path);
                Map<String, Object> row = new HashMap<>();
                row.put("_data", path);
                row.put("_display_name", file.getName());
                row.put("_size", file.length());
                row.put("bucket_display_name", file.getParentFile().getName());
                row.put("_id", idOf(path));
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    private static void collectImages(File dir, TreeSet<String> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file, found);
            } else if (isImage(file.getName())) {
                found.add(file.getPath());
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }

    /** Removes the file of an item uri and forgets it. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String path = pathOf(uri);
        if (path == null) {
            return 0;
        }
        synchronized (this) {
            paths.remove(ContentUris.parseId(uri));
            ids.remove(path);
        }
        new File(path).delete();
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the platform media provider reports a MIME type, such as
        // image/jpeg, for an image item.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports zero rows, unlike the platform media provider, which updates
        // the matching rows.
        return 0;
    }
}
