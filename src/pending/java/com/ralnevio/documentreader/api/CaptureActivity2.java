/*
 * Runs a live camera session for reading a document. It hosts a camera fragment, takes each
 * preview frame in onFrame, and passes frames to DocumentReader on background threads. It reacts
 * to each result in onCompleted by recolouring the overlay frame, updating status texts, turning
 * pages and finally finishing. The last result action, held in mCurrentProcessingStatus, steers
 * what onFrame does next. recognitionTaskFinishedWithoutFrame and mLastReceivedFrame, guarded by
 * the static mutex, keep one recognition running at a time while the newest waiting frame is kept
 * for the next run. When a BLE torch is in use, the torch callbacks arm flags that collect a fixed
 * series of UV, white and optionally infrared frames, and the whole series is recognised in one
 * call.
 */
package com.ralnevio.documentreader.api;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralnevio.common.Camera2Fragment;
import com.ralnevio.common.CameraCallbacks;
import com.ralnevio.common.CameraFragment;
import com.ralnevio.common.RegCameraFragment;
import com.ralnevio.common.enums.LayoutOrientation;
import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.common.utils.CameraZoomUtil;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.ble.BleWrapperCallback;
import com.ralnevio.documentreader.api.ble.callback.BleManagerCallback;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.core.CoreDetailedScenario;
import com.ralnevio.documentreader.api.internal.core.CoreScenarioUtil;
import com.ralnevio.documentreader.api.internal.params.ImageInputParam;
import com.ralnevio.documentreader.api.internal.utils.Common;
import com.ralnevio.documentreader.api.internal.utils.DrawRectangleView;
import com.ralnevio.documentreader.api.internal.utils.RegFaceDetector;
import com.ralnevio.documentreader.api.results.DocumentReaderGraphicField;
import com.ralnevio.documentreader.api.results.DocumentReaderGraphicResult;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.DocumentReaderTextField;
import com.ralnevio.documentreader.api.results.DocumentReaderTextResult;
import com.ralnevio.documentreader.api.results.DocumentReaderValue;
import com.ralnevio.documentreader.api.results.ElementPosition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The activity is the camera callback target (onCameraOpened, onFrame), the sensor listener for
 * motion, and the completion target for every recognition call it starts, so all results come back
 * through onCompleted below.
 */
