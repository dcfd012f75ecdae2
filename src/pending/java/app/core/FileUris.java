package app.core;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import app.core.uD;

public class FileUris extends uD {
    // Returns the content Uri for the file.
    public static Uri getFileUri(Context context, File file) {
        // The authority is the application package name plus ".file_provider".
        return oB_(context, context.getApplicationContext().getPackageName() + ".file_provider", file);
    }
}
