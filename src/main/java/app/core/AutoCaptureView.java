/*
 * Drives a face capture that shows a black image and then a white image full screen while camera
 * frames arrive. When stopped is set, it toggles the torch instead. At the end it packages the
 * frames and sensor data for the caller. Each preview result enters onPreviewResult, which
 * throttles and forwards feedback, then steps phase from IDLE through PRE_BRIGHT, FULL_BRIGHT and
 * POST_BRIGHT to COMPLETE once enough retries pass after the current image is confirmed on screen.
 * PhaseTimer.advancePhase runs after each phase change and posts the view or torch switch to the
 * UI thread; there resetDisplayBitmap swaps bitmaps, and the layout listeners and isTargetVisible
 * confirm them. onFramesReady and onFramesSavedWithImage close completeLatch and the api's
 * initialized latch, and sendResults, run on a worker thread, stores the payload and reopens both.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.os.ConditionVariable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.belvaza.face_liveness.api.FaceLiveness;
import com.belvaza.face_liveness.api.interfaces.FeedbackCallback;
import com.belvaza.face_liveness.api.interfaces.WorkflowStateCallback;
import com.belvaza.face_liveness.views.FeedbackImageView;
import com.belvaza.preface.PrefaceJNI;
import com.belvaza.video.AutocaptureFeedback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Subclasses supply two hooks. startCapture is called to restart, on a new thread, a UI runnable
 * or CaptureRestarter. onCaptureStart is called once the COMPLETE phase's timing checks pass.
 */
public abstract class AutoCaptureView extends CaptureViewBase implements FaceCaptureController.CaptureListener, SensorMonitor.PositionListener, FeedbackImageView.FeedbackListener {

    public int frameCount;
    public int frameIndex;
    /**
     * Number of result.retries steps that each of the dark and bright phases must be held after
     * its image is confirmed. It is reset to 12 on leaving IDLE, or to 4 when
     * LivenessConfig.debugMode is set.
     */
    private int darkFrameThreshold = 12;
    /**
     * Throttle counter for feedback callbacks; dispatchFeedback and the workflow branch reset it
     * to 0.
     */
    public int feedbackCounter;
    /**
     * Compliance flag of the previous result; toFeedbackResult copies it into each FeedbackResult
     * it builds.
     */
    public boolean lastCompliant;
    public CameraBase captureSource;
    /**
     * When true, the phases switch the camera torch instead of showing the dark and bright image
     * views, and the visibility checks pass at once.
     */
    public boolean stopped;
    public WeakReference<app.core.LivenessApi> activityRef;
    public PhaseTimer phaseTimer;
    private long phaseStartTime;
    public ViewTreeObserver.OnGlobalLayoutListener brightLayoutListener;
    /**
     * Set on the first tracked frame in FULL_BRIGHT, so the BrightnessTask hand-off runs only once
     * per view.
     */
    public boolean brightStarted;
    /**
     * Closed before BrightnessTask is posted; the frame thread then blocks on it until it is
     * opened again.
     */
    public ConditionVariable brightLatch;
    /**
     * Closed when frames are finished and opened at the end of sendResults, so waiters resume only
     * after the payload is stored.
     */
    public ConditionVariable completeLatch;
    private AtomicBoolean aborted;
    public ImageView brightImageView;
    public ImageView darkImageView;
    public SensorMonitor sensorCollector;
    public Canvas canvas;
    public FeedbackImageView feedbackView;
    public Bitmap darkBitmap;
    public Bitmap brightBitmap;
    /**
     * Current step of the flash sequence. Both switches use its ordinal, so the enum order must
     * match their case numbers.
     */
    public Phase phase = Phase.IDLE;
    public int phaseIndex = -1;
    private boolean useTimers = true;
    public ViewTreeObserver.OnGlobalLayoutListener darkLayoutListener;
    /**
     * Set by the layout listeners, or directly in torch mode, once the swapped bitmap has been
     * laid out; isTargetVisible requires the flag for the current phase.
     */
    public AtomicBoolean brightVisible;
    public AtomicBoolean darkVisible;
    /**
     * Set by each bitmap swap; the listeners mark a view visible only while it is set, and only
     * the bright listener clears it.
     */
    public AtomicBoolean layoutPending;
    /**
     * Holds -1 while a bitmap swap is queued. The UI runnable in resetDisplayBitmap stores the
     * time the new bitmap was set, and isTargetVisible fails until then.
     */
    public AtomicLong brightStartMillis = new AtomicLong(-1L);
    /**
     * Start times of the dark and bright images used for the capture window;
     * PhaseTimer.advancePhase copies them into the controller on COMPLETE.
     */
    public long darkPresentedTime;
    public long brightPresentedTime;
    /**
     * Last workflow state chosen or reported; it starts as PREPARING and moves to COMPLETE or
     * ABORT at the end.
     */
    public WorkflowStateCallback.WorkflowState workflowState;
    public enum Phase {
        IDLE,
        PRE_BRIGHT,
        FULL_BRIGHT,
        POST_BRIGHT,
        COMPLETE
    }



