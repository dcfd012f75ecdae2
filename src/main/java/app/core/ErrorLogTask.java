/*
 * Logs the exception to analytics, then posts a ResetOptionsTask to the UI thread, which clears
 * the capture options and navigates back to the options screen.
 */
package app.core;

import aero.sita.sif.temp.SitaAnalytics;

final class ErrorLogTask implements Runnable {

    private Exception exception;

    private FaceCaptureFragment fragment;

    ErrorLogTask(FaceCaptureFragment fragment, Exception exception) {
        this.fragment = fragment;
        this.exception = exception;
    }

    @Override
    public final void run() {
        SitaAnalytics.INSTANCE.logError(exception);
        fragment.requireActivity().runOnUiThread(new ResetOptionsTask(fragment));
    }
}
