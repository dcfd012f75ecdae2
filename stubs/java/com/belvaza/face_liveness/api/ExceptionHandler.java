// Plain stand-in for the commercial face SDK's ExceptionHandler (face_liveness module), which
// cannot be had: it hands the library's errors, and uncaught exceptions, to the app's
// ErrorReporterCallback set on the liveness api.
package com.belvaza.face_liveness.api;

import android.content.Context;

import com.belvaza.face_liveness.api.interfaces.ErrorReporterCallback;

import app.core.LivenessApi;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private LivenessApi api;
    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public ExceptionHandler(LivenessApi api, Context context) {
        this.api = api;
        this.context = context;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** Reports an error code and message to the app; dropped once reset or with no reporter. */
    public void presentException(int code, String message) {
        ErrorReporterCallback callback = api == null ? null : api.errorCallback;
        if (callback != null) {
            callback.onErrorReporter(code, message, context);
        }
    }

    /** Drops the api and context; later reports go nowhere. */
    public void reset() {
        api = null;
        context = null;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        presentException(-1, String.valueOf(throwable));
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
