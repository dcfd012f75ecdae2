/*
 * Returns the absolute path of the current activity's app-specific external files directory, or
 * null when no activity is found or that directory is unavailable.
 */
package com.belvaza.facecapturedevice;

import android.app.Activity;

import java.io.File;

public class GetStorageLocation {
    public String getStoragePath() {
        // get storage location
        Activity activity = new GetActivity().getActivity();
        if (activity!=null) {
            File dir = activity.getExternalFilesDir(null);
            return dir != null ? dir.getAbsolutePath() : null ;
        }
        else return null ;
    }
    private String getStorageDir() {
        return getStoragePath();
    }
}
