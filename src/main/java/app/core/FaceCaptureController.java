/*
 * Runs a face-capture session on a native camera. Settings come from LivenessConfig and AppConfig,
 * camera frames are analysed, autocapture feedback decides which frames are kept, and the kept
 * frames go to a CaptureListener. initialize goes through dispatch to startPreviewSession, which
 * sets up the camera and profile and starts preview; processFrame then copies each frame into
 * camera analysis, previewCallback turns the returned feedback into the compliant and
 * captureRequested flags, and writeFrame, holding this object's monitor, buffers frames and
 * delivers them once finished is set. When the license status contains "active", writeFrame hands
 * frames to collectFrame instead, which samples them by interval until a timeout. The atomic flags
 * are shared across these callbacks, feedbackGate guards the feedbacks array, and frameGate holds
 * delivery until isReady or resetSession opens it.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.media.AudioTrack;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Size;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.belvaza.face_liveness.api.ExceptionHandler;
import com.belvaza.face_liveness.api.FaceLiveness;
import com.belvaza.preface.PrefaceJNI;
import com.belvaza.video.AutocaptureFeedback;
import com.belvaza.video.AutocaptureMode;
import com.belvaza.video.CameraProperty;
import com.belvaza.video.DeviceStatus;
import com.belvaza.video.ErrorCode;
import com.belvaza.video.FaceDetectionMode;
import com.belvaza.video.ICaptureCallbackTarget;
import com.belvaza.video.IDeviceStatusCallbackTarget;
import com.belvaza.video.IPreviewCallbackTarget;
import com.belvaza.video.IVideo;
import com.belvaza.video.ImageFormat;
import com.belvaza.video.VideoException;
import com.belvaza.video.VideoJNI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The same object is the frame sink the app pushes frames into and the preview, device-status and
 * capture callback target of the video layer, so frames go out through processFrame and verdicts
 * come back on previewCallback for the same instance.
 */
public class FaceCaptureController extends FrameSink implements IPreviewCallbackTarget, IDeviceStatusCallbackTarget, ICaptureCallbackTarget {

    /**
     * Lazily created singleton; every caller of getInstance shares this one controller and its
     * session state.
     */
    private static FaceCaptureController instance = null;

    /**
     * The class-level lock makes concurrent first calls create exactly one instance. The
     * constructor runs initCamera, so the first call also creates the VideoJNI and registers the
     * callbacks.
     */
    public static FaceCaptureController getInstance() {
        synchronized (FaceCaptureController.class) {
            if (instance == null) {
                instance = new FaceCaptureController();
            }
            return instance;
        }
    }

    /**
     * Created in initCamera and used to build the external camera config and the camera; finalize
     * destroys it and sets it to null.
     */
    public VideoJNI videoJni;
    /**
     * startPreviewSession returns false unless this is set (the already-running autocapture case
     * aside); disableCapture clears it. Nothing in this class sets it to true.
     */
    public boolean pendingStop = false;
    /**
     * Created lazily in startPreviewSession from externalCameraConfig. It is destroyed and nulled
     * when preview fails to reach PREVIEWING, so the next start builds a fresh one.
     */
    private IVideo.ICamera camera;
    /**
     * Built once by setPreviewSizes; later calls return early while it is non-null, so the first
     * size list wins.
     */
    public IVideo.IExternalCameraConfig externalCameraConfig;
    /**
     * Result of the last loadProfile call, returned by it on every path.
     */
    private boolean lastResult = false;
    /**
     * Set from CAPTURE_IMAGE feedback in previewCallback. writeFrame keeps frames only while this
     * is set, and clears its buffers otherwise.
     */
    public AtomicBoolean captureRequested = new AtomicBoolean(false);
    /**
     * True from a successful start until isReady or the collectFrame timeout clears it; writeFrame
     * and processFrame ignore frames while it is false.
     */
    public AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Marks that the current capture is complete. writeFrame and processFrame ignore frames while
     * it is set, and writeFrame clears it again after delivering the frames.
     */
    private AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Latest compliance verdict written by previewCallback; writeFrame accepts frames only while
     * it holds.
     */
    public AtomicBoolean compliant = new AtomicBoolean(false);

    /**
     * When set and the frame is not compliant, previewCallback drops the analysis result and calls
     * onCaptureDone instead of evaluating feedback.
     */
    public AtomicBoolean previewActive = new AtomicBoolean(false);

    public String configFileName;
    private Handler timeoutHandler = null;
    private boolean externalSource;
    /**
     * Cleared by resetSession.
     */
    private List<FrameTrack> pendingTracks = new ArrayList<>();
    /**
     * Minimum spacing, in seconds, between frames kept by collectFrame; for example 0.5 keeps a
     * frame only once 500 ms have passed since the last kept one.
     */
    private double maxFrameIntervalSec;
    /**
     * Set in multi-face mode when a raw frame is stored. Once set, processFrame stops analysing,
     * and previewCallback no longer clears captureRequested.
     */
    private boolean trackLost = false;
    /**
     * Milliseconds from firstFrameTime until acceptedFrameCount reached requiredFrameCount. 0
     * means that point has not been reached; isReady and the per-frame capture duration read it.
     */
    private long trackingDuration;
    /**
     * Taken from AppConfig.brightnessThreshold. A positive value posts a ResetFlagsTask that many
     * seconds after preview starts.
     */
    public double previewTimeoutSec;

    /**
     * collectFrame ends the session once the time since its first frame exceeds this many seconds.
     */
    private double autocaptureTimeoutSec;
    /**
     * Time of the last frame collectFrame kept. 0 marks that none has been kept yet, which makes
     * collectFrame record startTime.
     */
    private long lastFrameTime = 0L;
    private long currentFrameTime = 0L;
    /**
     * Copy of LivenessConfig.prefaceEnabled. When false, startPreviewSession skips all camera
     * setup and isReady reports completion unconditionally.
     */
    private boolean autocaptureEnabled;

    /**
     * Default overwritten with the profile's preferred eye-axis location ratio by loadProfile.
     */
    public double eyeAxisRatio = 0.6;
    /**
     * Default overwritten with the profile's preferred image-width-to-head-width ratio by
     * loadProfile.
     */
    public double imageWidthRatio = 2.1;
    /**
     * compliantFramesBeforeCollection from LivenessConfig, passed to the camera as its autocapture
     * minimum frame count.
     */
    private int minimumFrameCount;
    /**
     * From maxTransmittedFrames; writeFrame accepts compliant frames until acceptedFrameCount
     * reaches this count.
     */
    private int requiredFrameCount;
    /**
     * Reset to false by resetSession. In multi-face mode writeFrame finishes only when this is
     * true, and stores raw frames while it is false.
     */
    public boolean hasCompliance;
    /**
     * previewCallback honours COMPLIANT_IMAGE and CAPTURE_IMAGE feedback only while this is set.
     */
    public boolean feedbackEnabled;

    /**
     * Face detection size, granularity and sensitivity are copied from LivenessConfig and pushed
     * to videoJni by initFaceDetectionSettings.
     */
    private double faceMinSize;
    private double faceMaxSize;
    private double faceGranularity;
    private double faceSensitivity;
    /**
     * Chosen from ConfigHolder.basePath in initFaceDetectionSettings.
     */
    private FaceDetectionMode faceDetectionMode;

    public String configBase;
    private Object lock;
    /**
     * Its recording flag is raised at session start and lowered, with stopListening, when the
     * session finishes or times out.
     */
    public SensorMonitor autocaptureHelper;
    /**
     * Closed when a capture finishes and opened by resetSession and isReady. writeFrame and
     * collectFrame close it and then block on it before building the FrameBundle, so delivery
     * waits until another thread calls isReady or resetSession.
     */
    private ConditionVariable frameGate = new ConditionVariable();

    /**
     * "NONE" unless resetSession picked an entry from actionSequence; reported as
     * CaptureResult.name.
     */
    public String selectedName;

    /**
     * Set by clearBuffers and cleared after each preview report; reported as
     * CaptureResult.hasFace.
     */
    private boolean autocaptureStarted;
    /**
     * Incremented for each raw frame stored in multi-face mode; reported as CaptureResult.retries.
     */
    private int retryCount;
    public CaptureStats stats = new CaptureStats();
    /**
     * Compliant frames accepted in the current capture; compared with requiredFrameCount and used
     * as the divisor of the per-frame capture duration.
     */
    private long acceptedFrameCount;

    /**
     * minTimestamp, rangeStart and rangeEnd bound the windows searched for the darkest and
     * brightest raw frames. This class only gives them their initial 0.
     */
    public long minTimestamp = 0L;
    public long rangeStart = 0L;
    public long rangeEnd = 0L;
    /**
     * The brightness-based frame selection in writeFrame runs only when both savedCount and
     * evaluatedCount are positive; both are zeroed after each delivery.
     */
    public long savedCount;
    public long evaluatedCount;
    /**
     * True when selectedName is not "NONE". Without a selection, writeFrame keeps no frames until
     * timedOut is set.
     */
    private boolean hasSelection = false;
    /**
     * Set by markTimedOut once the streamDuration delay elapses, and cleared by writeFrame when it
     * schedules a new wait.
     */
    private boolean timedOut;
    /**
     * Format given to camera.analyzeFrameRaw for each frame.
     */
    private ImageFormat frameFormat;
    /**
     * Passed to the camera as its lenient autocapture frame count.
     */
    private int lenientCount = 1;
    /**
     * Latest autocapture feedback from previewCallback. It is read and written only between
     * feedbackGate.block() and feedbackGate.open().
     */
    private AutocaptureFeedback[] feedbacks;
    /**
     * Used as a mutex: each side blocks until open, closes it, touches feedbacks, then opens it
     * again. It starts closed, and startPreviewSession opens it before preview starts.
     */
    private ConditionVariable feedbackGate = new ConditionVariable();
    /**
     * Set by resetSession from supportedActions; in this mode writeFrame collects raw frames for
     * brightness selection instead of finishing.
     */
    private boolean multiFaceMode;
    public CaptureListener captureListener;
    public ErrorListener errorListener;

    /**
     * First-frame time for collectFrame's timeout check.
     */
    private long startTime = 0L;
    /**
     * Time of the first frame seen while capture is requested. 0 means none yet; on that frame
     * writeFrame schedules the stream timeout.
     */
    private long firstFrameTime;
    /**
     * Filled by loadProfile from the profile's region of interest for a 480x640 image.
     */
    public RectF faceRect = new RectF();
    /**
     * Copy of the newest kept frame when writeFrame finishes, or the image produced by
     * captureCallback.
     */
    private byte[] capturedImage;
    /**
     * Last bundle handed to the listener. It wraps the live frames list and frameMarkers map, and
     * resetSession clears it.
     */
    private FrameBundle frameBundle;

    /**
     * Frames kept for delivery, each with its own copied data array.
     */
    private ArrayList<Frame> frames;
    /**
     * rawFrames and timestamps grow together in multi-face mode, so index i of one matches index i
     * of the other; findCandidates and findClosestFrame rely on that pairing.
     */
    private ArrayList<byte[]> rawFrames;
    private ArrayList<Long> timestamps;

    private byte[] licenseBytes;

