package com.belvaza.facecapturedevice;

import android.app.Activity;

public class GetStorageLocation {
    /**
     * Absolute path of the app-specific external files directory, or null when no unpaused
     * activity is found.
     */
    public String getStoragePath() {
        // get storage location
        Activity activity = new GetActivity().getActivity();
        if (activity!=null)
            return  activity.getExternalFilesDir(null).getAbsolutePath().toString() ;
        else return null ;
    }
    private String getStorageDir() {
        return getStoragePath();
    }
}
