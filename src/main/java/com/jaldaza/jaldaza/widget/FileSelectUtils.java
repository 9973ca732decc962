package com.jaldaza.jaldaza.widget;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri a file picker returns into a file path: file:// Uris directly, the system
 * documents providers (external storage, downloads, media) through their document ids, other
 * content:// Uris through the _data column. When no path is exposed (newer Android, cloud
 * providers) the content is copied into the app's cache folder under its display name and that
 * copy's path is returned. Unresolvable Uris give "" so the caller's name checks reject them.
 */
public class FileSelectUtils {

    /**
     * Never returns null. It gives "" for a null Uri, or when nothing resolved and no copy could
     * be made.
     */
    public static String getAPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        String path = null;
        try {
            // Any provider error counts as unresolved, and the copy fallback below takes over.
            path = resolve(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A resolved path that cannot be read is not returned here. For content Uris a cache copy
        // is tried first.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String copy = copyToCache(context, uri);
            if (copy != null) {
                return copy;
            }
        }
        // If the copy fails too, the unreadable path is still returned, and "" only when nothing
        // resolved.
        return path == null ? "" : path;
    }

    private static String resolve(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:Download/a.xls"; other volumes are not mapped to a path.
                String[] split = docId.split(":", 2);
                // split always has at least one element. The limit of 2 keeps later colons in the
                // path: "primary:a:b" gives "a:b".
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    // 4 is the length of "raw:". The rest of the id is used as the path itself.
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryData(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // "image:12", "video:3", "audio:7" or "document:5"
                String[] split = docId.split(":", 2);
                if (split.length < 2) {
                    return null;
                }
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Every other type, "document" included, is looked up in the Files table.
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                // The part after the colon is the row id: "image:12" is looked up as _id = 12 in
                // the Images table.
                return queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        // A content Uri that is not a document Uri is asked for its own _data column.
        return queryData(context, uri, null, null);
    }

    /** The _data column of the first row, or null. */
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // The provider has no _data column or refuses the query.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Copies the content into cacheDir/select/<display name>; returns the copy's path or null. */
    private static String copyToCache(Context context, Uri uri) {
        String name = displayName(context, uri);
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "file";
        }
        // A display name must not lead out of the cache folder.
        name = name.replace('/', '_');
        File dir = new File(context.getCacheDir(), "select");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // A later copy with the same name overwrites this one, because FileOutputStream truncates
        // the file.
        File out = new File(dir, name);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            // The path is returned only after the stream has been read to its end.
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static String displayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // No display name offered.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
