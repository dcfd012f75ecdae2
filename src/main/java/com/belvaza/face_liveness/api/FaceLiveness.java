package com.belvaza.face_liveness.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.belvaza.face_liveness.api.exceptions.FaceLivenessException;
import com.belvaza.face_liveness.api.interfaces.CanvasUpdateCallback;
import com.belvaza.face_liveness.api.interfaces.DevicePositionCallback;
import com.belvaza.face_liveness.api.interfaces.ErrorReporterCallback;
import com.belvaza.face_liveness.api.interfaces.FeedbackCallback;
import com.belvaza.face_liveness.api.interfaces.WorkflowStateCallback;
import com.belvaza.face_liveness.component.Utility;
import com.belvaza.face_liveness.views.FeedbackImageView;
import com.belvaza.security.SecurityInterface;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.AppConfig;
import app.core.CameraBase;
import app.core.FaceCaptureController;
import app.core.FaceLivenessPresenter;
import app.core.LivenessApi;
import app.core.LivenessConfig;
import app.core.SensorMonitor;

import org.json.JSONObject;

/**
 * FaceLiveness is the entry point of the face liveness API. It binds the capture view to an
 * activity, runs the selected liveness workflow and hands out the resulting server package.
 * <p>
 * Typical use: construct the object, allocate the view with
 * {@link #AllocateFaceLivenessView(Context)}, attach it with
 * {@link #onCreateView(Activity, FrameLayout)}, select a workflow, set the callbacks, bind with
 * {@link #bindFaceLivenessApi(FrameLayout, Activity)}, run {@link #startLiveness()} and finally
 * retrieve the result with {@link #getServerPackage()}.
 * */
public class FaceLiveness {
    /**
     * The InitializationError enumeration captures the different error codes
     * that can occur when initializing the face liveness library.
     */
    public enum InitializationError {
        /**
         * The face liveness library was initialized without error.
         */
        NO_ERROR,
        /**
         * There was a problem loading the asset files into memory.
         */
        ASSET_LOAD_ERROR,
        /**
         * The license expiration date has passed.
         */
        LICENSE_EXPIRATION_ERROR,
        /**
         * There was a problem loading the profile.
         */
        COULD_NOT_LOAD_PROFILE,
        /**
         * There was an unspecified error with the face liveness library.
         */
        INTERNAL_INIT_ERROR
    }
    /**
     * LivenessDecision represents the final result of the liveness capture workflow.
     */
    public enum LivenessDecision {
        /**
         * A decision could not be made.
         */
        ERROR,
        /**
         * The captured input data comes from a live subject.
         */
        LIVE,
        /**
         * The captured input data does not come from a live subject.
         */
        SPOOF
    }
    /**
     * This enumeration is composed of encryption algorithms available.
     * {@link FaceLiveness#getEncryptedServerPackage(FaceLiveness.EncryptionType, String)}
     */
    public enum EncryptionType {
        /**
         * Encrypts a video package using RSA and then AES.
         */
        RSA_AES_256_CBC,
        /**
         * Encrypts a video package using only AES with CBC.
         */
        AES_256_CBC
    }
    /**
     * An enumeration of properties that can be set within the face liveness workflow
     * that can be controlled programmatically.
     * <p>
     * Uses {@link #setProperty(PropertyTag, boolean)}, {@link #setProperty(PropertyTag, double)}, or
     * {@link #setProperty(PropertyTag, String)} to change a setting.
     */
    public enum PropertyTag {
        USERNAME,
        CONSTRUCT_IMAGE,
        TIMEOUT,
        CAPTURE_ON_DEVICE,
        CHECK_PHONE_POSITION,
        EYE_SEPARATION,
        ENABLE_AUTOCAPTURE,
        MAX_RECORDED_VIDEO_LENGTH,
        IMAGE_PREVIEW_ZOOM
    }
    /**
     * A set of static properties to be set for a liveness session. Uses
     * {@link #setStaticProperty(StaticPropertyTag, String)}.
     */
    public enum StaticPropertyTag {
        /**
         * Selects the face processing model.
         */
        FACE_MODEL
    }
    public enum AutoFeedback {
        OFF,
        COMPLIANT_IMAGE,
        NO_FACE_DETECTED,
        MULTIPLE_FACES_DETECTED,
        INVALID_POSE,
        FACE_TOO_FAR,
        FACE_TOO_CLOSE,
        FACE_ON_LEFT,
        FACE_ON_RIGHT,
        FACE_TOO_HIGH,
        FACE_TOO_LOW,
        INSUFFICIENT_LIGHTING,
        LIGHT_TOO_BRIGHT,
        TOO_MUCH_BLUR,
        SMILE_PRESENT,
        FOREHEAD_COVERING,
        BACKGROUND_TOO_BRIGHT,
        BACKGROUND_TOO_DARK,
        LEFT_EYE_CLOSED,
        RIGHT_EYE_CLOSED,
        LEFT_EYE_OBSTRUCTED,
        RIGHT_EYE_OBSTRUCTED,
        HEAVY_FRAMES,
        GLARE,
        DARK_GLASSES,
        FACIAL_SHADOWING,
        UNNATURAL_LIGHTING_COLOR
    }

