/*
 * Builds a content URI for a file through the provider whose authority is the app's package name
 * plus ".file_provider".
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUriHelper extends FileProviderBase {
    public static Uri getFileUri(Context context, File file) {
        return createUri(
                context,
                context.getApplicationContext().getPackageName() + ".file_provider",
                file);
    }
}
