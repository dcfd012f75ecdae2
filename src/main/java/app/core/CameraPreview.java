/*
 * Drives a legacy android.hardware.Camera preview onto a texture view and hands copied NV21 frames
 * to a frame sink, and to a video encoder when recording. Opening runs in a fixed order.
 * startCameraThread posts a camera opener to a handler thread and waits on handlerLock.
 * startPreview applies parameters, picks the size and opens cameraOpened. startPreviewCallback
 * blocks on cameraOpened, queues five callback buffers and opens previewReady. startCapture waits
 * on previewReady before initializing the sink and setting frameProcessing, which onPreviewFrame
 * checks for each frame before it requeues that frame's buffer.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.belvaza.cameracommon.views.AspectTextureView;
import com.belvaza.face_liveness.api.ExceptionHandler;
import com.belvaza.video.VideoException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Its fields are used by the UI thread, the camera handler thread and the camera's callback
 * thread, yet only startCapture and stopProcessing synchronize on this instance.
 */
public final class CameraPreview extends CameraBase implements Camera.PreviewCallback {
    /**
     * Created by startCameraThread and set to null by closeCamera, so the next start builds a
     * fresh handler thread.
     */
    private CameraThread cameraThread;
    private Display display = null;

    /**
     * Cast to FaceCaptureController in onPreviewFrame and collectPreviewSizes, so the sink must be
     * that type wherever those run.
     */
    private FrameSink frameListener;
    /**
     * Set from the NV21 preview format in configurePreviewFormat; allocatePreviewBuffers uses it
     * to size each buffer.
     */
    private int bitsPerPixel;
    /**
     * Pool of callback buffers handed to the camera; allocatePreviewBuffers tops it up to five,
     * and clearPreviewBuffers empties it before a size change.
     */
    private ArrayList<byte[]> previewBuffers;
    /**
     * Written under this instance's monitor but read without a lock on the camera callback thread
     * in onPreviewFrame.
     */
    private boolean frameProcessing;
    public Camera camera;
    public int cameraId;
    /**
     * Dimensions of the buffers currently allocated, copied from previewSize after each allocation
     * and passed with every frame to the sink.
     */
    private int previewHeight, previewWidth;
    private List<Integer> zoomRatios;
    private boolean zoomSupported = false;
    /**
     * Raised by startPreview; the next drawn texture frame clears it and reports the view size to
     * the presenter once.
     */
    public boolean sizeNotifyPending;
    private boolean started;
    private boolean offlinePreview;
    /**
     * Monitor shared with CameraThread: startCameraThread holds it while waiting for the camera to
     * open, and closeCamera holds it to quit the thread.
     */
    private Object handlerLock = null;
    private TextureView.SurfaceTextureListener surfaceListener;

    private Camera.AutoFocusCallback autoFocusCallback = null;
    private Camera.AutoFocusMoveCallback autoFocusMoveCallback = null;
    /**
     * Rotation in degrees given to the texture view and returned by getDisplayRotation; for a
     * front camera it can differ from the value sent to the camera itself.
     */
    private int displayRotation;
    /**
     * Wall-clock time of the last auto focus run, -1 until triggerAutoFocus first starts one.
     */
    private long lastAutoFocusTime = -1;
    private VideoEncoder frameRecorder;
    /**
     * True only when autoFocusMode was on and the camera listed FOCUS_MODE_AUTO; triggerAutoFocus
     * does nothing while it is false.
     */
    private boolean autoFocusEnabled = false;
    /**
     * Opened by startPreviewCallback once buffers are queued and closed again by resume;
     * startCapture blocks on it.
     */
    private ConditionVariable previewReady = new ConditionVariable();
    /**
     * Opened at the end of configurePreviewFormat, or by startPreview when that failed after an
     * earlier start. startPreviewCallback blocks on it.
     */
    public ConditionVariable cameraOpened = new ConditionVariable();
    /**
     * Candidate preview sizes, restricted to 4:3 where any exist, kept sorted with the largest
     * area first.
     */
    private ArrayList<Camera.Size> supportedSizes;
    public AspectTextureView textureView;
    /**
     * Chosen in configurePreviewFormat; its width and height size the buffers and the view.
     */
    public Camera.Size previewSize;
    public Context context;

    /**
     * Allows toggling the fps limit
     */
    private Boolean fpsRangeEnabled = true;
    /**
     * Flattened camera parameters captured at the end of startPreview, with a line break after
     * each semicolon.
     */
    private String parameterDump;

