/*
 * Exposes the face-liveness entry points: static property setters that validate a value and store
 * it in the AppConfig or ConfigHolder singletons, a workflow setup step that parses a named or
 * server workflow and applies optional tuning values to LivenessConfig, and an initialization step
 * that runs InitializationTask on a new thread. That task starts one setup task chosen by
 * ConfigHolder.basePath on the FaceCaptureController singleton and waits until notifyInitialized
 * reports the result to the caller's presenter. The initialized condition variable is closed by
 * configureWorkflow, and collectVideosJson blocks on it until it is opened again. The remaining
 * helpers wrap video JSON strings for a server package or hand a payload and key to
 * SecurityInterface.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.RectF;
import android.os.Binder;
import android.os.ConditionVariable;

import com.belvaza.face_liveness.api.FaceLiveness;
import com.belvaza.face_liveness.api.exceptions.FaceLivenessException;
import com.belvaza.face_liveness.api.interfaces.CanvasUpdateCallback;
import com.belvaza.face_liveness.api.interfaces.DevicePositionCallback;
import com.belvaza.face_liveness.api.interfaces.ErrorReporterCallback;
import com.belvaza.face_liveness.api.interfaces.FeedbackCallback;
import com.belvaza.face_liveness.api.interfaces.WorkflowStateCallback;
import com.belvaza.face_liveness.component.Utility;
import com.belvaza.security.SecurityInterface;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core API for initializing and managing liveness detection,
 * handling session workflows, and exposing configuration hooks.
 */
public class LivenessApi {

    /** Liveness face data. */
    public byte[] faceData;

    /** region of face data */
    public RectF faceRegion;

    /** Android application context. */
    public Context context;

    /** Weak reference to current Activity for UI callbacks. */
    public WeakReference<Activity> activityRef;

    /** Callback to report and handle errors. */
    public ErrorReporterCallback errorCallback;

    /** Utility helper instance. */
    public Utility utility = null;

    /** First auxiliary string value. */
    public String keyA;

    /** Second auxiliary string value. */
    public String keyB;

    /** Video data string used to build the video payload. */
    public String videoData;

    /** Callback for updating the drawing canvas. */
    public CanvasUpdateCallback canvasCallback;

    /** Callback for workflow state changes. */
    public WorkflowStateCallback workflowCallback;

    /** Callback for device position and orientation. */
    public DevicePositionCallback positionCallback;

    /** Callback for real-time feedback. */
    public FeedbackCallback feedbackCallback;

    /** Presenter handling the liveness workflow. */
    public FaceLivenessPresenter processor;

    /** Signals when initialization has completed. */
    public ConditionVariable initialized = new ConditionVariable();

    /** Constructs API with the given context. */
    public LivenessApi(Context context) {
        // The stored context is later used to list the config_data assets in startInitialization,
        // to check the camera permission in configureWorkflow and as the context given to the
        // setup tasks started by InitializationTask.
        this.context = context;
    }

    /** Default constructor. */
    public LivenessApi() {}

