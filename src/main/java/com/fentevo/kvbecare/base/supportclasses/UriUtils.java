/*
 * Resolves a picked document's Uri to a filesystem path for code that needs a File. File Uris pass
 * straight through. Content Uris are streamed through the ContentResolver into the app cache, and
 * the copy's path is handed back.
 */
package com.fentevo.kvbecare.base.supportclasses;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked document's Uri into a readable file path.
 */
public class UriUtils {

    /**
     * A file Uri gives its own path. A content Uri is copied into the app's cache directory under
     * the provider's display name (so the extension is kept) and that copy's path is returned.
     * Any other scheme gives null.
     */
    public static String getPathFromUri(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }

        ContentResolver resolver = context.getContentResolver();
        String displayName = null;
        // Asks only for the display name. A null cursor, or one without rows, leaves the name
        // null, and the fallback name is then used.
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    displayName = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // Only the last name part is used, so the copy stays inside the cache directory.
        String fileName = displayName != null ? new File(displayName).getName() : "";
        // A bare "." or ".." would name the cache directory or its parent rather than a file.
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            fileName = "picked_file";
        }

        // Two picks with the same display name share this path, so a later copy overwrites an
        // earlier one.
        File copy = new File(context.getCacheDir(), fileName);
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            return null;
        }
        // Passing false truncates any existing file first, so a shorter document leaves no tail of
        // an older one.
        OutputStream out = new FileOutputStream(copy, false);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return copy.getAbsolutePath();
    }
}
