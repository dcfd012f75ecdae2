/*
 * Runs as a Runnable that prepares the classifier data file for a FaceCaptureController and
 * reports the result through the controller's errorListener, cast to
 * LivenessApi.InitializationTask. It copies the asset config_data/<configFileName> into the app's
 * files directory, then loads that copy into a PrefaceJNI classifier that is destroyed again
 * before run returns. Each failure path sends one InitializationError code, calls
 * FaceCaptureController.dispatch with the controller and returns; the success path sends NO_ERROR.
 */
package app.core;

import android.content.Context;

import com.belvaza.face_liveness.api.FaceLiveness;
import com.belvaza.preface.PrefaceJNI;

import java.io.File;

// Инициализация движка
public final class EngineInitializer implements Runnable {
    private Context context;
    private FaceCaptureController engine;

    public EngineInitializer(FaceCaptureController engine, Context context) {
        this.engine = engine;
        this.context = context;
    }

    @Override
    public void run() {
        // Relative asset path of the bundled config; the copy target built below uses the same
        // file name inside the files directory.
        String configDataPath = "config_data" + File.separator + engine.configFileName;
        String configFilePath = null;

        // An exception while building the target path, such as from a null context, is reported as
        // ASSET_LOAD_ERROR, the same code as a failed copy.
        try {
            configFilePath = context.getFilesDir() + File.separator + engine.configFileName;
        } catch (Exception ex) {
            ((LivenessApi.InitializationTask) engine.errorListener).notifyInitialized(FaceLiveness.InitializationError.ASSET_LOAD_ERROR);
            ((Boolean) FaceCaptureController.dispatch(new Object[]{engine}, 668676173, -668676173, (int) System.currentTimeMillis())).booleanValue();
            return;
        }

        // copyAsset reports failure with false; the classifier below reads the copied file, so it
        // must not run without it.
        if (!FaceCaptureController.copyAsset(context, configDataPath, configFilePath)) {
            ((LivenessApi.InitializationTask) engine.errorListener).notifyInitialized(FaceLiveness.InitializationError.ASSET_LOAD_ERROR);
            ((Boolean) FaceCaptureController.dispatch(new Object[]{engine}, 668676173, -668676173, (int) System.currentTimeMillis())).booleanValue();
            return;
        }

        try {
            PrefaceJNI classifier;
            // A NativeException from the constructor is reported as LICENSE_EXPIRATION_ERROR, any
            // other exception as INTERNAL_INIT_ERROR.
            try {
                classifier = new PrefaceJNI();
            } catch (NativeException e) {
                ((LivenessApi.InitializationTask) engine.errorListener).notifyInitialized(FaceLiveness.InitializationError.LICENSE_EXPIRATION_ERROR);
                ((Boolean) FaceCaptureController.dispatch(new Object[]{engine}, 668676173, -668676173, (int) System.currentTimeMillis())).booleanValue();
                return;
            } catch (Exception ex) {
                ((LivenessApi.InitializationTask) engine.errorListener).notifyInitialized(FaceLiveness.InitializationError.INTERNAL_INIT_ERROR);
                ((Boolean) FaceCaptureController.dispatch(new Object[]{engine}, 668676173, -668676173, (int) System.currentTimeMillis())).booleanValue();
                return;
            }
            // The finally block destroys the classifier whether these steps succeed or throw, so
            // no classifier outlives run; a NativeException from them reaches the outer catch
            // after destroy has run.
            try {
                PrefaceJNI.getVersionStringNative();
                classifier.setClassifierDataFile(configFilePath);
                classifier.initClassifierPool(3);
            } finally {
                classifier.destroy();
            }
        } catch (NativeException ex) {
            // Here dispatch is called before the listener is notified, the reverse order of the
            // earlier failure paths.
            ex.getMessage();
            ((Boolean) FaceCaptureController.dispatch(new Object[]{engine}, 668676173, -668676173, (int) System.currentTimeMillis())).booleanValue();

            ((LivenessApi.InitializationTask) engine.errorListener).notifyInitialized(FaceLiveness.InitializationError.INTERNAL_INIT_ERROR);

            return;
        }
        // Success is reported only when a listener is set; otherwise run ends without a callback.
        if (engine.errorListener != null) {
            ((LivenessApi.InitializationTask) engine.errorListener).notifyInitialized(FaceLiveness.InitializationError.NO_ERROR);
        }
    }
}
