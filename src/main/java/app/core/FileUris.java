/*
 * FileProvider subclass whose helper builds a content Uri for a file, using the app's package name
 * plus .file_provider as authority.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import androidx.core.content.FileProvider;

public class FileUris extends FileProvider {
    // Returns the content Uri for the file.
    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, context.getApplicationContext().getPackageName() + ".file_provider", file);
    }
}
