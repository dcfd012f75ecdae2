package app.core;

import android.content.Context;

/**
 * Base of the liveness views (AutoCaptureView): holds the context they were made with.
 */
public abstract class CaptureViewBase {

    private final Context context;
    public int previewWidth;
    public int previewHeight;
    public boolean reverseOrientation;
    public boolean checkPhonePosition;

    public CaptureViewBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
