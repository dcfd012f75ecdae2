/*
 * Maps the current activity's display rotation to a signed degree value, and returns -1 when no
 * activity is found.
 */
package com.belvaza.facecapturedevice;

import android.app.Activity;
import android.view.Surface;

public class GetDisplayRotation {
    public int getCurrentDisplayRotation(){
        // find the display rotation of the current activity, mapped to degrees
        Activity activity = new GetActivity().getActivity();
        if (activity!=null) {
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            // Quarter turns map as follows: 0 to 0, 90 to -90, 180 to 180 and 270 to 90. An
            // unknown constant yields 0, so only -1 signals a missing activity.
            switch(rotation) {
                case Surface.ROTATION_0:
                    return 0;
                case Surface.ROTATION_90:
                    return -90;
                case Surface.ROTATION_180:
                    return 180;
                case Surface.ROTATION_270:
                    return 90;
                default: return 0;
            }
        }
        return -1 ;
    }

    public Integer getDisplayRotationValue() {
        return getCurrentDisplayRotation();
    }
}
