package app.core;

import android.util.Size;

import com.belvaza.face_liveness.api.FaceLiveness;
import com.belvaza.face_liveness.api.exceptions.FaceLivenessException;

/**
 * Properties set through FaceLiveness.setProperty (LivenessApi's setters) and read by the engine.
 * getInstance returns one lazily created instance.
 */
public class AppConfig {

    private static AppConfig instance;

    public static AppConfig getInstance() {
        synchronized (AppConfig.class) {
            if (instance == null) {
                instance = new AppConfig();
            }
            return instance;
        }
    }

    /** USERNAME. */
    public String configPath;
    /** CONSTRUCT_IMAGE: the captured image goes with the saved frames. */
    public boolean faceEnabled;
    /** TIMEOUT in seconds; 0 or less means none. */
    public double brightnessThreshold;
    /** CAPTURE_ON_DEVICE. */
    public boolean landmarksEnabled;
    /** CHECK_PHONE_POSITION. */
    public boolean recordVideo;
    /** EYE_SEPARATION; -1 keeps the profile's own value. */
    public double qualityThreshold = -1;
    /** ENABLE_AUTOCAPTURE. */
    public boolean debugMode;
    /** MAX_RECORDED_VIDEO_LENGTH; 0 or less means no video is recorded. */
    public int durationSec;
    /** IMAGE_PREVIEW_ZOOM; 0 means the profile's zoom. */
    public double minRatio;
    /** Preview size asked of the camera; null lets the camera choose. */
    public Size previewSize;

    /**
     * The boolean property set for the tag; a tag that holds no boolean throws InvalidProperty.
     */
    public boolean isPropertyEnabled(FaceLiveness.PropertyTag tag) throws FaceLivenessException {
        // Same ordinals as LivenessApi.setBooleanProperty.
        switch (tag.ordinal()) {
            case 1:
                return faceEnabled;
            case 3:
                return landmarksEnabled;
            case 4:
                return recordVideo;
            case 6:
                return debugMode;
            default:
                throw new FaceLivenessException(FaceLivenessException.ErrorCode.InvalidProperty);
        }
    }
}
