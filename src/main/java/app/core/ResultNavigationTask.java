package app.core;

import android.os.Bundle;

final class ResultNavigationTask implements Runnable {

    private CaptureResult result;

    private FaceCaptureFragment fragment;

    ResultNavigationTask(FaceCaptureFragment fragment, CaptureResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public final void run() {
        // Waits 500 ms on whichever thread runs it, here the UI thread, then posts
        // NavigateBackTask with the result. An interrupt is rethrown unchecked.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        Bundle bundle = new Bundle();
        bundle.putString("SOURCE_FRAGMENT", CaptureType.CAPTURE_FACE.toString());
        bundle.putString("FACE_CAPTURE_RESULTS_STATUS", result.name());

        fragment.requireActivity().runOnUiThread(new NavigateBackTask(fragment, bundle));
    }
}