    /**
     * Simple initialization task runnable.
     */
    public final class InitializationTask implements
            FaceCaptureController.ErrorListener, Runnable {

        /** Reference to outer API instance. */
        private LivenessApi outerSession = LivenessApi.this;

        /** Whether initialization is waiting for completion. */
        private boolean waiting;

        /** Initialization error property. */
        private FaceLiveness.InitializationError initError;

        /** Presenter for initialization completion. */
        private FaceLiveness.LivenessInitializaionPresenter presenter;

        /** Runs the initialization sequence. */
        @Override
        public final void run() {
            // Set before any setup thread starts, so a notifyInitialized call that arrives quickly
            // clears it before the wait loop below first checks it.
            waiting = true;
            FaceCaptureController faceCaptureControllerInstance =
                    FaceCaptureController.getInstance();

            // The controller's previewTimeoutSec is copied from AppConfig.brightnessThreshold on
            // every run, so a value set via setDoubleProperty with ordinal 2 takes effect at the
            // next initialization.
            faceCaptureControllerInstance
                    .previewTimeoutSec = AppConfig.getInstance().brightnessThreshold;

            // When pendingStop is already true, no setup thread is started and the presenter is
            // told NO_ERROR at once, without waiting.
            if (faceCaptureControllerInstance.pendingStop) {
                presenter.onInitializationComplete(
                        FaceLiveness.InitializationError.NO_ERROR
                );
            } else {
                // Registering this task as the controller's error listener is how setup code can
                // reach notifyInitialized; it is cleared again once the wait below ends.
                faceCaptureControllerInstance.errorListener = this;
                Context applicationContext = outerSession.context;
                // configBase is copied from the static ConfigHolder.basePath, which
                // setStaticStringProperty with ordinal 0 sets.
                faceCaptureControllerInstance.configBase
                        = ConfigHolder.basePath;

                // The base path picks the setup task: "mobile" starts MobileSetupTask, "legacy"
                // starts LegacySetupTask, and anything else starts EngineInitializer. The match
                // ignores case, so "Mobile" also picks MobileSetupTask here.
                if (faceCaptureControllerInstance.configBase
                        .equalsIgnoreCase("mobile")) {
                    if (!faceCaptureControllerInstance.pendingStop) {
                        // pendingStop is set to true before the thread starts, so a later run of
                        // any InitializationTask takes the early NO_ERROR branch above instead of
                        // starting a second setup.
                        faceCaptureControllerInstance.pendingStop = true;
                        if (faceCaptureControllerInstance.errorListener != null) {
                            FaceCaptureController.ErrorListener errorListener =
                                    faceCaptureControllerInstance.errorListener;
                            InitializationTask initializationTask =
                                    (InitializationTask) errorListener;
                        }
                        (new Thread(new MobileSetupTask(
                                faceCaptureControllerInstance,
                                applicationContext
                        ))).start();
                    }
                } else if (faceCaptureControllerInstance.configBase
                        .equalsIgnoreCase("legacy")) {
                    if (!faceCaptureControllerInstance.pendingStop) {
                        faceCaptureControllerInstance.pendingStop = true;
                        if (faceCaptureControllerInstance.errorListener != null) {
                            FaceCaptureController.ErrorListener errorListener;
                            errorListener = faceCaptureControllerInstance.errorListener;
                            InitializationTask initializationTask =
                                    (InitializationTask) errorListener;
                        }
                        (new Thread(new LegacySetupTask(
                                faceCaptureControllerInstance,
                                applicationContext
                        ))).start();
                    }
                } else if (!faceCaptureControllerInstance.pendingStop) {
                    // The same pendingStop guard applies to the default EngineInitializer branch,
                    // so at most one setup thread is started per true-to-false cycle of that flag.
                    faceCaptureControllerInstance.pendingStop = true;
                    if (faceCaptureControllerInstance.errorListener != null) {
                        FaceCaptureController.ErrorListener errorListener;
                        errorListener = faceCaptureControllerInstance.errorListener;
                        InitializationTask initializationTask =
                                (InitializationTask) errorListener;
                    }
                    (new Thread(new EngineInitializer(
                            faceCaptureControllerInstance,
                            applicationContext
                    ))).start();
                }

                // The task waits on its own monitor, the same object notifyInitialized calls
                // notifyAll on. Each wait lasts at most 3000 ms and the loop then rechecks
                // waiting, so a notify that lands between the check and the wait costs at most one
                // 3-second round.
                synchronized (this) {
                    while (this.waiting) {
                        try {
                            // An interrupt ends the wait loop early; the listener is still cleared
                            // below, but the presenter is not called from this path.
                            this.wait(3000L);
                        } catch (InterruptedException exception) {
                            String message = exception.getMessage();
                            break;
                        }
                    }
                }

                // Clearing the listener after the wait keeps setup code from reaching a finished
                // task through the controller.
                faceCaptureControllerInstance.errorListener = null;
            }
        }

        /** Called by the listener to notify completion. */
        public final void notifyInitialized(
                FaceLiveness.InitializationError error) {
            // waiting is cleared before the notify so the woken run loop sees false on its recheck
            // and leaves instead of waiting again.
            this.waiting = false;
            this.initError = error;
            synchronized (this) {
                this.notifyAll();
            }
            // The presenter is called on the thread that calls notifyInitialized, not on the
            // thread that runs the task.
            this.presenter.onInitializationComplete(this.initError);
        }

        /** Constructs initialization task with a presenter callback. */
        public InitializationTask(
                FaceLiveness.LivenessInitializaionPresenter
                        initializationPresenter) {
            // The presenter receives either NO_ERROR from the early branch of run or the error
            // passed to notifyInitialized.
            this.presenter = initializationPresenter;
        }
    }

