/*
 * Switches the brightness of the window of whichever activity GetActivity finds, between full
 * override and the system default, and does the window change on that activity's UI thread.
 */
package com.belvaza.facecapturedevice;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class BrightScreenHandler {
    boolean is_bright = true ;

    public void setBrightness(boolean brightness) {
        // given boolean input, function can set the brightness of the screen either on or off
        Activity activity = new GetActivity().getActivity();
        if(activity!=null) {
            // Window attributes are changed on the UI thread, so the work is posted there. The
            // method returns before it runs, and it does nothing when no activity is found.
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Window window = activity.getWindow();
                            WindowManager.LayoutParams layoutParams = window.getAttributes();
                            if (brightness) {
                                layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                            } else {
                                layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                            }
                            window.setAttributes(layoutParams);
                        }
                    });
        }
    }

    private void updateBrightness(boolean brightness) {
        // Records the requested state in is_bright before applying it.
        this.is_bright = brightness ;
        setBrightness(brightness);
    }
}