    /**
     * Runs once per analysed preview frame on the calling thread and may block that thread on
     * brightLatch. It reads the activity through two weak references and returns at once if the
     * activity is gone.
     */
    @Override
    public void onPreviewResult(FaceCaptureController.CaptureResult result) {

        Activity activity = activityRef.get().activityRef != null ? activityRef.get().activityRef.get() : null;
        if (activity == null) return;

        FeedbackCallback feedbackCallback = activityRef.get().feedbackCallback;
        FaceCaptureController controller = FaceCaptureController.getInstance();

        // A finished result while the controller still runs marks the capture aborted and restarts
        // it on a separate thread, so this callback is not held up by startCapture.
        if (result.finished && controller.running.get()) {
            aborted.set(true);
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    AutoCaptureView.this.startCapture();
                }
            }).start();

        }

        // The first tracked frame in FULL_BRIGHT hands control to BrightnessTask on the UI thread
        // and waits. brightLatch is closed first, so block() cannot return before something opens
        // it again.
        if (result.trackLost && phase == Phase.FULL_BRIGHT && !brightStarted) {
            brightStarted = true;

            if (!stopped) {
                brightLatch.close();

                if (activityRef.get().activityRef != null && activityRef.get().activityRef.get() != null && !stopped) {
                    Activity currentActivity = activityRef.get().activityRef != null ? activityRef.get().activityRef.get() : null;

                    if (currentActivity != null && !stopped) {
                        currentActivity.runOnUiThread(new BrightnessTask(this, currentActivity));
                    }
                }

                brightLatch.block();
            }
        }

        // Autofocus fires once while consecutive results are both captured. The flag is cleared
        // only in the branch where feedback is neither enabled nor requested.
        if (result.captured && result.captured == lastCompliant && !captureSource.autoFocusTriggered) {
            captureSource.triggerAutoFocus();

            captureSource.autoFocusTriggered = true;
        }
        boolean previewActive = FaceCaptureController.getInstance().previewActive.get();
        // While previewActive is set, every frame is reported as no face and not captured. This
        // writes into feedbackArray, so the array must be non-null here.
        if (previewActive) {
            result.feedbackArray[0] = AutocaptureFeedback.NO_FACE_DETECTED;
            result.captured = false;
        }
        // With compliance unchanged and no face, feedback goes out on every second such frame. The
        // post-increment compares the old value (0, then 1), and the counter is reset after a
        // match.
        if (result.captured == lastCompliant && !result.hasFace) {
            if (this.feedbackCounter++ == 1) {
                if (result.feedbackArray != null) {
                    if (feedbackCallback != null) {
                        dispatchFeedback(result);
                    }
                }
                this.feedbackCounter = 0;
            }
        } else {
            // Compliance changed or a face is present, so the new state is remembered before
            // choosing how to report it.
            lastCompliant = result.captured;
            if (controller.feedbackEnabled || controller.captureRequested.get()) {

                if (result.feedbackArray != null) {
                    // Sent only when the counter was already above 0, and dispatchFeedback resets
                    // it, so with a callback set this sends on every second frame.
                    if (this.feedbackCounter++ > 0) {
                        AutocaptureFeedback feedback = result.feedbackArray[0];

                        if (feedbackCallback != null) {
                            dispatchFeedback(result);
                        }

                    }

                } else if (result.feedbackArray != null || lastCompliant) {

                    // This is reached only with a null feedbackArray and lastCompliant true. In
                    // the EVENT state only UNKNOWN feedback is sent. Otherwise the workflow
                    // callback gets DEVICE_IN_POSITION while previewActive is set, or HOLD_STEADY,
                    // with an empty message.
                    if (workflowState == WorkflowStateCallback.WorkflowState.EVENT) {
                        if (feedbackCallback != null) {
                            feedbackCallback.onFeedbackResultCallback(toFeedbackResult(AutocaptureFeedback.UNKNOWN));

                        }

                    } else {
                        if (previewActive) {
                            workflowState = WorkflowStateCallback.WorkflowState.DEVICE_IN_POSITION;

                        } else {
                            workflowState = WorkflowStateCallback.WorkflowState.HOLD_STEADY;
                        }
                        activityRef.get().workflowCallback.workflowStateCallback(this.workflowState, String.format(""));

                        if (result.feedbackArray != null) {
                            if (feedbackCallback != null) {
                                feedbackCallback.onFeedbackResultCallback(toFeedbackResult(result.feedbackArray[0]));

                            }
                        }
                        this.feedbackCounter = 0;
                    }

                } else {
                    // no feedback and not compliant: nothing more to do for this frame
                    return;
                }
            } else {

                // When feedback is neither enabled nor requested, UNKNOWN is reported and
                // autofocus is re-armed for the next compliant pair.
                if (feedbackCallback != null) {
                    feedbackCallback.onFeedbackResultCallback(toFeedbackResult(AutocaptureFeedback.UNKNOWN));

                }
                this.captureSource.autoFocusTriggered = false;
            }
        }

        long timestamp = result.timestamp;

        // The phase machine advances only on trackLost results, and frames that returned early
        // above leave it untouched.
        if (result.trackLost) {
            new Rect();

            // The timer is created lazily on the first such frame, together with cleared
            // visibility markers, so a new sequence starts with no start times recorded.
            if (phaseTimer == null) {
                brightStartMillis.set(-1L);
                brightReady = false;
                darkReady = false;
                phaseTimer = new PhaseTimer();
            }


            // Case numbers are Phase ordinals: 0 IDLE, 1 PRE_BRIGHT, 2 FULL_BRIGHT, 3 POST_BRIGHT,
            // 4 COMPLETE.
            switch (phase.ordinal()) {
                case 0:
                    this.darkFrameThreshold = 12;
                    if (LivenessConfig.getInstance().debugMode) {
                        this.darkFrameThreshold = 4;
                    }
                    // phase must change before advancePhase, which switches on the new phase. Here
                    // that records darkStartTime and posts the dark view or torch-off.
                    phase = Phase.PRE_BRIGHT;
                    this.phaseStartTime = 0;
                    PhaseTimer.advancePhase(phaseTimer);
                    log.append("Dark start: ").append(System.currentTimeMillis()).append("\n");
                    break;
                case 1: // DARK phase
                    // isTargetVisible also stamps darkStartedAt the first time the black image is
                    // confirmed, and the timing test below depends on that stamp.
                    boolean isDarkFrames = isTargetVisible(darkImageView, false, result);
                    if (isDarkFrames) {
                        // darkPresentedTime ends up equal to darkStartedAt, or -150 while that is
                        // still 0. A frame counts only if its timestamp is more than 150 ms past
                        // darkStartedAt and past darkStartTime; for example, darkStartedAt 10000
                        // needs timestamp 10151 or later. Timestamps are compared with
                        // System.currentTimeMillis values, so they must share that time base.
                        long darkPresentedTime2 = phaseTimer.darkStartedAt.get() > 0 ? phaseTimer.darkStartedAt.get() + 150 : 0;
                        this.darkPresentedTime = darkPresentedTime2 - 150;

                        if (timestamp > darkPresentedTime2 && darkPresentedTime2 > 0 && phaseTimer.darkStartTime > 0) {

                            if (timestamp > darkPresentedTime2 && timestamp > phaseTimer.darkStartTime) {
                                if (isDarkFrames) {

                                    // A phaseStartTime of 0 means no qualifying frame yet. The
                                    // first such frame stores its retries count, and the phase
                                    // ends once retries has grown by darkFrameThreshold; for
                                    // example, a first count of 40 with threshold 12 ends at 52.
                                    if (this.phaseStartTime == 0) {
                                        this.phaseStartTime = result.retries;

                                    } else if (result.retries - this.phaseStartTime >= this.darkFrameThreshold) {

                                        long darkStartTime = phaseTimer.darkStartTime;
                                        Phase nextPhase = Phase.FULL_BRIGHT;
                                        this.phaseStartTime = 0;
                                        log.append("DARK Presented: ").append(darkPresentedTime).append("\n");
                                        log.append("DARK end: ").append(System.currentTimeMillis()).append("\n");
                                        phase = nextPhase;
                                        // brightStartMillis returns to -1 so the bright check
                                        // fails until the white bitmap is posted. brightEndTime
                                        // takes the dark phase's end time and is later copied into
                                        // the controller's rangeEnd.
                                        brightStartMillis.set(-1L);
                                        brightEndTime = System.currentTimeMillis();
                                        PhaseTimer.advancePhase(phaseTimer);
                                        log.append("Bright start: ").append(System.currentTimeMillis()).append("\n");
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 2: // BRIGHT phase
                    // Same rule as the dark phase, using the bright view, brightStartedAt,
                    // brightStartTime and the same darkFrameThreshold.
                    boolean isBrightFrames = isTargetVisible(brightImageView, true, result);
                    if (isBrightFrames) {
                        long brightPresentedTime2 = phaseTimer.brightStartedAt.get() > 0 ? phaseTimer.brightStartedAt.get() + 150 : 0;
                        this.brightPresentedTime = brightPresentedTime2 - 150;

                        if (timestamp > brightPresentedTime2 && brightPresentedTime2 > 0 && phaseTimer.brightStartTime > 0) {

                            if (timestamp > brightPresentedTime2 && timestamp > phaseTimer.brightStartTime) {

                                if (isBrightFrames) {

                                    if (this.phaseStartTime == 0) {
                                        this.phaseStartTime = result.retries;

                                    } else if (result.retries - this.phaseStartTime >= this.darkFrameThreshold) {

                                        long brightStartTime = phaseTimer.brightStartTime;
                                        Phase nextPhase = Phase.POST_BRIGHT;
                                        this.phaseStartTime = 0;
                                        log.append("LIGHT Presented: ").append(brightPresentedTime).append("\n");
                                        log.append("BRIGHT end: ").append(System.currentTimeMillis()).append("\n");
                                        // advancePhase for POST_BRIGHT restores screen brightness
                                        // and switches back to the dark view or torch-off.
                                        this.darkEndTime = System.currentTimeMillis();
                                        phase = nextPhase;
                                        PhaseTimer.advancePhase(phaseTimer);
                                        log.append("Post bright start: ").append(System.currentTimeMillis()).append("\n");
                                        this.postBrightStart = System.currentTimeMillis();
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 3: // POST_BRIGHT phase
                    // POST_BRIGHT lasts until more than 150 ms have passed since postBrightStart,
                    // checked against the wall clock rather than the frame timestamp.
                    if (this.useTimers) {
                        long now = System.currentTimeMillis();
                        if (now > this.postBrightStart + 150) {
                            log.append("Post bright end: ").append(System.currentTimeMillis()).append("\n");
                            this.postBrightEnd = System.currentTimeMillis();
                        } else {
                            break;
                        }
                    }
                    // advancePhase for COMPLETE copies the presented times and stage start times
                    // into the controller and stamps phaseTimer.timestamp once.
                    phase = Phase.COMPLETE;
                    PhaseTimer.advancePhase(phaseTimer);
                    break;
                case 4: // COMPLETE phase
                    if (this.useTimers) {
                        long completionTimestamp = phaseTimer.timestamp;
                        // onCaptureStart waits for three things: that stamp, phaseStartTime still
                        // 0, and a frame newer than the stamp. Storing retries afterwards makes
                        // later frames stop here, so it runs once per sequence unless retries is
                        // 0.
                        if (completionTimestamp <= 0 || this.phaseStartTime != 0 || result.timestamp <= completionTimestamp) {
                            break;
                        }
                    }
                    this.phaseStartTime = result.retries;
                    FaceCaptureController.getInstance().hasCompliance = true;
                    onCaptureStart();
                    break;
            }
        }
    }

    /**
     * Sends feedback for one result and resets the throttle counter. In DEVICE_IN_POSITION, when
     * the array holds more than one entry and starts with NO_FACE_DETECTED, the first entry is
     * skipped and each later one goes out as its own callback; for example, [NO_FACE_DETECTED, A,
     * B] sends A then B. Otherwise only element 0 is sent.
     */
    private void dispatchFeedback(FaceCaptureController.CaptureResult result) {
        FeedbackCallback callback = activityRef.get().feedbackCallback;
        if (callback == null) return;
        if (workflowState == WorkflowStateCallback.WorkflowState.DEVICE_IN_POSITION) {
            AutocaptureFeedback[] arr = result.feedbackArray;
            AutocaptureFeedback primary = arr[0];
            if(primary != AutocaptureFeedback.NO_FACE_DETECTED || arr.length <= 1) {
                callback.onFeedbackResultCallback(this.toFeedbackResult(arr[0]));
                feedbackCounter = 0;
                return;
            }
            for(int i = 1; i < result.feedbackArray.length; i++) {
                callback.onFeedbackResultCallback(this.toFeedbackResult(result.feedbackArray[i]));
                feedbackCounter = 0;
            }
        } else {
            callback.onFeedbackResultCallback(this.toFeedbackResult(result.feedbackArray[0]));
            feedbackCounter = 0;
        }
    }


    /**
     * Restart hook. It is called on a new thread after a finished result or error, and on the UI
     * thread from onCaptureDone.
     */
    public abstract void startCapture();


    /**
     * Only a finished error restarts the capture, on its own thread via CaptureRestarter; other
     * errors do nothing here.
     */
    @Override
    public void onError(FaceCaptureController.CaptureResult result) {

        if (result.finished) {
            new Thread(new CaptureRestarter(this)).start();
        }
    }

    /**
     * Marks the workflow complete and closes both completeLatch and the api's initialized latch.
     * DelayedNotifier then runs on a worker thread with a weak reference to the frames.
     */
    @Override
    public void onFramesSaved(FaceCaptureController.FrameBundle frames, double duration) {


        workflowState = WorkflowStateCallback.WorkflowState.COMPLETE;

        completeLatch.close();




        final WeakReference<FaceCaptureController.FrameBundle> frameBundleRef = new WeakReference<>(frames);

        activityRef.get().initialized.close();
        new Thread(new DelayedNotifier(this, frameBundleRef, duration)).start();
    }

    /**
     * Called from the COMPLETE phase once its timing checks pass, right after hasCompliance is set
     * on the controller.
     */
    public abstract void onCaptureStart();



    public final void setPositionMode(int mode) {
    }

    /**
     * Closes initialized before starting the worker, so anyone waiting on it blocks until
     * sendResults stores videoData and reopens it. The frames travel as a weak reference.
     */
    private void sendResultsAsync(final WeakReference<FaceCaptureController.FrameBundle> frameBundleRef, double duration) {
        activityRef.get().initialized.close();

        new Thread(new Runnable() {
            @Override
            public final void run() {
                AutoCaptureView.this.sendResults(frameBundleRef);

                if (FaceCaptureController.getInstance() != null) {
                    Object[] args = new Object[1];
                    ((Boolean) FaceCaptureController.dispatch(args, -2075433332, 2075433334,
                            System.identityHashCode(args[0] = FaceCaptureController.getInstance()))).booleanValue();
                }
            }
        }).start();
    }

    /**
     * Handles final frames without an encoded image. It stops feedback and sensor position
     * callbacks and restores screen brightness if a phase timer exists. It then marks completion
     * and builds the payload off the calling thread.
     */
    @Override
    public void onFramesReady(FaceCaptureController.FrameBundle frames, double duration) {

        feedbackView.onCaptureFinished();
        this.sensorCollector.positionListener = null;

        if (phaseTimer != null) {
            Activity activity = activityRef.get().activityRef != null ? activityRef.get().activityRef.get() : null;

            // When a phase timer exists but the activity is gone, this returns without marking
            // completion or sending results.
            if (activity == null) {
                return;
            }

            final Activity ref = activity;

            ref.runOnUiThread(new Runnable() {
                @Override
                public final void run() { AutoCaptureView.this.restoreScreenBrightness(); }
            });
        }



        workflowState = WorkflowStateCallback.WorkflowState.COMPLETE;

        completeLatch.close();

        sendResultsAsync(new WeakReference<>(frames), duration);
    }

    /**
     * Works like onFramesReady, but first converts data into a formatted image stored as the api's
     * faceData. data is a raw frame sized like the first saved frame, so frames must hold at least
     * one frame.
     */
    @Override
    public void onFramesSavedWithImage(FaceCaptureController.FrameBundle frames, double duration, byte[] data) {

        this.sensorCollector.positionListener = null;

        int count = frames.frames.size();


        workflowState = WorkflowStateCallback.WorkflowState.COMPLETE;

        completeLatch.close();

        app.core.LivenessApi api = this.activityRef.get();

        int width = frames.frames.get(0).width;
        int height = frames.frames.get(0).height;
        int displayRot = this.captureSource.getDisplayRotation();

        // One int per pixel for RGB and three bytes per pixel for BGR; for example, 640x480 gives
        // 307200 ints and 921600 bytes.
        int[] rgbPybuf = new int[width * height];
        byte[] bgrBytes = new byte[width * height * 3];

        // CameraPreview frames are wrapped as NV21 through YuvImage before conversion; other
        // sources pass the bytes straight through.
        if (this.captureSource instanceof CameraPreview) {
            YuvImage yuv = new YuvImage(data, ImageFormat.NV21, width, height, null);
            CameraUtils.yuvToRgb(bgrBytes, rgbPybuf, yuv.getYuvData(), width, height);
        } else {
            CameraUtils.yuvToRgb(bgrBytes, rgbPybuf, data, width, height);
        }

        byte[] compressed = null;
        // The native encoder receives the BGR buffer with a stride of width*3 and the display
        // rotation, and returns a BMP-format image. Once created it is destroyed in finally. A
        // NativeException leaves compressed null, so faceData keeps its previous value.
        try {
            PrefaceJNI prefaceJNI = new PrefaceJNI();
            try {
                ImageSource imageSource = ImageSource.BMP;
                PixelFormat pixelFormat = PixelFormat.BGR24;
                int stride = width * 3;
                prefaceJNI.setImageRaw(bgrBytes, pixelFormat, width, height, stride, displayRot);
                compressed = prefaceJNI.getImageFormatted(imageSource, false);
            } finally {
                prefaceJNI.destroy();
            }
        } catch (NativeException e) {
            e.printStackTrace();
        }


        // faceData gets its own copy of the encoded bytes.
        if (compressed != null) {
            api.faceData = new byte[compressed.length];
            System.arraycopy(compressed, 0, api.faceData, 0, compressed.length);
        }
        sendResultsAsync(new WeakReference<>(frames), duration);
    }

    /**
     * Maps a feedback value by ordinal to the public AutoFeedback, and null gives null. Ordinals
     * with no mapping, whether listed or not (for example 2, 3 or 4), keep the NO_FACE_DETECTED
     * default. Each result carries lastCompliant as of the call.
     */
    private FeedbackCallback.FeedbackResult toFeedbackResult(AutocaptureFeedback feedback) {
        if (feedback == null) {
            return null;

        } else {
            FeedbackCallback.FeedbackResult result = new FeedbackCallback.FeedbackResult();
            FaceLiveness.AutoFeedback autoFeedback = FaceLiveness.AutoFeedback.NO_FACE_DETECTED;
            switch (feedback.ordinal()) {
                case 0:
                    autoFeedback = FaceLiveness.AutoFeedback.OFF;
                    break;
                case 1:
                    autoFeedback = FaceLiveness.AutoFeedback.COMPLIANT_IMAGE;
                    break;
                case 4:
                case 16:
                case 17:
                case 19:
                case 21:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 33:
                case 37:
                case 38:
                case 40:
                case 42:
                case 43:
                    break;
                case 5:
                    autoFeedback = FaceLiveness.AutoFeedback.MULTIPLE_FACES_DETECTED;
                    break;
                case 6:
                    autoFeedback = FaceLiveness.AutoFeedback.INVALID_POSE;
                    break;
                case 7:
                    autoFeedback = FaceLiveness.AutoFeedback.FACE_TOO_FAR;
                    break;
                case 8:
                    autoFeedback = FaceLiveness.AutoFeedback.FACE_TOO_CLOSE;
                    break;
                case 9:
                    autoFeedback = FaceLiveness.AutoFeedback.FACE_ON_LEFT;
                    break;
                case 10:
                    autoFeedback = FaceLiveness.AutoFeedback.FACE_ON_RIGHT;
                    break;
                case 11:
                    autoFeedback = FaceLiveness.AutoFeedback.FACE_TOO_HIGH;
                    break;
                case 12:
                    autoFeedback = FaceLiveness.AutoFeedback.FACE_TOO_LOW;
                    break;
                case 13:
                    autoFeedback = FaceLiveness.AutoFeedback.INSUFFICIENT_LIGHTING;
                    break;
                case 14:
                    autoFeedback = FaceLiveness.AutoFeedback.LIGHT_TOO_BRIGHT;
                    break;
                case 15:
                    autoFeedback = FaceLiveness.AutoFeedback.TOO_MUCH_BLUR;
                    break;
                case 18:
                    autoFeedback = FaceLiveness.AutoFeedback.SMILE_PRESENT;
                    break;
                case 20:
                    autoFeedback = FaceLiveness.AutoFeedback.FOREHEAD_COVERING;
                    break;
                case 22:
                    autoFeedback = FaceLiveness.AutoFeedback.BACKGROUND_TOO_BRIGHT;
                    break;
                case 23:
                    autoFeedback = FaceLiveness.AutoFeedback.BACKGROUND_TOO_DARK;
                    break;
                case 29:
                    autoFeedback = FaceLiveness.AutoFeedback.LEFT_EYE_CLOSED;
                    break;
                case 30:
                    autoFeedback = FaceLiveness.AutoFeedback.RIGHT_EYE_CLOSED;
                    break;
                case 31:
                    autoFeedback = FaceLiveness.AutoFeedback.LEFT_EYE_OBSTRUCTED;
                    break;
                case 32:
                    autoFeedback = FaceLiveness.AutoFeedback.RIGHT_EYE_OBSTRUCTED;
                    break;
                case 34:
                    autoFeedback = FaceLiveness.AutoFeedback.HEAVY_FRAMES;
                    break;
                case 35:
                    autoFeedback = FaceLiveness.AutoFeedback.GLARE;
                    break;
                case 36:
                    autoFeedback = FaceLiveness.AutoFeedback.DARK_GLASSES;
                    break;
                case 39:
                    autoFeedback = FaceLiveness.AutoFeedback.FACIAL_SHADOWING;
                    break;
                case 41:
                    autoFeedback = FaceLiveness.AutoFeedback.UNNATURAL_LIGHTING_COLOR;
                    break;
                default:
                    break;
            }
            result.setFeedback(autoFeedback);
            result.setCompliant(this.lastCompliant);
            return result;
        }
    }


    /**
     * Builds the upload payload on a worker thread from camera settings, sensor descriptions and
     * samples, capture statistics and focus analysis. It publishes the payload as the api's
     * videoData, then opens initialized and completeLatch, releasing threads blocked since the
     * onFrames callbacks.
     */
    public final void sendResults(WeakReference<FaceCaptureController.FrameBundle> frameBundleRef) {
        LivenessRequestBuilder requestBuilder = new LivenessRequestBuilder(this.getContext(), this.captureSource.getDisplayRotation());


        String keyB = this.activityRef.get().keyB;
        app.core.CameraBase camera = this.captureSource;

        requestBuilder.isCameraOne = camera instanceof CameraPreview;
        camera = this.captureSource;
        requestBuilder.cameraSettings = camera.getParameterDump();
        SensorMonitor.SensorType accelType = SensorMonitor.SensorType.ACCELERAMETER;
        requestBuilder.accelerometerSensorInfo = this.sensorCollector.describeSensor(accelType);
        SensorMonitor.SensorType linearType = SensorMonitor.SensorType.LINEAR_ACCELERATER;
        requestBuilder.linearAccelerometerSensorInfo = this.sensorCollector.describeSensor(linearType);
        SensorMonitor.SensorType gravType = SensorMonitor.SensorType.GRAVITY;
        requestBuilder.gravitySensorInfo = this.sensorCollector.describeSensor(gravType);
        SensorMonitor.SensorType gyroType = SensorMonitor.SensorType.GYROSCOPE;
        requestBuilder.gyroscopeSensorInfo = this.sensorCollector.describeSensor(gyroType);
        SensorMonitor.SensorType magType = SensorMonitor.SensorType.MAGNETIC_FIELD;
        requestBuilder.magneticFieldSensorInfo = this.sensorCollector.describeSensor(magType);
        SensorMonitor.SensorType rotType = SensorMonitor.SensorType.ROTATION_VECTOR;
        requestBuilder.rotationVectorSensorInfo = this.sensorCollector.describeSensor(rotType);
        SensorMonitor.SensorType lightType = SensorMonitor.SensorType.LIGHT_METER;
        requestBuilder.lightSensorInfo = this.sensorCollector.describeSensor(lightType);
        SensorMonitor.SensorType proxType = SensorMonitor.SensorType.PROXIMITY;
        requestBuilder.proximitySensorInfo = this.sensorCollector.describeSensor(proxType);
        int samples = this.sensorCollector.sampleCount;
        // Mean light reading, or 0 with no samples so nothing is divided by zero; for example,
        // lightSum 1200 over 40 samples gives 30.0.
        float lightMean = samples > 0 ? (float) (this.sensorCollector.lightSum / (float) samples) : 0.0F;
        requestBuilder.lightSensorMean = lightMean;
        requestBuilder.proximityTriggeredClose = false;

        FaceCaptureController controller = FaceCaptureController.getInstance();
        FaceCaptureController.CaptureStats capStats = controller.stats;
        // computeRates must run before the rate fields are read into the statistics text, which
        // has one "Name: value;" line per figure.
        capStats.computeRates();
        capStats = controller.stats;
        StringBuilder statsBuilder = new StringBuilder();
        statsBuilder.append("CollectionNumberCollectedFrames: ").append(capStats.incomingFrames).append(";\n");
        statsBuilder.append("CollectionDuration: ").append(capStats.elapsed).append(";\n");
        statsBuilder.append("CollectionFrameRate: ").append(capStats.incomingRate).append(";\n");
        statsBuilder.append("CollectionNumberCompliantFrames: ").append(capStats.acceptedCount).append(";\n");
        statsBuilder.append("CollectionCompliantDuration: ").append(capStats.captureSeconds).append(";\n");
        statsBuilder.append("CollectionCompliantFrameRate: ").append(capStats.acceptedRate).append(";\n");
        statsBuilder.append("CollectionNumberFramesSentToPreface: ").append(capStats.analyzedFrames).append(";\n");
        statsBuilder.append("CollectionNumberFramesReceivedFromPreface: ").append(capStats.previewFrames).append(";\n");
        statsBuilder.append("CollectionProcessedFrameRate: ").append(capStats.previewRate).append(";\n");
        statsBuilder.append("CollectionNumberBrightScreenFrames: ").append(capStats.multiFaceAttempts).append(";\n");
        statsBuilder.append("CollectionBrightScreenDuraation: ").append(capStats.trackSeconds).append(";\n");
        statsBuilder.append("CollectionBrightScreenFrameRate: ").append(capStats.trackRate).append(";\n");
        requestBuilder.runtimeCollectionStatistics = statsBuilder.toString();
        // timeout mirrors the controller's previewActive flag at send time.
        requestBuilder.timeout = FaceCaptureController.getInstance().previewActive.get();

        FocusTrendAnalyzer analyzer = new FocusTrendAnalyzer();
        SensorMonitor sensorCollector = this.sensorCollector;

        // The boolean result is not used; the analyzer's features and flags lists are read
        // afterwards and passed to buildPayload.
        analyzer.isFocusUnstable(sensorCollector.accelerometerSamples, sensorCollector.magneticSamples,
                sensorCollector.describeSensor(accelType), this.sensorCollector.describeSensor(gyroType));

        ArrayList<Float> feats = analyzer.features;
        ArrayList<Boolean> flags = analyzer.flags;
        String status = LivenessConfig.getInstance().licenseStatus;
        sensorCollector = this.sensorCollector;
        String payload = requestBuilder.buildPayload(frameBundleRef, sensorCollector.accelerometerSamples, sensorCollector.magneticSamples, feats, flags);

        keyB = LivenessConfig.getInstance().licenseStatus;
        // videoData must be set before initialized opens, because opening it releases threads
        // waiting for the payload.
        this.activityRef.get().videoData = payload;
        this.activityRef.get().initialized.open();
        // The builder's descriptive fields are dropped once the payload string exists.
        requestBuilder.cameraSettings = null;
        requestBuilder.runtimeCollectionStatistics = null;
        requestBuilder.lightSensorInfo = null;
        requestBuilder.accelerometerSensorInfo = null;
        requestBuilder.linearAccelerometerSensorInfo = null;
        requestBuilder.gravitySensorInfo = null;
        requestBuilder.gyroscopeSensorInfo = null;
        requestBuilder.magneticFieldSensorInfo = null;
        requestBuilder.rotationVectorSensorInfo = null;
        requestBuilder.proximitySensorInfo = null;
        // completeLatch opens last, after the payload is stored and initialized is open.
        this.completeLatch.open();
    }

    /**
     * Abort path: marks the capture aborted, restarts it on the UI thread and reports ABORT. The
     * activity reference must still be live when this runs.
     */
    @Override
    public void onCaptureDone() {

        this.aborted.set(true);
        Activity activity = this.activityRef.get().activityRef != null ? this.activityRef.get().activityRef.get() : null;
        activity.runOnUiThread(new Runnable() { public final void run() {
            AutoCaptureView.this.startCapture();
        }});

        this.workflowState = WorkflowStateCallback.WorkflowState.ABORT;
    }

    /**
     * Posts BrightnessRestorer to the UI thread, and is skipped when the activity is gone or when
     * stopped is set.
     */
    public final void restoreScreenBrightness() {

        if (activityRef.get().activityRef == null || activityRef.get().activityRef.get() == null) {
            return;
        }
        final Activity activity = activityRef.get().activityRef != null ? activityRef.get().activityRef.get() : null;
        if (activity == null) {
            return;
        }

        if (stopped) {
            return;
        }

        activity.runOnUiThread(new BrightnessRestorer(activity));
    }


    /**
     * Decides whether the dark or bright image is really on screen for this frame. The listener
     * flag, visibility with an on-screen global rect, a visible drawable, a top-left pixel
     * matching the phase colour and a posted bitmap (brightStartMillis above -1) must all hold.
     * The first success per phase stamps brightStartedAt or darkStartedAt again, later than
     * notifyPhaseChanged's stamp, so timing starts from confirmed display.
     */
    private boolean isTargetVisible(ImageView target, boolean isBright, FaceCaptureController.CaptureResult result) {
        if (target == null) return false;
        // In torch mode there is no image to check, and notifyPhaseChanged has already stamped the
        // start time.
        if (stopped) return true;

        boolean layoutReady = (isBright ? brightVisible : darkVisible).get();
        boolean shown = target.isShown();
        Rect bounds = new Rect();
        boolean cliped = false;
        if (shown) {
            target.getGlobalVisibleRect(bounds);
            // intersect returns false when the view lies wholly off the display; for example, a
            // rect starting at x 2000 on a 1080-pixel-wide screen fails.
            cliped = bounds.intersect(new Rect(0, 0,
                    Resources.getSystem().getDisplayMetrics().widthPixels,
                    Resources.getSystem().getDisplayMetrics().heightPixels));
        }

        boolean pixelOk = true;
        boolean drawableVisible = true;
        // A view without a drawable skips the pixel and drawable checks. The cast relies on
        // setImageBitmap having installed a BitmapDrawable.
        if (target.getDrawable() != null) {
            drawableVisible = target.getDrawable().isVisible();
            BitmapDrawable bd = (BitmapDrawable) target.getDrawable();
            Bitmap bmp = bd.getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                int px = bmp.getPixel(0, 0);
                // the shown bitmap must already carry the colour of the current phase
                pixelOk = px == Color.BLACK && !isBright;
                if (px == Color.WHITE && isBright) pixelOk = true;
            }
        }

        long ts = result.timestamp;
        if (layoutReady && pixelOk && cliped && drawableVisible && brightStartMillis.get() > -1L) {
            if (isBright) {
                if (!brightReady) {
                    brightReady = true;
                    phaseTimer.brightStartedAt.set(System.currentTimeMillis());
                }
            } else {
                if (!darkReady) {
                    darkReady = true;
                    phaseTimer.darkStartedAt.set(System.currentTimeMillis());
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Replaces the image view's bitmap with a fresh solid 480x640 black or white one. Every
     * readiness marker is cleared first, so isTargetVisible fails until the UI runnable has set
     * the bitmap and a listener has seen the layout. In torch mode the matching flag is set at
     * once instead.
     */
    public final void resetDisplayBitmap(final boolean isBright) {
        if (stopped) {
            (isBright ? brightVisible : darkVisible).set(true);
            return;
        }

        Activity activity = activityRef.get().activityRef != null ? activityRef.get().activityRef.get() : null;

        brightVisible.set(false);
        darkVisible.set(false);
        layoutPending.set(true);
        this.brightStartMillis.set(-1L);

        activity.runOnUiThread(new Runnable() {
            public final void run() {
                // Both old bitmaps are recycled, so only the one being shown stays allocated.
                if (!isBright) {
                    if (darkBitmap != null) {
                        darkBitmap.recycle();
                        darkBitmap = null;
                    }
                    if (brightBitmap != null) {
                        brightBitmap.recycle();
                        brightBitmap = null;
                    }
                    darkBitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
                    darkBitmap.eraseColor(0xFF000000);
                    darkImageView.setImageBitmap(darkBitmap);
                    // invalidate and requestLayout trigger the global layout pass that lets the
                    // listeners mark the view visible.
                    darkImageView.invalidate();
                    darkImageView.requestLayout();
                } else {
                    if (brightBitmap != null) {
                        brightBitmap.recycle();
                        brightBitmap = null;
                    }
                    if (darkBitmap != null) {
                        darkBitmap.recycle();
                        darkBitmap = null;
                    }
                    brightBitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
                    brightBitmap.eraseColor(0xFFFFFFFF);
                    brightImageView.setImageBitmap(brightBitmap);
                    brightImageView.invalidate();
                    brightImageView.requestLayout();
                }

                // Stamped after the bitmap is installed; isTargetVisible's brightStartMillis check
                // waits for this.
                brightStartMillis.set(System.currentTimeMillis());
                brightStartMillis.get();
            }
        });
    }

    /**
     * Holds the stage start times for one sequence, where 0 means the stage has not started. The
     * started-at stamps are atomic because the UI thread and the frame thread both write them.
     */
    public final class PhaseTimer {
        /**
         * Time COMPLETE was first reached; onPreviewResult waits for frames newer than this before
         * calling onCaptureStart.
         */
        public long timestamp;
        public AtomicLong darkStartedAt;
        public AtomicLong brightStartedAt;
        public long postBrightStartTime;
        public long brightStartTime;
        public long darkStartTime;

        /**
         * Switches the display for a stage on the UI thread. With views, it shows one image view,
         * hides the other, stamps that stage's start and swaps its bitmap. When stopped, it
         * switches the torch, stamps one start and zeroes the other.
         */
        private void notifyPhaseChanged(final boolean isBright) {
            Activity activity = AutoCaptureView.this.activityRef.get().activityRef != null ? AutoCaptureView.this.activityRef.get().activityRef.get() : null;


            if (activity == null) {
                return;
            }
            final PhaseTimer timer = this;
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    AutoCaptureView owner = timer.owner2();
                    if (!owner.stopped) {
                        if (isBright) {
                            ImageView brightImg = owner.brightImageView;
                            if (brightImg != null) {
                                brightImg.setVisibility(View.VISIBLE);
                            }
                            ImageView darkImg = timer.owner2().darkImageView;
                            if (darkImg != null) {
                                darkImg.setVisibility(View.GONE);
                            }
                            timer.brightStartedAt.set(System.currentTimeMillis());
                            timer.owner2().resetDisplayBitmap(true);
                        } else {
                            ImageView brightImg = owner.brightImageView;
                            if (brightImg != null) {
                                brightImg.setVisibility(View.GONE);
                            }
                            ImageView darkImg = timer.owner2().darkImageView;
                            if (darkImg != null) {
                                darkImg.setVisibility(View.VISIBLE);
                            }
                            timer.darkStartedAt.set(System.currentTimeMillis());
                            timer.owner2().resetDisplayBitmap(false);
                        }
                    } else {
                        if (isBright) {
                            owner.captureSource.setTorch(true);
                            timer.brightStartedAt.set(System.currentTimeMillis());
                            timer.darkStartedAt.set(0L);
                        } else {
                            owner.captureSource.setTorch(false);
                            timer.darkStartedAt.set(System.currentTimeMillis());
                            timer.brightStartedAt.set(0L);
                        }
                    }
                }
            });
        }

        /**
         * Called right after phase changes, so it acts on the new phase. Each stage's start time
         * is set only while still 0, so repeated calls never re-post the display switch.
         */
        public static void advancePhase(PhaseTimer timer) {
            long now = System.currentTimeMillis();
            switch (timer.owner().phase.ordinal()) {
                case 0:
                    break;
                case 1:
                    if (timer.darkStartTime == 0) {
                        timer.darkStartTime = now;
                        timer.notifyPhaseChanged(false);
                    }
                    break;
                case 2:
                    if (timer.brightStartTime == 0) {
                        timer.brightStartTime = now;
                        timer.notifyPhaseChanged(true);
                    }
                    break;
                case 3:
                    if (timer.postBrightStartTime == 0) {
                        timer.postBrightStartTime = now;
                        timer.owner().restoreScreenBrightness();
                        timer.notifyPhaseChanged(false);
                    }
                    break;
                case 4:
                    // COMPLETE clears both visibility markers on every call, but copies timings
                    // into the controller only on the first call, guarded by timestamp.
                    clearBrightReady(timer.owner());
                    clearDarkReady(timer.owner());
                    if (timer.timestamp == 0) {
                        FaceCaptureController controller = FaceCaptureController.getInstance();
                        AutoCaptureView owner = timer.owner();


                        long darkStart = owner.darkPresentedTime;


                        long brightStart = owner.brightPresentedTime;


                        long brightEndTime = owner.brightEndTime;

                        // The controller gets the dark and bright presented times, the dark phase
                        // end time held in brightEndTime, and the two stage start times in
                        // evaluatedCount and savedCount.
                        controller.minTimestamp = darkStart;
                        controller.rangeStart = brightStart;
                        controller.rangeEnd = brightEndTime;

                        FaceCaptureController.getInstance().evaluatedCount = timer.darkStartTime;
                        FaceCaptureController.getInstance().savedCount = timer.brightStartTime;
                        FaceCaptureController.getInstance();
                        timer.timestamp = now;
                    }
                    break;
            }
        }

        /**
         * Both accessors return the enclosing view.
         */
        private AutoCaptureView owner() { return AutoCaptureView.this; }
        final AutoCaptureView owner2() { return AutoCaptureView.this; }

        public PhaseTimer() {
            this.darkStartedAt = new AtomicLong(0L);
            this.brightStartedAt = new AtomicLong(0L);
            this.postBrightStartTime = 0;
            this.brightStartTime = 0;
            this.darkStartTime = 0;
        }
    }



    /**
     * Starts in IDLE and PREPARING with new latches, cleared flags and an empty log; phaseTimer is
     * created later by the first tracked frame.
     */
    public AutoCaptureView(Context context) {
        super(context);

        this.lastCompliant = false;
        this.brightStarted = false;
        this.stopped = false;
        this.brightLatch =  new ConditionVariable();
        this.completeLatch = new ConditionVariable();
        this.aborted = new AtomicBoolean(false);
        this.brightVisible = new AtomicBoolean(false);
        this.darkVisible = new AtomicBoolean(false);
        this.layoutPending = new AtomicBoolean(false);
        this.darkPresentedTime = 0;
        this.brightPresentedTime = 0;
        this.postBrightStart = 0;
        this.postBrightEnd = 0;
        this.brightEndTime = 0;
        this.darkEndTime = 0;
        this.ready = true;
        this.log = new StringBuilder();

        this.workflowState = WorkflowStateCallback.WorkflowState.PREPARING;
    }

    /**
     * Clears a visibility marker so the next phase stamps its start again; both helpers always
     * return false.
     */
    public static boolean clearBrightReady(AutoCaptureView autoCaptureView) {
        autoCaptureView.brightReady = false;
        return false;
    }

    public static boolean clearDarkReady(AutoCaptureView autoCaptureView) {
        autoCaptureView.darkReady = false;
        return false;
    }
    private long postBrightStart;
    private long postBrightEnd;
    public long brightEndTime;
    private long darkEndTime;
    private boolean darkReady;
    private boolean brightReady;
    public boolean ready;
    private StringBuilder log;
}