    /**
     * Builds a JSON array with one "video" entry per registered record,
     * once initialization has completed.
     */
    public final String collectVideosJson() {
        // Blocks while configureWorkflow has closed the condition variable and nothing has opened
        // it again; if it is open, the call returns at once.
        initialized.block();

        SessionRegistry registry;
        // The registry singleton is created lazily under the class lock, so concurrent callers all
        // see the same instance.
        synchronized (SessionRegistry.class) {
            if (SessionRegistry.instance == null) {
                SessionRegistry.instance = new SessionRegistry();
            }
            registry = SessionRegistry.instance;
        }

        JSONArray videosArray = new JSONArray();

        // The result has exactly one element per registered record, in list order; an empty
        // registry yields the string "[]".
        for (int i = 0; i < registry.items.size(); i++) {
            JSONObject videoItem = new JSONObject();

            try {
                VideoRecord videoEntry = registry.items.get(i);

                videoItem.put("video", new JSONObject((String) null));
                videosArray.put(videoItem);

            } catch (JSONException e) {
                // A JSON error is rethrown unchecked, so one failing record aborts the whole array
                // rather than being skipped.
                throw new RuntimeException(e);
            }
        }
        return videosArray.toString();
    }

    /**
     * Passes the payload and key to the security interface for the
     * RSA/AES encryption type and returns its JSON result.
     */
    public static String decryptWithKey(
            FaceLiveness.EncryptionType format,
            String keyMaterial,
            String payload)
            throws FaceLivenessException {

        // The security object is built before the argument checks, so it is created even when one
        // of the checks below throws.
        SecurityInterface security = new SecurityInterface(null);
        boolean boolVal = FaceCaptureController
                .getInstance().running.get();

        // Any call while the controller's running flag is true fails with WorkflowInProgress,
        // whatever the arguments are.
        if (boolVal) {
            throw new FaceLivenessException(
                    FaceLivenessException.ErrorCode.WorkflowInProgress);
        }

        // Only RSA_AES_256_CBC passes this check; every other type, AES_256_CBC included, throws
        // InvalidEncryptionType here.
        if (!format.equals(FaceLiveness
                .EncryptionType.RSA_AES_256_CBC)) {
            throw new FaceLivenessException(
                    FaceLivenessException.ErrorCode.InvalidEncryptionType);
        }

        // Both a null and an empty key are rejected with InvalidKey; the payload itself is not
        // checked.
        if (keyMaterial == null || keyMaterial.isEmpty()) {
            throw new FaceLivenessException(
                    FaceLivenessException.ErrorCode.InvalidKey);
        }

        JSONObject decryptionResult = null;
        if (format.equals(FaceLiveness
                .EncryptionType.RSA_AES_256_CBC)) {
            // The payload and key go to SecurityInterface.encrypt, and its JSON object is the
            // method's result.
            decryptionResult = security
                    .encrypt(payload, keyMaterial);

        } else {
            format.equals(FaceLiveness.EncryptionType.AES_256_CBC);
        }

        // A null result from the security call is returned as null rather than raised as an error.
        if (decryptionResult != null) {
            return decryptionResult.toString();
        } else {
            return null;
        }
    }