    public void AllocateFaceLivenessView(Context context){
        mContext = context;
        // An existing presenter is reused, while the context is replaced on every call.
        if(mLivenessComponentView == null){
            mLivenessComponentView = new FaceLivenessPresenter(mContext);
        }
    }

    public void onCreateView(Activity activity,  FrameLayout parentFrame) {
        try {
            // Clearing the flag here is what allows initializeFaceLivenessLibrary to be called
            // again.
            mIsRunning = false;
            // AllocateFaceLivenessView must run first. A null presenter raises an exception that
            // this catch does not handle.
            mLivenessComponentView.setParentFrame(parentFrame);
            mLivenessComponentView.onCreateView(activity);
        } catch(FaceLivenessException e){
            e.printStackTrace();
        }
    }

    /**
     * A null presenter makes this a no-op, and a FaceLivenessException is only printed, never
     * passed to the caller.
     */
    public void onResume(){
        try {
            if( null != mLivenessComponentView) {
                mLivenessComponentView.onResume();
            }
        } catch(FaceLivenessException e){
            e.printStackTrace();
        }
    }

    public void onPause(){
        try {
            if( null != mLivenessComponentView) {
                mLivenessComponentView.onPause();
            }
        } catch(FaceLivenessException e){
            e.printStackTrace();
        }
    }

    public void onStart(){
        FaceLivenessPresenter proxy = mLivenessComponentView;
        if( null != proxy) {
            // The state is set to PREPARING before the camera is opened, so callbacks raised while
            // opening already see it.
            proxy.workflowState = WorkflowStateCallback.WorkflowState.PREPARING;
            proxy.captureSource.setTextureView(proxy.cameraPreview);
            CameraBase cameraBase = proxy.captureSource;
            // activityRef is only set by bindFaceLivenessApi, so onStart requires a prior bind,
            // and the api must still be reachable through that weak reference. If the activity has
            // been collected, null is passed to resume.
            Reference activityRef = proxy.activityRef.get().activityRef;
            cameraBase.resume(activityRef == null ? null : (Activity) activityRef.get(), proxy.cameraId);
        }
    }


    public void startLiveness()
    {
        // The camera is opened in onStart before onResume runs.
        onStart();
        onResume();
    }

    /**
     * This only pauses; the camera and sensors are released in onDestroy.
     */
    public void stopLiveness()
    {
        onPause();
    }


    /**
     * This only drops the presenter reference. Camera, listener and sensor release happen in
     * onDestroy, which skips the presenter part once this has run.
     */
    public void onDetach(){
        if( null != mLivenessComponentView) {
            mLivenessComponentView = null;
        }
    }

    /**
     * Creates a liveness session that is initialized explicitly with
     * {@link #initializeFaceLivenessLibrary(LivenessActivityPresenter)}.
     *
     * @param context          the context used by the liveness component.
     */
    public FaceLiveness(Context context){
        // With this constructor, selectWorkflow does not start initialization; the caller must
        // call initializeFaceLivenessLibrary.
        mCompatabilityStart = false;
        mLivenessComponent = new LivenessApi(context);
    }