@Deprecated
public class CaptureActivity2 extends BTDeviceActivity
        implements CameraCallbacks, SensorEventListener, IDocumentReaderCompletion {

    /**
     * Tag used to look up an existing camera fragment when the activity is recreated, so onCreate
     * reuses it instead of stacking a second fragment into cameraUi.
     */
    private static final String FRAGMENT_TAG = "cameraFragmentTag";

    /**
     * Milliseconds drawFrame waits before it sets animationDelayPassed and redraws; the help
     * animation cannot start before this delay has passed.
     */
    private static final int ANIMATION_DELAY = 1000;
    /**
     * Limit for the scaled acceleration computed in onSensorChanged; values above it mark the
     * device as moving and make onFrame drop frames while isFramesValidation is true.
     */
    private static final int SHAKE_THRESHOLD = 150;


    // UI
    private FrameLayout mCameraUi;
    private ImageButton mCaptureBtn;
    private ImageButton mCloseBtn;
    private ImageButton mSkipPageBtn;
    private ImageButton mLightBtn;
    private ImageButton mCameraSwapBtn;
    private ImageButton mChangeFrameBtn;
    private DrawRectangleView mOverlayFrameView;
    private DrawRectangleView mOverlayFocusView;
    private ImageView mFliOutpAnimationIv;
    private ImageView mFliInpAnimationIv;
    private ImageView mPortHoloAnimationIv;
    private ImageView mLandHoloAnimationIv;
    private ImageView mHoloAnimationIv;
    private ImageView mSlideInAnimationIv;
    private RelativeLayout mRightTextGroup;
    private RelativeLayout mLeftTextGroup;
    private RelativeLayout mTopTextGroup;

    /**
     * Three copies of the torch status bar for the three layout orientations; setUIRotation shows
     * only the one that matches the current orientation, and only when a BLE device is in use.
     */
    private LinearLayout torchStatusLl;
    private LinearLayout torchStatusLeftLl;
    private LinearLayout torchStatusRightLl;
    /**
     * BLE state and battery icons, one pair per torch status bar; the BLE callbacks tint and
     * update all three pairs together, so the visible bar stays current after a rotation.
     */
    private ImageView mBleStateRightIv;
    private ImageView mBatteryRightIv;
    private ImageView mBleStateLeftIv;
    private ImageView mBatteryLeftIv;
    private ImageView mBleStateIv;
    private ImageView mBatteryIv;

    /**
     * Fixed main status views, one per orientation; setMessageText writes all of them, and
     * setUIRotation decides which one is visible.
     */
    private TextView mInfoTextViewPort;
    private TextView mInfoTextViewClock;
    private TextView mInfoTextViewCounter;
    /**
     * mCurrentStatusTv is an alias re-pointed by setUIRotation to whichever result status view
     * fits the current orientation and position multiplier; the other fields are the concrete
     * views.
     */
    private TextView mCurrentStatusTv;
    private TextView mCurrentStatusTvPort;
    private TextView mCurrentStatusTvClock;
    private TextView mCurrentStatusTvCounter;
    /**
     * Floating variants of the status views, used instead of the fixed ones when the matching
     * position multiplier is zero or greater; their margins are set in
     * updateViewsAfterOverlayFrameView.
     */
    private TextView mFloatingInfoTextView;
    private TextView mFloatingInfoLandscapeClockTextView;
    private TextView mFloatingInfoLandscapeCounterTextView;
    private TextView mFloatingCurrentStatusTv;
    private TextView mFloatingCurrentLandscapeClockTextView;
    private TextView mFloatingCurrentLandscapeCounterTextView;
    /**
     * Metadata views for angle and zoom readouts; mCurrentMetadataTv points at the one for the
     * current orientation and is switched only when metadata display is enabled.
     */
    private TextView mMetaDataPortTv;
    private TextView mMetaDataClockTv;
    private TextView mMetaDataCounterTv;
    private TextView mCurrentMetadataTv;
    /**
     * Custom label views; in landscape right the left label is shown and in landscape left the
     * right label is shown, both in setUIRotation and performCustomization.
     */
    private TextView mCustomLabelPortraitTv;
    private TextView mCustomLabelLandscapeRightTv;
    private TextView mCustomLabelLandscapeLeftTv;

    private ProgressBar mLoadingBar;
    private View frameView;
    private View cameraPreviewHolder;
    private RelativeLayout mButtonLayout;

    // Fragment
    private RegCameraFragment cameraFragment;
    /**
     * Index of the active camera; the swap button cycles it through 0 to camCount - 1, and
     * onCameraOpened refreshes it from the fragment after every open.
     */
    private int camId;
    private int camCount;
    /**
     * Mirrors the torch state the activity last requested; it is reset to false on pause and on
     * every camera switch, and getParams uses it to choose the light type of each frame.
     */
    private boolean isLightOn;
    /**
     * Set once a still picture is requested; handleCompletion then skips the multipage path, so a
     * still capture always ends the session.
     */
    private boolean mIsImgCapture;

    // Animations
    private boolean animationShowing;
    /**
     * Becomes true once the ANIMATION_DELAY timer from drawFrame fires; before that, each
     * drawFrame call posts another such timer.
     */
    private boolean animationDelayPassed;
    /**
     * Ensures the help animation is shown at most once per activity instance.
     */
    private boolean wasHelpAnimationShown;
    /**
     * Last hologram tilt type reported in the results; onCompleted restarts the hologram animation
     * only when the reported type differs from this value.
     */
    private int mHologramTiltType = 0;
    /**
     * Replaced with a new set on every showHologramAnimation call after the old set and its
     * children have been cancelled; isHologramAnimationShowing checks whether the current set is
     * running.
     */
    private AnimatorSet mHoloAnimationSet = new AnimatorSet();

    // Button
    private int captureMode = DocumentReader.Instance().functionality().getCaptureMode();
    /**
     * Crop frame name. "none" disables clipping and hides the frame, "max" is the expanded frame
     * toggled by the change-frame button, and null makes drawFrame return at once.
     */
    private String cropFrame;

    // Processing
    private int mCurrentProcessingStatus = 1;
    /**
     * Either OverlayFrameViewState.DEFAULT or ACTIVE; drawFrame uses ACTIVE to paint the active
     * colour, and onCompleted redraws only when this value changes.
     */
    private int mCurrentDocPositionStatus;
    /**
     * Page being read; it indexes results.documentPosition and the quality check in onCompleted,
     * and handleCompletion increments it each time a further page is requested.
     */
    private int mCurrentDocPageIdx = 0;
    /**
     * Written from sensor callbacks under the mutex and read in onFrame to drop frames while the
     * device shakes.
     */
    private boolean mIsDeviceMoving;
    /**
     * When true, onFrame drops frames while the fragment reports focus movement, but only while
     * isFramesValidation is also true.
     */
    private boolean mIsSkipFocusingFrames = false;
    /**
     * True during a page turn; onFrame drops frames, setMessageText ignores every call, and
     * showAssistAnimation aborts until it is cleared.
     */
    private boolean mPageTurning;
    /**
     * Counts frames skipped after each camera open; onCameraOpened resets it to 0 so every newly
     * opened camera skips SKIP_FRAMES_THRESHOLD frames again.
     */
    private int mSkippedFrames = 0;
    private int mFrameOrientation;//Using this flag let us draw frame
    /**
     * Holds one of the FrameOrientation constants. orientationChanged is the only place besides
     * onCameraOpened that changes it, and it redraws the UI whenever the value changes.
     */
    private int mLayoutOrientation = 0;//Using this flag let us recreate UI when rotate
    /**
     * Looked up in initElementsBehavior and registered in onCameraOpened; the accelerometer stays
     * null unless motion control is enabled, so no motion events arrive otherwise.
     */
    private Sensor mSensorAccelerometer;
    private Sensor mLightSensor;
    private OrientationEventListener orientationEventListener;
    private SensorManager mSensorManager;

    // Currently using scenario
    private CoreDetailedScenario selectedScenario;
    private boolean skipTestScenario;

    // Handlers
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    private int mCurrentFrameImage = -1;
    /**
     * Set after an infrared frame is captured so that onFrame drops every frame until a 100 ms
     * timer, or the end of the series, clears or keeps it.
     */
    private boolean isSkipFrames = false;

    /**
     * Time from startFullAuthTime to the second infrared frame; onCompleted copies it, cast to
     * int, into results for action 103.
     */
    private long irElapsedTime = 0L;

    /**
     * Passing this as the delay to setMessageText keeps the text on screen, because no clearing
     * runnable is posted for it.
     */
    private static final int SCREEN_CLEAR_DELAY_FOREVER = -1;

    /**
     * Checks the launch preconditions before any UI is built: the permission and camera flags from
     * the intent, then a non-empty scenario name that resolves to a scenario. Each failure is
     * reported through notifyClient with action 4 and the activity finishes. It then binds the
     * views, reuses or adds the camera fragment, and applies preview size, zoom and frame colour.
     * Listeners are not enabled here; that happens in onCameraOpened once the camera is ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Start time for the debug log entry that reports how long onCreate took.
        final long currentTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        boolean isPermissionGranted = true;
        boolean isAnyCameraAvailable = true;

        final Intent intent = getIntent();
        // A missing extra falls back to true, so an intent without these flags lets the activity
        // proceed; only an explicit false stops it.
        if (intent != null) {
            isPermissionGranted = intent.getBooleanExtra("PermissionGranted", isPermissionGranted);
            if (!isPermissionGranted) {
                DocumentReader.Instance().notifyClient(4, new DocumentReaderException(1, getString(R.string.strApplicationDoNotHavePermission)));
                finish();
                return;
            }
            isAnyCameraAvailable = intent.getBooleanExtra("AnyCameraAvailable", isAnyCameraAvailable);
            if (!isAnyCameraAvailable) {
                DocumentReader.Instance().notifyClient(4, new DocumentReaderException(1, getString(R.string.strCameraUnavailable)));
                finish();
                return;
            }
        }
        // The scenario is resolved again in onCameraOpened, so later code reads the value current
        // at camera-open time.
        selectedScenario = CoreScenarioUtil.getDefaultScenario();
        if (DocumentReader.Instance().processParams().getScenario().isEmpty() || selectedScenario == null) {
            DocumentReader.Instance().notifyClient(4, new DocumentReaderException(2, "Incorrect scenario name"));
            finish();
            return;
        }

        // The layout must be inflated here because every findViewById below depends on it.
        setContentView(R.layout.reg_activity_capture);

        // Get the views
        mCameraUi = (FrameLayout) findViewById(R.id.cameraUi);

        mOverlayFrameView = (DrawRectangleView) findViewById(R.id.overlayFrameView);
        mOverlayFocusView = (DrawRectangleView) findViewById(R.id.overlayFocusView);


        mButtonLayout = (RelativeLayout) findViewById(R.id.buttonsLayout);
        torchStatusLl = (LinearLayout) findViewById(R.id.torchStatusLl);
        torchStatusLeftLl = (LinearLayout) findViewById(R.id.torchStatusLeftLl);
        torchStatusRightLl = (LinearLayout) findViewById(R.id.torchStatusRightLl);
        mLightBtn = (ImageButton) findViewById(R.id.lightBtn);
        mCloseBtn = (ImageButton) findViewById(R.id.exitBtn);
        mCaptureBtn = (ImageButton) findViewById(R.id.captureBtn);
        mSkipPageBtn = (ImageButton) findViewById(R.id.skipPageBtn);
        mChangeFrameBtn = (ImageButton) findViewById(R.id.changeFrameBtn);
        mCameraSwapBtn = (ImageButton) findViewById(R.id.swapCameraBtn);
        mFliInpAnimationIv = (ImageView) findViewById(R.id.flipInAnimation);
        mFliOutpAnimationIv = (ImageView) findViewById(R.id.flipOutAnimation);
        mSlideInAnimationIv = (ImageView) findViewById(R.id.assistAnimationIv);
        mBleStateRightIv = (ImageView) findViewById(R.id.bleStateRightIv);
        mBatteryRightIv = (ImageView) findViewById(R.id.batteryRightIv);
        mBleStateLeftIv = (ImageView) findViewById(R.id.bleStateLeftIv);
        mBatteryLeftIv = (ImageView) findViewById(R.id.batteryLeftIv);
        mBleStateIv = (ImageView) findViewById(R.id.bleStateIv);
        mBatteryIv = (ImageView) findViewById(R.id.batteryIv);
        mPortHoloAnimationIv = (ImageView) findViewById(R.id.portHoloAnimationIv);
        mLandHoloAnimationIv = (ImageView) findViewById(R.id.landHoloAnimationIv);
        // Aliases start at the portrait views; setUIRotation later re-points them for landscape
        // layouts.
        mHoloAnimationIv = mPortHoloAnimationIv;
        frameView = findViewById(R.id.frameView);

        mInfoTextViewPort = (TextView) findViewById(R.id.mainStatusPortTv);
        mInfoTextViewCounter = (TextView) findViewById(R.id.mainStatusCounterTv);
        mInfoTextViewClock = (TextView) findViewById(R.id.mainStatusClockTv);

        mCurrentStatusTvPort = (TextView) findViewById(R.id.currentStatusPortTv);
        mCurrentStatusTvCounter = (TextView) findViewById(R.id.currentStatusCounterTv);
        mCurrentStatusTvClock = (TextView) findViewById(R.id.currentStatusClockTv);
        mCurrentStatusTv = mCurrentStatusTvPort;

        mFloatingInfoTextView = (TextView) findViewById(R.id.floatingStatusTv);
        mFloatingInfoLandscapeClockTextView = (TextView) findViewById(R.id.floatingStatusLandscapeClockTv);
        mFloatingInfoLandscapeCounterTextView = (TextView) findViewById(R.id.floatingStatusLandscapeCounterTv);
        mFloatingCurrentStatusTv = (TextView) findViewById(R.id.floatingCurrentStatusPortTv);
        mFloatingCurrentLandscapeClockTextView = (TextView) findViewById(R.id.floatingCurrentStatusClockTv);
        mFloatingCurrentLandscapeCounterTextView = (TextView) findViewById(R.id.floatingCurrentStatusCounterTv);

        mTopTextGroup = (RelativeLayout) findViewById(R.id.topTextViewGroup);
        mLeftTextGroup = (RelativeLayout) findViewById(R.id.leftTextViewGroup);
        mRightTextGroup = (RelativeLayout) findViewById(R.id.rightTextViewGroup);

        mLoadingBar = (ProgressBar) findViewById(R.id.loadingPb);
        cameraPreviewHolder = findViewById(R.id.cameraPreviewHolder);

        mCustomLabelPortraitTv = (TextView) findViewById(R.id.customLabelTv);
        mCustomLabelLandscapeLeftTv = (TextView) findViewById(R.id.customLabelLandscapeLeftTv);
        mCustomLabelLandscapeRightTv = (TextView) findViewById(R.id.customLabelLandscapeRightTv);

        mMetaDataPortTv = (TextView) findViewById(R.id.metadataTv);
        mMetaDataClockTv = (TextView) findViewById(R.id.metadataLandscapeClockTv);
        mMetaDataCounterTv = (TextView) findViewById(R.id.metadataLandscapeCounterTv);
        mCurrentMetadataTv = mMetaDataPortTv;

        // Created here but enabled only in onCameraOpened, so orientation changes are not
        // processed before the camera is usable.
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                orientationChanged(orientation);
            }
        };

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // The face detector is released on pause and on a failed camera open, and destroyed in
        // onDestroy; recognition threads call it when the scenario requests face metadata.
        faceDetector = new RegFaceDetector(getApplicationContext());

        // Add the camera fragment to the 'cameraUi' FrameLayout
        final FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager still holds the old fragment under
        // FRAGMENT_TAG, so it is reused and keeps its camera ID.
        cameraFragment = (RegCameraFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        camId = ProxyFunctionality.getDefaultCamId(this, selectedScenario);
        camCount = Camera.getNumberOfCameras();
        // A new fragment gets the default camera ID as an argument, and fixed fps and focus-skip
        // settings are applied only on this path.
        if (cameraFragment == null) {
            cameraFragment = getNewCameraFragment();

            final Bundle args = new Bundle();
            args.putInt("cameraID", camId);
            cameraFragment.setArguments(args);

            final FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.cameraUi, cameraFragment, FRAGMENT_TAG);
            transaction.commit();
            setCameraFragmentParameters();
        }

        // Preview size and zoom are applied on every create, including when the fragment was
        // reused.
        cameraFragment.setPreviewSize(ProxyFunctionality.getPreviewWidth(),
                ProxyFunctionality.getPreviewHeight());
        cameraFragment.setZoomRation(ProxyFunctionality.getZoomFactor());

        mOverlayFrameView.setDrawingColor(ProxyParamsCustomization.getCameraFrameDefaultColor());
        // The overlay tag must hold an int state before drawFrame or performCustomization cast it,
        // so it is set here before either can run.
        mOverlayFrameView.setTag(OverlayFrameViewState.DEFAULT);

        // Scenarios without series processing use capture mode 2, which also disables the
        // accelerometer-based motion check in onSensorChanged.
        if (selectedScenario != null && !selectedScenario.seriesProcessMode) {
            captureMode = 2;
        }

        // Raises the torch status bars above the views added earlier, so the camera preview does
        // not cover them.
        torchStatusLl.bringToFront();
        torchStatusLeftLl.bringToFront();
        torchStatusRightLl.bringToFront();
        final long finishTime = System.currentTimeMillis();
        RegulaLog.d("OnCreate finished, ms: " + (finishTime - currentTime));
    }

    /**
     * Supplies the BLE callback object declared at the end of the class to the base activity.
     */
    @Override
    protected BleManagerCallback getBleManagerCallbacks() {
        return bleManagerCallbacks;
    }

    /**
     * A BLE torch is used only when the authenticator is enabled and the scenario asks for a UV
     * torch; selectedScenario is non-null here because onCreate finishes otherwise.
     */
    @Override
    protected boolean shouldUseBleDevice() {
        return ProxyFunctionality.isUseAuthenticator() && selectedScenario.uvTorch;
    }

    /**
     * Runs when the fragment has opened a camera, or failed to. It resets the frame skip, checks
     * the scenario again, and enables the controls and the orientation listener. It shows or hides
     * the close, torch, capture, switch and frame buttons, and picks the initial layout
     * orientation. It then registers the sensors. Every camera switch leads back here, so the
     * button state and crop frame are rebuilt for the new camera.
     */
    @Override
    public void onCameraOpened(boolean isCameraInit) {
        // Restarting the count makes onFrame skip the first SKIP_FRAMES_THRESHOLD frames from the
        // newly opened camera.
        mSkippedFrames = 0;

        // A failed open releases the face detector before the failure is reported a few lines
        // below.
        if (!isCameraInit) {
            faceDetector.release();
        }
        camId = cameraFragment.getCamId();
        // Whether the opened camera is infrared decides the 0x18 light type in getParams and the
        // infrared branch of onFrame.
        infraredCamera = ProxyFunctionality.isInfraredCamera(camId);

        // The switch time is logged only for infrared cameras, as measured from
        // startCameraSwitchTime set in switchToIRCameraOnWP7.
        if (infraredCamera) {
            final long currentTime = System.currentTimeMillis();
            RegulaLog.d("switch IR camera, ms: " + (currentTime - startCameraSwitchTime));
        }

        if (DocumentReader.Instance().processParams().scenario.isEmpty()) {
            finish();
            return;
        }

        selectedScenario = CoreScenarioUtil.getDefaultScenario();
        if (selectedScenario == null) {
            finish();
            return;
        }
        // This check comes after the scenario checks, so a missing scenario finishes silently
        // while a failed camera open is reported with action 4.
        if (!isCameraInit) {
            DocumentReader.Instance().notifyClient(4, new DocumentReaderException(1, getString(R.string.strApplicationDoNotHavePermission)));
            finish();
            return;
        }
        // update available for action UI controls
        updateStateForCameraActions(true);
        // register listeners
        orientationEventListener.enable();

        if (ProxyFunctionality.isShowCloseButton()) {
            mCloseBtn.setImageDrawable(ProxyParamsCustomization.getCloseButtonDrawable(this));
            mCloseBtn.setVisibility(View.VISIBLE);
        } else {
            mCloseBtn.setVisibility(View.INVISIBLE);
        }

        // The torch button is shown either when torch checks are disabled, in which case the
        // fragment is told to treat the torch as present, or when the camera has a torch and the
        // button is enabled.
        if (ProxyFunctionality.isCameraTorchCheckDisabled() || (cameraFragment.checkIfTorchAvailable() && ProxyFunctionality.isShowTorchButton())) {
            mLightBtn.setImageDrawable(getFlashLightButtonImageResource(isLightOn));
            mLightBtn.setVisibility(View.VISIBLE);
            cameraFragment.makeTorchAvailableManually(ProxyFunctionality.isCameraTorchCheckDisabled());
        } else {
            mLightBtn.setVisibility(View.INVISIBLE);
        }

        mCaptureBtn.setImageDrawable(ProxyParamsCustomization.getCaptureButtonDrawable(this));

        // The capture button is made visible after a configured delay from camera start; drawFrame
        // can schedule it again with the delay counted from detection.
        if (ProxyFunctionality.isShowCaptureButton(shouldUseBleDevice(), selectedScenario.seriesProcessMode)) {
            setUpHandlerForShowCaptureButton(ProxyFunctionality.getShowCaptureButtonDelayFromStart(selectedScenario.seriesProcessMode));
        }

        // These scenario names always get a visible capture button, whose click handler routes
        // them into startTestScenario.
        if (selectedScenario.name.equals("Test")
                || selectedScenario.name.equals("Test2")
                || selectedScenario.name.equals("Test3")) {
            mCaptureBtn.setVisibility(View.VISIBLE);
        }

        // The switch button appears only when the setting allows it and the device reports more
        // than one camera.
        if (ProxyFunctionality.isShowCameraSwitchButton() && camCount > 1) {
            camId = cameraFragment.getCamId();
            mCameraSwapBtn.setImageDrawable(ProxyParamsCustomization.getCameraSwitchButtonDrawable(this));
            mCameraSwapBtn.setVisibility(View.VISIBLE);
        } else {
            mCameraSwapBtn.setVisibility(View.INVISIBLE);
        }

        mFrameOrientation = selectedScenario.frameOrientation;
        // The crop frame depends on the scenario, manual-crop availability and the camera, so it
        // is recomputed after each camera switch; the change-frame button is hidden when the frame
        // is "none".
        cropFrame = ProxyFunctionality.getCameraFrame(selectedScenario, DocumentReader.Instance().processParams().isManualCropAvailable(), camId);
        mChangeFrameBtn.setImageDrawable(getFrameButtonImageResource(cropFrame));
        if (ProxyFunctionality.isShowChangeFrameButton() && !cropFrame.equals("none")) {
            mChangeFrameBtn.setVisibility(View.VISIBLE);
        }

        // An orientation setting or scenario frame orientation of 1 selects PORTRAIT and 2 selects
        // LANDSCAPE_LEFT; any other value keeps the previous layout orientation.
        if (ProxyFunctionality.getOrientation() == 1
                || mFrameOrientation == 1) {
            mLayoutOrientation = FrameOrientation.PORTRAIT;
        } else if (ProxyFunctionality.getOrientation() == 2
                || mFrameOrientation == 2) {
            mLayoutOrientation = FrameOrientation.LANDSCAPE_LEFT;
        }

        // Must run before the sensor registration below, because it is where mSensorAccelerometer
        // and mLightSensor are looked up.
        initElementsBehavior();

        // Posted to HANDLER so the rotation, frame drawing and offset update run after this
        // callback returns rather than inside it.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                refreshUiViewsDependOnOrientation(mLayoutOrientation);
            }
        });

        // Both sensors are registered only if initElementsBehavior found them; onPause and
        // unregisterAllListeners undo this.
        if (mSensorAccelerometer != null && mSensorManager != null) {
            mSensorManager.registerListener(this, mSensorAccelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        if (mLightSensor != null && mSensorManager != null) {
            mSensorManager.registerListener(this, mLightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Shows the fit-document hint, applies customisation, wires the click and touch handlers, and
     * looks up the sensors. onCameraOpened calls it each time a camera opens, so the listeners are
     * replaced rather than added again.
     */
    private void initElementsBehavior() {
        // A delay of -1 keeps the hint on screen until another main message replaces it.
        if (ProxyFunctionality.isFitDocumentIntoFrame(captureMode)) {
            setMessageText(true, getString(R.string.strPlaceDocumentInFrame), -1);
        }
        performCustomization();

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 3 is reported when the user closes the screen, before the activity
                // finishes.
                DocumentReader.Instance().notifyClient(3, null);
                finish();
            }
        });

        mLightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first, so the fragment and the icon both receive the new state;
                // controlWhiteLight uses this handler to switch the torch.
                isLightOn = !isLightOn;
                cameraFragment.flashLight(isLightOn);
                mLightBtn.setImageDrawable(getFlashLightButtonImageResource(isLightOn));
            }
        });

        mCaptureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scenarios handled by startTestScenario never take a still picture.
                if (startTestScenario()) {
                    return;
                }

                // In mode 1 the first press only moves to mode 0 and returns without taking a
                // picture.
                if (captureMode == 1) {
                    captureMode = 0;
                    return;
                }
                // Controls and sensors are disabled before the shot so no second capture or
                // rotation can start while the picture is processed.
                disableUI();
                mIsImgCapture = true;

                cameraFragment.takePicture(new RegCameraFragment.ShutterCallback() {
                    @Override
                    public void onShutter() {
                        blinkOnShutter();
                    }
                }, new RegCameraFragment.PictureCallback() {
                    @Override
                    public void onPictureTaken(Bitmap bitmap) {
                        // A configured capture-button scenario overrides the session scenario for
                        // this one picture; processPictureTaken restores the old name afterwards.
                        final String scenarioName = DocumentReader.Instance().processParams().getScenario();
                        final String scenario;
                        if (DocumentReader.Instance().processParams().captureButtonScenario != null) {
                            scenario = DocumentReader.Instance().processParams().captureButtonScenario;
                        } else {
                            scenario = scenarioName;
                        }
                        processPictureTaken(bitmap, scenario);
                    }
                });
            }
        });

        mSkipPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping further pages reports action 0 with the results read so far and ends
                // the session.
                DocumentReader.Instance().notifyClient(0, null);
                finish();
            }
        });

        // Sets how long the focus square stays visible after a tap-to-focus.
        mOverlayFocusView.setFadeAfter(1000);
        mOverlayFocusView.setStrokeWidth(4);
        mOverlayFrameView.setCornerRadius(0);

        gestureDetector = new GestureDetector(this, onGestureListener);
        scaleGestureDetector = new ScaleGestureDetector(this, onScaleGestureListener);
        // Zoom support is read once here; the touch listener uses this captured value for every
        // later gesture.
        final boolean isZoomSupported = ProxyFunctionality.isZoomEnabled(cameraFragment.isZoomSupported());
        mOverlayFocusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every touch goes to the scale detector, when zoom is enabled, and then to the
                // gesture detector; returning true consumes all touches on the focus view.
                if (isZoomSupported && (scaleGestureDetector != null)) {
                    scaleGestureDetector.onTouchEvent(event);
                }

                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }

                return true;
            }
        });

        mChangeFrameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between "max" and the scenario default frame, then redraws the whole
                // orientation-dependent UI because the frame ratio and clipping rectangle change.
                cropFrame = (cropFrame.equals("max")) ?
                        ProxyFunctionality.getDefaultCameraFrame(selectedScenario, DocumentReader.Instance().processParams().isManualCropAvailable()) :
                        "max";
                mChangeFrameBtn.setImageDrawable(getFrameButtonImageResource(cropFrame));
                refreshUiViewsDependOnOrientation(mLayoutOrientation);
            }
        });

        mCameraSwapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles through the cameras, for example with camCount 2 camId 1 becomes 2 and
                // wraps to 0.
                camId++;
                if (camId >= camCount) {
                    camId = 0;
                }
                // The torch is reset and controls are disabled until onCameraOpened runs for the
                // new camera and enables them again.
                isLightOn = false;
                setCameraFragmentParameters();
                updateStateForCameraActions(false);
                cameraFragment.switchCamera(camId);
                mLightBtn.setImageDrawable(getFlashLightButtonImageResource(isLightOn));
            }
        });

        // get accelerometer for detecting any motion
        // and get light sensor for detecting changes in light
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (mSensorManager != null) {
            mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (ProxyFunctionality.isVideoCaptureMotionControl()) {
                mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            }
        }
    }

    /**
     * Recognition is enabled again on resume, unless the BLE help dialog is on screen, in which
     * case dismissing the dialog decides whether it continues.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (btDeviceHelpFragment == null || !btDeviceHelpFragment.isVisible()) {
            recognitionTaskFrame(true);
        }
    }

    /**
     * Stops orientation and sensor updates, blocks new recognition by marking it busy, and
     * switches the torch off so it does not stay lit while the activity is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        // unregister listeners
        if (orientationEventListener != null)
            orientationEventListener.disable();
        if (mSensorAccelerometer != null)
            mSensorManager.unregisterListener(this, mSensorAccelerometer);
        if (mLightSensor != null)
            mSensorManager.unregisterListener(this, mLightSensor);

        // Free
        recognitionTaskFrame(false);
        cameraFragment.flashLight(false);
        isLightOn = false;
        mLightBtn.setImageDrawable(getFlashLightButtonImageResource(false));
        faceDetector.release();
    }


    /**
     * Disconnects from the BLE device, destroys the face detector, and drops every pending HANDLER
     * message, so no delayed runnable can touch views after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        completeUsingBleDevice();
        if (faceDetector != null) {
            faceDetector.onDestroy();
            faceDetector = null;
        }
        // remove messages from handler queue
        HANDLER.removeCallbacksAndMessages(null);
        //free objects
        gestureDetector = null;
        scaleGestureDetector = null;
        orientationEventListener = null;
    }

    /**
     * Receives each preview frame and decides, in a fixed order, whether to drop it, store it, or
     * start work with it. The gates, in order, are focus movement, the skip flag, fit mode, the
     * startup skip count, a completed session, motion, a page turn, an animation, BLE readiness
     * and fragment updates. The surviving frame is then dispatched on mCurrentProcessingStatus:
     * 102 collects the UV and white series, 1 starts normal recognition, and 103 on an infrared
     * camera collects the infrared frames.
     */
    @Override
    public void onFrame(byte[] frameData) {

        // Focus-movement frames are dropped only while frame validation is on;
        // startUVWhiteImageProcess turns validation off so the UV series is not interrupted.
        if (mIsSkipFocusingFrames && cameraFragment.isFocusMoving() && isFramesValidation) {
            RegulaLog.d("Focusing pause, ignoring");
            return;
        }

        if (isSkipFrames) {
            return;
        }

        if (cameraFragment.isExposureStable()) {
            RegulaLog.d("exposure stable");
        }

        // Builds an ImageData with its own copy of the bytes and the current crop and rotation;
        // light type 0 keeps the default from getParams.
        final ImageData receivedFrame = generateImageData(frameData, 0, 0, 0);

        // The newest frame is always kept, even if it is dropped below, so capture-button paths
        // and onCompleted can use the latest frame.
        synchronized (mutex) {
            mLastReceivedFrame = receivedFrame;
            RegulaLog.d("onFrame: last frame saved to memory");
        }
        // In fit-document mode frames are only stored and never start recognition from here.
        if (ProxyFunctionality.isFitDocumentIntoFrame(captureMode)) {
            return;
        }

        // Skip the first frames
        RegulaLog.d("Frame arrived from Fragment");
        // Frames reaching this point while the count is 0, 1 and 2 are skipped, and the fourth one
        // goes on. The first skipped frame shows the searching message, unless a BLE torch is
        // required but not connected, and draws the overlay frame once.
        if (mSkippedFrames < SKIP_FRAMES_THRESHOLD) {
            RegulaLog.d("Skipping frame " + mSkippedFrames + " of " + SKIP_FRAMES_THRESHOLD);
            if (mSkippedFrames == 0) {
                // first frame in list. This should run only once
                if (!shouldUseBleDevice() || bleManager.isConnected()) {
                    setMessageText(true, getString(R.string.strLookingDocument));
                }
                drawFrame(mLayoutOrientation);
            }
            synchronized (mutex) {
                mSkippedFrames++;
            }
            return;
        } else if (mCurrentProcessingStatus == 0) {
            RegulaLog.d("onFrame: Preview frame when completed already, ignoring");
            return; // Ignore frames when completed already
        } else if (mIsDeviceMoving && isFramesValidation) {
            RegulaLog.d("onFrame: Device is moving, ignoring");
            return; // Ignore frames if device is moving
        } else if (mPageTurning) {
            RegulaLog.d("onFrame: Page turn pause, ignoring");
            // Or we are waiting for page turn animation
            return;
        } else if (animationShowing) {
            RegulaLog.d("onFrame: Animation pause, ignoring");
            // Or some animation showing
            return;
        } else if (shouldUseBleDevice()) {
            if (bleManager == null) {
                return;
            }
            if (isSearchBTDevice()) {
                RegulaLog.d("Searching BLE device, pausing");
                return;
            }
            if (bleManager.getConnectionState() == 1 ||
                    bleManager.getConnectionState() == 0) {
                RegulaLog.d("BLE device is connecting, pausing");
                return;
            }
            if (mCurrentProcessingStatus == 102 &&
                    bleManager.getConnectionState() == 2 &&
                    (!bleManager.isFlashing() && !bleManager.isCommandWriting() && (mUvL1Image == null || mUvL2Image == null))) {
                startUVWhiteImageProcess();
                return;

            }
        }
        // Frames taken while the fragment is still applying a resolution or settings change are
        // dropped.
        if (!cameraFragment.isUpdateResolutionCompleted() ||
                !cameraFragment.isUpdateSettingsCompleted()) {
            return;
        }

        // In status 102 the frame feeds processFindingCoupleImages. Once UV 1, UV 2 and white 2
        // exist and no recognition is running, the frame being recognised becomes white 1. Without
        // the WP7 device check the four images are recognised together. Otherwise status moves to
        // 103, the torch is asked for an infrared flash (full for "Test3", left otherwise), and
        // the camera is switched to the infrared one.
        if (mCurrentProcessingStatus == 102) {
            if (processFindingCoupleImages(frameData) && recognitionTaskFinishedWithoutFrame) {
                mWhiteL1Image = mInProcessFrame;
                if (!CameraUtil.isWP7Device()) {
                    recognizeSerialImages(mInProcessFrame, mUvL1Image, mUvL2Image, mWhiteL2Image);
                } else {
                    mCurrentProcessingStatus = 103;
                    if (DocumentReader.Instance().processParams().scenario.equals("Test3")) {
                        mWhiteL1Image = mLastReceivedFrame;
                        bleManager.requestFlashingFullIR();
                    } else {
                        bleManager.requestFlashingLeftIR();
                    }
                    switchToIRCameraOnWP7();
                }
                isFramesValidation = true;
            }
        } else if (mCurrentProcessingStatus == 1) {
            if (infraredCamera && (DocumentReader.Instance().processParams().scenario.equals("Test")
                    || DocumentReader.Instance().processParams().scenario.equals("Test2"))) {
                mCurrentProcessingStatus = 0;
                if (DocumentReader.Instance().processParams().scenario.equals("Test")) {
                    saveLastFrameToStorage(mWhiteL1Image, 100, 0xCF);
                    saveLastFrameToStorage(receivedFrame, 100, 0xCF);
                }
                final long finishTime = System.currentTimeMillis();
                DocumentReader.Instance().documentReaderResults.textResult = new DocumentReaderTextResult();
                final DocumentReaderTextField field = new DocumentReaderTextField();
                field.fieldType = 25;
                final DocumentReaderValue value = new DocumentReaderValue();
                value.sourceType = 3;
                value.value = "Time: " + (finishTime - startFullAuthTime) + " ms";
                field.values.add(value);
                DocumentReader.Instance().documentReaderResults.textResult.fields.add(field);
                infraredCamera = false;
                DocumentReader.Instance().notifyClient(0, null);
                finish();
                return;
            } else {
                // Normal path: store the frame, and start recognising it right away only if no
                // recognition is running; otherwise onCompleted picks up the stored frame when the
                // current run ends.
                synchronized (mutex) {
                    mLastReceivedFrame = receivedFrame;
                    RegulaLog.d("onFrame: last frame saved to memory");
                }
                if (recognitionTaskFinishedWithoutFrame) {
                    RegulaLog.d("onFrame: starting frame processing from camera");
                    recognizeImageProcessing(receivedFrame);
                    mLastReceivedFrame = null;
                }
            }
        } else if (infraredCamera) {
            // Status 103 on an infrared camera. "Test3" stores the five collected frames, records
            // the elapsed time, turns the torch off, closes the camera and finishes with action 0.
            // Other scenarios collect a left and then a right infrared frame.
            if (mCurrentProcessingStatus == 103) {
                if (DocumentReader.Instance().processParams().scenario.equals("Test3")) {
                    mCurrentProcessingStatus = 0;
                    saveLastFrameToStorage(mWhiteL1Image, 100, 0xCF);
                    saveLastFrameToStorage(mUvL1Image, 100, 0xCF);
                    saveLastFrameToStorage(mUvL2Image, 100, 0xCF);
                    saveLastFrameToStorage(mWhiteL2Image, 100, 0xCF);
                    saveLastFrameToStorage(receivedFrame, 100, 0xCF);
                    final long finishTime = System.currentTimeMillis();
                    DocumentReader.Instance().documentReaderResults.textResult = new DocumentReaderTextResult();
                    final DocumentReaderTextField field = new DocumentReaderTextField();
                    field.fieldType = 25;
                    final DocumentReaderValue value = new DocumentReaderValue();
                    value.sourceType = 3;
                    value.value = "Time: " + (finishTime - startFullAuthTime) + " ms";
                    field.values.add(value);
                    DocumentReader.Instance().documentReaderResults.textResult.fields.add(field);
                    bleManager.requestTurnOffAll();
                    cameraFragment.closeCamera();

                    DocumentReader.Instance().notifyClient(0, null);
                    finish();
                    return;
                }
                if (mIrLImage == null) {
                    // The first infrared frame is taken as the left image with light type 0x8.
                    // Camera settings are locked, the right infrared flash is requested, and
                    // frames are skipped for 100 ms so the next stored frame comes after the torch
                    // has switched.
                    final long cameraStartFinishTime = System.currentTimeMillis();
                    RegulaLog.d("first IR frame, ms: " + (cameraStartFinishTime - startCameraSwitchTime));
                    cameraFragment.cameraConfigLocker(false, true);
                    mIrLImage = mLastReceivedFrame;
                    mIrLImage.getImageParams().lightType = 0x8;
                    bleManager.requestFlashingRightIR();
                    // wait for step sync
                    isSkipFrames = true;
                    HANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isSkipFrames = false;
                        }
                    }, 100);
                } else if (mIrRImage == null) {
                    irElapsedTime = System.currentTimeMillis() - startFullAuthTime;
                    final String timeStr = "Time: " + irElapsedTime + " ms";
                    RegulaLog.d("FullAuth time: " + timeStr);
                    mIrRImage = mLastReceivedFrame;
                    mIrRImage.getImageParams().lightType = 0x10;
                    isSkipFrames = true;
                    setMessageText(true, getString(R.string.strProcessingDocument));
                    mLoadingBar.setVisibility(View.VISIBLE);
                    if (cameraFragment != null) {
                        cameraFragment.cameraConfigLocker(false, false);
                        isCameraSettingsLocked = false;
                        bleManager.requestTurnOffAll();
                        cameraFragment.closeCamera();
                    }
                    recognizeSerialImages(mWhiteL1Image, mUvL1Image, mUvL2Image, mWhiteL2Image, mIrLImage, mIrRImage);
                }
            }
        }
    }

    /**
     * Tracks device motion from linear acceleration when capture mode is neither 1 nor 2. Readings
     * less than 30 ms after the last accepted one only clear the moving flag. Otherwise the change
     * in the summed axes is scaled by 10000 over the elapsed milliseconds. For example, a sum
     * change of 0.5 over 40 ms gives 125 and does not mark the device as moving, while 0.7 gives
     * 175 and does. Light sensor events fail the type check and are ignored.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        if (captureMode != 1 && captureMode != 2
                && event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            final float x = event.values[0];
            final float y = event.values[1];
            final float z = event.values[2];

            final long curTime = System.currentTimeMillis();
            final long diffTime = (curTime - lastUpdate);
            // The first event always passes, because lastUpdate starts at 0, and its huge interval
            // makes the scaled value tiny, so it only seeds last_x, last_y and last_z.
            if (diffTime > 30) {
                lastUpdate = curTime;

                final float acceleration = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
                if (acceleration > SHAKE_THRESHOLD) {
                    synchronized (mutex) {
                        mIsDeviceMoving = true;
                    }
                    setMessageText(false, getString(R.string.strKeepDeviceStill));
                } else {
                    synchronized (mutex) {
                        mIsDeviceMoving = false;
                    }
                }
                last_x = x;
                last_y = y;
                last_z = z;
            } else {
                synchronized (mutex) {
                    mIsDeviceMoving = false;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void performRequestFromCore(RequestResponseData data, boolean flag, String value) {

    }

    /**
     * Replaces the stored intent so later getIntent calls see the newest launch extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Handles the result of every recognition call started here. It records the action and
     * prepares the next step for series actions 102 and 103. For actions 5 and 1 it runs the
     * hologram torch and tilt logic. Action 0 ends the session, and for other results the overlay
     * and messages follow the document position. Last, it either starts recognition on the newest
     * stored frame or marks recognition as idle, which lets onFrame start the next run.
     */
    @Override
    public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException e) {
        RegulaLog.d("onFrameProcessingCompleted: action, "
                + action
                + ", error: "
                + e);

        synchronized (mutex) {
            mCurrentProcessingStatus = action;
        }
        int newCurrentStatus = 0;

        // Action 102 clears the collected UV and white images so a new series can be gathered.
        if (action == 102) {
            mUvL1Image = null;
            mUvL2Image = null;
            mWhiteL2Image = null;
            mIsSkipFocusingFrames = ProxyFunctionality.isSkipFocusingFrames();
        } else if (action == 103) {
            if (results != null) {
                results.irElapsedTime = (int) irElapsedTime;
            }
        } else if (mCurrentProcessingStatus == 5 || mCurrentProcessingStatus == 1) {
            if (DocumentReader.Instance().processParams().checkHologram) {
                if (mCurrentProcessingStatus == 1) {
                    if (isLightOn) {
                        controlWhiteLight(false);
                        return;
                    }
                } else if (mCurrentProcessingStatus == 5) {
                    mIsSkipFocusingFrames = true;
                    isFramesValidation = false;
                    if (!isLightOn) {
                        controlWhiteLight(true);
                        return;
                    }
                    mCurrentProcessingStatus = 1;
                }
                // The hologram animation restarts only when the reported tilt type changes, so
                // repeated identical results do not restart it.
                if (results != null && results.hologramTiltType != mHologramTiltType) {
                    mHologramTiltType = results.hologramTiltType;
                    showHologramAnimation();
                }
            } else {
                mIsSkipFocusingFrames = ProxyFunctionality.isSkipFocusingFrames();
                mCurrentProcessingStatus = 1;
            }
        }

        // Update overlay based on results
        // Invoke internal processing
        if (mCurrentProcessingStatus == 0) {
            if (ProxyFunctionality.isPictureOnBoundsReady()) {
                disableUI();
                mIsImgCapture = true;

                cameraFragment.takePicture(
                        new RegCameraFragment.ShutterCallback() {
                            @Override
                            public void onShutter() {
                                blinkOnShutter();
                            }
                        },
                        new RegCameraFragment.PictureCallback() {
                            @Override
                            public void onPictureTaken(Bitmap bitmap) {
                                processPictureTaken(bitmap, DocumentReader.Instance().processParams().getScenario());
                            }
                        }
                );
                return;
            } else {
                handleCompletion(results);
                return;
            }
        } else if ((mCurrentProcessingStatus == 1)
                || (mCurrentProcessingStatus == 102)) {
            // For continuing statuses the fragment resolution follows the result's high-resolution
            // request, and action 102 also starts the torch flash series.
            if (results != null) {
                if (cameraFragment != null) {
                    cameraFragment.updateFrameResolutionSize(results.highResolution);
                }
                if (action == 102) {
                    startUVWhiteImageProcess();
                }
            }
        }

        if (results != null) {
            // 1 when the document is tilted or too small, 0 otherwise
            int position = 0;
            // Position checks: an angle deviation above 5 asks to hold the document straight, and
            // an area below 50 reports it as too small. For example, a deviation of 7 gives the
            // straight message, while a deviation of 3 with area 40 gives the too-small message.
            // Either way the frame state becomes ACTIVE once a position is found.
            if (results.documentPosition.size() > mCurrentDocPageIdx) {
                final ElementPosition docPos = results.documentPosition.get(mCurrentDocPageIdx);

                setMessageText(true, getString(R.string.strProcessingDocument));
                final String strAngleDeviation = getString(R.string.strPerspectiveAngle) + ": " + docPos.objIntAngleDev;
                updateMetadataTextView(strAngleDeviation);
                RegulaLog.d("Document tilt angle:" + docPos.objIntAngleDev);
                RegulaLog.d("Document occupied area:" + docPos.objArea);

                if (docPos.objIntAngleDev > OBJ_ANGLE_MAX) {
                    position = 1;
                    setMessageText(false, getString(R.string.strHoldDocumentStraight));
                } else if (docPos.objArea >= OBJ_AREA_MIN) {
                    position = 0;
                } else {
                    setMessageText(false, getString(R.string.strDocumentTooSmall));
                    position = 1;
                }
                newCurrentStatus = OverlayFrameViewState.ACTIVE;
            }
            // Print glares message on the screen
            if (position == 0 && results.getQualityResult(0, -1, mCurrentDocPageIdx) == 0) {
                setMessageText(false, getString(R.string.strGlaresOnDocument));
            }
        }
        // The overlay is redrawn only when the position state changes, so the frame colour is not
        // reset on every result.
        if (newCurrentStatus != mCurrentDocPositionStatus) {
            synchronized (mutex) {
                mCurrentDocPositionStatus = newCurrentStatus;
            }
            drawFrame(mLayoutOrientation);
        }
        // Continue
        if (action != 1
                || results != null && results.documentPosition.size() > 0) {
            DocumentReader.Instance().notifyClient(action, e);
        }

        synchronized (mutex) {
            RegulaLog.d("onCompleted: finished with status "
                    + action);

            // For action 1 the newest stored frame is recognised next; a null frame makes
            // recognizeImageProcessing mark the task idle so onFrame starts the next run itself.
            final ImageData frame = mLastReceivedFrame;
            if (action == 1) {
                RegulaLog.d("onCompleted: starting to process frame from memory");
                recognizeImageProcessing(frame);
                mLastReceivedFrame = null;
            } else {
                recognitionTaskFinishedWithoutFrame = true;
            }
        }
    }

    /**
     * Recognises a full still picture. It maps the overlay clipping rectangle onto the bitmap with
     * the axes swapped, because the UI is measured in portrait while the bitmap is in sensor
     * orientation. The scenario is switched for the call, and the result goes to handleCompletion.
     * For example, with a 1080 by 1920 UI and a 4000 by 3000 bitmap, scaleX is 4000/1920, about
     * 2.083, so a rectangle top of 480 becomes frameLeft 1000.
     */
    private void processPictureTaken(Bitmap bmp, final String scenario) {
        ImageInputParam params = getParams(cropFrame, bmp.getWidth(), bmp.getHeight(), 254);

        if (!cropFrame.equals("none")) {
            final Rect clippedRect = mOverlayFrameView.getClippingRect();
            final int orientation = cameraFragment.getCameraOrientation();
            final Rect finalRect = Common.convertRect(clippedRect, mOverlayFrameView, mCameraUi,
                    (orientation == 270)
            );

            // Update clipping rectangle
            final float scaleY = (float) bmp.getHeight() / mCameraUi.getWidth();
            final float scaleX = (float) bmp.getWidth() / mCameraUi.getHeight();
            params.frameLeft = (int) (finalRect.top * scaleX);
            params.frameRight = (int) (finalRect.bottom * scaleX);
            params.frameTop = (int) (finalRect.left * scaleY);
            params.frameBottom = (int) (finalRect.right * scaleY);
        }

        // The scenario is restored only when a capture-button scenario was set; in every other
        // case the scenario passed in equals the current one.
        final String currentScn = DocumentReader.Instance().processParams().getScenario();
        DocumentReader.Instance().processParams().setScenario(scenario);

        DocumentReader.Instance().recognizeImage(bmp, params, new IDocumentReaderCompletion() {
            @Override
            public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException e) {
                if (DocumentReader.Instance().processParams().captureButtonScenario != null) {
                    DocumentReader.Instance().processParams().setScenario(currentScn);
                }
                // Before KitKat the bitmap is recycled once recognition has used it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    bmp.recycle();
                }
                handleCompletion(results);
            }
        });
    }


    /**
     * Blocks further user actions and sensor-driven changes once a capture or final picture is
     * underway; the close button is disabled separately because updateStateForCameraActions does
     * not cover it.
     */
    private void disableUI() {
        updateStateForCameraActions(false);
        mCloseBtn.setEnabled(false);
        unregisterAllListeners();
    }

    /**
     * Mirrors the unregistering in onPause but keeps the torch and recognition state unchanged.
     */
    private void unregisterAllListeners() {
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        if (mSensorAccelerometer != null) {
            mSensorManager.unregisterListener(this, mSensorAccelerometer);
        }
        if (mLightSensor != null) {
            mSensorManager.unregisterListener(this, mLightSensor);

        }
    }

    /**
     * Decides between asking for another page and ending the session. A further page is requested
     * only when the scenario allows multipage, no still picture was taken, multipage processing is
     * on and the results report more pages. Otherwise the session ends either through the manual
     * crop screen, when manual crop is available and results exist, or by reporting action 0, and
     * the activity finishes.
     */
    private void handleCompletion(DocumentReaderResults results) {
        if (results != null) {
            // Check whether multipage processing is turned off for the scenario
            boolean isDisableSinglePage = false;
            if (!DocumentReader.Instance().processParams().getScenario().isEmpty()) {
                final CoreDetailedScenario mDetailedScenario = CoreScenarioUtil.getDefaultScenario();
                if (mDetailedScenario != null && mDetailedScenario.multiPageOff == 1) {
                    isDisableSinglePage = true;
                }
            }

            if (!isDisableSinglePage && !mIsImgCapture && DocumentReader.Instance().processParams().multipageProcessing
                    && results.morePagesAvailable != 0) {
                RegulaLog.d("Visual Processing finished: More pages available for document");
                // Action 2 tells the client a further page is coming before the reader starts the
                // new page.
                DocumentReader.Instance().notifyClient(2, null);
                // Start a new page and notify the user to turn the page
                DocumentReader.Instance().startNewPage();
                synchronized (mutex) {
                    // The message is set before mPageTurning becomes true, because setMessageText
                    // ignores every call during a page turn; it stays for three half-flip
                    // durations.
                    setMessageText(false, getString(R.string.strPresentNextPage), getResources().getInteger(R.integer.reg_card_flip_time_half) * 3);
                    mPageTurning = true;
                }
                if (ProxyParamsCustomization.isShowNextPageAnimation()) {
                    showFlipAnimation();
                } else {
                    // Without the flip animation, page turning ends after the same three half-flip
                    // durations, measured by this timer instead of the animator listener.
                    HANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mutex) {
                                mPageTurning = false;
                            }
                        }
                    }, getResources().getInteger(R.integer.reg_card_flip_time_half) * 3);
                }
                if (ProxyFunctionality.isShowSkipNextPageButton()) {
                    mSkipPageBtn.setVisibility(View.VISIBLE);
                }
                // Resets the overlay state and status so the next page starts as a fresh search;
                // recognitionTaskFinishedWithoutFrame then lets onFrame start recognition again.
                synchronized (mutex) {
                    mCurrentDocPositionStatus = OverlayFrameViewState.DEFAULT;
                    mCurrentProcessingStatus = 1;
                    mCurrentDocPageIdx++;
                }
                drawFrame(mLayoutOrientation);
                recognitionTaskFinishedWithoutFrame = true;
                return;
            }
        }

        if (!DocumentReader.Instance().processParams().isManualCropAvailable()) {
            RegulaLog.d("Processing finished: sending broadcast");
            DocumentReader.Instance().notifyClient(0, null);
        } else {
            // The current completion callback is handed to the manual crop screen after the
            // receiver is unregistered, so the crop step reports the final result.
            if (results != null) {
                final IDocumentReaderCompletion docReaderCompletion =
                        DocumentReader.Instance().documentReaderCompletion;
                DocumentReader.Instance().unregisterReceiver();
                DocumentReader.Instance().startManualCrop(this, docReaderCompletion);
            } else {
                DocumentReader.Instance().notifyClient(0, null);
            }
        }
        RegulaLog.d("Processing finished: closing CaptureActivity");
        finish();
    }

    /**
     * Gives shutter feedback: a persistent processing message, the loading bar, and a white flash
     * on the focus view that fades out over 250 ms.
     */
    private void blinkOnShutter() {
        setMessageText(true, getString(R.string.strPhotoProcessing), -1);
        mLoadingBar.setVisibility(View.VISIBLE);
        mOverlayFocusView.setBackgroundColor(Color.WHITE);
        mOverlayFocusView.animate().alpha(0).setDuration(250).start();
    }

    /**
     * Maps the listener's angle into one of four 90-degree buckets and chooses a layout
     * orientation from the scenario frame orientation and the orientation setting. For a PORTRAIT
     * frame with setting 0, an angle of 90 gives LANDSCAPE_RIGHT, 270 gives LANDSCAPE_LEFT and 0
     * stays PORTRAIT. A LANDSCAPE_RIGHT frame gives LANDSCAPE_RIGHT only at 90 and LANDSCAPE_LEFT
     * elsewhere, and a LANDSCAPE_LEFT frame always gives PORTRAIT. An unknown angle of -1 matches
     * no bucket and keeps the current value.
     */
    private void orientationChanged(int angle) {
        // Get new orientation based on sensor and mFrameOrientation value
        int newOrientation = mLayoutOrientation;
        synchronized (mutex) {
            // 0 degrees
            if ((angle > 315 && angle <= 360) || (angle >= 0 && angle <= 45)) {
                switch (mFrameOrientation) {
                    case FrameOrientation.PORTRAIT:
                        switch (ProxyFunctionality.getOrientation()) {
                            case 2:
                                newOrientation = FrameOrientation.LANDSCAPE_LEFT;
                                break;
                            default:
                                newOrientation = FrameOrientation.PORTRAIT;
                                break;
                        }
                        break;
                    case FrameOrientation.LANDSCAPE_RIGHT:
                        newOrientation = FrameOrientation.LANDSCAPE_LEFT;
                        break;
                    case FrameOrientation.LANDSCAPE_LEFT:
                    default:
                        newOrientation = FrameOrientation.PORTRAIT;
                        break;
                }

                // 90 degrees
            } else if (angle > 45 && angle <= 135) {
                switch (mFrameOrientation) {
                    case FrameOrientation.PORTRAIT:
                        switch (ProxyFunctionality.getOrientation()) {
                            case 0:
                            case 2:
                                newOrientation = FrameOrientation.LANDSCAPE_RIGHT;
                                break;
                            default:
                                newOrientation = FrameOrientation.PORTRAIT;
                                break;
                        }
                        break;
                    case FrameOrientation.LANDSCAPE_RIGHT:
                        newOrientation = FrameOrientation.LANDSCAPE_RIGHT;
                        break;
                    case FrameOrientation.LANDSCAPE_LEFT:
                    default:
                        newOrientation = FrameOrientation.PORTRAIT;
                        break;
                }

                // 180 degrees
            } else if (angle > 135 && angle <= 225) {
                switch (mFrameOrientation) {
                    case FrameOrientation.PORTRAIT:
                        switch (ProxyFunctionality.getOrientation()) {
                            case 2:
                                newOrientation = FrameOrientation.LANDSCAPE_LEFT;
                                break;
                            default:
                                newOrientation = FrameOrientation.PORTRAIT;
                                break;
                        }
                        break;
                    case FrameOrientation.LANDSCAPE_RIGHT:
                        newOrientation = FrameOrientation.LANDSCAPE_LEFT;
                        break;
                    case FrameOrientation.LANDSCAPE_LEFT:
                    default:
                        newOrientation = FrameOrientation.PORTRAIT;
                        break;
                }

                // 270 degrees
            } else if (angle > 225 && angle <= 315) {
                switch (mFrameOrientation) {
                    case FrameOrientation.PORTRAIT:
                        switch (ProxyFunctionality.getOrientation()) {
                            case 0:
                            case 2:
                                newOrientation = FrameOrientation.LANDSCAPE_LEFT;
                                break;
                            default:
                                newOrientation = FrameOrientation.PORTRAIT;
                                break;
                        }
                        break;
                    case FrameOrientation.LANDSCAPE_RIGHT:
                        newOrientation = FrameOrientation.LANDSCAPE_LEFT;
                        break;
                    case FrameOrientation.LANDSCAPE_LEFT:
                    default:
                        newOrientation = FrameOrientation.PORTRAIT;
                        break;
                }
            }

            // The UI is rebuilt only when the orientation actually changes, inside the mutex, so
            // frames and results see a consistent orientation.
            if (newOrientation != mLayoutOrientation) {
                mLayoutOrientation = newOrientation;
                refreshUiViewsDependOnOrientation(newOrientation);
            }
        }
    }

    /**
     * The order matters: views are rotated and re-pointed first, then the frame is drawn, then
     * margins are taken from the overlay's new size.
     */
    private void refreshUiViewsDependOnOrientation(int newOrientation) {
        setUIRotation(newOrientation);
        drawFrame(newOrientation);
        updateViewsAfterOverlayFrameView();
    }

    /**
     * Hides every status and metadata variant, then shows only those matching the new orientation
     * and the position multipliers, and re-points the alias fields to them. It also sets the frame
     * ratio, torch bar, custom label and hologram view for that orientation, and finally rotates
     * the animation views and buttons by the orientation's degree value.
     */
    private void setUIRotation(int newOrientation) {
        final int visibility;
        if (ProxyParamsCustomization.isShowStatusMessages()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }

        mInfoTextViewClock.setVisibility(View.GONE);
        mCurrentStatusTvClock.setVisibility(View.GONE);
        mInfoTextViewCounter.setVisibility(View.GONE);
        mCurrentStatusTvCounter.setVisibility(View.GONE);
        mInfoTextViewPort.setVisibility(View.INVISIBLE);
        mCurrentStatusTvPort.setVisibility(View.GONE);
        mFloatingCurrentStatusTv.setVisibility(View.GONE);
        mFloatingCurrentLandscapeCounterTextView.setVisibility(View.GONE);
        mFloatingCurrentLandscapeClockTextView.setVisibility(View.GONE);
        mFloatingInfoTextView.setVisibility(View.GONE);
        mFloatingInfoLandscapeClockTextView.setVisibility(View.GONE);
        mFloatingInfoLandscapeCounterTextView.setVisibility(View.GONE);
        mMetaDataPortTv.setVisibility(View.GONE);
        mMetaDataClockTv.setVisibility(View.GONE);
        mMetaDataCounterTv.setVisibility(View.GONE);

        mHoloAnimationIv.setVisibility(View.INVISIBLE);
        if (selectedScenario != null) {
            switch (newOrientation) {
                case FrameOrientation.LANDSCAPE_RIGHT:
                    if (ProxyFunctionality.isDisplayMetaData()) {
                        mCurrentMetadataTv = mMetaDataCounterTv;
                    }

                    if (ProxyParamsCustomization.getStatusPositionMultiplier() >= 0) {
                        mFloatingInfoLandscapeCounterTextView.setVisibility(visibility);
                    } else {
                        mInfoTextViewCounter.setVisibility(visibility);
                    }

                    if (ProxyParamsCustomization.getResultStatusPositionMultiplier() >= 0) {
                        mCurrentStatusTv = mFloatingCurrentLandscapeCounterTextView;
                    } else {
                        mCurrentStatusTv = mCurrentStatusTvCounter;
                    }

                    mOverlayFrameView.setDocFrameRatio(getFrameRatio(FrameOrientation.LANDSCAPE_RIGHT));
                    if (shouldUseBleDevice()) {
                        torchStatusLeftLl.setVisibility(View.VISIBLE);
                        torchStatusRightLl.setVisibility(View.INVISIBLE);
                        torchStatusLl.setVisibility(View.INVISIBLE);
                    }

                    if (ProxyParamsCustomization.getCustomLabelStatus() != null) {
                        mCustomLabelLandscapeRightTv.setVisibility(View.GONE);
                        mCustomLabelPortraitTv.setVisibility(View.GONE);
                        mCustomLabelLandscapeLeftTv.setVisibility(View.VISIBLE);
                    } else {
                        mCustomLabelLandscapeLeftTv.setVisibility(View.GONE);
                        mCustomLabelPortraitTv.setVisibility(View.GONE);
                        mCustomLabelLandscapeRightTv.setVisibility(View.GONE);
                    }
                    mHoloAnimationIv = mLandHoloAnimationIv;
                    break;
                case FrameOrientation.LANDSCAPE_LEFT:
                    if (ProxyFunctionality.isDisplayMetaData()) {
                        mCurrentMetadataTv = mMetaDataClockTv;
                    }
                    if (ProxyParamsCustomization.getStatusPositionMultiplier() >= 0) {
                        mFloatingInfoLandscapeClockTextView.setVisibility(visibility);
                    } else {
                        mInfoTextViewClock.setVisibility(visibility);
                    }

                    if (ProxyParamsCustomization.getResultStatusPositionMultiplier() >= 0) {
                        mCurrentStatusTv = mFloatingCurrentLandscapeClockTextView;
                    } else {
                        mCurrentStatusTv = mCurrentStatusTvClock;
                    }

                    mOverlayFrameView.setDocFrameRatio(getFrameRatio(FrameOrientation.LANDSCAPE_LEFT));

                    if (shouldUseBleDevice()) {
                        torchStatusLl.setVisibility(View.INVISIBLE);
                        torchStatusLeftLl.setVisibility(View.INVISIBLE);
                        torchStatusRightLl.setVisibility(View.VISIBLE);
                    }

                    if (ProxyParamsCustomization.getCustomLabelStatus() != null) {
                        mCustomLabelLandscapeRightTv.setVisibility(View.VISIBLE);
                        mCustomLabelPortraitTv.setVisibility(View.GONE);
                        mCustomLabelLandscapeLeftTv.setVisibility(View.GONE);
                    } else {
                        mCustomLabelLandscapeLeftTv.setVisibility(View.GONE);
                        mCustomLabelPortraitTv.setVisibility(View.GONE);
                        mCustomLabelLandscapeRightTv.setVisibility(View.GONE);
                    }
                    mHoloAnimationIv = mLandHoloAnimationIv;
                    break;
                case FrameOrientation.PORTRAIT:
                default:
                    if (ProxyFunctionality.isDisplayMetaData()) {
                        mCurrentMetadataTv = mMetaDataPortTv;
                    }
                    if (ProxyParamsCustomization.getStatusPositionMultiplier() >= 0) {
                        mFloatingInfoTextView.setVisibility(visibility);
                    } else {
                        mInfoTextViewPort.setVisibility(visibility);
                    }

                    if (ProxyParamsCustomization.getResultStatusPositionMultiplier() >= 0) {
                        mCurrentStatusTv = mFloatingCurrentStatusTv;
                    } else {
                        mCurrentStatusTv = mCurrentStatusTvPort;
                    }

                    mOverlayFrameView.setDocFrameRatio(getFrameRatio(FrameOrientation.PORTRAIT));
                    if (shouldUseBleDevice()) {

                        torchStatusLeftLl.setVisibility(View.INVISIBLE);
                        torchStatusRightLl.setVisibility(View.INVISIBLE);
                        torchStatusLl.setVisibility(View.VISIBLE);
                    }

                    if (ProxyParamsCustomization.getCustomLabelStatus() != null) {
                        mCustomLabelLandscapeLeftTv.setVisibility(View.GONE);
                        mCustomLabelPortraitTv.setVisibility(View.VISIBLE);
                        mCustomLabelLandscapeRightTv.setVisibility(View.GONE);
                    } else {
                        mCustomLabelLandscapeLeftTv.setVisibility(View.GONE);
                        mCustomLabelPortraitTv.setVisibility(View.GONE);
                        mCustomLabelLandscapeRightTv.setVisibility(View.GONE);
                    }
                    mHoloAnimationIv = mPortHoloAnimationIv;
                    break;
            }
        }
        // A running help animation is cancelled and hidden because it was laid out for the old
        // orientation.
        if (animationShowing) {
            mSlideInAnimationIv.clearAnimation();
            mSlideInAnimationIv.setVisibility(View.GONE);
        }
        int degree = LayoutOrientation.getDegreeValue(newOrientation);
        mFliInpAnimationIv.setRotation(degree);
        mFliOutpAnimationIv.setRotation(degree);
        mHoloAnimationIv.setRotation(degree);
        mSkipPageBtn.setRotation(degree);
        mCameraSwapBtn.setRotation(degree);
        mCloseBtn.setRotation(degree);
        mCaptureBtn.setRotation(degree);
        mChangeFrameBtn.setRotation(degree);
        mLightBtn.setRotation(degree);
    }

    /**
     * Draws the overlay frame for the given orientation. "none" makes it transparent, ACTIVE
     * paints the active colour and schedules a return to the default after one second, and other
     * states only reset the tag. It then applies the shape settings, mask, logo, preview size and
     * vertical panel offsets, and triggers the one-time help animation once the startup delay has
     * passed.
     */
    private void drawFrame(int mNewOrientation) {
        if (cropFrame == null) {
            return;
        }
        if (cropFrame.equals("none")) {
            mOverlayFrameView.setDrawingColor(Color.TRANSPARENT);
            mOverlayFrameView.setTag(OverlayFrameViewState.NONE);
        } else {
            if (mCurrentDocPositionStatus == OverlayFrameViewState.ACTIVE) {
                mOverlayFrameView.setDrawingColor(ProxyParamsCustomization.getCameraFrameActiveColor());
                mOverlayFrameView.setTag(OverlayFrameViewState.ACTIVE);
                // Removing the pending reset first means repeated detections keep the frame
                // active, because the one-second countdown restarts each time.
                HANDLER.removeCallbacks(clearFrameColor);
                HANDLER.postDelayed(clearFrameColor, SCREEN_CLEAR_DELAY);
                // The first detection can bring the capture button forward, using the delay
                // measured from detection instead of from camera start.
                if (mCaptureBtn.getVisibility() != View.VISIBLE && ProxyFunctionality.isShowCaptureButton(shouldUseBleDevice(), selectedScenario.seriesProcessMode)) {
                    setUpHandlerForShowCaptureButton(ProxyFunctionality.getShowCaptureButtonDelayFromDetect(selectedScenario.seriesProcessMode));
                }

            } else if (((int) mOverlayFrameView.getTag()) != OverlayFrameViewState.DEFAULT) {
                mOverlayFrameView.setTag(OverlayFrameViewState.DEFAULT);
            }

            mOverlayFrameView.setStrokeWidth(ProxyParamsCustomization.getCameraFrameBorderWidth(this));
            mOverlayFrameView.setShapeType(ProxyParamsCustomization.getCameraFrameShapeType());
            mOverlayFrameView.setCameraFrameLineLength(ProxyParamsCustomization.getCameraFrameLineLength(this));
            mOverlayFrameView.setCornerRadius(ProxyParamsCustomization.getCameraFrameCornerRadius());
            mOverlayFrameView.setCameraFrameLineCap(ProxyParamsCustomization.getCameraFrameLineCap());
            if (ProxyParamsCustomization.isShowBackgroundMask(selectedScenario, camId)) {
                // The mask alpha from 0 to 1 becomes a 0 to 255 colour alpha; for example 0.5
                // gives 127 after the int cast.
                final int background = (int) (255 * ProxyParamsCustomization.getBackgroundMaskAlpha());
                mTopTextGroup.setBackgroundColor(Color.argb(background, 0, 0, 0));
                mButtonLayout.setBackgroundColor(Color.argb(background, 0, 0, 0));
                mOverlayFrameView.setAlpha(ProxyParamsCustomization.getBackgroundMaskAlpha());
            } else {
                mTopTextGroup.setBackgroundColor(Color.TRANSPARENT);
                mRightTextGroup.setBackgroundColor(Color.TRANSPARENT);
                mLeftTextGroup.setBackgroundColor(Color.TRANSPARENT);
                mButtonLayout.setBackgroundColor(Color.TRANSPARENT);
                mOverlayFrameView.setAlpha(0);
            }
        }
        mOverlayFrameView.setShowLogo(DocumentReader.Instance().initializationResponse.isShowLogo());
        mOverlayFrameView.setCustomDrawable(ProxyParamsCustomization.getBorderBackgroundImage(this));
        // save preview size
        mOverlayFrameView.setFrameSize(cameraFragment.getPreviewWidth(),
                cameraFragment.getPreviewHeight());
        // When the holder is taller than the preview, half of the spare height, minus the button
        // bar or top text group, gives the bottom and top offsets, with negatives clamped to 0.
        // For example, a 1920 holder and 1440 preview leave 240 per side, and a 200 button bar
        // leaves 40.
        if (cameraPreviewHolder.getHeight() - cameraFragment.getPreviewHeight() > 0) {
            int panelHeight = (cameraPreviewHolder.getHeight() - cameraFragment.getPreviewHeight()) / 2 - mButtonLayout.getHeight();
            if (panelHeight <= 0)
                panelHeight = 0;

            int topHeight = (cameraPreviewHolder.getHeight() - cameraFragment.getPreviewHeight()) / 2 - mTopTextGroup.getHeight();
            if (topHeight <= 0)
                topHeight = 0;
            mOverlayFrameView.drawRect(cropFrame, mNewOrientation, topHeight, panelHeight, mTopTextGroup.getHeight() / 2);
        } else {
            mOverlayFrameView.drawRect(cropFrame, mNewOrientation, 0, 0, 0);
        }

        // Before the delay has passed, each call posts another timer; the first timer that fires
        // sets the flag and redraws, which shows the help animation once.
        if (animationDelayPassed) {
            if (!wasHelpAnimationShown && ProxyParamsCustomization.isShowHelpAnimation()) {
                wasHelpAnimationShown = true;
                animationShowing = true;
                showAssistAnimation(mNewOrientation);
            }
        } else {
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (mutex) {
                        animationDelayPassed = true;
                        drawFrame(mLayoutOrientation);
                    }
                }
            }, ANIMATION_DELAY);
        }
    }

    /**
     * Positions the floating status views, custom labels and metadata relative to the overlay's
     * measured size. The work is posted on the overlay view so the size is read later, after this
     * call returns. Negative multipliers are clamped to 0, and a margin is half the overlay width
     * or height times the multiplier. For example, a width of 1080 and a multiplier of 0.5 give a
     * 270 px side margin.
     */
    private void updateViewsAfterOverlayFrameView() {
        // update offset params after mOverlayView
        mOverlayFrameView.post(new Runnable() {
            @Override
            public void run() {

                double otherViewsOffset = ProxyParamsCustomization.getStatusPositionMultiplier();
                if (otherViewsOffset < 0) {
                    otherViewsOffset = 0;
                }

                double resultViewsOffset = ProxyParamsCustomization.getResultStatusPositionMultiplier();
                if (resultViewsOffset < 0) {
                    resultViewsOffset = 0;
                }

                double verticalOffset = (double) mOverlayFrameView.getMeasuredWidth() / 2;
                double horizontalOffset = (double) mOverlayFrameView.getMeasuredHeight() / 2;

                double statusViewVerticalOffset = (double) mOverlayFrameView.getMeasuredWidth() / 2;
                double statusViewHorizontalOffset = (double) mOverlayFrameView.getMeasuredHeight() / 2;

                RelativeLayout.LayoutParams relativeLayoutParams;

                //set margin for Status TextViews
                final int statusMargin = (int) (verticalOffset * otherViewsOffset);
                final int resultStatusMargin = (int) (statusViewVerticalOffset * resultViewsOffset);

                relativeLayoutParams = (RelativeLayout.LayoutParams) mFloatingInfoLandscapeClockTextView.getLayoutParams();
                relativeLayoutParams.rightMargin = statusMargin;
                mFloatingInfoLandscapeClockTextView.setLayoutParams(relativeLayoutParams);

                relativeLayoutParams = (RelativeLayout.LayoutParams) mFloatingCurrentLandscapeClockTextView.getLayoutParams();
                relativeLayoutParams.rightMargin = resultStatusMargin;
                mFloatingCurrentLandscapeClockTextView.setLayoutParams(relativeLayoutParams);

                relativeLayoutParams = (RelativeLayout.LayoutParams) mFloatingInfoLandscapeCounterTextView.getLayoutParams();
                relativeLayoutParams.leftMargin = statusMargin;
                mFloatingInfoLandscapeCounterTextView.setLayoutParams(relativeLayoutParams);

                relativeLayoutParams = (RelativeLayout.LayoutParams) mFloatingCurrentLandscapeCounterTextView.getLayoutParams();
                relativeLayoutParams.leftMargin = resultStatusMargin;
                mFloatingCurrentLandscapeCounterTextView.setLayoutParams(relativeLayoutParams);

                relativeLayoutParams = (RelativeLayout.LayoutParams) mFloatingInfoTextView.getLayoutParams();
                relativeLayoutParams.topMargin = (int) (horizontalOffset * otherViewsOffset);
                mFloatingInfoTextView.setLayoutParams(relativeLayoutParams);

                relativeLayoutParams = (RelativeLayout.LayoutParams) mFloatingCurrentStatusTv.getLayoutParams();
                relativeLayoutParams.topMargin = (int) (statusViewHorizontalOffset * resultViewsOffset);
                mFloatingCurrentStatusTv.setLayoutParams(relativeLayoutParams);

                //set margin for CustomLabel
                updateCustomStatusLabelPosition();
                updateMetadataLabelPosition();

                setViewParamsInsideFrame(frameView);

                // A running hologram animation is restarted so its view is resized to the new
                // clipping rectangle.
                if (isHologramAnimationShowing()) {
                    showHologramAnimation();
                }

            }
        });
    }

    /**
     * Plays the help image once as a slide-in, then a 1.8 times scale-up, then a fade-out, each
     * lasting the scale animation duration. The slide starts two image sizes away along the axis
     * that fits the orientation. It is not shown during a page turn, and animationShowing is
     * cleared when the fade ends so onFrame resumes.
     */
    private void showAssistAnimation(int orientation) {
        if (mPageTurning) {
            animationShowing = false;
            return;
        }
        final float scaleFactor = 1.8f;
        final int duration = getResources().getInteger(R.integer.reg_scale_anim_time);
        mSlideInAnimationIv.setRotation(LayoutOrientation.getDegreeValue(orientation));
        mSlideInAnimationIv.setImageDrawable(ProxyParamsCustomization.getHelpAnimationImage(this, selectedScenario));
        mSlideInAnimationIv.clearColorFilter();
        // Posted on the image view so its size is read when the runnable runs; the slide distances
        // below depend on that size.
        mSlideInAnimationIv.post(new Runnable() {
            @Override
            public void run() {
                mSlideInAnimationIv.clearAnimation();
                setImageViewParamsInsideFrame(mSlideInAnimationIv, scaleFactor);
                mSlideInAnimationIv.setScaleX(1);
                mSlideInAnimationIv.setScaleY(1);
                final AnimatorSet objAnimSet;
                final ObjectAnimator transMoveAnimator;
                final ObjectAnimator scale;
                final ObjectAnimator alpha;

                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, scaleFactor);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, scaleFactor);
                scale = ObjectAnimator.ofPropertyValuesHolder(mSlideInAnimationIv, scaleX, scaleY);

                alpha = ObjectAnimator.ofFloat(mSlideInAnimationIv, View.ALPHA, 0f);
                switch (orientation) {
                    case FrameOrientation.LANDSCAPE_LEFT:
                        transMoveAnimator = ObjectAnimator.ofFloat(mSlideInAnimationIv, ImageView.TRANSLATION_Y, mSlideInAnimationIv.getHeight() * -2, 0);
                        break;
                    case FrameOrientation.LANDSCAPE_RIGHT:
                        // Shifting left by 1 doubles the view's bottom coordinate, so landscape
                        // right starts the slide twice that distance below its final place.
                        transMoveAnimator = ObjectAnimator.ofFloat(mSlideInAnimationIv, ImageView.TRANSLATION_Y, mSlideInAnimationIv.getBottom() << 1, 0);
                        break;
                    case FrameOrientation.PORTRAIT:
                    default:
                        transMoveAnimator = ObjectAnimator.ofFloat(mSlideInAnimationIv, ImageView.TRANSLATION_X, mSlideInAnimationIv.getWidth() * -2, 0);
                        break;
                }

                transMoveAnimator.setDuration(duration);
                scale.setDuration(duration);
                alpha.setDuration(duration);
                alpha.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animationShowing = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objAnimSet = new AnimatorSet();
                objAnimSet.playSequentially(transMoveAnimator, scale, alpha);
                // The set starts after half the animation duration, and the view is made visible
                // at the same moment so it does not appear before moving.
                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSlideInAnimationIv.setVisibility(View.VISIBLE);
                        objAnimSet.start();
                    }
                }, getResources().getInteger(R.integer.reg_scale_anim_time) / 2);
            }
        });
    }

    /**
     * Runs the page-flip animation. The front image fades in over half the flip time, then the
     * front flip-out and back flip-in animators start together. Page turning ends, and the back
     * image fades out, when the flip-in set finishes. Portrait and landscape use different
     * animator resources.
     */
    private void showFlipAnimation() {
        mSlideInAnimationIv.clearAnimation();
        mSlideInAnimationIv.animate().alpha(0).setDuration(300);
        // Set here as well as in handleCompletion, so frames stay blocked from the moment the
        // animation starts until the flip-in listener clears it.
        synchronized (mutex) {
            mPageTurning = true;
        }

        mFliOutpAnimationIv.setImageDrawable(ProxyParamsCustomization.getMultipageAnimationFrontImage(this));
        mFliInpAnimationIv.setImageDrawable(ProxyParamsCustomization.getMultipageAnimationBackImage(this));

        final AnimatorSet flipOutAnimatorSet;
        final AnimatorSet flipInAnimatorSet;
        if (mLayoutOrientation == FrameOrientation.PORTRAIT) {
            flipOutAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.reg_flip_out);
            flipInAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.reg_flip_in);
        } else {
            flipOutAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.reg_flip_out_land);
            flipInAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.reg_flip_in_land);
        }
        flipInAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                synchronized (mutex) {
                    mPageTurning = false;
                }
                mFliInpAnimationIv.animate()
                        .alpha(0)
                        .setDuration(getResources()
                                .getInteger(R.integer.reg_card_flip_time_half))
                        .start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        setImageViewParamsInsideFrame(mFliInpAnimationIv, 1.8f);
        setImageViewParamsInsideFrame(mFliOutpAnimationIv, 1.8f);

        Animation alphaAnim = new AlphaAnimation(0f, 1f);
        alphaAnim.setFillAfter(true);
        alphaAnim.setDuration(getResources().getInteger(R.integer.reg_card_flip_time_half));
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flipOutAnimatorSet.setTarget(mFliOutpAnimationIv);
                flipInAnimatorSet.setTarget(mFliInpAnimationIv);
                flipOutAnimatorSet.start();
                flipInAnimatorSet.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mFliOutpAnimationIv.setVisibility(View.VISIBLE);
        mFliOutpAnimationIv.startAnimation(alphaAnim);
    }

    /**
     * Restarts the hologram tilt animation for mHologramTiltType. Any earlier set is cancelled and
     * replaced, and the view is sized to the frame and rotated between -30 and 30 degrees,
     * forwards and back without end. Types 2 and 1 pick one axis, swapped between portrait and
     * landscape, while 4 and 8 tilt both axes over half ranges that depend on the orientation.
     * Type 0 hides the view and returns without starting anything.
     */
    private void showHologramAnimation() {
        // The message is requested before the old set is cancelled, so while an earlier hologram
        // animation still runs, setMessageText skips it.
        setMessageText(false, getString(R.string.strTiltTheDocumentHologram), -1);

        for (Animator animator : mHoloAnimationSet.getChildAnimations()) {
            animator.cancel();
        }
        mHoloAnimationSet.cancel();
        mHoloAnimationSet = new AnimatorSet();

        mHoloAnimationIv.setRotationX(0);
        mHoloAnimationIv.setRotationY(0);
        setImageViewParamsInsideFrame(mHoloAnimationIv, 1.2f);

        final ObjectAnimator holoAnimatorY = ObjectAnimator.ofFloat(mHoloAnimationIv, "rotationY", -30f, 30f);
        holoAnimatorY.setDuration(1200);
        holoAnimatorY.setRepeatMode(ValueAnimator.REVERSE);
        holoAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        holoAnimatorY.setInterpolator(new AccelerateDecelerateInterpolator());

        final ObjectAnimator holoAnimatorX = ObjectAnimator.ofFloat(mHoloAnimationIv, "rotationX", -30f, 30f);
        holoAnimatorX.setDuration(1200);
        holoAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
        holoAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        holoAnimatorX.setInterpolator(new AccelerateDecelerateInterpolator());
        switch (mHologramTiltType) {
            case 2:
                if (mLayoutOrientation == FrameOrientation.PORTRAIT) {
                    mHoloAnimationSet.play(holoAnimatorY);
                } else {
                    mHoloAnimationSet.play(holoAnimatorX);
                }
                break;
            case 1:
                if (mLayoutOrientation == FrameOrientation.PORTRAIT) {
                    mHoloAnimationSet.play(holoAnimatorX);
                } else {
                    mHoloAnimationSet.play(holoAnimatorY);
                }
                break;
            case 4:
                switch (mLayoutOrientation) {
                    case FrameOrientation.PORTRAIT:
                        holoAnimatorY.setFloatValues(30f, 0f);
                        holoAnimatorX.setFloatValues(-30f, 0f);
                        break;

                    case FrameOrientation.LANDSCAPE_LEFT:
                        holoAnimatorY.setFloatValues(0f, -30f);
                        holoAnimatorX.setFloatValues(0f, -30f);
                        break;

                    case FrameOrientation.LANDSCAPE_RIGHT:
                        holoAnimatorY.setFloatValues(0f, 30f);
                        holoAnimatorX.setFloatValues(0f, 30f);
                        break;
                }
                mHoloAnimationSet.playTogether(holoAnimatorY, holoAnimatorX);
                break;
            case 8:
                switch (mLayoutOrientation) {
                    case FrameOrientation.PORTRAIT:
                        holoAnimatorY.setFloatValues(0f, -30f);
                        holoAnimatorX.setFloatValues(0f, -30f);
                        break;

                    case FrameOrientation.LANDSCAPE_LEFT:
                        holoAnimatorY.setFloatValues(0f, -30f);
                        holoAnimatorX.setFloatValues(0f, 30f);
                        break;

                    case FrameOrientation.LANDSCAPE_RIGHT:
                        holoAnimatorY.setFloatValues(0f, 30f);
                        holoAnimatorX.setFloatValues(0f, -30f);
                        break;
                }
                mHoloAnimationSet.playTogether(holoAnimatorY, holoAnimatorX);
                break;

            case 0:
                mHoloAnimationIv.setVisibility(View.INVISIBLE);
                // With no tilt needed, the result message is shown with delay 0, so its clearing
                // runnable is posted to run next.
                setMessageText(false, getString(R.string.strTiltTheDocumentHologram), 0);
                return;
            default:
                break;
        }

        mHoloAnimationSet.start();
        mHoloAnimationIv.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the update to HANDLER so BLE callbacks can change status text without touching views
     * directly.
     */
    private void setMessageTextOnUIThread(final boolean setMainText, final String text) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                setMessageText(setMainText, text);
            }
        });
    }

    private void setMessageTextOnUIThread(final boolean setMainText, final String text, final int delay) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                setMessageText(setMainText, text, delay);
            }
        });
    }

    /**
     * Uses the standard one-second clearing delay.
     */
    private void setMessageText(final boolean setMainText, final String text) {
        setMessageText(setMainText, text, SCREEN_CLEAR_DELAY);
    }

    /**
     * Updates either the main status or the result status. Main text is written to all six main
     * views unless a custom status is set or status messages are hidden, and it falls back to the
     * searching message after the delay. Result text is skipped while a hologram animation runs,
     * keeps a custom result status, and hides itself after the delay. A delay of -1 posts no
     * clearing runnable, and nothing is shown during a page turn.
     */
    private void setMessageText(final boolean setMainText, final String text, final int delay) {
        if (mPageTurning) {
            return;
        }
        if (setMainText) {
            if (!isCustomStatus && ProxyParamsCustomization.isShowStatusMessages()) {
                mInfoTextViewPort.setText(text);
                mInfoTextViewClock.setText(text);
                mInfoTextViewCounter.setText(text);
                mFloatingInfoTextView.setText(text);
                mFloatingInfoLandscapeClockTextView.setText(text);
                mFloatingInfoLandscapeCounterTextView.setText(text);
                HANDLER.removeCallbacks(clearMainTextRunnable);
                if (delay != SCREEN_CLEAR_DELAY_FOREVER) {
                    HANDLER.postDelayed(clearMainTextRunnable, delay);
                }
            }
        } else {
            if (isHologramAnimationShowing()) {
                return;
            }
            if (ProxyParamsCustomization.isShowResultStatusMessages()) {
                if (!isCustomResultStatus) {
                    mCurrentStatusTv.setText(text);
                }
                mCurrentStatusTv.setVisibility(View.VISIBLE);
                HANDLER.removeCallbacks(clearCurrentTextRunnable);
                if (delay != SCREEN_CLEAR_DELAY_FOREVER) {
                    HANDLER.postDelayed(clearCurrentTextRunnable, delay);
                }
            }
        }
    }

    /**
     * The delay is given in seconds, so 3 becomes 3000 ms; the button is shown only if it is not
     * already visible, so overlapping timers are harmless.
     */
    private void setUpHandlerForShowCaptureButton(long delayInSeconds) {
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCaptureBtn.getVisibility() != View.VISIBLE) {
                    mCaptureBtn.setVisibility(View.VISIBLE);
                }
            }
        }, delayInSeconds * 1000);

    }

    /**
     * Builds frame parameters from the camera state. For the front camera, rotation is the layout
     * degrees plus the sensor orientation, modulo 360; for example 90 plus 270 gives 0. For the
     * back camera it is the layout degrees minus the sensor orientation, which can be negative,
     * for example 0 minus 90 gives -90. Light type is 0x18 on an infrared camera, otherwise
     * 0x4000006 with the torch on and 0x6 with it off.
     */
    private ImageInputParam getParams(String mCropFrame, int width, int height, int format) {
        // Update image parameters
        final ImageInputParam inputParams = new ImageInputParam(width, height, format);
        inputParams.sensorSensitivity = cameraFragment.getSensorSensitivity();
        inputParams.frameDuration = cameraFragment.getSensorFrameDuration();
        inputParams.exposureTime = cameraFragment.getSensorExposureTime();
        if (cameraFragment.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            inputParams.rotation = (LayoutOrientation.getDegreeValue(mLayoutOrientation) + cameraFragment.getCameraOrientation()) % 360;
        } else {
            inputParams.rotation = LayoutOrientation.getDegreeValue(mLayoutOrientation) - cameraFragment.getCameraOrientation();
        }
        if (infraredCamera) {
            inputParams.lightType = 0x18;
        } else {
            inputParams.lightType = isLightOn ? 0x4000006 : 0x6;
        }
        return inputParams;
    }

    /**
     * Applies every visual setting: button sizes, the custom main and result texts, colours,
     * fonts, sizes, backgrounds and animation image scaling. It also shows status views for the
     * current orientation, redraws the frame when a custom colour matches the current state, and
     * positions the labels. When a custom status is set, isCustomStatus stops the clearing
     * runnable and setMessageText from overwriting it.
     */
    @Override
    public void performCustomization() {
        mCaptureBtn.getLayoutParams().width = (int) ProxyParamsCustomization.getToolbarSize(this);
        mCaptureBtn.getLayoutParams().height = (int) ProxyParamsCustomization.getToolbarSize(this);
        mLightBtn.getLayoutParams().width = (int) ProxyParamsCustomization.getToolbarSize(this);
        mLightBtn.getLayoutParams().height = (int) ProxyParamsCustomization.getToolbarSize(this);
        mCameraSwapBtn.getLayoutParams().width = (int) ProxyParamsCustomization.getToolbarSize(this);
        mCameraSwapBtn.getLayoutParams().height = (int) ProxyParamsCustomization.getToolbarSize(this);
        mCloseBtn.getLayoutParams().width = (int) ProxyParamsCustomization.getToolbarSize(this);
        mCloseBtn.getLayoutParams().height = (int) ProxyParamsCustomization.getToolbarSize(this);
        mChangeFrameBtn.getLayoutParams().width = (int) ProxyParamsCustomization.getToolbarSize(this);
        mChangeFrameBtn.getLayoutParams().height = (int) ProxyParamsCustomization.getToolbarSize(this);

        final String status = ProxyParamsCustomization.getStatus();
        if (status != null) {
            // The clearing runnable is removed only on the change to a custom status, so the
            // custom text cannot be replaced by the searching message.
            if (!isCustomStatus) {
                HANDLER.removeCallbacks(clearMainTextRunnable);
                isCustomStatus = true;
            }
            mInfoTextViewPort.setText(status);
            mInfoTextViewClock.setText(status);
            mInfoTextViewCounter.setText(status);
            mFloatingInfoTextView.setText(status);
            mFloatingInfoLandscapeClockTextView.setText(status);
            mFloatingInfoLandscapeCounterTextView.setText(status);
        } else {
            isCustomStatus = false;
        }

        final String resultStatus = ProxyParamsCustomization.getResultStatus();
        if (resultStatus != null) {

            if (!isCustomResultStatus) {
                HANDLER.removeCallbacks(clearCurrentTextRunnable);
                isCustomResultStatus = true;
            }
            mCurrentStatusTv.setText(resultStatus);
            mCurrentStatusTvClock.setText(resultStatus);
            mCurrentStatusTvCounter.setText(resultStatus);
            mCurrentStatusTvPort.setText(resultStatus);

            mFloatingCurrentStatusTv.setText(resultStatus);
            mFloatingCurrentLandscapeClockTextView.setText(resultStatus);
            mFloatingCurrentLandscapeCounterTextView.setText(resultStatus);
        } else {
            isCustomResultStatus = false;
        }

        int color = ProxyParamsCustomization.getStatusTextColor();
        mInfoTextViewPort.setTextColor(color);
        mInfoTextViewCounter.setTextColor(color);
        mInfoTextViewClock.setTextColor(color);

        mFloatingInfoTextView.setTextColor(color);
        mFloatingInfoLandscapeClockTextView.setTextColor(color);
        mFloatingInfoLandscapeCounterTextView.setTextColor(color);

        Typeface typeface = ProxyParamsCustomization.getStatusTextFont();
        mInfoTextViewPort.setTypeface(typeface);
        mInfoTextViewCounter.setTypeface(typeface);
        mInfoTextViewClock.setTypeface(typeface);

        mFloatingInfoTextView.setTypeface(typeface);
        mFloatingInfoLandscapeClockTextView.setTypeface(typeface);
        mFloatingInfoLandscapeCounterTextView.setTypeface(typeface);

        int size = ProxyParamsCustomization.getStatusTextSize();
        mInfoTextViewPort.setTextSize(size);
        mInfoTextViewCounter.setTextSize(size);
        mInfoTextViewClock.setTextSize(size);

        mFloatingInfoTextView.setTextSize(size);
        mFloatingInfoLandscapeCounterTextView.setTextSize(size);
        mFloatingInfoLandscapeClockTextView.setTextSize(size);

        int resultColor = ProxyParamsCustomization.getResultStatusTextColor();
        mCurrentStatusTvClock.setTextColor(resultColor);
        mCurrentStatusTvCounter.setTextColor(resultColor);
        mCurrentStatusTvPort.setTextColor(resultColor);

        mFloatingCurrentStatusTv.setTextColor(resultColor);
        mFloatingCurrentLandscapeClockTextView.setTextColor(resultColor);
        mFloatingCurrentLandscapeCounterTextView.setTextColor(resultColor);

        typeface = ProxyParamsCustomization.getResultStatusTextFont();
        mCurrentStatusTvClock.setTypeface(typeface);
        mCurrentStatusTvCounter.setTypeface(typeface);
        mCurrentStatusTvPort.setTypeface(typeface);

        mFloatingCurrentStatusTv.setTypeface(typeface);
        mFloatingCurrentLandscapeClockTextView.setTypeface(typeface);
        mFloatingCurrentLandscapeCounterTextView.setTypeface(typeface);

        size = ProxyParamsCustomization.getResultStatusTextSize();
        mCurrentStatusTvPort.setTextSize(size);
        mCurrentStatusTvCounter.setTextSize(size);
        mCurrentStatusTvClock.setTextSize(size);

        mFloatingCurrentStatusTv.setTextSize(size);
        mFloatingCurrentLandscapeClockTextView.setTextSize(size);
        mFloatingCurrentLandscapeCounterTextView.setTextSize(size);

        // The whole button bar is removed only when none of the close, change-frame, capture or
        // torch buttons is enabled.
        if (!ProxyFunctionality.isShowCloseButton()
                && !ProxyFunctionality.isShowChangeFrameButton()
                && !ProxyFunctionality.isShowCaptureButton(shouldUseBleDevice(), selectedScenario.seriesProcessMode)
                && !ProxyFunctionality.isShowTorchButton()) {
            mButtonLayout.setVisibility(View.GONE);
        }

        color = ProxyParamsCustomization.getResultStatusBackgroundColor(this);
        mCurrentStatusTvClock.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        mCurrentStatusTvCounter.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        mCurrentStatusTvPort.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);

        mFloatingCurrentStatusTv.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        mFloatingCurrentLandscapeClockTextView.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        mFloatingCurrentLandscapeCounterTextView.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);

        mSkipPageBtn.getBackground().setColorFilter(ProxyParamsCustomization.getMultipageButtonBackgroundColor(this), PorterDuff.Mode.SRC);
        mLoadingBar.getIndeterminateDrawable().setColorFilter(ProxyParamsCustomization.getActivityIndicatorColor(this), PorterDuff.Mode.SRC_ATOP);
        mSlideInAnimationIv.setScaleType(ProxyParamsCustomization.getHelpAnimationImageScaleType());
        mSlideInAnimationIv.setImageMatrix(ProxyParamsCustomization.getHelpAnimationImageMatrix());
        mFliOutpAnimationIv.setScaleType(ProxyParamsCustomization.getMultipageAnimationFrontImageScaleType());
        mFliOutpAnimationIv.setImageMatrix(ProxyParamsCustomization.getMultipageAnimationFrontImageMatrix());
        mFliInpAnimationIv.setScaleType(ProxyParamsCustomization.getMultipageAnimationBackImageScaleType());
        mFliInpAnimationIv.setImageMatrix(ProxyParamsCustomization.getMultipageAnimationBackImageMatrix());

        mSlideInAnimationIv.setImageDrawable(ProxyParamsCustomization.getHelpAnimationImage(this, selectedScenario));
        if (ProxyParamsCustomization.isShowStatusMessages()) {
            switch (mLayoutOrientation) {

                case FrameOrientation.LANDSCAPE_RIGHT:
                    if (ProxyParamsCustomization.getStatusPositionMultiplier() >= 0) {
                        mFloatingInfoLandscapeCounterTextView.setVisibility(View.VISIBLE);
                    } else {
                        mInfoTextViewCounter.setVisibility(View.VISIBLE);
                    }

                    break;
                case FrameOrientation.LANDSCAPE_LEFT:
                    if (ProxyParamsCustomization.getStatusPositionMultiplier() >= 0) {
                        mFloatingInfoLandscapeClockTextView.setVisibility(View.VISIBLE);
                    } else {
                        mInfoTextViewClock.setVisibility(View.VISIBLE);
                    }
                    break;
                case FrameOrientation.PORTRAIT:
                default:
                    if (ProxyParamsCustomization.getStatusPositionMultiplier() >= 0) {
                        mFloatingInfoTextView.setVisibility(View.VISIBLE);
                    } else {
                        mInfoTextViewPort.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            mInfoTextViewPort.setVisibility(View.INVISIBLE);
            mInfoTextViewClock.setVisibility(View.GONE);
            mInfoTextViewCounter.setVisibility(View.GONE);

            mFloatingInfoTextView.setVisibility(View.GONE);
            mFloatingInfoLandscapeClockTextView.setVisibility(View.GONE);
            mFloatingInfoLandscapeCounterTextView.setVisibility(View.GONE);
        }

        if (!ProxyParamsCustomization.isShowResultStatusMessages()) {
            HANDLER.removeCallbacks(clearCurrentTextRunnable);
        }

        // The frame is redrawn only when a custom colour exists for the state stored in the
        // overlay tag, which onCreate sets before this can run.
        if ((DocumentReader.Instance().customization().getCameraFrameActiveColor() != null &&
                !DocumentReader.Instance().customization().getCameraFrameActiveColor().isEmpty()
                && (int) mOverlayFrameView.getTag() == OverlayFrameViewState.ACTIVE) ||
                (DocumentReader.Instance().customization().getCameraFrameDefaultColor() != null &&
                        !DocumentReader.Instance().customization().getCameraFrameDefaultColor().isEmpty()
                        && (int) mOverlayFrameView.getTag() == OverlayFrameViewState.DEFAULT)
        ) {
            drawFrame(mLayoutOrientation);
        }

        if (ProxyParamsCustomization.getCameraFrameOffsetWidth() > 0) {
            mOverlayFrameView.setFrameWidthOffset(ProxyParamsCustomization.getCameraFrameOffsetWidth());
        }

        if (ProxyParamsCustomization.getCustomLabelStatus() != null) {
            mCustomLabelPortraitTv.setText(ProxyParamsCustomization.getCustomLabelStatus());
            mCustomLabelLandscapeRightTv.setText(ProxyParamsCustomization.getCustomLabelStatus());
            mCustomLabelLandscapeLeftTv.setText(ProxyParamsCustomization.getCustomLabelStatus());
            switch (mLayoutOrientation) {
                case FrameOrientation.LANDSCAPE_RIGHT:
                    mCustomLabelLandscapeLeftTv.setVisibility(View.VISIBLE);
                    mCustomLabelLandscapeRightTv.setVisibility(View.GONE);
                    mCustomLabelPortraitTv.setVisibility(View.GONE);
                    break;
                case FrameOrientation.LANDSCAPE_LEFT:
                    mCustomLabelLandscapeRightTv.setVisibility(View.VISIBLE);
                    mCustomLabelLandscapeLeftTv.setVisibility(View.GONE);
                    mCustomLabelPortraitTv.setVisibility(View.GONE);
                    break;
                case FrameOrientation.PORTRAIT:
                default:
                    mCustomLabelPortraitTv.setVisibility(View.VISIBLE);
                    mCustomLabelLandscapeRightTv.setVisibility(View.GONE);
                    mCustomLabelLandscapeLeftTv.setVisibility(View.GONE);
                    break;
            }
        } else {
            mCustomLabelPortraitTv.setVisibility(View.GONE);
            mCustomLabelLandscapeRightTv.setVisibility(View.GONE);
            mCustomLabelLandscapeLeftTv.setVisibility(View.GONE);
        }
        updateCustomStatusLabelPosition();
        updateMetadataLabelPosition();

        mOverlayFrameView.setFramePositionMultiplier(ProxyParamsCustomization.getCameraFrameVerticalPositionMultiplier());
    }

    /**
     * Starts a torch-driven UV and white series. It clears the collected images, starts the
     * elapsed-time clock and locks camera settings. Frame validation is turned off so focus and
     * motion checks do not drop series frames, and the torch flash is then requested. The torch
     * callbacks then arm the flags read by processFindingCoupleImages.
     */
    private void startUVWhiteImageProcess() {
        mUvL1Image = null;
        mUvL2Image = null;
        mWhiteL2Image = null;
        startFullAuthTime = System.currentTimeMillis();
        RegulaLog.d("startUVWhiteImageProcess");

        if (cameraFragment != null) {
            cameraFragment.cameraConfigLocker(true, true);
            isCameraSettingsLocked = true;
        }
        isFramesValidation = false;
        bleManager.requestFlashing();
    }

    /**
     * Collects one image per torch phase, in callback order. onStartFlashing clears the flags,
     * onStartFlashingWithDelay arms UV 1, onStopBeforeFinishFlashing locks settings and arms UV 2,
     * and onStopFlashingWithDelay arms white 2. UV 1 gets light 0x80 and page index 0 and unlocks
     * settings. UV 2 gets light 0x80, page index 0 and exposure 1, and clears white 2 so the white
     * frame must come after it. White 2 gets light 6 and exposure 1. It returns true once all
     * three exist.
     */
    private boolean processFindingCoupleImages(byte[] frameData) {
        // if flashing
        if (bleManager.isFlashing()) {
            if (isReadyDetectUvL1Image && mUvL1Image == null) {
                RegulaLog.d("processFindingCoupleImages: Stored UV Image with pageIndex: 0");
                mUvL1Image = generateImageData(frameData, 0x80, 0, 0);
                RegulaLog.d("Unlock camera settings");
                cameraFragment.cameraConfigLocker(false, false);
                isCameraSettingsLocked = false;
            } else if (isReadyDetectUvL2Image && mUvL2Image == null) {
                RegulaLog.d("processFindingCoupleImages: Stored UV Image with pageIndex: 1");
                mUvL2Image = generateImageData(frameData, 0x80, 0, 1);
                mWhiteL2Image = null;
            }
        } else if (isReadyDetectWhiteL2Image && mWhiteL2Image == null) {
            RegulaLog.d("processFindingCoupleImages: Stored White with pageIndex: 1");
            mWhiteL2Image = generateImageData(frameData, 6, 0, 1);
        }

        return !(mUvL1Image == null || mUvL2Image == null || mWhiteL2Image == null);
    }

    /**
     * Recognises a series of images in one call on a new thread, but only when no recognition is
     * running; it marks itself busy first. Each image is converted to a CoreImageData with its
     * bytes, size, page index, light, exposure and type. The parameters of the first image, with
     * ppmIn and UV torch readiness added, go with the call. When faces are requested, face
     * metadata is recomputed for every image, so the last image's result is what remains set.
     */
    private void recognizeSerialImages(final ImageData... serialImageData) {
        RegulaLog.d("recognizeSerialImages: starting recognizing serial images");
        if (!recognitionTaskFinishedWithoutFrame) {
            return;
        } else {
            recognitionTaskFinishedWithoutFrame = false;
        }

        //Create new thread for native processing
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CoreImageData[] coreImageDataArray = new CoreImageData[serialImageData.length];
                for (int i = 0; i < serialImageData.length; i++) {
                    final CoreImageData coreImageData = new CoreImageData();
                    coreImageData.imgBytes = serialImageData[i].getFrame().array();
                    coreImageData.height = serialImageData[i].getImageParams().height;
                    coreImageData.width = serialImageData[i].getImageParams().width;
                    coreImageData.pageIndex = serialImageData[i].getPageIndex();
                    coreImageData.light = serialImageData[i].getImageParams().lightType;
                    coreImageData.exposure = serialImageData[i].getExposure();
                    coreImageData.type = serialImageData[i].getImageParams().type;
                    coreImageDataArray[i] = coreImageData;

                    final ImageInputParam imageInputParam = serialImageData[i].getImageParams();
                    DocumentReader.Instance().processParams().faceMetaData = selectedScenario.faceExt ?
                            faceDetector.getFaceMetadata(cameraFragment.getByteBuffer(serialImageData[i].getFrame().array()),
                                    imageInputParam.width, imageInputParam.height, imageInputParam.format,
                                    serialImageData[i].getFaceRotation(), 0) :
                            null;
                }
                // Taking parameters from the first frame
                final ImageInputParam imageInputParam = serialImageData[0].getImageParams();
                imageInputParam.ppmIn = DocumentReader.Instance().documentReaderResults.ppmIn;
                imageInputParam.uvTorchEnabled = isUVTorchReady();

                DocumentReader.Instance().recognizeVideoFrame(coreImageDataArray, imageInputParam, CaptureActivity2.this);
            }
        }).start();
    }

    /**
     * Starts recognition of one frame on a new thread and marks recognition busy, or marks it idle
     * when there is no frame. A high-resolution frame is decoded to a bitmap and recognised as an
     * image, and the fragment drops back to normal resolution if that call returns true while
     * status is 1. Other frames go to video-frame recognition, and both report to onCompleted.
     */
    private void recognizeImageProcessing(ImageData inProcessFrame) {
        RegulaLog.d("recognizeImageProcessing");
        if (inProcessFrame == null || inProcessFrame.getFrame() == null) {
            recognitionTaskFinishedWithoutFrame = true;
            return;
        } else {
            recognitionTaskFinishedWithoutFrame = false;
        }

        mInProcessFrame = inProcessFrame;

        new Thread(new Runnable() {
            @Override
            public void run() {
                final ImageInputParam imageInputParam = mInProcessFrame.getImageParams();
                imageInputParam.uvTorchEnabled = isUVTorchReady();
                DocumentReader.Instance().processParams().faceMetaData = selectedScenario.faceExt ?
                        faceDetector.getFaceMetadata(mInProcessFrame.getFrame(),
                                imageInputParam.width, imageInputParam.height, imageInputParam.format,
                                mInProcessFrame.getFaceRotation(), 0) :
                        null;

                // 1 - high resolution frame
                if (imageInputParam.resolutionType == 1) {
                    final Bitmap bitmap = CameraUtil.decodeSampledBitmapFromByteArray(mInProcessFrame.getFrame().array(),
                            cameraFragment.getPictureWidth(),
                            cameraFragment.getPictureHeight());
                    if (bitmap == null) {
                        return;
                    }

                    if (DocumentReader.Instance().recognizeImageFrame(bitmap, imageInputParam, CaptureActivity2.this)
                            && mCurrentProcessingStatus == 1) {
                        cameraFragment.updateFrameResolutionSize(false);
                    }
                } else {
                    DocumentReader.Instance().recognizeVideoFrame(mInProcessFrame.getFrame().array(),
                            imageInputParam,
                            CaptureActivity2.this);
                }
            }
        }).start();
    }

    /**
     * Wraps raw frame bytes in an ImageData. Size and format come from a decoded bitmap with
     * format 254 in max-preview mode, and from the fragment's frame otherwise, although the format
     * is then overwritten with the fragment's frame format. The crop rectangle is mapped to frame
     * pixels with swapped axes, as in processPictureTaken. It returns null only when the
     * max-preview decode fails.
     */
    private ImageData generateImageData(byte[] frameData, int lightType, int pageIndex, int exposure) {
        final ImageInputParam imageInputParam;
        if (cameraFragment.isMaxPreviewSize()) {
            final Bitmap bitmap = CameraUtil.decodeSampledBitmapFromByteArray(frameData,
                    cameraFragment.getPictureWidth(),
                    cameraFragment.getPictureHeight());
            if (bitmap == null) {
                return null;
            }
            imageInputParam = getParams(cropFrame, bitmap.getWidth(), bitmap.getHeight(), 254);
        } else {
            imageInputParam = getParams(cropFrame, cameraFragment.getFrameWidth(),
                    cameraFragment.getFrameHeight(),
                    cameraFragment.getFrameFormat());
        }
        // A light type of 0 keeps the value getParams derived from the torch and camera.
        if (lightType != 0) {
            imageInputParam.lightType = lightType;
        }

        imageInputParam.resolutionType = cameraFragment.isMaxPreviewSize() ? 1 : 0;
        imageInputParam.uvTorchEnabled = isUVTorchReady();
        imageInputParam.format = cameraFragment.getFrameFormat();

        if (!cropFrame.equals("none")) {
            final Rect clippedRect = mOverlayFrameView.getClippingRect();
            final int cameraOrientation = cameraFragment.getCameraOrientation();
            final Rect finalRect = Common.convertRect(clippedRect, mOverlayFrameView, mCameraUi,
                    (cameraOrientation == 270)
            );
            final float scaleY = (float) cameraFragment.getFrameHeight() / mCameraUi.getWidth();
            final float scaleX = (float) cameraFragment.getFrameWidth() / mCameraUi.getHeight();

            imageInputParam.frameLeft = (int) (finalRect.top * scaleX);
            imageInputParam.frameRight = (int) (finalRect.bottom * scaleX);
            imageInputParam.frameTop = (int) (finalRect.left * scaleY);
            imageInputParam.frameBottom = (int) (finalRect.right * scaleY);
        }

        // Face rotation is the angle difference in quarter turns, made non-negative. For example,
        // 0 minus 90 gives -1, stored as 1, and 0 minus 270 gives -3, stored as 3.
        final int faceOrientation = (LayoutOrientation.getDegreeValue(mLayoutOrientation) -
                cameraFragment.getCameraOrientation()) / 90;
        final int neededFaceOrientation = faceOrientation < 0 ? -faceOrientation : faceOrientation;

        final ImageData imageData = new ImageData();
        // The stored image holds its own copy of the bytes, so it does not depend on the caller's
        // array after this returns.
        imageData.setFrame(cameraFragment.getByteBuffer(Arrays.copyOf(frameData, frameData.length)));
        imageData.setImageParams(imageInputParam);
        imageData.setPageIndex(pageIndex);
        imageData.setExposure(exposure);
        imageData.setFaceRotation(neededFaceOrientation);
        return imageData;
    }

    /**
     * Drops any waiting frame and sets whether recognition counts as idle. true lets the next
     * frame start recognition, and false keeps frames stored but starts nothing.
     */
    private void recognitionTaskFrame(boolean isRecognitionFinish) {
        RegulaLog.d("Recognition task frame finished without frame: "
                + isRecognitionFinish);

        synchronized (mutex) {
            mLastReceivedFrame = null;
            recognitionTaskFinishedWithoutFrame = isRecognitionFinish;
        }

    }

    private Drawable getFlashLightButtonImageResource(boolean flashOn) {
        if (flashOn) {
            return ProxyParamsCustomization.getTorchImageOnDrawable(this);
        } else {
            return ProxyParamsCustomization.getTorchImageOffDrawable(this);
        }
    }

    private Drawable getFrameButtonImageResource(String stringFrame) {
        if (stringFrame.equals("max")) {
            return ProxyParamsCustomization.getChangeFrameCollapseButtonDrawable(this);
        } else {
            return ProxyParamsCustomization.getChangeFrameExpandButtonDrawable(this);
        }
    }

    /**
     * True only when a BLE manager exists, is connected, and this scenario uses the torch; the
     * result is sent with every frame as uvTorchEnabled.
     */
    private boolean isUVTorchReady() {
        return bleManager != null && bleManager.isConnected() && shouldUseBleDevice();
    }

    /**
     * Recognition is paused, with any waiting frame dropped, before the BLE help dialog opens.
     */
    @Override
    protected void showBTDeviceHelpDialog() {
        synchronized (mutex) {
            mLastReceivedFrame = null;
            recognitionTaskFinishedWithoutFrame = false;
        }

        super.showBTDeviceHelpDialog();
    }

    /**
     * If the torch is still being searched for, connecting (state 1) or connected (state 2),
     * recognition resumes after the dialog. Otherwise the dialog dismissal ends the session with
     * action 3.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (bleManager.getConnectionState() == BLEWrapper.STATE_SEARCHING
                || bleManager.getConnectionState() == 1
                || bleManager.getConnectionState() == 2) {
            synchronized (mutex) {
                mLastReceivedFrame = null;
                recognitionTaskFinishedWithoutFrame = true;
            }
        } else {
            DocumentReader.Instance().notifyClient(3, null);
            finish();
        }
    }

    /**
     * Reapplies the focus-skip setting and fixed fps for the authenticator; it is called before
     * each camera switch so the new camera gets the same settings.
     */
    protected void setCameraFragmentParameters() {
        if (cameraFragment == null) {
            return;
        }
        mIsSkipFocusingFrames = ProxyFunctionality.isSkipFocusingFrames();
        cameraFragment.setFixedFps(ProxyFunctionality.isUseAuthenticator());
    }

    /**
     * Both landscape orientations share the landscape aspect ratio, and every other value uses the
     * portrait ratio.
     */
    protected double getFrameRatio(int currentOrientation) {
        if (currentOrientation == FrameOrientation.LANDSCAPE_LEFT || currentOrientation == FrameOrientation.LANDSCAPE_RIGHT) {
            return ProxyParamsCustomization.getCameraFrameLandscapeAspectRatio(cropFrame, DocumentReader.Instance().processParams().doublePageSpread, selectedScenario);
        } else {
            return ProxyParamsCustomization.getCameraFramePortraitAspectRatio(cropFrame, DocumentReader.Instance().processParams().doublePageSpread, selectedScenario);
        }
    }

    /**
     * A negative multiplier leaves the custom label positions as laid out. Otherwise, for example,
     * an overlay height of 800 and a multiplier of 1.2 give a 480 px top margin for the portrait
     * label.
     */
    private void updateCustomStatusLabelPosition() {
        if (ProxyParamsCustomization.getCustomStatusPositionMultiplier() < 0) {
            return;
        }

        RelativeLayout.LayoutParams relativeLayoutParams;
        double verticalOffset = (double) mOverlayFrameView.getMeasuredHeight() / 2;
        double otherViewsOffset = ProxyParamsCustomization.getCustomStatusPositionMultiplier();

        double horizontalOffset = (double) mOverlayFrameView.getMeasuredWidth() / 2;
        double horizontalViewOffset = ProxyParamsCustomization.getCustomStatusPositionMultiplier();

        relativeLayoutParams = (RelativeLayout.LayoutParams) mCustomLabelPortraitTv.getLayoutParams();
        relativeLayoutParams.topMargin = (int) (verticalOffset * otherViewsOffset);
        mCustomLabelPortraitTv.setLayoutParams(relativeLayoutParams);

        final int horizontalMargin = (int) (horizontalOffset * horizontalViewOffset);
        relativeLayoutParams = (RelativeLayout.LayoutParams) mCustomLabelLandscapeRightTv.getLayoutParams();
        relativeLayoutParams.rightMargin = horizontalMargin;
        mCustomLabelLandscapeRightTv.setLayoutParams(relativeLayoutParams);

        relativeLayoutParams = (RelativeLayout.LayoutParams) mCustomLabelLandscapeLeftTv.getLayoutParams();
        relativeLayoutParams.leftMargin = horizontalMargin;
        mCustomLabelLandscapeLeftTv.setLayoutParams(relativeLayoutParams);

    }

    /**
     * Metadata views always sit 1.5 half-sizes from the overlay edge, so an overlay height of 800
     * gives a 600 px top margin.
     */
    private void updateMetadataLabelPosition() {
        RelativeLayout.LayoutParams relativeLayoutParams;
        double verticalOffset = (double) mOverlayFrameView.getMeasuredHeight() / 2;
        double otherViewsOffset = 1.5;

        double horizontalOffset = (double) mOverlayFrameView.getMeasuredWidth() / 2;
        double horizontalViewOffset = 1.5;

        relativeLayoutParams = (RelativeLayout.LayoutParams) mMetaDataPortTv.getLayoutParams();
        relativeLayoutParams.topMargin = (int) (verticalOffset * otherViewsOffset);
        mMetaDataPortTv.setLayoutParams(relativeLayoutParams);

        final int horizontalMargin = (int) (horizontalOffset * horizontalViewOffset);
        relativeLayoutParams = (RelativeLayout.LayoutParams) mMetaDataClockTv.getLayoutParams();
        relativeLayoutParams.rightMargin = horizontalMargin;
        mMetaDataClockTv.setLayoutParams(relativeLayoutParams);

        relativeLayoutParams = (RelativeLayout.LayoutParams) mMetaDataCounterTv.getLayoutParams();
        relativeLayoutParams.leftMargin = horizontalMargin;
        mMetaDataCounterTv.setLayoutParams(relativeLayoutParams);
    }

    /**
     * Camera mode 2 selects the Camera2 fragment, and every other mode the older camera fragment.
     */
    private RegCameraFragment getNewCameraFragment() {
        return ProxyFunctionality.getCameraMode() == 2 ?
                new Camera2Fragment() : new CameraFragment();
    }

    /**
     * Shows a metadata line for one second; each new line restarts the countdown.
     */
    private void updateMetadataTextView(String string) {
        if (!ProxyFunctionality.isDisplayMetaData()) {
            return;
        }
        mCurrentMetadataTv.setVisibility(View.VISIBLE);
        mCurrentMetadataTv.setText(string);
        HANDLER.removeCallbacks(clearMetaDataTextRunnable);
        HANDLER.postDelayed(clearMetaDataTextRunnable, SCREEN_CLEAR_DELAY);
    }

    /**
     * Focuses at a tapped point only when autofocus is available and the tap lies strictly inside
     * the overlay clipping rectangle. The screen point is converted to preview coordinates and a
     * yellow square is drawn, which turns green or red when the focus result arrives.
     */
    private void onTapToFocus(float eventX, float eventY) {
        synchronized (mutex) {
            final int mAutoFocusX = (int) eventX;
            final int mAutoFocusY = (int) eventY;

            final Point focusPoint = CameraUtil.getFocusPointOnPreview(
                    new Point(mAutoFocusX, mAutoFocusY),
                    cameraFragment.getCameraOrientation(),
                    cameraFragment.getPreviewWidth(),
                    cameraFragment.getPreviewHeight());

            final int focusSquareSize = (int) getResources().getDimension(R.dimen.reg_auto_focus_square_size);
            if (cameraFragment.checkIsAutoFocusAvailable() &&
                    mOverlayFrameView.getClippingRect() != null &&
                    mAutoFocusY > mOverlayFrameView.getClippingRect().top &&
                    mAutoFocusY < mOverlayFrameView.getClippingRect().bottom &&
                    mAutoFocusX > mOverlayFrameView.getClippingRect().left &&
                    mAutoFocusX < mOverlayFrameView.getClippingRect().right) {

                mOverlayFocusView.setDrawingColor(Color.YELLOW);
                mOverlayFocusView.drawRect(mAutoFocusX, mAutoFocusY, focusSquareSize, focusSquareSize);

                RegulaLog.d("Focus point is: (" + focusPoint.x + ", " + focusPoint.y + ")");

                cameraFragment.autoFocus(focusPoint, new RegCameraFragment.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success) {
                        if (success) {
                            mOverlayFocusView.setDrawingColor(getResources().getColor(R.color.reg_green_ok));
                            mOverlayFocusView.drawRect(mAutoFocusX, mAutoFocusY,
                                    focusSquareSize,
                                    focusSquareSize, true);

                        } else {
                            mOverlayFocusView.setDrawingColor(getResources().getColor(R.color.reg_red_fail));
                            mOverlayFocusView.drawRect(mAutoFocusX, mAutoFocusY,
                                    focusSquareSize,
                                    focusSquareSize, true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Pauses recognition, switches the torch through the light button's own handler so the icon
     * stays in step, and after 300 ms resumes recognition with status 1, giving the torch time to
     * change before frames are used.
     */
    private void controlWhiteLight(boolean turnOn) {
        recognitionTaskFrame(false);
        if (turnOn && !isLightOn) {
            mLightBtn.callOnClick();
        } else if (!turnOn && isLightOn) {
            mLightBtn.callOnClick();
        }
        // resume processing after the torch has switched
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                recognitionTaskFrame(true);
                mCurrentProcessingStatus = 1;
            }
        }, 300);
    }

    // --------------------------------------------------------------------------------------------
    // Private UI elements
    // --------------------------------------------------------------------------------------------

    private final Runnable clearFrameColor = new Runnable() {
        @Override
        public void run() {
            mOverlayFrameView.setDrawingColor(ProxyParamsCustomization.getCameraFrameDefaultColor());
            mOverlayFrameView.setTag(OverlayFrameViewState.DEFAULT);
            drawFrame(mLayoutOrientation);
        }
    };

    private final Runnable clearMetaDataTextRunnable = new Runnable() {
        @Override
        public void run() {
            mMetaDataPortTv.setVisibility(View.GONE);
            mMetaDataClockTv.setVisibility(View.GONE);
            mMetaDataCounterTv.setVisibility(View.GONE);
        }
    };

    /**
     * Hides whichever view mCurrentStatusTv points at when it runs, which can differ from the view
     * that got the text if the orientation changed in between.
     */
    private final Runnable clearCurrentTextRunnable = new Runnable() {
        @Override
        public void run() {
            mCurrentStatusTv.setVisibility(View.GONE);
        }
    };

    /**
     * Restores the searching message in all six main status views.
     */
    private final Runnable clearMainTextRunnable = new Runnable() {
        @Override
        public void run() {
            mInfoTextViewPort.setText(getText(R.string.strLookingDocument));
            mInfoTextViewClock.setText(getText(R.string.strLookingDocument));
            mInfoTextViewCounter.setText(getText(R.string.strLookingDocument));

            mFloatingInfoTextView.setText(getText(R.string.strLookingDocument));
            mFloatingInfoLandscapeClockTextView.setText(getText(R.string.strLookingDocument));
            mFloatingInfoLandscapeCounterTextView.setText(getText(R.string.strLookingDocument));
        }
    };

    /**
     * Layout orientation codes stored in mLayoutOrientation and mFrameOrientation;
     * LayoutOrientation.getDegreeValue turns them into rotation degrees.
     */
    static class FrameOrientation {
        static final int PORTRAIT = 0;
        static final int LANDSCAPE_LEFT = 1;
        static final int LANDSCAPE_RIGHT = 2;

        private FrameOrientation() {
        }
    }

    /**
     * Overlay states stored as the overlay view's int tag and in mCurrentDocPositionStatus.
     */
    class OverlayFrameViewState {
        static final int DEFAULT = 0;
        static final int ACTIVE = 1;
        static final int NONE = 2;

        private OverlayFrameViewState() {
        }
    }

    // --------------------------------------------------------------------------------------------
    // Local variables
    // --------------------------------------------------------------------------------------------
    private static final Object mutex = new Object();
    /**
     * Number of frames skipped after each camera open before any frame is processed.
     */
    private static final int SKIP_FRAMES_THRESHOLD = 3;
    /**
     * Milliseconds before the frame colour, status texts and metadata are cleared.
     */
    private static final int SCREEN_CLEAR_DELAY = 1000;
    /**
     * Slots for the torch series; the L1 and L2 suffixes follow the light and page tags given in
     * processFindingCoupleImages and onFrame.
     */
    private ImageData mWhiteL1Image = null;
    private ImageData mWhiteL2Image = null;
    private ImageData mUvL1Image = null;
    private ImageData mUvL2Image = null;
    /**
     * Newest frame, kept for onCompleted to recognise next; cleared whenever it is handed to
     * recognition or recognition is paused.
     */
    private ImageData mLastReceivedFrame = null;
    /**
     * Frame currently being recognised; the background thread reads it, and status 102 reuses it
     * as the white 1 image.
     */
    private ImageData mInProcessFrame = null;
    /**
     * Armed by torch callbacks; each lets processFindingCoupleImages store its image once.
     */
    private boolean isReadyDetectUvL1Image = false;
    private boolean isReadyDetectUvL2Image = false;
    private boolean isReadyDetectWhiteL2Image = false;
    /**
     * When false, the focus and motion gates in onFrame stop dropping frames; the torch series and
     * the hologram torch step turn it off.
     */
    private boolean isFramesValidation = true;
    /**
     * true means no recognition is running, so the next frame or series may start one.
     */
    private boolean recognitionTaskFinishedWithoutFrame = true;
    /**
     * A confirmed single tap, not part of a double tap, triggers tap-to-focus.
     */
    private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e1) {
            return super.onDoubleTap(e1);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onTapToFocus(e.getX(), e.getY());
            return super.onSingleTapConfirmed(e);
        }
    };
    /**
     * Turns the pinch factor into a zoom level for the fragment and shows the resulting ratio as
     * metadata.
     */
    private ScaleGestureDetector.SimpleOnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector
            .SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            cameraFragment.setZoom(CameraZoomUtil.
                    getZoomLevelByScaleFactor(cameraFragment, detector.getScaleFactor()));
            updateMetadataTextView("Zoom: " + cameraFragment.getZoomRatio() + "x");
            return true;
        }
    };
    /**
     * Tracks whether this activity locked camera settings, so a BLE disconnect can unlock them.
     */
    private boolean isCameraSettingsLocked = false;

    /**
     * Time and axis values of the last accepted acceleration reading in onSensorChanged.
     */
    private long lastUpdate = 0;
    private float last_x;
    private float last_y;
    private float last_z;
    private RegFaceDetector faceDetector;
    /**
     * Set by performCustomization when custom texts are configured; setMessageText then leaves the
     * main text alone and keeps the result text.
     */
    private boolean isCustomStatus;
    private boolean isCustomResultStatus;

    private boolean infraredCamera;

    /**
     * Writes the bitmap as a quality 100 JPEG into the app's external "test" folder, replacing any
     * file with that name; write failures are only logged.
     */
    private void saveBitmap(Bitmap bitmap, String filename) {
        File file = new File(getExternalFilesDir("test"), filename + ".jpeg");
        if (file.exists()) {
            file.delete();
        }
        try {

            OutputStream stream;
            stream = new FileOutputStream(file.getPath());

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    stream);

            stream.close();

        } catch (IOException e) {
            RegulaLog.e("Exception in photoCallback", e);
        }
    }

    /**
     * Stores a frame in the results. The shared results and graphic result are created if missing,
     * and a graphic field with the given source and field types is added. The frame is read as
     * NV21 with its width and height and saved under a name built from both types. For example,
     * source 100 and field 0xCF give "S_100F+207".
     */
    private void saveLastFrameToStorage(ImageData imageData, int sourceType, int fieldType) {
        if (DocumentReader.Instance().documentReaderResults == null) {
            DocumentReader.Instance().documentReaderResults = new DocumentReaderResults();
        }
        if (DocumentReader.Instance().documentReaderResults.graphicResult == null) {
            DocumentReader.Instance().documentReaderResults.graphicResult = new DocumentReaderGraphicResult();
        }
        final DocumentReaderGraphicField field = new DocumentReaderGraphicField();
        field.sourceType = sourceType;
        field.fieldType = fieldType;

        final int width = imageData.getImageParams().width;
        final int height = imageData.getImageParams().height;
        final YuvImage yuvImage = new YuvImage(imageData.getFrame().array(), ImageFormat.NV21, width, height, null);
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
        stream.toByteArray();
        DocumentReader.Instance().documentReaderResults.graphicResult.fields.add(field);
        Common.saveFrame(getApplicationContext(), imageData.getFrame().array(), width, height,
                "S_" + sourceType + "F+" + fieldType, true);
    }

    /**
     * Starts the timer read in onCameraOpened, resets the torch flag and settings, and opens
     * camera index 2 as the infrared camera.
     */
    private void switchToIRCameraOnWP7() {
        startCameraSwitchTime = System.currentTimeMillis();
        isLightOn = false;
        setCameraFragmentParameters();
        cameraFragment.switchCamera(2);
    }

    /**
     * Used by setMessageText and updateViewsAfterOverlayFrameView to tell whether the tilt
     * animation is on screen.
     */
    private boolean isHologramAnimationShowing() {
        return mHoloAnimationSet.isRunning();
    }

    /**
     * Enables or disables the camera controls as a group; the close button is handled separately
     * by disableUI.
     */
    private void updateStateForCameraActions(boolean active) {
        mCaptureBtn.setEnabled(active);
        mLightBtn.setEnabled(active);
        mCameraSwapBtn.setEnabled(active);
        mChangeFrameBtn.setEnabled(active);
        mOverlayFocusView.setEnabled(active);
    }

    /**
     * Limits used by onCompleted: an angle deviation above 5, or an area below 50, counts as a bad
     * document position.
     */
    private static final int OBJ_ANGLE_MAX = 5;
    private static final int OBJ_AREA_MIN = 50;

    /**
     * Sizes an animation view to half the clipping rectangle, with width and height swapped in
     * landscape, then scales it. For example, an 800 by 500 portrait rectangle gives a 400 by 250
     * view that appears 720 by 450 at scale 1.8. The camera distance grows with screen density to
     * keep 3D rotations from distorting.
     */
    private void setImageViewParamsInsideFrame(ImageView imageView, float resultScale) {
        float scale = getResources().getDisplayMetrics().density;
        float cameraDistance = scale * getResources().getInteger(R.integer.reg_camera_distance);
        imageView.setCameraDistance(cameraDistance);
        imageView.setCameraDistance(cameraDistance);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        if (mOverlayFrameView.getClippingRect() != null) {
            if (mLayoutOrientation == FrameOrientation.PORTRAIT) {
                params.height = (int) (mOverlayFrameView.getClippingRect().height() / 2);
                params.width = (int) (mOverlayFrameView.getClippingRect().width() / 2);
            } else {
                params.height = (int) (mOverlayFrameView.getClippingRect().width() / 2);
                params.width = (int) (mOverlayFrameView.getClippingRect().height() / 2);
            }
        }

        imageView.setScaleX(resultScale);
        imageView.setScaleY(resultScale);
        imageView.setLayoutParams(params);
    }

    /**
     * Sizes the view to the full clipping rectangle, swapping width and height outside portrait.
     */
    private void setViewParamsInsideFrame(View view) {
        ViewGroup.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        if (mOverlayFrameView.getClippingRect() != null) {
            if (mLayoutOrientation == FrameOrientation.PORTRAIT) {
                params.height = (int) (mOverlayFrameView.getClippingRect().height());
                params.width = (int) (mOverlayFrameView.getClippingRect().width());
            } else {
                params.height = (int) (mOverlayFrameView.getClippingRect().width());
                params.width = (int) (mOverlayFrameView.getClippingRect().height());
            }
        }

        view.setLayoutParams(params);
    }

    /**
     * Handles capture presses for the named scenarios and returns true when it did. "Test" and
     * "Test2" store the current frame as white 1, request a left infrared flash and switch to the
     * infrared camera. "Test3" stores white 1, sets status 102 and starts the UV and white series.
     * Both set series mode and capture mode 0, and start the elapsed-time clock.
     */
    private boolean startTestScenario() {
        if (DocumentReader.Instance().processParams().scenario.equals("Test")
                || DocumentReader.Instance().processParams().scenario.equals("Test2")) {
            startFullAuthTime = System.currentTimeMillis();
            mWhiteL1Image = mLastReceivedFrame;
            mCurrentProcessingStatus = 1;
            skipTestScenario = true;
            selectedScenario.seriesProcessMode = true;
            captureMode = 0;
            bleManager.requestFlashingLeftIR();
            switchToIRCameraOnWP7();
            return true;
        } else if (DocumentReader.Instance().processParams().scenario.equals("Test3")) {
            startFullAuthTime = System.currentTimeMillis();
            mWhiteL1Image = mLastReceivedFrame;
            mCurrentProcessingStatus = 102;
            captureMode = 0;
            skipTestScenario = true;
            selectedScenario.seriesProcessMode = true;
            startUVWhiteImageProcess();
            return true;
        }
        return false;
    }

    //Bluetooth
    private final BleManagerCallback bleManagerCallbacks = new BleWrapperCallback() {

        // Each callback updates the status text through HANDLER; searching and connecting messages
        // stay until replaced.
        @Override
        public void onDeviceSearching() {
            RegulaLog.d("onDeviceSearching");
            setMessageTextOnUIThread(true, "Searching a torch...", -1);
        }

        // When a search ends without a connection, the help dialog opens, which pauses
        // recognition.
        @Override
        public void onDeviceStopSearching() {
            RegulaLog.d("onDeviceStopSearching");
            if (!bleManager.isConnected()) {
                setMessageTextOnUIThread(true, getString(R.string.strLookingDocument), -1);
                showBTDeviceHelpDialog();
            }
        }

        @Override
        public void onDeviceConnecting(BluetoothDevice device) {
            RegulaLog.d("onDeviceConnecting");
            setMessageTextOnUIThread(true, "Connecting to torch...", -1);
        }

        // On connection the help dialog is closed, the BLE icons turn green, and the battery level
        // is read; the searching message is requested both before and after this UI update.
        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            RegulaLog.d("BLE has connected");
            setMessageTextOnUIThread(true, getString(R.string.strLookingDocument));
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (btDeviceHelpFragment != null && btDeviceHelpFragment.isVisible()) {
                        btDeviceHelpFragment.dismiss();
                    }
                    mBleStateRightIv.setColorFilter(Color.GREEN);
                    mBleStateLeftIv.setColorFilter(Color.GREEN);
                    mBleStateIv.setColorFilter(Color.GREEN);
                    if (bleManager != null) {
                        onBatteryValueReceived(bleManager.getBatteryValue());
                    }

                }
            });
            setMessageTextOnUIThread(true, getString(R.string.strLookingDocument));
        }

        @Override
        public void onDeviceReady() {
            RegulaLog.d("BLE is ready");
        }

        // A disconnect opens the help dialog, disarms every series flag, unlocks camera settings
        // if they were locked, and resets the icons and hides the battery indicators.
        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            RegulaLog.d("BLE has disconnected");
            showBTDeviceHelpDialog();
            isReadyDetectUvL1Image = false;
            isReadyDetectUvL2Image = false;
            isReadyDetectWhiteL2Image = false;
            if (isCameraSettingsLocked) {
                cameraFragment.cameraConfigLocker(false, false);
            }
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mBleStateRightIv.setColorFilter(getResources().getColor(android.R.color.white));
                    mBatteryRightIv.setVisibility(View.INVISIBLE);

                    mBleStateLeftIv.setColorFilter(getResources().getColor(android.R.color.white));
                    mBatteryLeftIv.setVisibility(View.INVISIBLE);

                    mBleStateIv.setColorFilter(getResources().getColor(android.R.color.white));
                    mBatteryIv.setVisibility(View.INVISIBLE);
                }
            });
        }

        // Link loss is handled exactly like a disconnect.
        @Override
        public void onLinkLossOccurred(BluetoothDevice device) {
            RegulaLog.d("Connection loss");
            onDeviceDisconnected(device);
        }

        @Override
        public void onError(BluetoothDevice device, String message, int errorCode) {
            showBTDeviceHelpDialog();
            RegulaLog.d("onError: " + message);
        }

        // A value of -1 leaves the battery icons unchanged; other values are shown on all three
        // icon sets.
        @Override
        public void onBatteryValueReceived(final int battery) {
            RegulaLog.d("onCharacteristicNotified battery level: " + battery);
            if (battery != -1) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        mBatteryIv.setVisibility(View.VISIBLE);
                        mBatteryLeftIv.setVisibility(View.VISIBLE);
                        mBatteryRightIv.setVisibility(View.VISIBLE);

                        updateBatteryLevel(battery, mBatteryIv);
                        updateBatteryLevel(battery, mBatteryLeftIv);
                        updateBatteryLevel(battery, mBatteryRightIv);
                    }
                });
            }
        }

        // Flags are cleared when flashing starts so no image from an earlier series is taken.
        @Override
        public void onStartFlashing() {
            isReadyDetectUvL1Image = false;
            isReadyDetectUvL2Image = false;
            isReadyDetectWhiteL2Image = false;
        }

        @Override
        public void onStartFlashingWithDelay() {
            isReadyDetectUvL1Image = true;
        }

        // Settings are locked before the second UV image so it is taken with the same exposure as
        // the series.
        @Override
        public void onStopBeforeFinishFlashing() {
            cameraFragment.cameraConfigLocker(true, false);
            isCameraSettingsLocked = true;
            isReadyDetectUvL2Image = true;
        }

        @Override
        public void onStopFlashingWithDelay() {
            isReadyDetectWhiteL2Image = true;
        }
    };

    /**
     * Set in switchToIRCameraOnWP7 and read when the infrared camera opens and delivers its first
     * frame.
     */
    private long startCameraSwitchTime;
    /**
     * Start of a torch or infrared series; it is the base for the elapsed times placed in the
     * results.
     */
    private long startFullAuthTime;

    private ImageData mIrFImage = null;
    /**
     * Left and right infrared frames, collected in that order in onFrame while status is 103.
     */
    private ImageData mIrLImage = null;
    private ImageData mIrRImage = null;
}