    /**
     * Begins asynchronous initialization using the provided presenter.
     */
    public final void startInitialization(FaceLiveness
                                             .LivenessInitializaionPresenter
                                             initializationPresenter)
            throws FaceLivenessException {

        // "mobile" and "legacy" are matched case-sensitively here and skip the asset check, while
        // InitializationTask compares them ignoring case; "Mobile" therefore must exist as an
        // entry under config_data to start.
        if (ConfigHolder.basePath
                .equals("mobile")
                || ConfigHolder.basePath
                .equals("legacy")) {

            Thread initializationThread =
                    new Thread(new InitializationTask(initializationPresenter));
            // Initialization runs on its own thread, so this method returns before the presenter
            // is called.
            initializationThread.start();

        } else {

            AssetManager assetManager =
                    context.getResources().getAssets();
            List<String> assetsList;
            try {
                // AssetManager.list returns the entry names directly under config_data, so
                // basePath must equal one of those names exactly.
                assetsList = Arrays.asList(
                        assetManager.list("config_data"));
                if (assetsList.contains(ConfigHolder.basePath)) {

                    Thread initializationThread =
                            new Thread(new InitializationTask(initializationPresenter));
                    initializationThread.start();

                } else {
                    // A base path missing from config_data, or an I/O failure while listing it, is
                    // reported as ClassifierDataFileNotFound and no thread is started.
                    throw new FaceLivenessException(
                            FaceLivenessException
                                    .ErrorCode.ClassifierDataFileNotFound);
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
                throw new FaceLivenessException(
                        FaceLivenessException
                                .ErrorCode.ClassifierDataFileNotFound);

            }
        }
    }

    /**
     * Configures and finalizes workflow generation and settings.
     */
    public final void configureWorkflow(Context context, String workflowName, String args)
            throws FaceLivenessException {
        ServerConfigParser serverConfigParser = new ServerConfigParser();
        // Closing the condition variable makes later collectVideosJson calls block until it is
        // opened again, so workflow setup must come before collecting videos.
        initialized.close();

        // Names are compared in lower case on both sides, so "INDIA4" is rejected like "India4",
        // and "alfa" selects the same built-in workflow as "Alfa".
        if (workflowName.toLowerCase().equals(
                "India6".toLowerCase()) ||
                workflowName.toLowerCase().equals("India4".toLowerCase()) ||
                workflowName.toLowerCase().equals("India2".toLowerCase())
        ) {
            throw new FaceLivenessException(
                    FaceLivenessException.ErrorCode.WorkflowInvalid);

        } else if (workflowName.toLowerCase().equals(
                "Alfa".toLowerCase()) ||
                workflowName.toLowerCase().equals("Bravo".toLowerCase()) ||
                workflowName.toLowerCase().equals("Charlie6".toLowerCase()) ||
                workflowName.toLowerCase().equals("Charlie4".toLowerCase()) ||
                workflowName.toLowerCase().equals("Charlie2".toLowerCase()) ||
                workflowName.toLowerCase().equals("Charlie".toLowerCase()) ||
                workflowName.toLowerCase().equals("Delta6".toLowerCase()) ||
                workflowName.toLowerCase().equals("Delta4".toLowerCase()) ||
                workflowName.toLowerCase().equals("Delta2".toLowerCase()) ||
                workflowName.toLowerCase().equals("Delta".toLowerCase()) ||
                workflowName.toLowerCase().equals("Foxtrot6".toLowerCase()) ||
                workflowName.toLowerCase().equals("Foxtrot4".toLowerCase()) ||
                workflowName.toLowerCase().equals("Foxtrot2".toLowerCase()) ||
                workflowName.toLowerCase().equals("Echo".toLowerCase()) ||
                workflowName.toLowerCase().equals("active_down".toLowerCase()) ||
                workflowName.toLowerCase().equals("active_up".toLowerCase()) ||
                workflowName.toLowerCase().equals("active_left".toLowerCase()) ||
                workflowName.toLowerCase().equals("active_right".toLowerCase())
        ) {
            String filePath = "workflows/workflows.json";

            // Built-in workflows are read from the bundled workflows/workflows.json asset and
            // parsed with the chosen workflow name.
            String json = ServerConfigParser.readAsset(context, filePath);
            ServerConfigParser.parseConfig(context, json, workflowName);

        } else {
            // Any other name is passed to parseConfig as the second argument, with "Server" as the
            // third.
            ServerConfigParser.parseConfig(context, workflowName, "Server");

        }

        // The camera permission is checked only after the workflow has been parsed, so a parse
        // takes effect even when this check then throws InsufficientCameraPermission.
        int cameraPermission = this.context.checkPermission(
                Manifest.permission.CAMERA, Binder.getCallingPid(), Binder.getCallingUid());
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            throw new FaceLivenessException(
                    FaceLivenessException.ErrorCode.InsufficientCameraPermission);

        }
        // The current base path must appear in LivenessConfig.errorMessages, or the workflow is
        // rejected as WorkflowInvalid.
        if (!LivenessConfig.getInstance().errorMessages.contains(ConfigHolder.basePath)) {
            throw new FaceLivenessException(FaceLivenessException.ErrorCode.WorkflowInvalid);
        }

        FaceCaptureController faceCaptureControllerInstance =
                FaceCaptureController.getInstance();
        // configFileName must be set before loadProfile() runs.
        faceCaptureControllerInstance.configFileName = LivenessConfig
                .getInstance().licenseKey;
        faceCaptureControllerInstance.loadProfile();

        // Tuning is skipped when args is null or exactly "Failed:". Invalid JSON, or JSON without
        // a "workflow" object, is ignored by the outer catch, so none of the four values change.
        if (args != null && !args.equals("Failed:")) {
            try {
                JSONObject jsonObject = new JSONObject(args);
                JSONObject workFlowObj = jsonObject.getJSONObject("workflow");
                try {
                    // Each key is read in its own try block, so a missing or non-numeric key
                    // leaves only that setting unchanged and the others are still applied.
                    double evaluationTime = workFlowObj.getDouble("evaluation_time_before_collection");
                    // Negative times are ignored; 0.0 is accepted.
                    if (evaluationTime >= 0.0) {
                        LivenessConfig.getInstance().evaluationTimeBeforeCollection = evaluationTime;
                    }
                } catch (JSONException e) {
                }
                try {

                    double complianceTime = workFlowObj.getDouble("compliance_time_before_collection");
                    if (complianceTime >= 0.0) {
                        LivenessConfig.getInstance().complianceTimeBeforeCollection = complianceTime;
                    }

                } catch (JSONException e) {

                }
                try {

                    double securityLevel = workFlowObj.getDouble("security_level");
                    // Both ends of the 0–100 range are inclusive; for example 100 is stored while
                    // 150 or -5 is silently ignored.
                    if (securityLevel >= 0 && securityLevel <= 100) {
                        LivenessConfig.getInstance().securityLevel = securityLevel;
                    }

                } catch (JSONException e) {

                }
                try {

                    double detectionSensitivity = workFlowObj.getDouble("detection_sensitivity");
                    if (detectionSensitivity >= 0 && detectionSensitivity <= 100) {
                        LivenessConfig.getInstance().detectionSensitivity = detectionSensitivity;
                    }

                } catch (JSONException e) {

                }
            } catch (JSONException e) {

            }
        }
    }

