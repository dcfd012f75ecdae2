/*
 * Clears the shared capture-options state and navigates from the fragment's root view to the
 * options destination. It pauses 250 ms first on whatever thread runs it; an interrupt is logged
 * and the reset still proceeds.
 */
package app.core;

import aero.sita.sif.temp.SitaLogger;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.navigation.Navigation;

import java.util.List;

final class ResetOptionsTask implements Runnable {

    private FaceCaptureFragment fragment;

    ResetOptionsTask(FaceCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(250);
        } catch (InterruptedException ex) {
            SitaLogger.INSTANCE.logError(ex);
        }

        // Activity-scoped view model, so the cleared flags are seen by every screen sharing it.
        CaptureOptions options = fragment.viewModel;
        options.captureStarted = false;
        options.captureCompleted = false;
        options.captureFailed = false;
        options.captureCancelled = false;
        options.statusMessage = "";
        options.title = "";
        List<Pair<CaptureType, CaptureResult>> results = options.captureResults;
        options.resultsShown = false;
        options.imageSaved = false;
        options.retryRequested = false;
        Bitmap capturedImage = options.capturedImage;
        options.settingsChanged = false;
        options.errorMessage = "";
        options.navigationPending = false;

        // Passes no arguments, so the options screen receives no capture result.
        Navigation.findNavController(fragment.binding.container).navigate(R.id.action_options, null, null);
    }
}