    /**
     * Copies of the darkest and brightest raw frames chosen when a capture finishes.
     */
    private byte[] selectedFrameA;
    private byte[] selectedFrameB;

    /**
     * Counts preview analyses (and frames kept in collectFrame). Frames are delivered only when it
     * is positive.
     */
    private long detectedFrameCount;
    private long analyzedFrameCount;
    private long lastPreviewTime;
    /**
     * Most recent FACE_TOO_CLOSE or FACE_TOO_FAR feedback, reported in each CaptureResult.
     * resetSession does not clear it.
     */
    private AutocaptureFeedback closeFeedback;

    /**
     * Static state read only by the string resolvers decodeLookup, decodeName and decodeKey.
     */
    private static long xorKey;
    private static final int seedValue;
    private static final byte[] emptyBytes = {};
    private static char[] charTable;
    private static int keyIndex;
    private static boolean decodeFlag;
    private static boolean multiFaceFlag;

    /**
     * Counters updated by the string resolvers, each update reduced modulo 128.
     */
    private static int callCounterA;
    private static int callCounterB;

    /**
     * Shared with every FrameBundle built here as its profiles map, so clearing a bundle's
     * profiles empties this map.
     */
    private HashMap<String, FrameMarker> frameMarkers = new HashMap<>();

    /**
     * Rolling counters kept in the range 0 to 127 by the modulo applied on every update; several
     * branches test their parity.
     */
    private static int nextSlot;
    private static int currentSlot;

    static {
        // Counters and static tables are set before initStaticKey and the library loads run.
        seedValue = 62;
        callCounterA = 0;
        callCounterB = 1;
        nextSlot = 0;
        currentSlot = 1;
        initStaticTables();
        initStaticKey();
        // Exceptions from loading are swallowed as well, so class initialization continues past
        // this block in both failure cases.
        try {
            System.loadLibrary("");
            System.loadLibrary("");
            System.loadLibrary("");
            System.loadLibrary("");
            int slot = currentSlot + 3;
            nextSlot = slot % 128;
        } catch (Exception e) {
            e.getMessage();
        } catch (UnsatisfiedLinkError e) {
            // a missing native library is tolerated here
        }
    }

    /**
     * Routes args to one of four handlers. Per bit, the mixed bitwise expression equals mode +
     * dispatchInt, so the third int plays no part in the choice. For example, initialize passes
     * 628164572 and -628164571, giving 1; isCapturing gives -2075433332 + 2075433334 = 2;
     * selectBest gives 3; clearPending gives 0, which falls to the default.
     */
    public static Object dispatch(Object[] args, int mode, int dispatchInt, int a) {
        int notMode = ~mode;
        int maskA = ~(notMode | a);
        int notDispatch = ~dispatchInt;
        int notA = ~a;
        int target = mode * 141 + dispatchInt * -139 + (~(notMode | dispatchInt) | maskA) * -280
                + (maskA | ~(notDispatch | a)) * 140
                + (~(mode | (notA | notDispatch)) | (~(dispatchInt | (notMode | notA)) | ~(notMode | notDispatch | a))) * 140;

        switch (target) {
            // init preview session
            case 1:
                return startPreviewSession(args);
            // Reset capture session state
            case 2:
                return resetSession(args);
            // find closest frame
            case 3:
                return findClosestFrame(args);
            default:
                // Selector 0, and any other value, clears pendingStop.
                return disableCapture(args);
        }
    }