    /**
     * Wraps the stored video data as {"video": ...}; returns an empty
     * string when there is no video data or it is not valid JSON.
     */
    public final String buildVideoPayload() {
        // The same empty string is returned both when there is no video data and when the video
        // data is not a JSON object.
        String emptyPayload = "";
        JSONObject jsonObject = new JSONObject();

        try {
            if (videoData == null) {
                return emptyPayload;
            }

            // For videoData {"id":7} the result is {"video":{"id":7}}; the inner object is parsed,
            // not embedded as a string.
            jsonObject.put("video", new JSONObject(videoData));

        } catch (JSONException e) {
            return emptyPayload;
        }

        return jsonObject.toString();
    }

    /**
     * Parses each JSON string of the list and collects them in a JSON array;
     * returns null for an empty list.
     */
    public static String toServerPackage(ArrayList<String> videoDataList) throws
            FaceLivenessException {
        // An empty list yields null rather than "[]".
        if (videoDataList.size() == 0) {
            return null;
        }
        try {
            JSONArray videoJsonArray = new JSONArray();
            for (int i = 0; i < videoDataList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Each element must be a JSON object string; a JSON array or plain text fails
                    // to parse.
                    jsonObject = new JSONObject(videoDataList.get(i));
                    videoJsonArray.put(jsonObject);
                } catch (JSONException e) {
                    // The rethrown error is caught by the outer catch below and turned into
                    // CouldNotCreateServerPackage, so callers see only that code for any bad
                    // element.
                    throw new RuntimeException(e);
                }
            }
            return videoJsonArray.toString();
        } catch (Exception e) {
            throw new FaceLivenessException(FaceLivenessException
                    .ErrorCode.CouldNotCreateServerPackage);
        }
    }

    /**
     * Sets the double value for a property based on the specified tag.
     * Tags without a double property are ignored.
     */
    public static void setDoubleProperty(FaceLiveness.PropertyTag tag, double val)
            throws FaceLivenessException {

        // Fails with InvalidApi when the config singleton is unavailable, before the tag is looked
        // at.
        if (AppConfig.getInstance() == null) {
            throw new FaceLivenessException(FaceLivenessException.ErrorCode.InvalidApi);
        }
        AppConfig appConfigInstance = AppConfig.getInstance();

        // Cases are ordinals of FaceLiveness.PropertyTag
        switch (tag.ordinal()) {
            // Ordinal 5 accepts 60 to 130 inclusive or exactly -1; for example 59.9 throws
            // InvalidProperty while -1 is stored as is.
            case 5:
                if (val >= 60.0 && val <= 130.0 || val == -1) {
                    appConfigInstance.qualityThreshold = val;
                } else {
                    throw new FaceLivenessException(FaceLivenessException
                            .ErrorCode.InvalidProperty);
                }
                break;
            case 7:
                // Ordinal 7 is truncated toward zero when stored, so 2.9 becomes 2 and 0.5 becomes
                // 0; negatives throw.
                if (val >= 0) {
                    appConfigInstance.durationSec = (int) val;
                } else {
                    throw new FaceLivenessException(
                            FaceLivenessException.ErrorCode.InvalidProperty);
                }
                break;
            case 2:
                if (val >= 0) {
                    appConfigInstance.brightnessThreshold = val;
                } else {
                    throw new FaceLivenessException(
                            FaceLivenessException.ErrorCode.InvalidProperty);
                }
                break;
            case 8:
                // Together with the inner check, ordinal 8 accepts exactly 0 or any value of at
                // least 1: 1.5 and 0 are stored, while 0.5 fails the outer test and -1 fails the
                // inner one.
                if ((val >= 1 || val <= 0)) {
                    if (val >= 0) {
                        appConfigInstance.minRatio = val;
                    } else {
                        throw new FaceLivenessException(
                                FaceLivenessException.ErrorCode.InvalidProperty);
                    }
                } else {
                    throw new FaceLivenessException(
                            FaceLivenessException.ErrorCode.InvalidProperty);
                }
                // Tags whose ordinal has no case fall out of the switch without storing anything
                // and without an exception.
                break;
        }
    }

    /**
     * Sets a string property based on the specified tag.
     */
    public static void setStringProperty(FaceLiveness.PropertyTag tag, String path)
            throws FaceLivenessException {

        // A null value is rejected before the tag or config are checked, so it throws
        // InvalidProperty even for a valid tag.
        if (path == null) {
            throw new FaceLivenessException(FaceLivenessException.ErrorCode.InvalidProperty);
        }

        if (AppConfig.getInstance() == null) {
            throw new FaceLivenessException(FaceLivenessException.ErrorCode.InvalidApi);
        }
        AppConfig appConfigInstance = AppConfig.getInstance();

        // Cases are ordinals of FaceLiveness.PropertyTag
        switch (tag.ordinal()) {
            // Only ordinal 0 is accepted, and it sets the configuration path; every other tag
            // throws InvalidProperty.
            case 0:
                appConfigInstance.configPath = path;
                break;
            default:
                throw new FaceLivenessException(
                        FaceLivenessException.ErrorCode.InvalidProperty);
        }
    }

    /**
     * Sets a boolean property based on the specified tag.
     */
    public static void setBooleanProperty(FaceLiveness.PropertyTag tag, boolean bVal)
            throws FaceLivenessException {

        if (AppConfig.getInstance() == null) {
            throw new FaceLivenessException(FaceLivenessException.ErrorCode.InvalidApi);
        }

        AppConfig appConfigInstance = AppConfig.getInstance();

        // Cases are ordinals of FaceLiveness.PropertyTag
        switch (tag.ordinal()) {
            // The accepted ordinals are 1, 3, 4 and 6; unlike setDoubleProperty, any other tag
            // throws InvalidProperty here.
            case 1:
                appConfigInstance.faceEnabled = bVal;
                break;
            case 6:
                appConfigInstance.debugMode = bVal;
                break;
            case 3:
                appConfigInstance.landmarksEnabled = bVal;
                break;
            case 4:
                appConfigInstance.recordVideo = bVal;
                break;
            default:
                throw new FaceLivenessException(
                        FaceLivenessException.ErrorCode.InvalidProperty);
        }
    }

    /**
     * Sets a string static property based on the specified tag.
     */
    public static void setStaticStringProperty(FaceLiveness
                                                       .StaticPropertyTag tag,
                                               String basePathValue) {
        try {

            ConfigHolder configHolderInstance;
            // The holder singleton is created lazily under the class lock, so concurrent callers
            // share one instance.
            synchronized (ConfigHolder.class) {
                if (ConfigHolder.instance == null) {
                    ConfigHolder.instance = new ConfigHolder();
                }
                configHolderInstance = ConfigHolder.instance;
            }

            if (configHolderInstance == null) {
                if (basePathValue != null && !basePathValue.equals("")) {
                    throw new FaceLivenessException(FaceLivenessException
                            .ErrorCode.InvalidApi);
                }
            }

            // Cases are ordinals of FaceLiveness.StaticPropertyTag
            switch (tag.ordinal()) {
                case 0:
                    // basePath is a static field, so the value applies process-wide and is what
                    // startInitialization and InitializationTask later read.
                    ConfigHolder.basePath = basePathValue;
                    break;
                default:
                    throw new FaceLivenessException(
                            FaceLivenessException.ErrorCode.InvalidProperty);
            }

        } catch (Throwable throwable) {
            // Every throwable, including the checked FaceLivenessException thrown above, leaves
            // through sneakyThrow, so it reaches callers even though this method declares no
            // checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Throws a checked exception as an unchecked exception to bypass
     * Java's compile-time checking.
     *
     * @param <T> the type of throwable to throw
     * @param t   the throwable to throw unchecked
     * @throws T thrown unchecked
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler requires no throws
        // clause while the original throwable is rethrown unchanged. The RuntimeException return
        // type only lets callers write "throw sneakyThrow(t)" so the compiler sees that the path
        // ends; the method itself never returns.
        throw (T) t;
    }

    /**
     * Represents the camera orientation.
     */
    public enum CameraFacing {

        /**
         * Specifies the front-facing camera.
         */
        FORWARD,
        /**
         * Specifies the rear-facing camera.
         */
        REARWARD,

    }

}
