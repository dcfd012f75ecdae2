/*
 * Process-wide settings for the liveness flow: face-detection bounds, capture timing, JPEG
 * quality, action lists, overlay and region weights, and server profile names. getInstance lazily
 * creates an object and then returns that same object on every later call. Field initializers
 * supply some defaults and the constructor sets the rest, so a fresh object always starts from the
 * same values. The fields are public with no accessors, while getConfigPath reads its path from
 * AppConfig's singleton instead of from this class.
 */
package app.core;

import com.belvaza.video.FaceDetectionMode;

import java.util.ArrayList;
import java.util.HashMap;

public class LivenessConfig {

    /**
     * Reads AppConfig, not this object, so changing fields here never changes the returned path.
     */
    public static String getConfigPath() {
        return AppConfig.getInstance().configPath;
    }

    /**
     * Set only by getInstance; the public constructor can still build separate objects that never
     * land here.
     */
    private static LivenessConfig instance;

    /**
     * Empty type used only as the value type of actionDescriptors.
     */
    public static final class ActionConfig {
    }

    public double faceDetectionMinSize = 0.3;
    public double faceDetectionMaxSize = 1.0;
    public double faceDetectionGranularity = 0.2;
    public double faceDetectionSensitivity = 0.7;
    public boolean debugMode = false;
    public String clientProfileName;
    public int maxTransmittedFrames;
    public int compliantFramesBeforeCollection;
    public float clientZoom = 1.0F;
    public float cameraZoom = 1.0F;

    public String serverProfileXml;
    public int jpegQuality = 75;
    public boolean sensorDataCollection = false;
    public boolean fusionScoreEnabled = false;
    public String serverProfileName = "mobile_auth_server_1.0.xml";
    /**
     * Created by its initializer and emptied again by the constructor, while the other lists are
     * created in the constructor itself.
     */
    public ArrayList<String> actionSequence = new ArrayList<>();
    public ArrayList<String> supportedActions;
    public HashMap<String, ActionConfig> actionDescriptors;

    public ArrayList<OverlayItem> overlayItems;

    public ArrayList<RegionConfig> regions;
    public double streamDuration;
    public String licenseKey;
    public double evaluationTimeBeforeCollection;
    public double timeoutSeconds;
    public boolean prefaceEnabled = true;

    /**
     * Detection mode default; the constructor leaves it as initialized.
     */
    public FaceDetectionMode detectionMode = FaceDetectionMode.LOCKED_FACE_BY_SIZE;
    public double complianceTimeBeforeCollection;
    public double securityLevel;
    public double detectionSensitivity;
    public int autocaptureMinimumFrameCount;
    public double imageInterval;
    public ArrayList<String> unfusedAlgorithms;
    public ArrayList<String> errorMessages;

    public double likelyToBeLiveThreshold;
    public String lastResult;

    public boolean useBackCamera;
    public String licenseStatus;

    /**
     * OverlayItem and RegionConfig have identical fields but are distinct types, so an OverlayItem
     * cannot be added to regions or the reverse.
     */
    public static final class OverlayItem {
        public OverlayItem(String name, double weight) {
            this.name = name;
            this.weight = weight;
        }

        public String name;
        public double weight;
    }

    public static final class RegionConfig {
        public RegionConfig(String name, double weight) {
            this.name = name;
            this.weight = weight;
        }

        public String name;
        public double weight;
    }

    /**
     * Locking on the class object makes the null check and the creation one step, so two threads
     * calling at once get the same object; every call takes the lock, even after creation.
     */
    public static LivenessConfig getInstance() {
        synchronized (LivenessConfig.class) {
            if (instance == null) instance = new LivenessConfig();
            return instance;
        }
    }

    /**
     * Field initializers run before this body, so actionSequence already exists when it is
     * cleared. Fields not set here, such as streamDuration and licenseKey, keep the language
     * defaults of 0 or null.
     */
    public LivenessConfig() {
        actionSequence.clear();
        supportedActions = new ArrayList<>();
        actionDescriptors = new HashMap<>();
        overlayItems = new ArrayList<>();
        regions = new ArrayList<>();
        useBackCamera = false;
        // licenseStatus starts as the literal "unset" rather than null.
        licenseStatus = "unset";
        evaluationTimeBeforeCollection = 1.5;
        complianceTimeBeforeCollection = 0;
        securityLevel = 42;
        detectionSensitivity = 21;
        unfusedAlgorithms = new ArrayList<>();
        errorMessages = new ArrayList<>();
        // These three flags are set again to the same values their initializers already gave.
        sensorDataCollection = false;
        fusionScoreEnabled = false;
        likelyToBeLiveThreshold = 0;
        timeoutSeconds = 3;
        imageInterval = 0.2;
        prefaceEnabled = true;
        lastResult = "";
    }
}