    /**
     * args are the controller, preview width, height, rotation angle, profile path and Context;
     * the Boolean result says whether a session started. Camera, profile, rotation and size are
     * set up in that order before preview starts, and any failure returns false, leaving running
     * unchanged.
     */
    private static Object startPreviewSession(Object[] args) {
        try {
            FaceCaptureController self = (FaceCaptureController) args[0];
            int previewWidth = ((Number) args[1]).intValue();
            int previewHeight = ((Number) args[2]).intValue();
            int rotationAngle = ((Number) args[3]).intValue();
            String profilePath = (String) args[4];
            Context ctx = (Context) args[5];

            // Without a listener nothing could receive results, so no setup is attempted.
            if (self.captureListener == null) {
                return false;
            }

            // A session that is already running with autocapture on is reported as started without
            // being rebuilt.
            if (self.running.get() && LivenessConfig.getInstance().prefaceEnabled) {
                int slot = nextSlot + 1;
                currentSlot = slot % 128;
                return true;
            }
            // Past this point a new session needs pendingStop to be set.
            if (!self.pendingStop) {
                return false;
            }
            SensorMonitor helper = self.autocaptureHelper;
            if (helper != null) {
                int slot = currentSlot + 109;
                nextSlot = slot % 128;
                helper.recording = true;
            }
            self.lastFrameTime = 0L;
            // With autocapture off, only timing settings and the license status are read and the
            // session is marked running. No camera is created, so processFrame and writeFrame take
            // their non-camera paths.
            if (!(self.autocaptureEnabled = LivenessConfig.getInstance().prefaceEnabled)) {
                self.running.set(true);
                self.finished.set(false);
                self.autocaptureTimeoutSec = LivenessConfig.getInstance().timeoutSeconds;
                self.maxFrameIntervalSec = LivenessConfig.getInstance().imageInterval;
                self.externalSource = false;
                String status = LivenessConfig.getInstance().licenseStatus;
                int slot = nextSlot + 87;
                currentSlot = slot % 128;

                // A license status containing "active" sends later writeFrame calls to
                // collectFrame.
                if (status.toLowerCase().contains("active")) {
                    self.externalSource = true;
                }

                self.lastFrameTime = 0L;
                return true;
            }
            // The camera is built once from the config that setPreviewSizes created, and kept
            // across sessions.
            if (self.camera == null) {
                try {
                    self.camera = self.videoJni.createExternalCameraFromConfig(self.externalCameraConfig);
                } catch (VideoException e) {
                    e.getMessage();
                    return false;
                }
            }
            try {
                self.externalSource = false;
                String status = LivenessConfig.getInstance().licenseStatus.toLowerCase();
                int slot = nextSlot + 121;
                currentSlot = slot % 128;
                if (slot % 2 == 0) {
                    Object[] values = new Object[0];
                    values[1] = "active";
                }
                if (status.contains("active")) {
                    self.externalSource = true;
                }
                self.autocaptureEnabled = LivenessConfig.getInstance().prefaceEnabled;
                self.autocaptureTimeoutSec = LivenessConfig.getInstance().timeoutSeconds;
                self.maxFrameIntervalSec = LivenessConfig.getInstance().imageInterval;
                // Frame-count thresholds go to the camera before the profile is loaded.
                self.minimumFrameCount = LivenessConfig.getInstance().compliantFramesBeforeCollection;
                self.requiredFrameCount = LivenessConfig.getInstance().maxTransmittedFrames;
                self.camera.setAutocaptureMinimumFrameCount(self.minimumFrameCount);
                self.camera.setAutocaptureLenientFrameCount(self.lenientCount);
                // A non-empty license key replaces profilePath and picks a charset, so the key
                // text itself, not a file, becomes the profile bytes.
                String key = LivenessConfig.getInstance().licenseKey;
                Charset charset = null;
                byte[] licenseBytes = null;
                if (key != null) {
                    int next = currentSlot + 59;
                    nextSlot = next % 128;
                    if (key.length() > 0) {
                        // StandardCharsets exists only from API 19; older devices look up a
                        // charset by a resolved name instead.
                        if (Build.VERSION.SDK_INT >= 19) {
                            charset = StandardCharsets.UTF_8;
                        } else {
                            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                            int charsetOffset = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 127;
                            Object[] charsetName = new Object[1];
                            decodeName(null, null, new byte[]{}, charsetOffset, charsetName);
                            charset = Charset.forName(((String) charsetName[0]).intern());
                        }
                        profilePath = key;
                    }
                }
                // Without a key: a path not ending in "xml" is itself encoded as the profile,
                // while an "xml" path is read as an asset into licenseBytes, and an unreadable
                // asset ends the start with false.
                if (charset == null) {
                    if (!profilePath.endsWith("xml")) {
                        if (Build.VERSION.SDK_INT >= 19) {
                            charset = StandardCharsets.UTF_8;
                        } else {
                            long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            int charsetOffset = (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1) + 126;
                            Object[] charsetName = new Object[1];
                            decodeName(null, null, new byte[]{}, charsetOffset, charsetName);
                            charset = Charset.forName(((String) charsetName[0]).intern());
                        }
                    } else {
                        try {
                            AssetManager assets = ctx.getApplicationContext().getAssets();
                            InputStream is;
                            try {
                                // The asset-opening method is looked up by reflection once and
                                // cached under a fixed key; copyAsset shares that cache entry. An
                                // invocation error is rethrown as its cause.
                                Object method = ReflectionCache.methodCache.get(-878396417);
                                if (method == null) {
                                    method = ((Class<?>) ReflectionCache.loadClass((ViewConfiguration.getScrollBarSize() >> 8) + 4,
                                            (char) (48758 - TextUtils.indexOf("", "")),
                                            (KeyEvent.getMaxKeyCode() >> 16) + 4))
                                            .getMethod("", AssetManager.class, String.class);
                                    ReflectionCache.methodCache.put(-878396417, method);
                                }
                                is = (InputStream) ((Method) method).invoke(null, assets, profilePath);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            licenseBytes = new byte[is.available()];
                            is.read(licenseBytes);
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (licenseBytes == null) {
                            return false;
                        }
                    }
                }
                // Whenever a charset was chosen, the profile bytes come from calling, on
                // profilePath, a String method that takes a Charset; decodeLookup resolves the
                // method's name.
                if (charset != null) {
                    try {
                        char[] encodedName = {};
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        int nameOffset = (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 1;
                        Object[] methodName = new Object[1];
                        decodeLookup(encodedName, nameOffset, methodName);
                        licenseBytes = (byte[]) String.class.getMethod((String) methodName[0], Charset.class)
                                .invoke(profilePath, charset);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }

                // Selects the camera's rotation entry equal to the requested angle, or entry 0
                // when none matches; for example, with angles {0, 90, 180, 270} and a request of
                // 90, index 1 is chosen.
                int[] angles = self.camera.getPropertyValues(CameraProperty.ROTATION_ANGLE);
                int index = 0;
                while (true) {
                    if (index >= angles.length) {
                        self.camera.setPropertyIndex(CameraProperty.ROTATION_ANGLE, 0);
                        break;
                    }
                    if (rotationAngle != angles[index]) {
                        index++;
                        int next = currentSlot + 9;
                        nextSlot = next % 128;
                        continue;
                    }
                    int next = currentSlot + 47;
                    nextSlot = next % 128;
                    self.camera.setPropertyIndex(CameraProperty.ROTATION_ANGLE, index);
                    break;
                }

                // A capture size is chosen only when width and height match at the same index;
                // then the first preview width equal to the requested width is selected too. With
                // no full match, index 0 is used; for example, widths {640, 1280} and heights
                // {480, 720} with a request of 1280x720 pick index 1.
                int[] widths = self.camera.getPropertyValues(CameraProperty.CAPTURE_WIDTH);
                int[] heights = self.camera.getPropertyValues(CameraProperty.CAPTURE_HEIGHT);
                index = 0;
                while (true) {
                    if (index >= widths.length) {
                        self.camera.setPropertyIndex(CameraProperty.CAPTURE_WIDTH, 0);
                        break;
                    }
                    if (previewWidth == widths[index]) {
                        int next = nextSlot + 117;
                        currentSlot = next % 128;
                        if (previewHeight == heights[index]) {
                            self.camera.setPropertyIndex(CameraProperty.CAPTURE_WIDTH, index);
                            int[] pWidthArray = self.camera.getPropertyValues(CameraProperty.PREVIEW_WIDTH);
                            for (int j = 0; j < pWidthArray.length; ++j) {
                                if (previewWidth == pWidthArray[j]) {
                                    int found = nextSlot + 19;
                                    currentSlot = found % 128;
                                    self.camera.setPropertyIndex(CameraProperty.PREVIEW_WIDTH, j);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    ++index;
                }

                // The profile is parsed to validate it. An AppConfig qualityThreshold of -1.0
                // passes the bytes to the camera unchanged; any other value overwrites the
                // profile's minimum eye separation, and the rewritten profile is passed instead.
                // The PrefaceJNI is destroyed on success and on both failure paths.
                PrefaceJNI prefaceJni = null;
                try {
                    prefaceJni = new PrefaceJNI();
                    FocusCallbacks.Observer profileObj = prefaceJni.loadProfile(licenseBytes, 0);
                    double eyeSeparation = AppConfig.getInstance().qualityThreshold;
                    if (eyeSeparation == -1.0) {
                        self.camera.readAutocaptureProfile(licenseBytes);
                    } else {
                        int next = currentSlot + 101;
                        nextSlot = next % 128;
                        PrefaceJNI.Profile profile = (PrefaceJNI.Profile) profileObj;
                        profile.setValueAndValidate(ProfileKey.EYE_SEPARATION, ProfileField.MIN, eyeSeparation);
                        byte[] modifiedLicense = profile.write();
                        self.camera.readAutocaptureProfile(modifiedLicense);
                    }
                    prefaceJni.destroy();
                } catch (NativeException e) {
                    FaceLiveness.InitializationError error = FaceLiveness.InitializationError.LICENSE_EXPIRATION_ERROR;
                    if (prefaceJni != null) {
                        prefaceJni.destroy();
                    }
                    return false;
                } catch (Exception e) {
                    FaceLiveness.InitializationError error = FaceLiveness.InitializationError.INTERNAL_INIT_ERROR;
                    if (prefaceJni != null) {
                        prefaceJni.destroy();
                    }
                    return false;
                }
                // Observer mode and the evaluation and compliance times are set, then dispatch
                // selector 2 runs resetSession, so counters, buffers and the action choice are
                // fresh before preview starts.
                self.camera.setAutocaptureMode(AutocaptureMode.OBSERVER);
                self.camera.setAutocaptureMinimumEvaluationTime(LivenessConfig.getInstance().evaluationTimeBeforeCollection);
                self.camera.setAutocaptureMinimumComplianceTime(LivenessConfig.getInstance().complianceTimeBeforeCollection);
                ((Boolean) dispatch(new Object[]{self}, -2075433332, 2075433334,
                        System.identityHashCode(self))).booleanValue();
                try {
                    // Opening the gate first lets the first previewCallback pass its block() call.
                    self.feedbackGate.open();
                    self.camera.getStatus();
                    // If preview does not reach PREVIEWING, the camera is destroyed and nulled so
                    // the next start recreates it.
                    self.camera.startPreview();
                    if (self.camera.getStatus() != DeviceStatus.PREVIEWING) {
                        self.camera.getStatus();
                        self.camera.destroy();
                        self.camera = null;
                        return false;
                    }
                    self.camera.getStatus();
                } catch (VideoException e) {
                    e.getMessage();
                    try {
                        self.camera.destroy();
                    } catch (VideoException vex) {
                        e.getMessage();
                    }
                    self.camera = null;
                    return false;
                }
                // clearBuffers runs while finished still holds the previous session's value, and
                // does nothing if that value is true; running and finished are set only after
                // preview is confirmed.
                self.clearBuffers();
                self.running.set(true);
                self.finished.set(false);
                // A positive threshold posts a ResetFlagsTask on the main looper after that many
                // seconds, for example 2.5 gives 2500 ms. The handler is stored so that isReady
                // and a finishing writeFrame can cancel it.
                if ((self.previewTimeoutSec = AppConfig.getInstance().brightnessThreshold) > 0.0D) {
                    (self.timeoutHandler = new Handler(Looper.getMainLooper()))
                            .postDelayed(new ResetFlagsTask(self), (long) (self.previewTimeoutSec * 1000.0D));
                }
                System.gc();
                return true;
            } catch (VideoException e) {
                e.getMessage();
                return false;
            }
        } catch (Throwable undeclared) {
            // Checked exceptions from the reflective calls leave unwrapped through rethrow.
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns the controller to a pre-capture state: flags, counters and stats are zeroed,
     * buffered frames are released, and an action is chosen for the new session. It runs through
     * dispatch selector 2, both from startPreviewSession and from isCapturing.
     */
    private static Object resetSession(Object[] args) {

        FaceCaptureController self = (FaceCaptureController) args[0];

        int slot = currentSlot + 63;
        nextSlot = slot % 128;
        int first = slot % 2 != 0 ? 1 : 0;
        if (first < self.pendingTracks.size()) {
            FrameTrack track = self.pendingTracks.get(first);
            throw null;
        }
        int next = nextSlot + 3;
        currentSlot = next % 128;
        self.pendingTracks.clear();
        self.trackingDuration = 0L;
        self.acceptedFrameCount = 0L;
        self.trackLost = false;
        self.captureRequested.set(false);
        self.compliant.set(false);

        // Opening frameGate releases any writeFrame or collectFrame thread waiting to deliver a
        // bundle.
        self.frameGate.open();
        self.stats.reset();
        self.stats.startTime = System.currentTimeMillis();
        self.detectedFrameCount = 0L;
        self.lastPreviewTime = 0L;
        self.analyzedFrameCount = 0L;
        self.hasCompliance = false;
        self.multiFaceMode = false;
        self.timedOut = false;
        self.previewActive.set(false);

        self.retryCount = 0;
        self.savedCount = 0L;
        self.evaluatedCount = 0L;

        // The bundle's list is this.frames and its map is frameMarkers, so this loop and the
        // clears also empty the controller's own buffers; each Frame's data and source are nulled.
        FrameBundle bundle = self.frameBundle;
        if (bundle != null) {
            int step = nextSlot + 97;
            currentSlot = step % 128;
            int i;
            if (step % 2 == 0) {
                bundle.profiles.clear();
                i = self.frameBundle.frames.size() + 1;
            } else {
                bundle.profiles.clear();
                i = self.frameBundle.frames.size() - 1;
            }
            for (; i >= 0; --i) {
                Frame frItem = self.frameBundle.frames.remove(i);
                frItem.data = null;
                frItem.source = null;
            }
            self.frameBundle.frames.clear();
            self.frameBundle = null;
        }
        // Frames are removed from the end, and each data array is dropped.
        for (int i = self.frames.size() - 1; i >= 0; --i) {
            int step = nextSlot + 25;
            currentSlot = step % 128;
            self.frames.remove(i).data = null;
        }
        for (int i = self.rawFrames.size() - 1; i >= 0; --i) {
            int step = currentSlot + 63;
            nextSlot = step % 128;
            byte[] rawItem = self.rawFrames.remove(i);
        }
        self.rawFrames.clear();
        int i = self.timestamps.size() - 1;
        while (i >= 0) {
            int step = currentSlot + 7;
            nextSlot = step % 128;
            Long tsItem = self.timestamps.remove(i);
            if (step % 2 != 0) {
                i += 24;
            } else {
                --i;
            }
        }
        self.timestamps.clear();
        self.frames.clear();
        self.capturedImage = null;
        self.selectedFrameB = null;
        self.selectedFrameA = null;
        System.gc();
        // Choosing an action: with an empty actionSequence, supportedActions only decides
        // multiFaceMode; otherwise one entry is chosen.
        self.selectedName = "NONE";
        ArrayList<String> actions = LivenessConfig.getInstance().actionSequence;
        if (actions.size() == 0 && LivenessConfig.getInstance().supportedActions.size() > 0) {
            for (String act : LivenessConfig.getInstance().supportedActions) {
                if (act.contains("") || act.contains("")) {
                    self.multiFaceMode = true;
                }
            }
        } else if (actions.size() > 0) {
            int step = currentSlot + 45;
            nextSlot = step % 128;
            boolean single = step % 2 != 0 ? actions.size() == 0 : actions.size() == 1;
            self.selectedName = actions.get(single ? 0 : (int) (System.currentTimeMillis() % actions.size()));
            int after = nextSlot + 5;
            currentSlot = after % 128;
        }
        // A chosen action lets writeFrame start keeping frames without waiting for the stream
        // timeout.
        self.hasSelection = false;
        if (!self.selectedName.equals("NONE")) {
            self.hasSelection = true;
        }
        return true;
    }

    /**
     * Clears pendingStop, so startPreviewSession refuses to start until it is set again; reached
     * through clearPending.
     */
    private static Object disableCapture(Object[] args) {

        FaceCaptureController self = (FaceCaptureController) args[0];

        int slot = currentSlot + 5;
        int next = nextSlot = slot % 128;
        self.pendingStop = false;
        int after = next + 119;
        currentSlot = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return false;
    }

    /**
     * args are the controller, a list of indices into timestamps, and a window start and end. It
     * returns the candidate whose timestamp lies nearest the window's midpoint, and only
     * differences below 1000 ms can win; if none qualifies, index 0 is returned. For example, a
     * window 1000..3000 has midpoint 2000, and candidates at 1800 and 2100 differ by 200 and 100,
     * so the second is chosen.
     */
    private static Object findClosestFrame(Object[] args) {
        int i = 0;
        FaceCaptureController self = (FaceCaptureController) args[0];
        ArrayList candidates = (ArrayList) args[1];
        long tMin = ((Number) args[2]).longValue();
        long tMax = ((Number) args[3]).longValue();
        int slot = nextSlot + 11;
        currentSlot = slot % 128;

        long targetMs = (tMax + tMin) / 2L;
        int bestDiff = 1000;
        int bestIdx = 0;
        for (; i < candidates.size(); ++i) {
            int next = currentSlot + 33;
            nextSlot = next % 128;
            int diff = (int) Math.abs(targetMs - self.timestamps.get(((Integer) candidates.get(i)).intValue()).longValue());
            if (diff < bestDiff) {
                bestIdx = ((Integer) candidates.get(i)).intValue();
                bestDiff = diff;
            }
        }
        return bestIdx;
    }

    /**
     * Copies face detection settings from LivenessConfig and applies them to videoJni. It returns
     * true only when all four setters succeed, and false when videoJni is null or a VideoException
     * occurs.
     */
    private boolean initFaceDetectionSettings() {
        LivenessConfig cfg = LivenessConfig.getInstance();
        faceMinSize = cfg.faceDetectionMinSize;
        faceMaxSize = cfg.faceDetectionMaxSize;
        faceGranularity = cfg.faceDetectionGranularity;
        faceSensitivity = cfg.faceDetectionSensitivity;
        String mode = ConfigHolder.basePath.toLowerCase();
        FaceDetectionMode detectionMode;
        // A base path of "mobile" or "legacy" tracks the dominant face by size; any other value
        // locks onto a face by size.
        if (!mode.equals("mobile") && !mode.equals("legacy")) {
            detectionMode = FaceDetectionMode.LOCKED_FACE_BY_SIZE;
        } else {
            detectionMode = FaceDetectionMode.DOMINANT_FACE_BY_SIZE;
            int slot = currentSlot + 37;
            nextSlot = slot % 128;
        }

        faceDetectionMode = detectionMode;
        if (videoJni != null) {
            int slot = currentSlot + 79;
            nextSlot = slot % 128;
            try {
                videoJni.setFaceDetectionSize(faceMinSize, faceMaxSize);
                videoJni.setFaceDetectionGranularity(faceGranularity);
                videoJni.setFaceDetectionSensitivity(faceSensitivity);
                videoJni.setFaceDetectionMode(faceDetectionMode);
                return true;
            } catch (VideoException exx) {
                exx.getMessage();
            }
        }
        return false;
    }

    /**
     * Sets the table and flags that decodeName reads; decodeFlag being true sends decodeName down
     * its byte-array path.
     */
    static void initStaticTables() {
        charTable = new char[]{};
        multiFaceFlag = true;
        keyIndex = -816879242;
        decodeFlag = true;
    }

    /**
     * Sets the key that decodeLookup combines with its own constant.
     */
    static void initStaticKey() {
        int slot = nextSlot;
        int next = slot + 61;
        currentSlot = next % 128;
        xorKey = -6843453947991819030L;
        if (next % 2 == 0) {
            int fault = 53 / 0;
        }
        slot += 99;
        currentSlot = slot % 128;
    }

    /**
     * initCamera runs first, while captureListener is still null, so its error-reporting branch
     * cannot fire from here. The lists are created here, and resetSession, writeFrame and
     * clearBuffers depend on them.
     */
    public FaceCaptureController() {
        this.initCamera();
        this.configFileName = "TurkishBankingClient.xml";
        this.frameFormat = ImageFormat.RAW_NV21;
        this.lock = new Object();
        this.frames = new ArrayList<>();
        this.rawFrames = new ArrayList<>();
        this.timestamps = new ArrayList<>();
        this.selectedName = "NONE";
    }

    /**
     * Posts markTimedOut on the main looper after LivenessConfig.streamDuration seconds, for
     * example 1.5 gives 1500 ms; a value of 0 or less posts nothing. The Handler is not kept, so
     * cancelling timeoutHandler does not remove this task, and each call adds another.
     */
    private void scheduleTimeout() {
        int slot = nextSlot + 109;
        currentSlot = slot % 128;
        double timeoutSec = LivenessConfig.getInstance().streamDuration;

        if (timeoutSec > 0.0D) {
            final FaceCaptureController controller = this;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    FaceCaptureController.markTimedOut(controller);
                }
            }, (long) (timeoutSec * 1000.0D));
        }
        int next = nextSlot + 27;
        currentSlot = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Sets timedOut, which lets writeFrame keep frames even without a selected action.
     */
    public static boolean markTimedOut(FaceCaptureController ctrl) {
        int slot = currentSlot;
        int next = slot + 53;
        nextSlot = next % 128;
        boolean result = true;
        ctrl.timedOut = true;
        if (next % 2 != 0) {
            result = false;
        }
        slot += 23;
        nextSlot = slot % 128;
        if (slot % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return result;
    }

    /**
     * Dispatch selector 0 (668676173 + -668676173) runs disableCapture; the time argument does not
     * affect the selection.
     */
    public static boolean clearPending(FaceCaptureController ctrl) {
        return (Boolean) dispatch(new Object[]{ctrl}, 668676173, -668676173, (int) System.currentTimeMillis());
    }

    private void initCamera() {
        // Creates the VideoJNI, registers this object for preview and device-status callbacks, and
        // applies face detection settings. A VideoException is swallowed; other exceptions are
        // reported through the listener's exceptionHandler when one is set.
        try {
            (videoJni = new VideoJNI()).setPreviewCallback(this);
            videoJni.setDeviceStatusCallback(this);
            initFaceDetectionSettings();
            videoJni.getVersionString();
        } catch (VideoException ex) {
            ex.getMessage();
        } catch (Exception ex2) {
            CaptureListener listener = captureListener;
            if (listener != null) {
                ExceptionHandler exceptionHandler = ((FaceLivenessPresenter) listener).exceptionHandler;
                if (exceptionHandler != null) {
                    int slot = nextSlot + 49;
                    currentSlot = slot % 128;
                    if (slot % 2 == 0) {
                        exceptionHandler.presentException(9534, "Error in initFaceDetectionSettings initializing");
                    } else {
                        exceptionHandler.presentException(3001, "Error in initFaceDetectionSettings initializing");
                    }
                    int next = nextSlot + 69;
                    currentSlot = next % 128;
                    if (next % 2 == 0) {
                        int fault = 3 / 0;
                    }
                }
            }
        }
    }

    /**
     * Reads profile values into eyeAxisRatio, imageWidthRatio and faceRect, and reports the
     * outcome through errorListener. Without a non-empty license key, licenseBytes keeps whatever
     * value it held before.
     */
    public final boolean loadProfile() {
        FaceLiveness.InitializationError error = FaceLiveness.InitializationError.NO_ERROR;
        String key = LivenessConfig.getInstance().licenseKey;
        if (key != null && key.length() > 0) {
            int slot = currentSlot + 121;
            nextSlot = slot % 128;
            licenseBytes = null;
            if (Build.VERSION.SDK_INT >= 19) {
                licenseBytes = key.getBytes(StandardCharsets.UTF_8);
            } else {
                Object[] charsetName = new Object[1];
                decodeName(null, null, new byte[]{}, TextUtils.getOffsetBefore("", 0) + 127, charsetName);
                licenseBytes = key.getBytes(Charset.forName(((String) charsetName[0]).intern()));
            }
        }
        // Without profile bytes it reports COULD_NOT_LOAD_PROFILE and returns before the try, so
        // the finally block below does not run for this path.
        if (licenseBytes == null) {
            this.lastResult = false;
            FaceLiveness.InitializationError loadError = FaceLiveness.InitializationError.COULD_NOT_LOAD_PROFILE;
            ErrorListener listener = this.errorListener;
            if (listener != null) {
                ((LivenessApi.InitializationTask) listener).notifyInitialized(loadError);
                int slot = currentSlot + 101;
                nextSlot = slot % 128;
            }
            return this.lastResult;
        }
        this.lastResult = true;
        try {
            PrefaceJNI jni;
            // A failure to create PrefaceJNI reports a specific error and returns; the finally
            // block then reports the same error a second time.
            try {
                jni = new PrefaceJNI();
            } catch (NativeException e) {
                this.lastResult = false;
                error = FaceLiveness.InitializationError.LICENSE_EXPIRATION_ERROR;
                ErrorListener listener = this.errorListener;
                if (listener != null) {
                    ((LivenessApi.InitializationTask) listener).notifyInitialized(error);
                    int slot = currentSlot + 13;
                    nextSlot = slot % 128;
                }
                return this.lastResult;
            } catch (Exception e) {
                this.lastResult = false;
                error = FaceLiveness.InitializationError.INTERNAL_INIT_ERROR;
                ErrorListener listener = this.errorListener;
                if (listener != null) {
                    ((LivenessApi.InitializationTask) listener).notifyInitialized(error);
                    int slot = nextSlot + 31;
                    currentSlot = slot % 128;
                }
                return this.lastResult;
            }
            FocusCallbacks.Observer profileObj = jni.loadProfile(licenseBytes, 0);
            PrefaceJNI.Profile profile = (PrefaceJNI.Profile) profileObj;
            eyeAxisRatio = profile.getValue(ProfileKey.EYE_AXIS_LOCATION_RATIO, ProfileField.PREFERRED);
            imageWidthRatio = profile.getValue(ProfileKey.IMAGE_WIDTH_TO_HEAD_WIDTH_RATIO, ProfileField.PREFERRED);
            // Region coordinates become the rectangle edges: a region at x 100, y 120, 280 wide
            // and 360 high gives left 100, top 120, right 380, bottom 480.
            RegionOfInterest region = profile.getRegionOfInterest(480, 640);
            RectF rect = this.faceRect;
            rect.right = (rect.left = region.x) + region.width;
            rect.bottom = (rect.top = region.y) + region.height;
            profile.release();
            jni.destroy();
        } catch (NativeException e) {
            e.getMessage();
            this.lastResult = false;
            error = FaceLiveness.InitializationError.INTERNAL_INIT_ERROR;
        } catch (Exception e) {
            e.getMessage();
            this.lastResult = false;
            error = FaceLiveness.InitializationError.INTERNAL_INIT_ERROR;
        } finally {
            // the listener hears the final state on every path, including early returns
            ErrorListener listener = this.errorListener;
            if (listener != null) {
                ((LivenessApi.InitializationTask) listener).notifyInitialized(error);
            }
        }
        return this.lastResult;
    }

    /**
     * Turns a capture result into capturedImage: BMP bytes of the first face when a face was
     * found, otherwise JPEG bytes of the whole image. A native error count above 0 is raised as a
     * NativeException, and finished is set on success and on failure.
     */
    @Override
    public void captureCallback(IVideo.ICamera camera, IVideo.IResults results, ErrorCode code) {
        int slot = nextSlot + 89;
        currentSlot = slot % 128;
        capturedImage = null;
        try {
            FocusCallbacks preface = results.getPreface();
            PrefaceJNI jni = (PrefaceJNI) preface;
            int faceCount = PrefaceJNI.getFaceCountNative(jni.nativeHandle);
            NativeStatus status = jni.getLastError();
            int errorCount = status.getErrorCode();
            if (slot % 2 == 0) {
                int fault = 73 / 0;
            }
            if (errorCount > 0) {
                throw new NativeException(status);
            }
            int current = nextSlot;
            int next = current + 109;
            currentSlot = next % 128;
            if (faceCount > 0) {
                current += 57;
                currentSlot = current % 128;
                FocusCallbacks.Listener handle = jni.getFace(0);
                PrefaceJNI.Face face = (PrefaceJNI.Face) handle;
                capturedImage = face.getImageBytes(app.core.ImageSource.BMP, false);
                face.release();
            } else {
                capturedImage = jni.getImageFormatted(app.core.ImageSource.JPEG, false);
            }
            results.destroy();
            int done = nextSlot + 115;
            currentSlot = done % 128;
            finished.set(true);
        } catch (VideoException | NativeException e) {
            e.getMessage();
            finished.set(true);
        }
    }

    /**
     * Handles frames when the license status contained "active". It keeps a copy of a frame
     * whenever maxFrameIntervalSec has passed since the last kept one, and ends the session after
     * autocaptureTimeoutSec. For example, with a 0.2 s interval, frames at 1000, 1100 and 1250 ms
     * keep the first (lastFrameTime was 0) and the third (250 >= 200).
     */
    private boolean collectFrame(byte[] frame, int width, int height) {
        long timestamp = System.currentTimeMillis();
        this.currentFrameTime = timestamp;
        long previousFrameTime = this.lastFrameTime;
        if (previousFrameTime == 0L) {
            this.startTime = timestamp;
        }

        if (timestamp - previousFrameTime >= maxFrameIntervalSec * 1000.0D) {
            this.lastFrameTime = timestamp;
            // A copy is stored, so later changes to the caller's array do not alter the kept
            // frame.
            byte[] frameData = new byte[frame.length];
            System.arraycopy(frame, 0, frameData, 0, frame.length);
            detectedFrameCount += 1L;
            this.frames.add(new Frame(frameData, this.currentFrameTime, width, height));
        }

        // On timeout it stops the sensor helper, reports a CaptureResult with captured false and
        // finished true through onError, then builds a bundle for onFramesReady when frames were
        // kept. The bundle waits on the just-closed frameGate, so this thread, still holding
        // writeFrame's monitor, blocks until isReady or resetSession runs elsewhere.
        if (currentFrameTime - startTime > autocaptureTimeoutSec * 1000.0D) {
            SensorMonitor helper = this.autocaptureHelper;
            if (helper != null) {
                int slot = currentSlot + 23;
                nextSlot = slot % 128;
                helper.recording = false;
                helper.stopListening();
            }

            CaptureListener listener = this.captureListener;
            if (listener != null) {
                CaptureResult result = new CaptureResult();
                result.captured = false;
                result.finished = true;
                result.name = selectedName;
                result.hasFace = autocaptureStarted;
                result.trackLost = trackLost;
                result.retries = retryCount;
                result.timestamp = currentFrameTime;
                result.feedback = null;
                listener.onError(result);
            }
            frameGate.close();
            finished.set(true);
            if (finished.get() && captureListener != null) {
                if (detectedFrameCount > 0L) {
                    this.frameBundle = new FrameBundle(this.frames, this.frameMarkers);
                    this.frameGate.block();
                    captureListener.onFramesReady(this.frameBundle, maxFrameIntervalSec);
                }
                stats.computeRates();
                savedCount = 0L;
                evaluatedCount = 0L;
                detectedFrameCount = 0L;
            }
            // Clearing running makes later writeFrame calls return at once, and the false result
            // reports the end of the session.
            running.set(false);
            return false;
        }

        int slot = currentSlot + 119;
        nextSlot = slot % 128;
        if (slot % 2 != 0) {
            int fault = 67 / 0;
        }
        return true;
    }

    /**
     * Returns indices of frames whose timestamp lies in [tMin, tMax] and whose average luminance
     * is within 1 of the window's extreme: the minimum when darkest, else the maximum. The
     * starting threshold of 1000 or -1000 lies outside the 0..255 range of averages, so the first
     * in-range value replaces it; an empty window leaves it there and yields an empty list. For
     * example, values {80, 62, 63, 90} with darkest give minimum 62 and indices 1 and 2.
     */
    private ArrayList<Integer> findCandidates(int[] luminances, long tMin, long tMax, boolean darkest) {
        int length = luminances.length;
        ArrayList<Integer> sweetspotIndices = new ArrayList<Integer>(1);
        int threshold = darkest ? 1000 : -1000;

        for (int timeIdx = 0; timeIdx < length; ++timeIdx) {
            int slot = currentSlot + 87;
            nextSlot = slot % 128;
            if (this.timestamps.get(timeIdx).longValue() >= tMin) {
                int next = nextSlot + 81;
                currentSlot = next % 128;
                if (next % 2 == 0) {
                    this.timestamps.get(timeIdx).longValue();
                    throw null;
                }
                if (this.timestamps.get(timeIdx).longValue() <= tMax) {
                    if (darkest) {
                        int step = currentSlot + 77;
                        nextSlot = step % 128;
                        int value = luminances[timeIdx];
                        if (value <= threshold) {
                            threshold = value;
                        }
                    } else {
                        int value = luminances[timeIdx];
                        if (value >= threshold) {
                            int step = nextSlot + 7;
                            currentSlot = step % 128;
                            if (step % 2 == 0) {
                                throw null;
                            }
                            threshold = value;
                        }
                    }
                }
            }
        }

        // Second pass: collects every in-range index whose value lies within one unit of the
        // extreme, so near-ties are all returned.
        for (int timeIdx = 0; timeIdx < length; ++timeIdx) {
            int slot = currentSlot + 33;
            nextSlot = slot % 128;
            if (slot % 2 != 0) {
                this.timestamps.get(timeIdx).longValue();
                ((Object) null).hashCode();
                throw null;
            }
            if (this.timestamps.get(timeIdx).longValue() >= tMin && this.timestamps.get(timeIdx).longValue() <= tMax) {
                int value = luminances[timeIdx];
                if (value >= threshold - 1 && value <= threshold + 1) {
                    sweetspotIndices.add(timeIdx);
                    int peakLuminance = luminances[timeIdx];
                    this.timestamps.get(timeIdx);
                }
            }
        }

        return sweetspotIndices;
    }

    /**
     * Dispatch selector 3 (-2061087932 + 2061087935) runs findClosestFrame and returns an index
     * into rawFrames and timestamps.
     */
    private int selectBest(ArrayList<Integer> idxA, long tMin, long tMax) {
        return ((Integer) dispatch(new Object[]{this, idxA, Long.valueOf(tMin), Long.valueOf(tMax)}, -2061087932, 2061087935,
                System.identityHashCode(this))).intValue();
    }

    /**
     * Main per-frame step, run under this object's monitor. While capture is requested it keeps
     * compliant frames up to requiredFrameCount, or raw frames in multi-face mode, and reports a
     * CaptureResult for every frame. Once finished, it picks frames, trims them and delivers the
     * bundle. Returning true with no work when not running or already finished lets the caller
     * keep pushing frames.
     */
    @Override
    public final boolean writeFrame(byte[] frame, int width, int height) {
        boolean result;
        synchronized (this) {

            if (!running.get() || this.finished.get()) {
                return true;
            }
            this.stats.incomingFrames++;
            // Outside the "active" license case the feedback-driven path below runs; otherwise
            // collectFrame handles the frame.
            if (!this.externalSource) {
                CaptureResult captureResult = new CaptureResult();
                long timestamp = 0L;
                if (captureRequested.get()) {
                    if (!finished.get()) {
                        long currentTime = System.currentTimeMillis();
                        // The first requested frame starts the stream timeout and the capture
                        // timing.
                        if (firstFrameTime == 0L) {
                            scheduleTimeout();
                            firstFrameTime = currentTime;
                            stats.captureStart = System.currentTimeMillis();
                        }
                        // With no selected action and no timeout yet, the frame is not kept; the
                        // wait ends when markTimedOut sets timedOut.
                        if (!hasSelection && !timedOut) {
                            compliant.get();
                        } else if (acceptedFrameCount < requiredFrameCount && compliant.get()) {
                            acceptedFrameCount += 1L;
                            this.stats.acceptedCount++;
                            long timestamp1 = System.currentTimeMillis();
                            byte[] frameData = new byte[frame.length];
                            System.arraycopy(frame, 0, frameData, 0, frame.length);
                            this.frames.add(new Frame(frameData, timestamp1, width, height));
                        } else if (!compliant.get() && !trackLost && acceptedFrameCount < requiredFrameCount) {
                            timedOut = false;
                            compliant.get();
                            scheduleTimeout();
                        } else {
                            long duration = trackingDuration;
                            // Reaching the target count records trackingDuration once; the capture
                            // finishes here unless multi-face mode still needs compliance.
                            if (duration == 0L && acceptedFrameCount >= requiredFrameCount) {
                                trackingDuration = System.currentTimeMillis() - firstFrameTime;
                                compliant.get();
                                if (!multiFaceMode || hasCompliance) {
                                    finished.set(true);
                                }
                            } else {
                                boolean multiFace = multiFaceMode;
                                // In multi-face mode without compliance, each frame is stored with
                                // its timestamp for brightness selection. Setting trackLost stops
                                // further analysis in processFrame, and the add is retried up to 3
                                // times, 10 ms apart, if it throws.
                                if (multiFace && !hasCompliance) {
                                    if (stats.multiFaceAttempts == 0) {
                                        stats.trackStart = System.currentTimeMillis();
                                        stats.captureEnd = System.currentTimeMillis();
                                    }
                                    timestamp = System.currentTimeMillis();
                                    boolean success = false;
                                    int attempts = 0;
                                    while (!success && attempts < 3) {
                                        try {
                                            timestamps.add(timestamp);
                                            rawFrames.add(frame);
                                            success = true;
                                        } catch (Exception e) {
                                            attempts++;
                                            e.getMessage();
                                            e.printStackTrace();
                                            try {
                                                Thread.sleep(10L);
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                    }
                                    trackLost = true;
                                    retryCount++;
                                    stats.multiFaceAttempts++;
                                } else if (duration > 0L && multiFace && hasCompliance || duration > 0L && !multiFace) {
                                    finished.set(true);
                                }
                            }
                        }
                    }
                } else {
                    // Without a capture request, buffered frames and timing are dropped so the
                    // next request starts fresh.
                    this.clearBuffers();
                }
                if (this.captureListener != null) {
                    captureResult.captured = this.compliant.get();
                    captureResult.finished = this.finished.get();
                    captureResult.name = this.selectedName;
                    captureResult.hasFace = this.autocaptureStarted;
                    captureResult.trackLost = this.trackLost;
                    captureResult.retries = this.retryCount;
                    captureResult.timestamp = timestamp;
                    captureResult.feedback = this.closeFeedback;
                    // The feedbacks array is copied under feedbackGate so previewCallback cannot
                    // replace it mid-copy; the gate is reopened before the listener runs.
                    this.feedbackGate.block();
                    this.feedbackGate.close();
                    AutocaptureFeedback[] feedback = this.feedbacks;
                    if (feedback != null && feedback.length != 0) {
                        AutocaptureFeedback[] fbCopy = new AutocaptureFeedback[feedback.length];
                        System.arraycopy(feedback, 0, fbCopy, 0, feedback.length);
                        captureResult.feedbackArray = fbCopy;
                    }
                    this.feedbackGate.open();
                    // autocaptureStarted is reported once and then cleared, so hasFace is true
                    // only for the report after a clearBuffers.
                    this.autocaptureStarted = false;
                    // Closing frameGate here makes the delivery below wait for isReady or
                    // resetSession.
                    if (this.finished.get()) {
                        this.stats.captureEnd = System.currentTimeMillis();
                        this.stats.trackEnd = System.currentTimeMillis();
                        this.stats.endTime = System.currentTimeMillis();
                        this.frameGate.close();
                    }
                    boolean capturedFlag = captureResult.captured;
                    this.captureListener.onPreviewResult(captureResult);
                }
                // A finished capture cancels the pending ResetFlagsTask.
                if (this.finished.get() && this.timeoutHandler != null) {
                    this.timeoutHandler.removeCallbacksAndMessages(null);
                }

                // The newest kept frame becomes capturedImage before frames are trimmed.
                if (this.finished.get()) {
                    if (this.frames.size() > 0) {
                        this.capturedImage = new byte[this.frames.get(this.frames.size() - 1).data.length];
                        System.arraycopy(this.frames.get(this.frames.size() - 1).data, 0, this.capturedImage, 0,
                                this.frames.get(this.frames.size() - 1).data.length);
                    }
                    SensorMonitor helper = this.autocaptureHelper;
                    if (helper != null) {
                        helper.recording = false;
                        helper.stopListening();
                    }
                    this.feedbacks = null;
                    if (this.finished.get()) {
                        long accepted = this.acceptedFrameCount;
                        // Average seconds per accepted frame, for example 3000 ms over 10 frames
                        // gives 0.3; with no accepted frames it is 0.
                        double captureDuration = accepted > 0L ? this.trackingDuration / 1000.0D / accepted : 0.0D;
                        if (captureListener != null) {
                            int maxFrames = LivenessConfig.getInstance().maxTransmittedFrames;

                            // Brightness selection needs at least two raw frames and positive
                            // savedCount and evaluatedCount.
                            if (this.rawFrames.size() >= 2 && this.savedCount > 0L && this.evaluatedCount > 0L) {
                                this.timestamps.size();
                                int[] avgLumaArr = new int[this.rawFrames.size()];
                                for (int i = 0; i < this.rawFrames.size(); i++) {
                                    byte[] frameData = this.rawFrames.get(i);
                                    // Each raw NV21 frame is read with the current call's width
                                    // and height; the centre 300x300 square is compressed to JPEG
                                    // at quality 90 and decoded, so a 640x480 frame uses the
                                    // rectangle 170,90 to 470,390.
                                    YuvImage yuvImage = new YuvImage(frameData, android.graphics.ImageFormat.NV21, width, height, null);
                                    int centerX = width / 2;
                                    int centerY = height / 2;
                                    Rect rect = new Rect(centerX - 150, centerY - 150, centerX + 150, centerY + 150);

                                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                    yuvImage.compressToJpeg(rect, 90, outputStream);
                                    Bitmap b = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0,
                                            outputStream.toByteArray().length);
                                    int bh = b.getHeight();
                                    int bw = b.getWidth();
                                    int pixelCount = bw * bh;
                                    int[] pixels = new int[pixelCount];
                                    float[] luminances = new float[pixelCount];

                                    b.getPixels(pixels, 0, bw, 0, 0, bw, bh);

                                    for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
                                        int color = pixels[pixelIndex];
                                        // Weighted luminance with integer weights over 1000: a
                                        // pixel of red 200, green 100, blue 50 gives (59800 +
                                        // 58700 + 5700) / 1000 = 124.2.
                                        luminances[pixelIndex] = ((float) (Color.red(color) * 299) + Color.green(color) * 587
                                                + Color.blue(color) * 114) / 1000.0F;
                                    }
                                    float luminanceSum = 0.0F;
                                    for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
                                        luminanceSum += luminances[pixelIndex];
                                    }
                                    // The mean is truncated to an int, which findCandidates
                                    // compares within one unit.
                                    avgLumaArr[i] = (int) (luminanceSum / pixelCount);
                                    b.recycle();
                                    outputStream.reset();
                                    this.timestamps.get(i);
                                }
                                // darkest frame inside [minTimestamp, rangeEnd], brightest inside [rangeStart, last]
                                ArrayList<Integer> darkCandidates = findCandidates(avgLumaArr, this.minTimestamp, this.rangeEnd, true);
                                long lastTimestamp = this.timestamps.get(this.timestamps.size() - 1).longValue();
                                ArrayList<Integer> brightCandidates = findCandidates(avgLumaArr, this.rangeStart, lastTimestamp, false);
                                // Both windows must yield candidates; several candidates are
                                // narrowed to the one nearest the window midpoint.
                                if (!darkCandidates.isEmpty() && !brightCandidates.isEmpty()) {
                                    int darkestIdx = darkCandidates.size() > 1
                                            ? selectBest(darkCandidates, this.minTimestamp, this.rangeEnd)
                                            : darkCandidates.get(0).intValue();
                                    int brightestIdx = brightCandidates.size() > 1
                                            ? selectBest(brightCandidates, this.rangeStart, lastTimestamp)
                                            : brightCandidates.get(0).intValue();

                                    // The chosen raw frames are copied, appended to frames, and
                                    // the raw list is replaced with an empty one.
                                    this.selectedFrameA = new byte[this.rawFrames.get(darkestIdx).length];
                                    System.arraycopy(this.rawFrames.get(darkestIdx), 0, this.selectedFrameA, 0, this.rawFrames.get(darkestIdx).length);

                                    this.selectedFrameB = new byte[this.rawFrames.get(brightestIdx).length];
                                    System.arraycopy(this.rawFrames.get(brightestIdx), 0, this.selectedFrameB, 0, this.rawFrames.get(brightestIdx).length);

                                    this.frames.add(new Frame(this.selectedFrameA, this.timestamps.get(darkestIdx), width, height));
                                    this.frames.add(new Frame(this.selectedFrameB, this.timestamps.get(brightestIdx), width, height));

                                    for (int idx = this.rawFrames.size() - 1; idx >= 0; idx--) {
                                        byte[] removedFrame = this.rawFrames.remove(idx);
                                    }
                                    this.rawFrames.clear();
                                    this.rawFrames = null;
                                    this.rawFrames = new ArrayList<>();
                                    // The limit grows by 2 so that the trim below, which removes
                                    // the oldest frames first, keeps both appended frames.
                                    maxFrames += 2;
                                }
                            }

                            // Drops the oldest frames beyond the limit and their data: with a
                            // limit of 7 and 10 frames, the first 3 go.
                            if (this.frames.size() > maxFrames) {
                                this.frames.size();
                                while (this.frames.size() > maxFrames) {
                                    this.frames.remove(0).data = null;
                                }
                                this.frames.size();
                            }
                            // Delivery needs at least one analysed preview. AppConfig.faceEnabled
                            // decides whether capturedImage goes along with the bundle. Each call
                            // waits on frameGate, which was closed above.
                            if (this.detectedFrameCount > 0L) {
                                if (AppConfig.getInstance().faceEnabled) {
                                    this.frameBundle = new FrameBundle(this.frames, this.frameMarkers);
                                    this.frameGate.block();
                                    captureListener.onFramesSavedWithImage(this.frameBundle, captureDuration, this.capturedImage);
                                } else if (captureListener != null) {
                                    this.frameBundle = new FrameBundle(this.frames, this.frameMarkers);
                                    this.frameGate.block();
                                    captureListener.onFramesSaved(this.frameBundle, captureDuration);
                                }
                            }

                            // Rates are computed from the timestamps set above, and the counters
                            // are zeroed for the next capture.
                            this.stats.computeRates();
                            this.savedCount = 0L;
                            this.evaluatedCount = 0L;
                            this.detectedFrameCount = 0L;
                        }
                    }
                    // Clearing finished lets later frames, while still running, enter the capture
                    // logic again.
                    this.finished.set(false);
                }
                return true;
            }
            result = collectFrame(frame, width, height);
        }
        return result;
    }

    /**
     * Copies each frame and passes it to the camera for analysis while a session runs, has not
     * finished and has not stored a raw frame. It returns false only for a missing camera, a
     * session that stopped meanwhile, or a VideoException; every skipped case returns true.
     */
    @Override
    public final boolean processFrame(byte[] frame, int width, int height) {
        int slot = currentSlot;
        int next = slot + 23;
        nextSlot = next % 128;
        if (externalSource) {
            slot += 3;
            nextSlot = slot % 128;
            return true;
        }
        if (running.get() && !finished.get() && !trackLost) {
            try {
                if (camera == null) {
                    return false;
                }
                if (!running.get()) {
                    int step = nextSlot + 103;
                    currentSlot = step % 128;
                    return false;
                }
                stats.analyzedFrames++;
                byte[] analysisFrame = new byte[frame.length];
                System.arraycopy(frame, 0, analysisFrame, 0, frame.length);
                camera.analyzeFrameRaw(analysisFrame, frameFormat, width, height);
            } catch (VideoException e) {
                e.getMessage();
                return false;
            }
            analyzedFrameCount += 1L;
            return true;
        }
        return true;
    }

    /**
     * Ends the session: cancels the preview timeout, ends preview if the camera is previewing (the
     * camera is kept), and clears running. With autocapture on, the result is false if no frame
     * was ever requested and otherwise depends on trackingDuration; with autocapture off it is
     * true. A second call returns false because running is already clear.
     */
    @Override
    public final boolean isReady() {
        Handler handler = timeoutHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        IVideo.ICamera currentCamera = camera;
        if (currentCamera != null) {
            int slot = nextSlot + 79;
            currentSlot = slot % 128;
            try {
                DeviceStatus status = currentCamera.getStatus();
                if (slot % 2 == 0) {
                    int fault = 15 / 0;
                }
                if (status == DeviceStatus.PREVIEWING) {
                    camera.endPreview();
                }
                camera.getStatus();
                int next = currentSlot + 17;
                nextSlot = next % 128;
            } catch (VideoException ex) {
                ex.getMessage();
            }
        }
        if (!running.get()) {
            return false;
        }
        running.set(false);
        boolean completed;
        if (autocaptureEnabled) {
            int slot = currentSlot + 61;
            int next = slot % 128;
            nextSlot = next;
            if (firstFrameTime != 0L) {
                next += 33;
                currentSlot = next % 128;
                long duration = trackingDuration;
                completed = next % 2 == 0 ? duration != 1L : duration != 0L;
            } else {
                completed = false;
            }
        } else {
            completed = true;
        }
        // Opening frameGate releases a writeFrame or collectFrame thread waiting to deliver its
        // bundle.
        frameGate.open();
        return completed;
    }

    /**
     * Dispatch selector 1 (628164572 + -628164571) runs startPreviewSession; passing previewWidth
     * as the third int does not change the selection.
     */
    @Override
    public final boolean initialize(int previewWidth, int previewHeight, int rotationAngle, String profilePath, Context ctx) {
        return (Boolean) dispatch(new Object[]{this, Integer.valueOf(previewWidth), Integer.valueOf(previewHeight),
                Integer.valueOf(rotationAngle), profilePath, ctx}, 628164572, -628164571, previewWidth);
    }

    /**
     * Dispatch selector 2 (-2075433332 + 2075433334) runs resetSession, and its true result is
     * returned.
     */
    public final boolean isCapturing() {
        return (Boolean) dispatch(new Object[]{this}, -2075433332, 2075433334, System.identityHashCode(this));
    }

    /**
     * Builds the external camera configuration once from the available sizes; a config that
     * already exists is kept. A VideoException while adding stops at that size, and the sizes
     * added so far stay.
     */
    @Override
    public final void setPreviewSizes(List<Size> sizes, boolean frontCamera) {
        int slot = currentSlot + 9;
        nextSlot = slot % 128;
        if (slot % 2 != 0) {
            IVideo.IExternalCameraConfig config = this.externalCameraConfig;
            int fault = 55 / 0;
            if (config != null) {
                return;
            }
        } else if (this.externalCameraConfig != null) {
            return;
        }

        Iterator<Size> iterator;
        try {
            this.externalCameraConfig = this.videoJni.createExternalCameraConfig();
            iterator = sizes.iterator();
        } catch (VideoException e) {
            e.getMessage();
            return;
        }
        int next = currentSlot + 39;
        nextSlot = next % 128;
        try {
            while (iterator.hasNext()) {
                Size size = iterator.next();
                if (!frontCamera) {
                    this.externalCameraConfig.addResolution(size.getWidth(), size.getHeight());
                } else {
                    this.externalCameraConfig.addResolution(size.getWidth(), size.getHeight());
                }
            }
        } catch (VideoException e) {
            e.getMessage();
        }
    }

    /**
     * Device status changes only advance the counters here; the session does not react to them.
     */
    @Override
    public void deviceStatusCallback(IVideo.ICamera camera, DeviceStatus status) {
        int slot = nextSlot + 125;
        currentSlot = slot % 128;
        if (slot % 2 == 0) {
            int fault = 86 / 0;
        }
    }

    /**
     * Releases a result; a VideoException is swallowed, so callers continue either way.
     */
    private static void destroyResults(IVideo.IResults results) {
        int slot = currentSlot + 69;
        nextSlot = slot % 128;
        try {
            results.destroy();
            if (slot % 2 != 0) {
                throw null;
            }
        } catch (VideoException ex) {
            ex.getMessage();
            return;
        }
        int next = currentSlot + 29;
        nextSlot = next % 128;
    }

    /**
     * Receives each analysis result. It stores the feedback for writeFrame and sets compliant and
     * captureRequested from it; a result arriving when not running, or after finishing, is only
     * destroyed. The compliant value written below can be true only when AppConfig.debugMode is
     * set and the feedback contains COMPLIANT_IMAGE or CAPTURE_IMAGE.
     */
    @Override
    public void previewCallback(IVideo.ICamera camera, IVideo.IResults results, ErrorCode code) {
        int slot = currentSlot + 17;
        nextSlot = slot % 128;
        boolean compliantNow = true;
        if (slot % 2 == 0) {
            this.stats.previewFrames++;
        }
        // In previewActive mode a non-compliant frame ends the flow by calling onCaptureDone.
        if (previewActive.get() && !this.compliant.get()) {
            destroyResults(results);
            this.captureListener.onCaptureDone();
            return;
        }
        if (this.running.get()) {
            int next = nextSlot + 91;
            currentSlot = next % 128;
            if (!this.finished.get()) {
                long currentTime = System.currentTimeMillis();
                long previousPreviewTime = this.lastPreviewTime;
                if (previousPreviewTime > 0L) {
                    long timeSinceLastPreview = currentTime - previousPreviewTime;
                }

                this.lastPreviewTime = currentTime;
                // This count gates frame delivery in writeFrame.
                this.detectedFrameCount += 1L;
                AutocaptureFeedback[] feedbackArr = null;
                try {
                    feedbackArr = results.getAutocaptureFeedback();
                    // feedbacks is replaced under feedbackGate so writeFrame never copies a
                    // half-updated reference.
                    feedbackGate.block();
                    feedbackGate.close();
                    this.feedbacks = feedbackArr;
                    feedbackGate.open();
                } catch (VideoException ex) {
                    ex.getMessage();
                }

                destroyResults(results);
                if (!this.previewActive.get()) {
                    AtomicBoolean compliantFlag = this.compliant;
                    if (feedbackArr != null) {
                        int index = 0;
                        while (index < feedbackArr.length) {
                            int step = currentSlot + 101;
                            nextSlot = step % 128;
                            AutocaptureFeedback feedback = feedbackArr[index];
                            index += step % 2 != 0 ? 127 : 1;
                        }
                        boolean captureSeen = false;
                        boolean compliantSeen = false;
                        for (int i = 0; i < feedbackArr.length; i++) {
                            int step = currentSlot + 35;
                            nextSlot = step % 128;
                            AutocaptureFeedback feedback = feedbackArr[i];
                            if (step % 2 != 0) {
                                throw null;
                            }
                            if (feedbackEnabled) {
                                if (feedback == AutocaptureFeedback.COMPLIANT_IMAGE) {
                                    int seen = nextSlot + 45;
                                    currentSlot = seen % 128;
                                    compliantSeen = true;
                                }
                                if (feedback == AutocaptureFeedback.CAPTURE_IMAGE) {
                                    int seen = currentSlot + 121;
                                    nextSlot = seen % 128;
                                    if (seen % 2 != 0) {
                                        this.captureRequested.set(false);
                                    } else {
                                        this.captureRequested.set(true);
                                    }
                                    captureSeen = true;
                                }
                            }
                            // Distance feedback is recorded whatever feedbackEnabled is set to.
                            if (feedback == AutocaptureFeedback.FACE_TOO_CLOSE || feedback == AutocaptureFeedback.FACE_TOO_FAR) {
                                this.closeFeedback = feedback;
                            }
                        }
                        if (AppConfig.getInstance().debugMode) {
                            // In debug mode a result without CAPTURE_IMAGE drops the capture
                            // request and buffers, unless a raw frame is already stored.
                            if (!captureSeen && !trackLost) {
                                this.captureRequested.set(false);
                                clearBuffers();
                            }
                            if (!compliantSeen && !captureSeen) {
                                compliantNow = false;
                            }
                        } else {
                            compliantNow = false;
                        }
                    } else {
                        compliantNow = false;
                    }
                    compliantFlag.set(compliantNow);
                }
                return;
            }
        }
        destroyResults(results);
    }

    /**
     * Releases the native camera and VideoJNI when the object is collected; both fields are nulled
     * in finally even if destroy fails.
     */
    @Override
    public void finalize() {
        try {
            int slot = currentSlot + 13;
            nextSlot = slot % 128;
            if (slot % 2 != 0) {
                throw null;
            }
            try {
                IVideo.ICamera currentCamera = this.camera;
                if (currentCamera != null) {
                    currentCamera.destroy();
                }
                VideoJNI currentJni = this.videoJni;
                if (currentJni != null) {
                    int next = currentSlot + 117;
                    nextSlot = next % 128;
                    currentJni.destroy();
                }
            } catch (VideoException ex) {
                ex.getMessage();
            } finally {
                this.camera = null;
                this.videoJni = null;
            }
            super.finalize();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Drops buffered frames and capture timing unless a capture has finished, so a new request
     * restarts the timeout and the count. A FrameBundle built earlier shares this frames list and
     * so sees it emptied.
     */
    private void clearBuffers() {
        int slot = nextSlot + 75;
        currentSlot = slot % 128;
        if (slot % 2 == 0) {
            this.finished.get();
            ((Object) null).hashCode();
            throw null;
        }
        if (this.finished.get()) {
            return;
        }
        this.autocaptureStarted = true;
        int next = nextSlot + 11;
        currentSlot = next % 128;

        int index = 0;
        while (index < this.frames.size()) {
            int step = nextSlot + 15;
            currentSlot = step % 128;
            this.frames.remove(index).data = null;
            index += step % 2 == 0 ? 121 : 1;
        }

        this.frames.clear();
        this.rawFrames.clear();
        this.timestamps.clear();
        this.trackingDuration = 0L;
        this.firstFrameTime = 0L;
        this.acceptedFrameCount = 0L;
    }

    /**
     * Copies an asset to targetPath in 1 KB chunks. It returns true without copying when the
     * target already exists as a file, and false when opening or copying raises an IOException.
     * The asset is opened through the same cached reflective method as startPreviewSession.
     */
    public static boolean copyAsset(Context context, String assetName, String targetPath) {
        try {
            File file = new File(targetPath);
            if (file.exists() && file.isFile()) {
                file.getPath();
                int slot = currentSlot + 101;
                nextSlot = slot % 128;
                return true;
            }
            InputStream input;
            OutputStream output;
            byte[] buffer;
            try {
                AssetManager assets = context.getApplicationContext().getAssets();
                try {
                    Object method = ReflectionCache.methodCache.get(-878396417);
                    if (method == null) {
                        method = ((Class<?>) ReflectionCache.loadClass((ViewConfiguration.getEdgeSlop() >> 16) + 4,
                                (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 48758),
                                4 - View.combineMeasuredStates(0, 0)))
                                .getMethod("", AssetManager.class, String.class);
                        ReflectionCache.methodCache.put(-878396417, method);
                    }
                    input = (InputStream) ((Method) method).invoke(null, assets, assetName);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                File target = new File(targetPath);
                output = new FileOutputStream(target);
                buffer = new byte[1024];
            } catch (IOException e) {
                return false;
            }
            int slot = currentSlot + 109;
            nextSlot = slot % 128;
            try {
                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                input.close();
                output.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Resolves an obfuscated string through the runtime-loaded cipher helpers.
    private static void decodeLookup(char[] encoded, int offset, Object[] out) {
        try {
            CipherState rc4 = new CipherState();
            // The decrypted buffer's first four characters seed the mixing. Each later character
            // is replaced by a reflected call on itself XOR one of those four, its block index and
            // the key, and the cipher state is then advanced. The result leaves out those first
            // four characters.
            char[] plaintext = CipherState.decrypt(FaceCaptureController.xorKey ^ 0x3e34077f39eb1ed9L, encoded, offset);
            rc4.cursor = 4;
            while (rc4.cursor < plaintext.length) {
                int slot = callCounterA + 75;
                callCounterB = slot % 128;
                rc4.blockIndex = rc4.cursor - 4;
                int position = rc4.cursor;
                long mixed = plaintext[rc4.cursor] ^ plaintext[rc4.cursor % 4];
                long block = rc4.blockIndex;
                long key = FaceCaptureController.xorKey;
                try {
                    // Reflected methods are resolved once and cached under fixed integer keys;
                    // invocation failures are rethrown as their cause.
                    Object method = ReflectionCache.methodCache.get(963728636);
                    if (method == null) {
                        int classId = 222 - TextUtils.getOffsetAfter("", 0);
                        char classKey = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 8414);
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Class<?> cls = (Class<?>) ReflectionCache.loadClass(classId, classKey,
                                (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 6);
                        byte first = (byte) 0;
                        byte second = (byte) (first + 2);
                        Object[] name = new Object[1];
                        decodeKey(first, second, (byte) (second - 2), name);
                        method = cls.getMethod((String) name[0], long.class, long.class, long.class);
                        ReflectionCache.methodCache.put(963728636, method);
                    }
                    char value = (Character) ((Method) method).invoke(null, mixed, block, key);
                    plaintext[position] = value;

                    Object advance = ReflectionCache.methodCache.get(837155378);
                    if (advance == null) {
                        int classId = TextUtils.lastIndexOf("", '0') + 339;
                        char classKey = (char) Color.argb(0, 0, 0, 0);
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Class<?> cls = (Class<?>) ReflectionCache.loadClass(classId, classKey,
                                (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 4);
                        byte first = (byte) 0;
                        byte second = first;
                        Object[] name = new Object[1];
                        decodeKey(first, second, second, name);
                        advance = cls.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(837155378, advance);
                    }
                    ((Method) advance).invoke(null, rc4, rc4);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int next = callCounterA + 117;
                callCounterB = next % 128;
            }
            out[0] = new String(plaintext, 4, plaintext.length - 4);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Resolves an obfuscated string from the static character table.
    private static void decodeName(int[] codes, char[] chars, byte[] bytes, int offset, Object[] out) {
        try {
            DecodeState4 ctx = new DecodeState4();
            // The table is first mapped character by character through a cached reflected method,
            // and the shift comes from keyIndex through another. decodeFlag, then multiFaceFlag,
            // choose whether bytes, chars or codes index the table, each read from its last
            // element backwards.
            char[] charTbl = FaceCaptureController.charTable;
            if (charTbl != null) {
                int length = charTbl.length;
                char[] decoded = new char[length];
                for (int i = 0; i < length; i++) {
                    char ch = charTbl[i];
                    char value;
                    try {
                        Object method = ReflectionCache.methodCache.get(1717773828);
                        if (method == null) {
                            Class<?> cls = (Class<?>) ReflectionCache.loadClass(android.os.Process.getGidForName("") + 93,
                                    (char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                                    (ViewConfiguration.getWindowTouchSlop() >> 8) + 6);
                            byte zero = (byte) 0;
                            Object[] name = new Object[1];
                            decodeKey(zero, (byte) (zero | 0xc), zero, name);
                            method = cls.getMethod((String) name[0], int.class);
                            ReflectionCache.methodCache.put(1717773828, method);
                        }
                        value = (Character) ((Method) method).invoke(null, (int) ch);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    decoded[i] = value;
                }
                charTbl = decoded;
            }

            int shift;
            try {
                Object method = ReflectionCache.methodCache.get(-1017362242);
                if (method == null) {
                    Class<?> cls = (Class<?>) ReflectionCache.loadClass(TextUtils.indexOf("", "", 0, 0) + 342,
                            (char) (TextUtils.indexOf("", "", 0, 0) + 5127),
                            4 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                    byte zero = (byte) 0;
                    Object[] name = new Object[1];
                    decodeKey(zero, (byte) (zero | 0xb), zero, name);
                    method = cls.getMethod((String) name[0], int.class);
                    ReflectionCache.methodCache.put(-1017362242, method);
                }
                shift = (Integer) ((Method) method).invoke(null, keyIndex);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            if (decodeFlag) {
                int slot = callCounterA + 115;
                callCounterB = slot % 128;
                char[] result;
                if (slot % 2 == 0) {
                    ctx.length = bytes.length;
                    result = new char[ctx.length];
                    ctx.index = 1;
                } else {
                    ctx.length = bytes.length;
                    result = new char[ctx.length];
                    ctx.index = 0;
                }
                while (ctx.index < ctx.length) {
                    int step = callCounterA + 37;
                    callCounterB = step % 128;
                    if (step % 2 == 0) {
                        result[ctx.index] = (char) (charTbl[bytes[(ctx.length >> 1) / ctx.index] - offset] >>> shift);
                        try {
                            Object method = ReflectionCache.methodCache.get(-1915575590);
                            if (method == null) {
                                int classId = 168 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                float minVolume = AudioTrack.getMinVolume();
                                Class<?> cls = (Class<?>) ReflectionCache.loadClass(classId,
                                        (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                        TextUtils.getTrimmedLength("") + 4);
                                byte zero = (byte) 0;
                                Object[] name = new Object[1];
                                decodeKey(zero, (byte) (zero | 0xa), zero, name);
                                method = cls.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1915575590, method);
                            }
                            ((Method) method).invoke(null, ctx, ctx);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } else {
                        result[ctx.index] = (char) (charTbl[bytes[ctx.length - 1 - ctx.index] + offset] - shift);
                        try {
                            Object method = ReflectionCache.methodCache.get(-1915575590);
                            if (method == null) {
                                int classId = 216 - AndroidCharacter.getMirror('0');
                                char classKey = (char) TextUtils.getTrimmedLength("");
                                float minVolume = AudioTrack.getMinVolume();
                                Class<?> cls = (Class<?>) ReflectionCache.loadClass(classId, classKey,
                                        4 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                                byte zero = (byte) 0;
                                Object[] name = new Object[1];
                                decodeKey(zero, (byte) (zero | 0xa), zero, name);
                                method = cls.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1915575590, method);
                            }
                            ((Method) method).invoke(null, ctx, ctx);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                }
                out[0] = new String(result);
                return;
            }

            if (multiFaceFlag) {
                ctx.length = chars.length;
                char[] result = new char[ctx.length];
                ctx.index = 0;
                while (ctx.index < ctx.length) {
                    result[ctx.index] = (char) (charTbl[chars[ctx.length - 1 - ctx.index] - offset] - shift);
                    try {
                        Object method = ReflectionCache.methodCache.get(-1915575590);
                        if (method == null) {
                            int classId = TextUtils.indexOf("", "") + 168;
                            long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class<?> cls = (Class<?>) ReflectionCache.loadClass(classId,
                                    (char) (1 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)),
                                    4 - (android.os.Process.myPid() >> 22));
                            byte zero = (byte) 0;
                            Object[] name = new Object[1];
                            decodeKey(zero, (byte) (zero | 0xa), zero, name);
                            method = cls.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1915575590, method);
                        }
                        ((Method) method).invoke(null, ctx, ctx);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                out[0] = new String(result);
                return;
            }

            ctx.length = codes.length;
            char[] result = new char[ctx.length];
            ctx.index = 0;
            while (ctx.index < ctx.length) {
                result[ctx.index] = (char) (charTbl[codes[ctx.length - 1 - ctx.index] - offset] - shift);
                ctx.index++;
            }
            out[0] = new String(result);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Builds a short name from the static byte table.
    private static void decodeKey(byte start, int seed, byte count, Object[] out) {
        // Output bytes are a running sum that starts at seed + 99 and adds successive table
        // entries from index 4 - start * 3. The output has count * 3 + 1 bytes, so count 2 gives
        // 7, and the String constructor used takes 0 as the high byte of every character.
        byte[] data = emptyBytes;
        int index = 3 - start * 3;
        int length = count * 3;
        int value = seed + 99;
        byte[] k = new byte[length + 1];
        int position = -1;
        if (data == null) {
            value = index + length;
        }
        while (true) {
            position++;
            index++;
            k[position] = (byte) value;
            if (position == length) {
                out[0] = new String(k, 0);
                return;
            }
            value += data[index];
        }
    }

    /**
     * Throws any Throwable without declaring it; its return type lets call sites write throw
     * rethrow(t), so each such statement ends its path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Tag on a Frame; new frames get CAMERA_DIRECT, and resetSession nulls it when releasing a
     * bundle.
     */
    public enum ImageSource {
        PREFACE_RAW,
        CAMERA_DIRECT
    }

    /**
     * Per-frame status sent to onPreviewResult and, on collectFrame timeout, to onError.
     */
    public final class CaptureResult {
        public boolean captured;
        public boolean finished;
        public String name;
        public boolean hasFace;
        public boolean trackLost;
        public int retries;
        public long timestamp;
        public AutocaptureFeedback feedback;
        public AutocaptureFeedback[] feedbackArray;
    }

    /**
     * Holds references to the controller's live frames list and marker map rather than copies, so
     * later clears in resetSession or clearBuffers change what the bundle shows.
     */
    public final class FrameBundle {
        public ArrayList<Frame> frames;
        public HashMap<String, FrameMarker> profiles;

        public FrameBundle(ArrayList<Frame> frames, HashMap<String, FrameMarker> profiles) {
            this.frames = frames;
            this.profiles = profiles;
        }
    }

    /**
     * onPreviewResult fires for each handled frame in writeFrame, and onFramesSaved or
     * onFramesSavedWithImage once a capture finishes. collectFrame's timeout calls onError, then
     * onFramesReady, and previewCallback calls onCaptureDone in previewActive mode.
     */
    public interface CaptureListener {
        void onCaptureDone();

        void onPreviewResult(CaptureResult result);

        void onFramesSaved(FrameBundle bundle, double interval);

        void onFramesReady(FrameBundle bundle, double interval);

        void onFramesSavedWithImage(FrameBundle bundle, double interval, byte[] image);

        void onError(CaptureResult result);
    }

    /**
     * Frame data with the time it was kept and its size; writeFrame and resetSession null data to
     * release it.
     */
    public static final class Frame {
        public byte[] data;
        public Long timestamp;
        public int width;
        public int height;
        public ImageSource source;

        public Frame(byte[] data, Long timestamp, int width, int height) {
            this.data = data;
            this.timestamp = timestamp;
            this.width = width;
            this.height = height;
            this.source = ImageSource.CAMERA_DIRECT;
        }
    }

    public final class FrameTrack {
    }

    /**
     * loadProfile casts the set listener to LivenessApi.InitializationTask to report, so only that
     * type can be used here.
     */
    public interface ErrorListener {
    }

    public final class FrameMarker {
    }

    /**
     * Session timing and frame counters, reset by resetSession and turned into per-second rates by
     * computeRates after each delivery.
     */
    public final class CaptureStats {
        public long startTime;
        public long endTime;
        public float elapsed;
        public int multiFaceAttempts;
        public int acceptedCount;
        public long captureEnd;
        public long trackStart;
        public long captureStart;
        public long trackEnd;
        public float incomingRate;
        public float captureSeconds;
        public float previewRate;
        public float trackRate;
        public float acceptedRate;
        public float trackSeconds;
        public int incomingFrames;
        public int analyzedFrames;
        public int previewFrames;

        public final void reset() {
            this.startTime = 0L;
            this.endTime = 0L;
            this.elapsed = 0.0F;
            this.captureStart = 0L;
            this.captureEnd = 0L;
            this.captureSeconds = 0.0F;
            this.trackStart = 0L;
            this.trackEnd = 0L;
            this.trackSeconds = 0.0F;
            this.incomingFrames = 0;
            this.previewFrames = 0;
            this.multiFaceAttempts = 0;
            this.analyzedFrames = 0;
            this.acceptedCount = 0;
            this.incomingRate = 0.0F;
            this.previewRate = 0.0F;
            this.trackRate = 0.0F;
        }

        /**
         * Intervals are converted from milliseconds to seconds and counts are divided by them: 300
         * incoming frames over a 10000 ms span give 30 per second. A zero interval gives a float
         * Infinity or NaN rate rather than an exception.
         */
        public final void computeRates() {
            this.elapsed = (float) (this.endTime - this.startTime) / 1000.0F;
            this.trackSeconds = (float) (this.trackEnd - this.trackStart) / 1000.0F;
            this.captureSeconds = (float) (this.captureEnd - this.captureStart) / 1000.0F;
            this.incomingRate = (float) this.incomingFrames / this.elapsed;
            this.acceptedRate = (float) this.acceptedCount / this.captureSeconds;
            this.previewRate = (float) this.previewFrames / this.elapsed;
            this.trackRate = (float) this.multiFaceAttempts / this.trackSeconds;
        }

        public CaptureStats() {
            this.reset();
        }
    }
}