    /**
     * Starts the initialization of the library; the result is forwarded to the given presenter.
     * Fails if a session is already running.
     */
    public final void initializeFaceLivenessLibrary(LivenessActivityPresenter livenessPresneterActivity) {
        try {
            if (mIsRunning) {
                throw new FaceLivenessException(FaceLivenessException.ErrorCode.WorkflowInProgress);
            }
            // The flag is set before startInitialization runs, so it stays set even if that call
            // throws. Only onCreateView clears it, and until then a second call fails with
            // WorkflowInProgress.
            mIsRunning = true;
            // The forwarder reads this field when initialization completes, so it must be assigned
            // before startInitialization is called.
            mLivenessPresenterActivity = livenessPresneterActivity;
            try {
                mLivenessComponent.startInitialization(mLivenessInitialization);
            } catch (Exception e) {
                // Every exception from startInitialization is mapped to an error code here, and
                // the original cause is not kept.
                if (mLivenessComponent == null) {
                    throw new FaceLivenessException(FaceLivenessException.ErrorCode.InvalidApi);
                } else {
                    throw new FaceLivenessException(FaceLivenessException.ErrorCode.InvalidProperty);
                }
            }
        } catch (Throwable t) {
            // Any FaceLivenessException raised above reaches the caller unchecked, even though
            // this method declares no throws clause.
            throw sneakyThrow(t);
        }
    }


    /**
     * Configure the workflow for the liveness capture sessions.
     *
     * @param configString the workflow configuration.
     * @param unused passed on to the liveness component unchanged.
     * @throws   FaceLivenessException
     */
    public void selectWorkflow(Context mainView, String configString, String unused)  throws FaceLivenessException {
        mLivenessComponent.configureWorkflow(mainView, configString, unused);

        /* Sessions created with the no-argument constructor select the mobile face model and
        start the initialization right away. */
        if (mCompatabilityStart) {
            // setStaticStringProperty is static, so the face model choice applies to every session
            // in the process, not only this one. It is set before startInitialization so
            // initialization runs with it.
            LivenessApi.setStaticStringProperty(StaticPropertyTag.FACE_MODEL, "mobile");
            mLivenessComponent.startInitialization(mLivenessInitialization);
        }
    }

    /**
     * Configure the workflow for the liveness capture sessions.
     *
     * @param configString the workflow configuration.
     * @throws FaceLivenessException
     */
    public void selectWorkflow(Context mainView, String configString) throws FaceLivenessException {
        mLivenessComponent.configureWorkflow(mainView, configString, null);
        /* Sessions created with the no-argument constructor select the mobile face model and
        start the initialization right away. */
        if (mCompatabilityStart) {
            LivenessApi.setStaticStringProperty(StaticPropertyTag.FACE_MODEL, "mobile");
            mLivenessComponent.startInitialization(mLivenessInitialization);
        }
    }

    /**
     * Configure the method that will receive detailed feedback from the workflow. It must be set
     * before {@link #bindFaceLivenessApi(FrameLayout, Activity)} is called.
     *
     * @param      callback  the object that will receive feedback from a workflow.
     */
    public void setFeedbackCallback(FeedbackCallback callback) {
        mLivenessComponent.feedbackCallback = callback;
    }

    /**
     * Configure the method that will receive canvas events from the workflow.
     *
     * @param      callback  the object that will receive canvas events from a workflow.
     */
    public void setCanvasUpdateCallback(CanvasUpdateCallback callback) {
        mLivenessComponent.canvasCallback = callback;
    }

    /**
     * Configure the method that will receive device position events from the workflow.
     *
     * @param     callback   the object that will receive device position events from a workflow.
     */
    public void setDevicePositionCallback(DevicePositionCallback callback) {
        mLivenessComponent.positionCallback = callback;
    }

    /**
     * Configure the method that will receive status updates about the workflow. It must be set
     * before {@link #bindFaceLivenessApi(FrameLayout, Activity)} is called.
     *
     * @param  callback   the object that will receive workflow events.
     */
    public void setWorkflowStateCallback(WorkflowStateCallback callback)  {
        mLivenessComponent.workflowCallback = callback;
    }