    public CameraPreview(Context context) {
        // Closed so that startPreviewCallback cannot pass before the first configuration opens it.
        cameraOpened.close();
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        display = windowManager.getDefaultDisplay();

        // Prefers a front-facing camera; -1 means none was found, so id 0 is used instead.
        int cameraId = CameraUtils.findCameraIdFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        this.cameraId = cameraId == -1 ? 0 : cameraId;

        try {
            supportedSizes = new ArrayList<>();
            previewBuffers = new ArrayList<>();
            handlerLock = new Object();
        } catch (Exception e) {
            CameraCallback callback = this.callback;
            if (callback != null) {
                ExceptionHandler exceptionHandler = ((FaceLivenessPresenter) callback).exceptionHandler;
                if (exceptionHandler != null) {
                    exceptionHandler.presentException(1001, "Could not allocate necessary creation data");
                }
            }
        }

        // Ties the camera lifecycle to the texture's surface: open when it becomes available,
        // rescale on resize, tear down on destroy, and report the view size after the first
        // update.
        this.surfaceListener = new TextureView.SurfaceTextureListener() {
            /**
             * Opens the camera and starts the preview once the surface is available.
             */
            @Override
            public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
                // Resets two view fields before opening; with no view attached, error 1003 is
                // reported but the open sequence below still runs.
                if (textureView != null) {
                    textureView.j = 0;
                    textureView.i = 0;
                } else {
                    CameraCallback callback = CameraPreview.this.callback;
                    if (callback != null) {
                        ExceptionHandler exceptionHandler = ((FaceLivenessPresenter) callback).exceptionHandler;
                        if (exceptionHandler != null) {
                            exceptionHandler.presentException(1003, "Could not start preview");
                        }
                    }
                }
                // Order matters: cameraOpened is closed first, the thread start opens the camera,
                // startPreview configures it and opens cameraOpened, and only then can
                // startPreviewCallback pass its block. Any exception in the chain is reported as
                // 1004.
                try {
                    cameraOpened.close();
                    startCameraThread();
                    startPreview();
                    startPreviewCallback();
                } catch (Exception e) {
                    CameraCallback callback = CameraPreview.this.callback;
                    if (callback != null) {
                        ExceptionHandler exceptionHandler = ((FaceLivenessPresenter) callback).exceptionHandler;
                        if (exceptionHandler != null) {
                            exceptionHandler.presentException(1004, "Could not start camera");
                        }
                    }
                }
            }

            /**
             * Updates the scale factor and size of the texture view.
             */
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

                // Skipped once the surface has been destroyed, because that sets textureView to
                // null.
                if (textureView != null) {
                    textureView.setScaleFactor(scaleFactor);
                    textureView.a(width, height);

                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // stopProcessing detaches the buffer callback before the pool is cleared and the
                // camera released, so frame delivery stops first.
                surface.release();
                stopProcessing();
                clearPreviewBuffers();
                textureView = null;
                closeCamera();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                // Fires once per startPreview, on the first texture update after it, passing the
                // view's current width and height.
                if (sizeNotifyPending && callback != null) {
                    sizeNotifyPending = false;
                    ((FaceLivenessPresenter) callback).onPreviewSizeChanged(textureView.getWidth(),
                            textureView.getHeight());
                }
            }
        };
    }

    @Override
    public void resume(Activity activity, int cameraIdRequest) {
        // Closing previewReady makes a startCapture issued now wait for the new buffer setup. The
        // texture view must already be set, since it is read without a null check.
        cameraId = cameraIdRequest;
        previewReady.close();
        this.cameraId = cameraIdRequest;
        if (camera != null) {
            camera.setPreviewCallback(null);
        }
        // With a ready surface the open sequence runs now; otherwise the listener is installed and
        // onSurfaceTextureAvailable runs it later.
        if (textureView.isAvailable()) {

            int width = textureView.getWidth();
            int height = textureView.getHeight();

            startCameraThread();
            startPreview();
            startPreviewCallback();
        } else {
            if (textureView.getSurfaceTextureListener() == null) {
                textureView.setSurfaceTextureListener(surfaceListener);
            }
        }
    }

    @Override
    public boolean startCapture(String mode) {

        // Shares the monitor with stopProcessing, and it is held through the block below, so
        // a stop waits until capture setup finishes.
        synchronized (this) {
            previewBuffers.size();
            started = true;
            offlinePreview = !mode.equals("offline_preview");
            // Waits here, still holding the monitor, until startPreviewCallback has queued
            // buffers.
            previewReady.block();

            if (started || offlinePreview) {
                int width = previewSize.width;
                int height = previewSize.height;
                // The sink gets the chosen preview size, the view-side rotation and the mode; only
                // if it initializes are frames processed and the pool refilled.
                boolean started = frameListener.initialize(width, height, displayRotation, mode, context);
                if (started) {
                    this.frameProcessing = true;
                    this.allocatePreviewBuffers();
                    return true;
                } else {
                    this.frameProcessing = false;
                    return false;
                }
            }

        }
        return false;

    }

    /**
     * Configures the camera parameters for the current display rotation and starts the preview.
     */
    public void startPreview() {
        try {
            // Stopping first lets the parameters be changed; a failure here is ignored and
            // configuration continues.
            camera.stopPreview();
        } catch (Exception e) {
            e.getMessage();
        }
        int rotation = display.getRotation();

        sizeNotifyPending = true;

        // Maps the display's Surface rotation constant to degrees; ROTATION_0 keeps 0.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        try {
            Camera.Parameters flatParameters = camera.getParameters();

            String flat = flatParameters.flatten();

            StringTokenizer tok = new StringTokenizer(flat, ";");
            while (tok.hasMoreElements()) {
                String string = tok.nextToken();
            }


            if(Build.BRAND.toLowerCase().contains("lg")){

                // For devices whose brand string contains the first checked substring, vendor keys
                // are overridden only when the camera already reports them, so no unknown key is
                // added.
                if (flatParameters.get("fb-extreme-beauty") != null) {
                    flatParameters.set("fb-extreme-beauty", "false");
                }

                if (flatParameters.get("zsd-mode") != null) {
                    flatParameters.set("zsd-mode", "off");
                }

                if (flatParameters.get("eng-mfll-s") != null) {
                    flatParameters.set("eng-mfll-s", "false");
                }

                if (flatParameters.get("luminance-condition-for-video") != null) {
                    flatParameters.set("luminance-condition-for-video", "low");
                }
                if (flatParameters.get("brightness") != null) {
                    flatParameters.set("brightness", "low");
                }
                if (flatParameters.get("contrast") != null) {
                    flatParameters.set("contrast", "low");
                }
                if (flatParameters.get("saturation") != null) {
                    flatParameters.set("saturation", "low");
                }
            }

            if(Build.BRAND.toLowerCase().contains("zte")){

                // Same keys for the second brand match, except contrast is set high and saturation
                // middle.
                if (flatParameters.get("fb-extreme-beauty") != null) {
                    flatParameters.set("fb-extreme-beauty", "false");
                }

                if (flatParameters.get("zsd-mode") != null) {
                    flatParameters.set("zsd-mode", "off");
                }

                if (flatParameters.get("eng-mfll-s") != null) {
                    flatParameters.set("eng-mfll-s", "false");
                }

                if (flatParameters.get("luminance-condition-for-video") != null) {
                    flatParameters.set("luminance-condition-for-video", "low");
                }
                if (flatParameters.get("brightness") != null) {
                    flatParameters.set("brightness", "low");
                }
                if (flatParameters.get("contrast") != null) {
                    flatParameters.set("contrast", "high");
                }
                if (flatParameters.get("saturation") != null) {
                    flatParameters.set("saturation", "middle");
                }
            }


            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);

            // Front camera: orientation 270 with the display at 90 gives (270+90)%360 = 0,
            // mirrored (360-0)%360 = 0, field 360-0 = 360, normalized to 0. With the display at 0
            // the camera gets 90 and the field 270.
            int displayRotation;
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                displayRotation = (cameraInfo.orientation + degrees) % 360;
                displayRotation = (360 - displayRotation) % 360;
                this.displayRotation = 360-displayRotation;
                if(this.displayRotation==360){
                    this.displayRotation=0;
                }

            } else {
                // Back camera: orientation 90 with the display at 90 gives (90-90+360)%360 = 0,
                // used for both the camera and the field.
                displayRotation = (cameraInfo.orientation - degrees + 360) % 360;
                this.displayRotation = displayRotation;
            }
            textureView.setRotationAngle(this.displayRotation);


            // Sets NV21, picks the preview size and fps range and opens cameraOpened, all in this
            // same parameter set before setParameters applies it.
            configurePreviewFormat(flatParameters);
            //--------------------------------
            //Make sure exposure is not locked
            //--------------------------------
            if (flatParameters.isAutoExposureLockSupported()) {
                flatParameters.setAutoExposureLock(false);
            }
            //---------------------------------------
            //Make sure white balance is not locked
            //---------------------------------------
            if (flatParameters.getAutoWhiteBalanceLock()) {
                flatParameters.setAutoWhiteBalanceLock(false);
            }
            List<String> supportedWhites = flatParameters.getSupportedWhiteBalance();
            if (supportedWhites != null) {
                for (String supportedWhite : supportedWhites) {

                }

                // Auto white balance is chosen when listed; otherwise the current mode stays.
                if (supportedWhites.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                    flatParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                }
            }
            List<String> scenes = flatParameters.getSupportedSceneModes();
            if (scenes != null && scenes.contains(Camera.Parameters.SCENE_MODE_AUTO)) {
                flatParameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
            }
            // Without an auto scene mode, night, night portrait and portrait are tried in that
            // order.
            if (scenes != null && !scenes.contains(Camera.Parameters.SCENE_MODE_AUTO)) {
                if (scenes.contains(Camera.Parameters.SCENE_MODE_NIGHT)) {
                    flatParameters.setSceneMode(Camera.Parameters.SCENE_MODE_NIGHT);
                } else if (scenes.contains(Camera.Parameters.SCENE_MODE_NIGHT_PORTRAIT)) {
                    flatParameters.setSceneMode(Camera.Parameters.SCENE_MODE_NIGHT_PORTRAIT);
                } else if (scenes.contains(Camera.Parameters.SCENE_MODE_PORTRAIT)) {
                    flatParameters.setSceneMode(Camera.Parameters.SCENE_MODE_PORTRAIT);
                }
            }
            List<String> focuses = flatParameters.getSupportedFocusModes();
            // autoFocusEnabled only records that FOCUS_MODE_AUTO exists, for triggerAutoFocus; the
            // mode actually set here is continuous picture when supported.
            if (autoFocusMode) {
                if (focuses != null && focuses.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    autoFocusEnabled = true;
                }
                if (focuses != null && focuses.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    flatParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            } else {
                if (focuses != null && focuses.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    flatParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            }
            // Exposure compensation is reset to zero whenever the device reports a nonzero
            // maximum.
            if (flatParameters.getMaxExposureCompensation() != 0) {
                flatParameters.setExposureCompensation(0);
            }
            String flat2 = flatParameters.flatten();
            StringTokenizer tok2 = new StringTokenizer(flat2, ";");
            while (tok2.hasMoreElements()) {
                String string = tok2.nextToken();
            }

            if (zoomEnabled) {
                applyZoom(flatParameters, zoom);

            }
            // Runs only when the focus mode in these parameters is AUTO; since continuous picture
            // is set above when supported, this applies only when continuous is unavailable and
            // AUTO is already the current mode.
            if (autoFocusMode) {
                if (Camera.Parameters.FOCUS_MODE_AUTO.equals(flatParameters.getFocusMode())) {
                    if (CameraPreview.setFocusArea(flatParameters)) {

                        autoFocusCallback = new AutoFocusListener(this);
                        autoFocusMoveCallback = new AutoFocusMoveListener(this);
                        camera.setAutoFocusMoveCallback(autoFocusMoveCallback);
                    }
                }
            }
            // Meters on a centred 200x200 square in the camera's -1000..1000 area space, a tenth
            // of each axis, at the maximum weight 1000.
            if (flatParameters.getMaxNumMeteringAreas() > 0) {
                try {
                    List<Camera.Area> areas = new ArrayList<>();
                    Rect rect = new Rect(-100, -100, 100, 100); // Specify area for calibration
                    // Add rectangle and weight (weight, 0-1000)
                    areas.add(new Camera.Area(rect, 1000));
                    flatParameters.setMeteringAreas(areas);
                } catch (Exception e) {
                    // nothing
                }
            }

            // The local rotation, not the field, goes to the camera, both for the JPEG rotation
            // and for the display orientation.
            flatParameters.setRotation(displayRotation);
            camera.setParameters(flatParameters);
            camera.setDisplayOrientation(displayRotation);

        } catch (final Exception e) {
            // Any configuration failure is reported as 1009, and the preview still starts with
            // whatever parameters the camera holds.
            CameraCallback callback = CameraPreview.this.callback;
            if (callback != null) {
                ExceptionHandler exceptionHandler = ((FaceLivenessPresenter) callback).exceptionHandler;
                if (exceptionHandler != null) {
                    exceptionHandler.presentException(1009, "Could not set camera display features");
                }
            }
            e.getMessage();
        }

        // The preview is rotated, so the view gets height and width swapped
        AspectTextureView view = textureView;
        int height = previewSize.height;
        int width = previewSize.width;
        // A negative dimension stops here, before the view is sized.
        if (height < 0 || width < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        view.a = height;
        view.b = width;
        view.requestLayout();
        // Already open after a full configuration. After a failed one the last preview size
        // stands, and opening it here keeps startPreviewCallback from waiting forever.
        cameraOpened.open();

        // Read back after setParameters, so the dump shows what the device accepted.
        parameterDump = camera == null ? "" : camera.getParameters().flatten().replaceAll(";", ";\n");


        try {


            // The texture must be attached before startPreview; a failure of either is reported as
            // 1007.
            camera.setPreviewTexture(textureView.getSurfaceTexture());
            camera.startPreview();


        } catch (Exception e) {
            CameraCallback callback = CameraPreview.this.callback;
            if (callback != null) {
                ExceptionHandler exceptionHandler = ((FaceLivenessPresenter) callback).exceptionHandler;
                if (exceptionHandler != null) {
                    exceptionHandler.presentException(1007, "Could not start camera");
                }
            }
            e.getMessage();
        }
    }

    @Override
    public void startPreviewCallback() {
        // Waits for startPreview to open cameraOpened; with no camera it returns and previewReady
        // stays closed.
        cameraOpened.block();
        if (camera == null) {
            return;
        }
        boolean ended = false;
        int attempts = 0;
        // Up to three attempts, 10 ms apart. Each rebuilds five fresh buffers and queues them
        // before registering the callback, since a buffered preview callback only delivers frames
        // into queued buffers. The third failure is reported as 1014.
        while (!ended && attempts < 3) {
            try {
                clearPreviewBuffers();
                allocatePreviewBuffers();
                for (byte[] previewBuffer : previewBuffers) {
                    camera.addCallbackBuffer(previewBuffer);
                }
                camera.setPreviewCallbackWithBuffer(this);
                // Releases any startCapture waiting on previewReady.
                previewReady.open();
                ended = true;
            } catch (Exception e) {
                attempts++;
                e.getMessage();
                e.printStackTrace();
                try {
                    Thread.sleep(10);
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
                if (attempts >= 3) {
                    CameraCallback callback = this.callback;
                    if (callback != null) {
                        String message = "startPreviewCallback: " + e.getMessage();
                        ExceptionHandler exceptionHandler = ((FaceLivenessPresenter) callback).exceptionHandler;
                        if (exceptionHandler != null) {
                            exceptionHandler.presentException(1014, message);
                        }
                    }
                }
            }
        }
    }

    public void clearPreviewBuffers() {

        boolean cleared = false;
        int attempts = 0;

        // Same three-attempt pattern as the other buffer methods, reporting 1014 after the third
        // failure.
        while (!cleared && attempts < 3) {
            try {
                previewBuffers.clear();
                cleared = true;
            } catch (Exception e) {
                attempts++;
                e.getMessage();
                e.printStackTrace();
                try {
                    Thread.sleep(10);
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
                if (attempts >= 3) {
                    CameraCallback callback = this.callback;
                    if (callback != null) {
                        String message = "clearPreviewBuffers: " + e.getMessage();
                        ExceptionHandler exceptionHandler = ((FaceLivenessPresenter) callback).exceptionHandler;
                        if (exceptionHandler != null) {
                            exceptionHandler.presentException(1014, message);
                        }
                    }
                }
            }
        }
        int sz1 = previewBuffers.size();
    }

    public void startCameraThread() {

        // A new thread is created only when none exists, that is on first use or after
        // closeCamera; creation failure is reported as 1005.
        if (cameraThread == null) {
            try {
                cameraThread = new CameraThread("CameraHandlerThread", handlerLock);

                cameraThread.start();

            } catch (Exception e) {
                CameraCallback callback = CameraPreview.this.callback;
                if (callback != null) {
                    ExceptionHandler exceptionHandler = ((FaceLivenessPresenter) callback).exceptionHandler;
                    if (exceptionHandler != null) {
                        exceptionHandler.presentException(1005, "Could not start camera handler thread");
                    }
                }
            }
        }

        // postAndWait calls wait on handlerLock, so it must run while holding it; it posts a
        // CameraOpener and returns once the lock is notified. If camera is still null after that,
        // this waits once more.
        synchronized (handlerLock) {
            cameraThread.postAndWait();
            try {
                if (camera == null) {
                    handlerLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // With the camera open, sizes are collected and continuous picture focus is set when
            // available; a null camera is reported as 1005.
            collectPreviewSizes();
            if (camera != null) {
                Camera.Parameters flatParameters = camera.getParameters();
                if (flatParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    flatParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                camera.setParameters(flatParameters);
            } else {
                CameraCallback callback = CameraPreview.this.callback;
                if (callback != null) {
                    ExceptionHandler exceptionHandler = ((FaceLivenessPresenter) callback).exceptionHandler;
                    if (exceptionHandler != null) {
                        exceptionHandler.presentException(1005, "Could not start camera handler thread");
                    }
                }
            }
        }
    }

    private void allocatePreviewBuffers() {
        // Nothing is allocated before configurePreviewFormat has picked a size.
        if (previewSize == null) {
            return;
        }
        boolean allocated = false;
        int attempts = 0;
        // Tops the pool up to five and keeps existing buffers, so callers clear it first when the
        // size changes. Each buffer holds width x height x bitsPerPixel / 8 bytes: 640x480 in NV21
        // at 12 bits gives 460800.
        while (!allocated && attempts < 3) {
            try {

                while (previewBuffers.size() < 5) {
                    byte[] buffer = new byte[previewSize.height * previewSize.width * bitsPerPixel / 8];
                    previewBuffers.add(buffer);

                }
                allocated = true;
            } catch (Exception e) {
                attempts++;
                e.getMessage();
                e.printStackTrace();
                try {
                    Thread.sleep(10);
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
                if (attempts >= 3) {
                    CameraCallback callback = this.callback;
                    if (callback != null) {
                        String message = "setPreviewBuffers: " + e.getMessage();
                        ExceptionHandler exceptionHandler = ((FaceLivenessPresenter) callback).exceptionHandler;
                        if (exceptionHandler != null) {
                            exceptionHandler.presentException(1014, message);
                        }
                    }
                }
            }
        }
        // Recorded after the loop; onPreviewFrame passes these dimensions with each frame.
        previewHeight = previewSize.height;
        previewWidth = previewSize.width;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // With recording on, every frame is queued to the encoder before any other check.
        if (recordMode > 0) {
            frameRecorder.queueFrame(data);
            frameRecorder.drainEncoder(false);
        }
        // Without a sink, or while the controller is not running, the buffer goes straight back to
        // the camera so that delivery continues.
        if (frameListener == null) {
            if (this.camera != null) {
                if (data != null) {
                    this.camera.addCallbackBuffer(data);
                }
            }

            return;
        }
        if (!((FaceCaptureController) frameListener).running.get()) {
            if (this.camera != null) {
                if (data != null) {
                    this.camera.addCallbackBuffer(data);
                }
            }
            return;
        }
        // A null frame is dropped without requeueing anything.
        if (data == null) {
            Camera.Size size = this.camera.getParameters().getPreviewSize();
            int width = size.width;
            int height = size.height;
            return;
        }
        if (this.frameProcessing) {
            // The frame is copied so the camera buffer can be requeued at once while the sink
            // keeps its own array.
            byte[] image = new byte[data.length];
            System.arraycopy(data, 0, image, 0, data.length);
            frameListener.writeFrame(image, previewWidth, previewHeight);
            // This is checked again because stopProcessing can clear the flag while
            // writeFrame runs. This path takes no lock.
            if (this.frameProcessing) {
                frameListener.processFrame(image, previewWidth, previewHeight);
            }
            if (this.camera != null) {
                this.camera.addCallbackBuffer(data);
            }
        } else {
            if (this.camera != null) {
                this.camera.addCallbackBuffer(data);
            }
        }
    }

    @Override
    public void closeCamera() {
        if (camera == null) {
            return;
        }
        // Detaches the buffer callback before stopping and releasing the camera, then quits the
        // handler thread under handlerLock and drops it so startCameraThread makes a new one. Does
        // nothing once camera is null.
        stopProcessing();
        camera.stopPreview();
        camera.release();
        camera = null;
        clearPreviewBuffers();
        synchronized (handlerLock) {
            cameraThread.quitSafely();
        }
        cameraThread = null;
    }

    private void collectPreviewSizes() {
        Camera.Parameters flatParameters = camera.getParameters();

        List<Camera.Size> psizes = flatParameters.getSupportedPreviewSizes();
        supportedSizes.clear();
        List<Camera.Size> dsizes = flatParameters.getSupportedPictureSizes();
        // Keeps a size when its short side equals exactly three quarters of its long side: 640x480
        // passes (640 x 0.75 = 480), 1920x1080 does not (1440). If none pass, every preview size
        // is kept.
        float baseAspect = 3f / 4f;
        // Keep only 4:3 sizes
        for (Camera.Size ps : psizes) {
            float w = Math.max(ps.width, ps.height);
            float h = Math.min(ps.width, ps.height);
            float aspect = w * baseAspect;
            if (h == aspect) {
                supportedSizes.add(ps);
            }
        }
        if (supportedSizes.size() == 0) {
            supportedSizes.addAll(psizes);
        }
        sortPreviewSizes();
        // The sink's external camera config is built only while it is null, listing every
        // collected size in sorted order; a VideoException stops the listing and is swallowed.
        if (frameListener != null) {
            List<Camera.Size> arr = supportedSizes;

            FaceCaptureController controller = (FaceCaptureController) frameListener;
            if (controller.externalCameraConfig == null) {
                try {
                    controller.externalCameraConfig = controller.videoJni.createExternalCameraConfig();
                    for (Camera.Size size : arr) {
                        controller.externalCameraConfig.addResolution(size.width, size.height);
                    }
                } catch (VideoException e) {
                    e.getMessage();
                }
            }
        }
    }

    private void configurePreviewFormat(Camera.Parameters flatParameters) {
        Camera.Size currentPreviewSize = flatParameters.getPreviewSize();
        int[] actualRange = new int[2];
        flatParameters.getPreviewFpsRange(actualRange);
        int max = actualRange[0];
        int min = actualRange[1];
        int previewFormat = flatParameters.getPreviewFormat();
        // NV21 is requested, and bitsPerPixel comes from the format the parameters report
        // afterwards.
        flatParameters.setPreviewFormat(ImageFormat.NV21);
        previewFormat = flatParameters.getPreviewFormat();
        bitsPerPixel = ImageFormat.getBitsPerPixel(flatParameters.getPreviewFormat());
        sortPreviewSizes();
        Camera.Size oldPreviewSize = previewSize;
        // Pick the smallest size that is at least 600 pixels wide
        previewSize = supportedSizes.get(0);
        // Starts from the largest size and takes any smaller area whose width is at least 600. For
        // 1920x1440, 1280x960, 640x480 and 320x240 this yields 640x480; if no other size
        // qualifies, the largest stays.
        int lowestPreviewArea = previewSize.width * previewSize.height;
        for (Camera.Size size : supportedSizes) {
            int previewArea = size.width * size.height;
            if (previewArea < lowestPreviewArea && size.width >= 600) {
                previewSize = size;
                lowestPreviewArea = previewArea;
            }
        }

        int currentArea = -1;
        if (oldPreviewSize != null) {
            currentArea = oldPreviewSize.width * oldPreviewSize.height;
        }
        // Buffers are rebuilt only on a first pick or a different size; Camera.Size equality
        // compares width and height.
        if (oldPreviewSize == null || !oldPreviewSize.equals(previewSize)) {
            clearPreviewBuffers();
            allocatePreviewBuffers();
        }
        flatParameters.setPreviewSize(previewSize.width, previewSize.height);
        Point size1 = new Point();
        display.getSize(size1);

        // Fps values are in thousandths. The fallback is the last listed range; otherwise, among
        // ranges reaching 30000 and starting between 15000 and 30000, the lowest start wins. For
        // [7000,30000], [15000,30000], [30000,30000], the first starts too low and [15000,30000]
        // is kept over [30000,30000].
        if (fpsRangeEnabled) {
            List<int[]> fpsRanges = flatParameters.getSupportedPreviewFpsRange();
            if (fpsRanges != null && fpsRanges.size() > 0) {
                int[] fpsRange = fpsRanges.get(fpsRanges.size() - 1);
                int numRanges = fpsRanges.size();
                int fpslow = 500000;
                int fpsmax = 0;
                for (int[] range : fpsRanges) {
                    int rlow = range[0];
                    int rmax = range[1];
                    if (rmax < 30000) {
                        continue;
                    }
                    if (rmax >= fpsmax && rlow <= 30000) {
                        if (rlow < 15000) {
                            continue;
                        }
                        if (rlow < fpslow) {
                            fpslow = rlow;
                            fpsmax = rmax;
                            fpsRange = range;
                        }
                    }
                }
                // With a single range, the current range is read into that list entry and then
                // applied.
                if (fpsRanges.size() == 1) {
                    flatParameters.getPreviewFpsRange(fpsRange);
                }
                flatParameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
                flatParameters.setRecordingHint(false);
                int low = fpsRange[0];
                int high = fpsRange[1];

            }
        }

        // Opening this releases startPreviewCallback. If anything above throws, startPreview opens
        // it once the last preview size is applied.
        cameraOpened.open();
    }

    private void sortPreviewSizes() {
        for (Camera.Size size : supportedSizes) {
            float h = Math.min(size.width, size.height);
            float w = Math.max(size.width, size.height);
            float aspect = h / w;
            float comp = 3f / 4;
        }
        // Largest area first, ties broken by the wider size, per PreviewSizeComparator.
        Collections.sort(supportedSizes, new PreviewSizeComparator());
        for (Camera.Size size : supportedSizes) {
            float h = Math.min(size.width, size.height);
            float w = Math.max(size.width, size.height);
            float aspect = h / w;
        }
    }

    @Override
    public void stopProcessing() {
        // Shares the monitor with startCapture. Clearing the flags and detaching the buffer
        // callback stops onPreviewFrame from handing frames to the sink; the sink's isReady is
        // then called.
        synchronized (this) {
            frameProcessing = false;
            started = false;
            if (camera != null) {
                camera.setPreviewCallbackWithBuffer(null);
                frameListener.isReady();
            }
        }
    }

    @Override
    public void reopen() {
        // Runs the thread start and configuration only; startPreviewCallback is not called here.
        if (textureView.isAvailable()) {
            cameraOpened.close();
            textureView.getWidth();
            textureView.getHeight();
            startCameraThread();
            startPreview();
        }
    }


    @Override
    public void detach() {
        // Afterwards onPreviewFrame only recycles buffers because the sink is gone, and error
        // reports are skipped because callback is null.
        context = null;
        frameListener = null;
        callback = null;
        clearPreviewBuffers();
        previewBuffers.clear();
        supportedSizes.clear();
    }

    /**
     * Switches to auto focus mode and starts an auto focus run, if auto focus was enabled.
     */
    @Override
    public void triggerAutoFocus() {
        try {
            if (!autoFocusEnabled) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                // Without focus area support the AUTO mode is never applied and no run starts.
                if (!setFocusArea(parameters)) {
                    return;
                }
                camera.setParameters(parameters);
                autoFocusCallback = new AutoFocusListener(this);
                autoFocusMoveCallback = new AutoFocusMoveListener(this);
                camera.setAutoFocusMoveCallback(autoFocusMoveCallback);
                // Stamped just before the run starts; any exception, including a null camera, is
                // swallowed.
                lastAutoFocusTime = System.currentTimeMillis();
                camera.autoFocus(autoFocusCallback);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void setTextureView(AspectTextureView textureView) {
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(surfaceListener);
    }

    @Override
    public void setTorch(boolean useTorch) {
        // Does nothing until a camera is open.
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(useTorch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    @Override
    public int getDisplayRotation() {
        return displayRotation;
    }

    /**
     * Returns false when the camera accepts no focus areas; otherwise sets one centred 300x300
     * area, -150..150 on each axis of the -1000..1000 space, at weight 1000.
     */
    private static boolean setFocusArea(Camera.Parameters params) {
        if (params.getMaxNumFocusAreas() == 0) {
            return false;
        }
        int Size = 300;
        int halfSize = Size / 2;
        Rect rect = new Rect(-halfSize, -halfSize, halfSize, halfSize);

        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(rect, 1000));
        params.setFocusAreas(areas);
        return true;
    }

    /**
     * Releases the auto exposure lock where it is supported.
     */
    @Override
    public void unlockExposure(boolean unlock) {
        // Any failure, including a null camera, is swallowed.
        try{
        Camera.Parameters params = camera.getParameters();
        if (params.isAutoExposureLockSupported()) {
            params.setAutoExposureLock(false);
        }
        camera.setParameters(params);
        }catch (Exception e){

        }
    }


    @Override
    public void setFrameHandler(FrameSink listener) {
        this.frameListener = listener;
    }

    @Override
    public void setFpsRangeEnabled(Boolean fpsRangeEnabled) {
        // Read at the next configurePreviewFormat; when false the camera keeps its current fps
        // range.
        this.fpsRangeEnabled = fpsRangeEnabled;
    }

    /**
     * Zoom ratios are percentages, so 150 means 1.5x. The target is the current ratio times
     * zoomFactor, clamped to index 0 at or below 1x and to maxZoom at or above the top ratio.
     * Zooming in picks the first ratio at or above the target; zooming out walks down from the
     * current index to the first ratio at or below it. With ratios 100, 150, 200, 300, index 1 and
     * factor 1.5, the target 2.25 selects index 3.
     */
    private void applyZoom(Camera.Parameters params, float zoomFactor) {
        zoomSupported = params.isZoomSupported();
        if (!zoomSupported) {
            return;
        }

        int currentZoomIndex = params.getZoom();
        int maxZoom = params.getMaxZoom();
        zoomRatios = params.getZoomRatios();
        int minZoomIndex = 0;
        float currentZoom = zoomRatios.get(currentZoomIndex) / 100f;
        float targetZoom = currentZoom * zoomFactor;
        if (targetZoom <= 1) {
            params.setZoom(minZoomIndex);
            return;
        } else if (targetZoom >= zoomRatios.get(maxZoom) / 100f) {
            params.setZoom(maxZoom);
            return;
        }
        if (zoomFactor > 1) {
            for (int index = minZoomIndex+1; index < zoomRatios.size(); index++) {
                float fc = zoomRatios.get(index) / 100f;
                if (fc >= targetZoom) {
                    params.setZoom(index);
                    return;
                }
            }

        } else {
            for (int index = currentZoomIndex; index >= 0; index--) {
                float fc = zoomRatios.get(index) / 100f;
                if (fc <= targetZoom) {
                    params.setZoom(index);
                    return;
                }
            }

        }

        params.setZoom(currentZoomIndex);
    }

    @Override
    public void setContext(Context context){
        this.context = context;
    }

    @Override
    public String getParameterDump() {
        // Empty while no camera is open, even if a dump from an earlier preview remains.
        if(camera==null){
            return "";
        }else {
            return parameterDump;
        }
    }

    /**
     * A separate thread to manage startup of the camera. A blocking activity is required to ensure the service has started before calling a method.
     */
    public final class CameraThread extends HandlerThread {
        /**
         * Created in onLooperPrepared on this thread; postAndWait polls for it because nothing
         * notifies the lock when it is set.
         */
        private Handler handler;
        public CameraPreview preview = CameraPreview.this;

        public Object lock;

        public CameraThread(String name, Object lock) {
            super(name);
            this.lock = lock;

        }

        /**
         * Builds the handler on this thread's looper; failure is reported as 1012 and leaves
         * handler null.
         */
        @Override
        public void onLooperPrepared() {
            super.onLooperPrepared();
            try {
                this.handler = new Handler(getLooper());
            } catch (Exception e) {
                CameraCallback callback = CameraPreview.this.callback;
                if (callback != null) {
                    ExceptionHandler exceptionHandler = ((FaceLivenessPresenter) callback).exceptionHandler;
                    if (exceptionHandler != null) {
                        exceptionHandler.presentException(1012, "Could not allocate camera handler");
                    }
                }
            }


        }

        /**
         * Posts the camera opener to the handler and waits on the lock
         */
        public void postAndWait() {
            // Waits in 500 ms slices, which releases the lock each time, until the handler
            // appears.
            if (this.handler == null) {
                do {
                    try {
                        lock.wait(500);
                    } catch (InterruptedException e) {
                        e.getMessage();
                    }
                } while (this.handler == null);
            }
            // After posting, waits on the lock with no timeout, so the caller stays blocked until
            // something notifies it.
            this.handler.post(new CameraOpener(this));

            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.getMessage();
            }
        }
    }


    /**
     * Returns -1 when no camera of the mapped facing exists, 0 when it opens, and 1 when open
     * throws; an opened camera is released in finally.
     */
    public static int probeCamera(boolean isBack) {
        Camera cam = null;
        try {
            int cameraFacing = isBack ? 1 : 0;
            int cameraId = CameraUtils.findCameraIdFacing(cameraFacing);
            if (cameraId == -1) {
                return -1;
            }
            cam = Camera.open(cameraId);
            return 0;
        } catch (RuntimeException e) {
            return 1;
        } finally {
            if (cam != null) {
                cam.release();
            }
        }
    }

    @Override
    public void initRecorder() {

        // An encoder is made only when recordMode is positive; onPreviewFrame then queues every
        // frame to it.
        if (recordMode > 0) {
            frameRecorder = new VideoEncoder(context, recordMode);
            frameRecorder.configureCodec();
        }
    }

    @Override
    public void finishRecorder() {
        try {
            // Drains with the end flag set, then stops; if draining throws, the encoder is still
            // stopped.
            if (recordMode > 0) {
                frameRecorder.drainEncoder(true);
                frameRecorder.stopEncoder();
            }
        } catch (Exception e) {
            frameRecorder.stopEncoder();
        }
    }

    @Override
    public byte[] getLatestFrame() {
        // In record mode returns whatever VideoEncoder.readVideoFile gives; otherwise null.
        return recordMode > 0 ? VideoEncoder.readVideoFile() : null;
    }


}
