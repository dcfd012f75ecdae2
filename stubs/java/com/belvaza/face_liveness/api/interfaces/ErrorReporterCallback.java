// Plain stand-in for the commercial face SDK's ErrorReporterCallback (face_liveness module),
// which cannot be had: where the liveness library reports its errors.
package com.belvaza.face_liveness.api.interfaces;

import android.content.Context;

public interface ErrorReporterCallback {

    void onErrorReporter(int code, String message, Context context);
}
