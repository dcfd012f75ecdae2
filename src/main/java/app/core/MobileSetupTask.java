package app.core;

import android.content.Context;

import com.belvaza.face_liveness.api.FaceLiveness;
import com.belvaza.preface.PrefaceJNI;

/**
 * Sets up the engine for the built-in "mobile" face model. Unlike EngineInitializer there is no
 * config_data asset to copy (startInitialization skips that check for this model): it only creates
 * the preface classifier and reports the result to the waiting initialization task.
 */
public class MobileSetupTask implements Runnable {
    protected final FaceCaptureController engine;
    protected final Context context;

    public MobileSetupTask(FaceCaptureController engine, Context context) {
        this.engine = engine;
        this.context = context;
    }

    @Override
    public void run() {
        FaceLiveness.InitializationError result = FaceLiveness.InitializationError.NO_ERROR;
        // As in EngineInitializer: a NativeException from the classifier means an expired
        // licence, any other exception an internal error.
        try {
            new PrefaceJNI();
        } catch (NativeException e) {
            result = FaceLiveness.InitializationError.LICENSE_EXPIRATION_ERROR;
        } catch (Exception e) {
            result = FaceLiveness.InitializationError.INTERNAL_INIT_ERROR;
        }
        // The initialization task registers itself as the controller's listener before starting
        // this thread and waits until notified.
        FaceCaptureController.ErrorListener listener = engine.errorListener;
        if (listener != null) {
            ((LivenessApi.InitializationTask) listener).notifyInitialized(result);
        }
    }
}