    /**
     * Configure the error reporter and install an uncaught-exception handler that reports to it.
     *
     * @param      callback  the object that will receive error events from the workflow.
     */
    public void setErrorReporter(ErrorReporterCallback callback) {
        mLivenessComponent.errorCallback = callback;
        // This needs AllocateFaceLivenessView to have run first, because the presenter and
        // mContext are used here.
        mExceptionHandler = new ExceptionHandler(mLivenessComponent, mContext);
        mLivenessComponentView.setExceptionHandler(mExceptionHandler);
        // This replaces the process-wide default handler, so uncaught exceptions on every thread
        // of the app go to this handler. onDestroy resets the presenter's handler but does not
        // reinstall any earlier one.
        Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);
    }

    /**
     * Retrieve the current version of this software.
     *
     * @return             the liveness version.
     */
    public static String getVersion() {
        // The same string is written into the api by bindFaceLivenessApi, so both places must
        // change together.
        return "Knomi-S-Face-SDK-3.2.0";
    }

    public byte[] getCapturedImage()
    {
        return mLivenessComponent.faceData;
    }

    /**
     * Set a boolean property to control functionality in the workflows.
     *
     * @param tag                    the PropertyTag that identifies
     * the property to set.
     * @param bValue                 the boolean value to assign.
     */
    public void setProperty(PropertyTag tag, boolean bValue) {
        try {
            try {
                // Properties go through static LivenessApi setters, so a value set here is shared
                // by every session in the process.
                LivenessApi.setBooleanProperty(tag, bValue);
            } catch (Exception e) {
                if (mLivenessComponent == null) {
                    throw new FaceLivenessException(FaceLivenessException.ErrorCode.InvalidApi);
                } else {
                    throw new FaceLivenessException(FaceLivenessException.ErrorCode.InvalidProperty);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Set a string property of the liveness session.
     *
     * @param tag                    the PropertyTag that identifies
     * the property to set.
     * @param szValue                the String value to assign.
     */
    public void setProperty(PropertyTag tag, String szValue){
        try {
            try {
                LivenessApi.setStringProperty(tag, szValue);
            } catch (Exception e) {
                if (mLivenessComponent == null) {
                    throw new FaceLivenessException(FaceLivenessException.ErrorCode.InvalidApi);
                } else {
                    throw new FaceLivenessException(FaceLivenessException.ErrorCode.InvalidProperty);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Set a numeric property to change the liveness API's run-time behavior.
     *
     * @param tag                    the PropertyTag that identifies
     * the property to set.
     * @param dblValue               the numeric value to assign.
     */
    public void setProperty(PropertyTag tag, double dblValue){
        try {
            try {
                LivenessApi.setDoubleProperty(tag, dblValue);
            } catch (Exception e) {
                if (mLivenessComponent == null) {
                    throw new FaceLivenessException(FaceLivenessException.ErrorCode.InvalidApi);
                } else {
                    throw new FaceLivenessException(FaceLivenessException.ErrorCode.InvalidProperty);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Set a "static" property on a liveness object.
     * <p>
     * @param tag         the identifier for the property.
     * @param value       the value to assign to the property.
     */
    public static void setStaticProperty(StaticPropertyTag tag, String value) {
        // The setter is static and changes shared state, so it affects all sessions.
        LivenessApi.setStaticStringProperty(tag, value);
    }

    /**
     * Returns the region of interest within the captured image.
     *
     * @return                       the region of interest to
     * crop out of the full image.
     */
    public final RectF getRegionOfInterest() {
        return mLivenessComponent.faceRegion;
    }

    /**
     * Bind the activity and the allocated view to the face liveness API.
     * The feedback and workflow state callbacks must be set and a valid workflow
     * must be selected before this call.
     * @param frameLayout               This is FrameLayout.
     * @param activity                 Activity
     * <p>
     * @throws FaceLivenessException
     */
    public void bindFaceLivenessApi(FrameLayout frameLayout, Activity activity)
            throws  FaceLivenessException {
        mFrameLayout = frameLayout;
        final FaceLivenessPresenter proxy = mLivenessComponentView;
        final LivenessApi api = mLivenessComponent;

        // The callback and license checks run before any api field is changed, so a failed bind
        // leaves the previous activity and processor links in place. mFrameLayout is already
        // overwritten by then.
        if (null == api.feedbackCallback)
        {
            throw new FaceLivenessException(
                    FaceLivenessException.ErrorCode.FeedbackCallbackNotSet);
        }
        if (null == api.workflowCallback)
        {
            throw new FaceLivenessException(
                    FaceLivenessException.ErrorCode.WorkflowStateCallbackNotSet);
        }

        if(LivenessConfig.getInstance().licenseStatus.equals("unset"))
        {
            throw new FaceLivenessException(
                    FaceLivenessException.ErrorCode.WorkflowInvalid);
        }
        // The old weak reference is cleared before it is replaced, so nothing still holding it can
        // reach the previous activity.
        if (api.activityRef != null) {
            api.activityRef.clear();
        }
        api.activityRef = new WeakReference<>(activity);
        api.keyA = "Knomi-S-Face-SDK-3.2.0";
        api.keyB = "Knomi-S-Face-SDK-3.2.0";

        // The utility is created and initialized once per api and kept across rebinds. If initlib
        // throws, the field stays set, so later binds do not call initlib again.
        if(api.utility == null) {
            api.utility = new Utility();
            try {
                api.utility.initlib();
            } catch (Exception e) {
            }
        }

        api.processor = proxy;
        // The link runs both ways. The api holds the presenter strongly as its processor, while
        // the presenter holds the api only weakly. onStart and getRecordedVideo both depend on
        // this bind having run.
        proxy.activityRef = new WeakReference<>(api);
    }

    public String getServerPackageList() throws FaceLivenessException {
        return mLivenessComponent.collectVideosJson();
    }

    public String combineServerPackage(ArrayList<String> encryptedPackages) throws FaceLivenessException {
        String jsonPackage = null;
        // A null or empty list returns null instead of throwing.
        if( encryptedPackages == null || (encryptedPackages.size() == 0))
            return jsonPackage;
        try {
            return LivenessApi.toServerPackage(encryptedPackages);
        } catch(FaceLivenessException e){
            // The error code is kept, but the original stack trace is not.
            throw new FaceLivenessException(e.getErrorCode());
        }
    }

    public String combineEncryptedServerPackage(ArrayList<String> encryptedPackages,
                                                EncryptionType encryptionType,
                                                String encryptionKeyXor) throws FaceLivenessException {
        String jsonPackage = null;
        if( encryptedPackages == null || (encryptedPackages.size() == 0))
            return jsonPackage;

        try {
            if (encryptedPackages.size() != 0) {
                try {
                    String combinedPackage = LivenessApi.toServerPackage(encryptedPackages);

                    // A failure in either combining or decrypting is reported as
                    // CouldNotCreateServerPackage.
                    jsonPackage = LivenessApi.decryptWithKey(encryptionType, encryptionKeyXor, combinedPackage);

                } catch (Exception e) {

                        throw new FaceLivenessException(
                                FaceLivenessException.ErrorCode.CouldNotCreateServerPackage);
                }
            }
            return jsonPackage;
        } catch(FaceLivenessException e){
            throw new FaceLivenessException(e.getErrorCode());
        }
    }

    /**
     * Generate a video package encrypted with a **RSA_AES_256_CBC** algorithm.
     * @param encryptionType         the algorithm type to use
     * for encryption.
     * @param encryptionKeyXor       the key used for encryption.
     * @return                       the encrypted video package.
     * @throws FaceLivenessException
     */
    public String getEncryptedServerPackage(EncryptionType encryptionType,
                                            String encryptionKeyXor) throws FaceLivenessException {
        try {
            String jsonPackage = null;
            LivenessApi api = mLivenessComponent;
            SecurityInterface si = new SecurityInterface(null);
            JSONObject pkg = null;

            // The checks run in this order: workflow still running, then encryption type, then
            // key. Only RSA_AES_256_CBC passes the type check.
            if (FaceCaptureController.getInstance().running.get())
            {
                throw new FaceLivenessException(
                        FaceLivenessException.ErrorCode.WorkflowInProgress);
            } else if (!encryptionType.equals(EncryptionType.RSA_AES_256_CBC)) {
                throw new FaceLivenessException(
                        FaceLivenessException.ErrorCode.InvalidEncryptionType);
            }else if(null == encryptionKeyXor || encryptionKeyXor.isEmpty()){
                throw new FaceLivenessException(
                        FaceLivenessException.ErrorCode.InvalidKey);
            }
            // This blocks the calling thread until the liveness component signals that it is
            // initialized. Calling it on the UI thread before initialization finishes stalls that
            // thread.
            api.initialized.block();


            jsonPackage = api.buildVideoPayload();

            if (encryptionType.equals(EncryptionType.RSA_AES_256_CBC)) {
                pkg = si.encrypt(jsonPackage, encryptionKeyXor);
            } else if (encryptionType.equals(EncryptionType.AES_256_CBC)) {
                // not supported, no package is created
            }

            if (pkg != null) {
                jsonPackage = pkg.toString();
            } else {
                jsonPackage = null;
            }


            // A null result from encrypt is reported as CouldNotCreateServerPackage rather than
            // returned.
            if (jsonPackage == null) {
                throw new FaceLivenessException(
                        FaceLivenessException.ErrorCode.CouldNotCreateServerPackage);
            } else {
                return jsonPackage;
            }
        } catch(FaceLivenessException e){
            // The exception is rethrown with the same error code, but the original stack trace is
            // not carried over.
            throw new FaceLivenessException(e.getErrorCode());
        }

    }

    /**
     * Retrieve the video package produced by the workflow.
     * <p>
     * Fails while a workflow is in progress and waits until the liveness component
     * is initialized.
     * <p>
     * **Note**: The returned data is not encrypted.
     * @return                       the buffer containing the video
     * data.
     */
    public String getServerPackage()  {
        try {
            try {
                String serverVideoPayload = null;
                LivenessApi api = mLivenessComponent;

                // The workflow-in-progress check comes before the initialization wait, so a
                // running workflow fails at once instead of blocking.
                if (FaceCaptureController.getInstance().running.get())
                {
                    throw new FaceLivenessException(
                            FaceLivenessException.ErrorCode.WorkflowInProgress);
                }
                api.initialized.block();

                serverVideoPayload = api.buildVideoPayload();

                return serverVideoPayload;
            } catch(FaceLivenessException e){
                throw new FaceLivenessException(e.getErrorCode());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Provides the most recently recorded video.
     * <p>
     * Fails if no recorded video length is configured or while a workflow is in progress.
     * @return                       the buffer containing the video
     * data.
     */
    public byte[] getRecordedVideo() {
        try {
            // A maximum recorded length of zero or less means recording is off. This is checked
            // before the workflow state.
            if(AppConfig.getInstance().durationSec <= 0) {
                throw new FaceLivenessException(
                        FaceLivenessException.ErrorCode.RecordedVideoNotAvailable);
            }

            try {
                byte[] videoBytes = null;
                LivenessApi api = mLivenessComponent;

                if (FaceCaptureController.getInstance().running.get()) {
                    throw new FaceLivenessException(
                            FaceLivenessException.ErrorCode.WorkflowInProgress);
                }

                // processor is set by bindFaceLivenessApi and cleared by onDestroy. Outside that
                // window this dereference throws, and the exception propagates unchecked.
                CameraBase cameraBase = api.processor.captureSource;

                videoBytes = cameraBase.getLatestFrame();


                return videoBytes;
            } catch (FaceLivenessException e) {
                throw new FaceLivenessException(e.getErrorCode());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Not supported by this API; always fails with InvalidApi.
     * @return                      never returns normally
     */
    public LivenessDecision getLivenessDecision() throws FaceLivenessException {
        throw new FaceLivenessException(FaceLivenessException.ErrorCode.InvalidApi);
    }

    /**
     * Check on the current state of a capture workflow.
     *
     * @return                      true if the workflow is currently running, false otherwise.
     */
    public boolean isWorkflowInProgress() {
        // The controller is a process-wide singleton, so this reports a capture running from any
        // session.
        return FaceCaptureController.getInstance().running.get();
    }

    /**
     * Release the views, callbacks and sensor state held by this liveness instance.
     */
    public void onDestroy() {
        mFrameLayout = null;
        LivenessApi api = mLivenessComponent;
        if(null != api)
        {
            // Callbacks are dropped first, so teardown below raises no events to the app.
            api.workflowCallback = null;
            api.activityRef = null;
            api.processor = null;

            api.canvasCallback = null;
            api.positionCallback = null;
            api.errorCallback = null;
            api.feedbackCallback = null;

            api.videoData = null;
            if(api.utility != null)
            {

                try {
                    // A failure while releasing the library is ignored so the rest of teardown
                    // still runs.
                    api.utility.releaseLib();
                } catch (Exception e) {
                    // ignored, the library is being released
                }
            }

            api.utility = null;
        }
        FaceLivenessPresenter proxy = mLivenessComponentView;
        if(null != proxy)
        {
            CameraBase cameraBase = proxy.captureSource;
            if (cameraBase != null) {
                // The listener is detached before release, so release delivers no events to a
                // presenter that is being torn down.
                cameraBase.setFrameHandler(null);
            }

            proxy.running = false;
            proxy.cameraPreview = null;


            if (cameraBase != null) {
                cameraBase.detach();
            }

            proxy.parentFrame = null;
            proxy.parentFrame = null;
            proxy.cameraFacing = null;

            proxy.frameData = null;
            if ( null != proxy.exceptionHandler )
            {
                proxy.exceptionHandler.reset();
                proxy.exceptionHandler = null;
            }
            // This waits on the presenter's completion latch before the feedback view, image views
            // and sensor state below are cleared.
            proxy.completeLatch.block();

            FeedbackImageView view = proxy.feedbackView;
            if (view != null) {
                view.setCanvasUpdateListener(null);
            }

            View dImage, lImage;
            if( null != (lImage = proxy.brightImageView) ) {
                ViewTreeObserver observer = lImage.getViewTreeObserver();
                observer.removeOnGlobalLayoutListener(proxy.darkLayoutListener);
            }
            if (null != (dImage = proxy.darkImageView)) {
                ViewTreeObserver observer = dImage.getViewTreeObserver();
                observer.removeOnGlobalLayoutListener(proxy.brightLayoutListener);
            }
            proxy.darkImageView = null;
            proxy.brightImageView = null;

            proxy.brightLayoutListener = null;
            proxy.darkLayoutListener = null;

            proxy.workflowState = null;
            proxy.feedbackView = null;
            proxy.phaseTimer = null;
            if (null != proxy.captureSource) {
                proxy.captureSource.setFrameHandler(null);
            }
            proxy.feedbackView = null;
            proxy.captureSource = null;

            SensorMonitor sensorMonitor = proxy.sensorCollector;
            // Listening stops before listeners and sample lists are cleared, so no sensor callback
            // writes into a list while it is emptied. sensorCollector is used without a null
            // check.
            sensorMonitor.stopListening();
            sensorMonitor.gravityListener = null;
            sensorMonitor.accelerometerListener = null;
            sensorMonitor.gyroscopeSample = null;
            sensorMonitor.lightSampleState = null;
            sensorMonitor.proximitySampleState = null;
            sensorMonitor.rotationVectorSample = null;
            sensorMonitor.magneticSample = null;
            sensorMonitor.linearAccelSample = null;

            if (sensorMonitor.accelerometerSamples != null) {
                // The loop walks from the end so that removing by index never shifts the remaining
                // elements. Each sample's owner back-reference is cleared as it is removed.
                for (int i = sensorMonitor.accelerometerSamples.size() - 1; i >= 0; i--) {
                    SensorMonitor.AccelerometerSample toDelete = sensorMonitor.accelerometerSamples.remove(i);
                    toDelete.owner = null;
                }
                sensorMonitor.accelerometerSamples.clear();
                sensorMonitor.accelerometerSamples = null;
            }

            if (sensorMonitor.gravitySamples != null) {
                sensorMonitor.gravitySamples.clear();
                sensorMonitor.gravitySamples = null;
            }

            if (sensorMonitor.rotationVectorSamples != null) {
                sensorMonitor.rotationVectorSamples.clear();
                sensorMonitor.rotationVectorSamples = null;
            }

            if (sensorMonitor.rotationVectorBuffer != null) {
                sensorMonitor.rotationVectorBuffer.clear();
                sensorMonitor.rotationVectorBuffer = null;
            }

            if (sensorMonitor.magneticSamples != null) {
                for (int i = sensorMonitor.magneticSamples.size() - 1; i >= 0; i--) {
                    SensorMonitor.MagneticSample toDelete = sensorMonitor.magneticSamples.remove(i);
                    toDelete.owner = null;
                }
                sensorMonitor.magneticSamples.clear();
                sensorMonitor.magneticSamples = null;
            }

            if (sensorMonitor.linearAccelSamples != null) {
                sensorMonitor.linearAccelSamples.clear();
                sensorMonitor.linearAccelSamples = null;
            }

            if (sensorMonitor.lightSamples != null) {
                sensorMonitor.lightSamples.clear();
                sensorMonitor.lightSamples = null;
            }

            if (sensorMonitor.gyroscopeSamples != null) {
                sensorMonitor.gyroscopeSamples.clear();
                sensorMonitor.gyroscopeSamples = null;
            }

            sensorMonitor.gravityValues = null;
            sensorMonitor.linearAccelValues = null;
            sensorMonitor.linearAccelInfo = null;
            sensorMonitor.accelerometerInfo = null;
            sensorMonitor.gravityInfo = null;
            sensorMonitor.gyroscopeInfo = null;
            sensorMonitor.lightInfo = null;

            sensorMonitor.activity = null;
            sensorMonitor.handler = null;
            sensorMonitor.handlerThread = null;
            if(null != FaceCaptureController.getInstance()) {
                FaceCaptureController.getInstance().autocaptureHelper = null;
            }
            proxy.sensorCollector = null;
            // After this, a repeated onDestroy skips the presenter part. onStart and
            // setErrorReporter also need AllocateFaceLivenessView to run again.
            mLivenessComponentView = null;
        }
    }

    /**
     * Contains the public interfaces that act as a linking mechanism from the facelivness to the activity
     */
    public interface LivenessInitializaionPresenter {

        /**
         * Will be called when the initialization of the FaceLiveness has completed.
         * @param result will indicate whether the initialization triggered any form of errors. If no error
         * occurred the result will be NO_ERROR.
         */
        void onInitializationComplete(InitializationError result);
    }

    public interface  LivenessActivityPresenter {
        /**
         *
         * @return Returns a reference to the calling livenessApi
         */
        WeakReference<FaceLiveness> getLivenessComponentApi();

        /**
         * Will be called when the initialization of the FaceLiveness has completed.
         * @param result will indicate whether the initialization triggered any form of errors. If no error
         * occurred the result will be NO_ERROR.
         */
        void onInitializationComplete(InitializationError result);
    }

    /**
     * Class will forward initialization updates to the presenting activity
     */
    public class LivenessInitializationForwarder implements LivenessInitializaionPresenter {

        @Override
        public void onInitializationComplete(InitializationError result) {
            // The presenter is read when completion arrives, not when initialization starts. If
            // none is set, the result is dropped.
            LivenessActivityPresenter finalLivenessPresenter = mLivenessPresenterActivity;
            if( null != finalLivenessPresenter) {
                finalLivenessPresenter.onInitializationComplete(result);
            }
        }
    }

    private Context mContext;
    private FrameLayout mFrameLayout = null;
    public boolean mIsRunning = false;
    private LivenessApi mLivenessComponent;
    private FaceLivenessPresenter mLivenessComponentView;
    public LivenessActivityPresenter mLivenessPresenterActivity;
    private LivenessInitializationForwarder mLivenessInitialization = new LivenessInitializationForwarder();
    private ExceptionHandler mExceptionHandler;
    private boolean mCompatabilityStart;
    public final String LIVENESS_API_TAG = "liveness_api_tag";

    /**
     * With this constructor, each selectWorkflow call also selects the mobile face model and
     * starts initialization.
     */
    public FaceLiveness() {
        mCompatabilityStart = true;
        mLivenessComponent = new LivenessApi();
    }

    /**
     * Rethrows a checked exception from a method that does not declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged. T
        // is inferred as RuntimeException at each call site, which lets checked exceptions such as
        // FaceLivenessException leave methods that do not declare them. The RuntimeException
        // return type only lets callers write "throw sneakyThrow(t)"; this method never returns
        // normally.
        throw (T) thrown;
    }
}
