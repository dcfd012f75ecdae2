/*
 * Runs a live face-capture screen on top of a shared capture controller. onResume copies the
 * activity-scoped request into the controller's workflow, camera and resolution settings, builds
 * red and green overlay bitmaps sized to the frame, starts the native session and a monitor thread
 * that polls its status every 100 ms. The controller calls back into onFaceBounds, which draws the
 * oval guide into both overlays, and onCaptureUpdate, which merges each frame with the matching
 * overlay or, on a terminal status, tears down the workflow and navigates with a result. onPause
 * stops the session and waits for the monitor's executor, and onDestroy recycles the overlays.
 */
package app.core;

import aero.sita.sif.temp.SitaLogger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import com.belvaza.facecapture.AutoCaptureFeedback;
import com.belvaza.facecapture.CameraOrientation;
import com.belvaza.facecapture.CameraPosition;
import com.belvaza.facecapture.CaptureSessionStatus;
import com.belvaza.facecapture.FaceCaptureException;
import com.belvaza.facecapture.FaceCaptureJNI;
import com.belvaza.facecapture.PackageType;
import com.belvaza.facecapture.Rectangle;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Becomes the controller's listener in onResume; the session start there calls onFaceBounds
 * through that listener, so registration must come first.
 */
public class FaceCaptureFragment extends FragmentBase implements FaceCaptureController2.CaptureListener {

    /**
     * Set in onCreateView; its root container is the view the navigation tasks use to find the nav
     * controller.
     */
    ButtonViews binding;
    CaptureOptions viewModel;
    /**
     * Activity-scoped view model holding the capture inputs (camera, orientation, workflow type,
     * profile bytes, resolution position) and receiving outputs faceImage, preview and
     * workflowName.
     */
    CaptureRequest request;
    ImageView previewImage;
    TextView feedbackText;
    private FrameLayout overlayContainer;
    private FaceCaptureController2 captureController;
    String feedbackMessage = "";

    /**
     * Package-visible so CompositeRestoreTask can merge it over the final preview; drawn in green
     * and shown while feedback is FACE_COMPLIANT.
     */
    Bitmap greenOverlayBitmap;
    /**
     * Same guide drawn in red; used for every frame whose feedback is not FACE_COMPLIANT.
     */
    private Bitmap redOverlayBitmap;
    /**
     * Blank bitmap shown in the preview until the first frame arrives.
     */
    private Bitmap compositeBitmap;

    private Paint outlinePaint;
    private RectF faceRect;

    /**
     * Copy of the most recent frame's encoded bytes, replaced on each frame that has data.
     */
    private byte[] lastFrameBytes;
    /**
     * Latest frame whose feedback was not NO_FACE_DETECTED, captured before a compliant frame was
     * shown; it becomes request.faceImage and request.preview.
     */
    private byte[] savedFrameBytes;

    /**
     * Reset on each onResume; once true, later frames stop updating savedFrameBytes and the
     * compliant branch in processFrame is not entered again.
     */
    private boolean compliantFrameShown = false;
    private int statusCode;
    private boolean hasStarted = false;
    /**
     * Copied to the controller's scale; with 1.5 autocapture is held off for 1500 ms after the
     * session starts.
     */
    private double captureDelaySeconds = 1.5;
    private int frameHeight;
    private int frameWidth;
    private long lastUpdateTime = 0;
    /**
     * Created once and reused by drawFaceOverlay to erase the guide's hole.
     */
    private Paint maskPaint;
    private Bitmap scratchBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558554, container, false);
        // Tracks which required child was not found; starts at nativePreview so a failed first
        // lookup reports that id.
        int missingId = R.id.nativePreview;
        FrameLayout nativePreview = ViewBindings.findChildViewById(view, R.id.nativePreview);
        if (nativePreview != null) {
            ImageView inputPreview = ViewBindings.findChildViewById(view, R.id.inputPreview);
            if (inputPreview != null) {
                TextView feedbackView = ViewBindings.findChildViewById(view, R.id.feedbackText);
                if (feedbackView != null) {
                    binding = new ButtonViews((FrameLayout) view, nativePreview, inputPreview, feedbackView);
                    // Both view models are scoped to the activity, so the task classes and other
                    // screens see the same instances.
                    viewModel = new ViewModelProvider(requireActivity()).get(CaptureOptions.class);
                    request = new ViewModelProvider(requireActivity()).get(CaptureRequest.class);
                    overlayContainer = binding.container.findViewById(R.id.nativePreview);
                    feedbackText = binding.container.findViewById(R.id.feedbackText);
                    previewImage = binding.container.findViewById(R.id.inputPreview);

                    // Created once per fragment; drawFaceOverlay switches it between fill and
                    // stroke and restores its alpha afterwards.
                    if (outlinePaint == null) {
                        outlinePaint = new Paint(Paint.LINEAR_TEXT_FLAG);
                        outlinePaint.setColor(Color.RED);
                        outlinePaint.setStyle(Paint.Style.STROKE);
                        outlinePaint.setStrokeWidth(5f);
                        outlinePaint.setAlpha(255);
                    }

                    return binding.container;
                }
                missingId = R.id.feedbackText;
            } else {
                missingId = R.id.inputPreview;
            }
        }
        // Reached only when one of the three lookups failed; the missing view's resource name goes
        // into the exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any failure here, including an activity of another type, is logged and the options state
        // is reset.
        try {
            ((FaceCaptureActivity) getActivity()).setControlsVisible(false);
        } catch (Exception ex) {
            getActivity().runOnUiThread(new ErrorLogTask(this, ex));
            requireActivity().runOnUiThread(new ResetOptionsTask(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Both values are zeroed before being passed below as the workflow's capture timeout
            // and recorded video length.
            request.timeoutSeconds = 0;
            request.threshold = 0;

            // Shared controller; the fields set on it here (scale, cameras, context, view,
            // listener) are the state the session threads and callbacks read.
            captureController = FaceCaptureController2.getInstance();
            captureController.scale = captureDelaySeconds;

            compliantFrameShown = false;

            CameraPosition position = (CameraPosition) request.cameraPosition;
            try {
                // On a library failure the error is logged and cameras keeps whatever it held
                // before.
                captureController.cameras = captureController.jni.getCameraList(position);
                // The first listed camera is chosen whether one or several are found.
                if (captureController.cameras.length > 1) {
                    try {
                        captureController.cameraIndex = 0;
                    } catch (Exception e) {
                        e.getMessage();
                        SitaLogger.INSTANCE.logError(e);
                    }
                } else {
                    captureController.cameraIndex = 0;
                }
            } catch (FaceCaptureException e) {
                e.getMessage();
                SitaLogger.INSTANCE.logError(e);
            }
            captureController.loadResolutions();
            int resolutionCount = captureController.resolutions != null ? captureController.resolutions.length : 0;
            CharSequence[] labels = new CharSequence[resolutionCount];
            CharSequence[] values = new CharSequence[resolutionCount];
            int resCount = captureController.resolutions != null ? captureController.resolutions.length : 0;
            try {
                // Two passes: the first counts resolutions with a standard aspect ratio to size
                // supportedIndexes, the second maps each compact position to the raw resolution
                // index; if raw indexes 0 and 3 qualify, supportedIndexes becomes {0, 3}.
                int validCount = 0;
                for (int i = 0; i < resCount; i++) if (captureController.isStandardAspectRatio(i)) validCount++;
                captureController.supportedIndexes = new int[validCount];
                int index = 0;
                for (int i = 0; i < resCount; i++) {
                    if (captureController.isStandardAspectRatio(i)) {
                        labels[index] = "Resolution: " + Integer.toString(captureController.getWidth(i))
                                + "x" + Integer.toString(captureController.getHeight(i));
                        values[index] = String.valueOf(index);
                        captureController.supportedIndexes[index] = i;
                        index++;
                    }
                }
            } catch (Exception e) { }
            // The options title is passed to the workflow as its USERNAME property.
            String message = viewModel.title;
            Context context = getContext();
            View view = getView();

            try {
                captureController.context = context;
                captureController.mView = view;
                // Any failure in this block is only logged and onResume continues, so the workflow
                // may be left unset; that case is checked before the session starts.
                captureController.createWorkflow(request.workflowType.toString());
                captureController.setWorkflowProperty(FaceCaptureController2.WorkflowPropertyType.USERNAME, message);
                captureController.setWorkflowProperty(FaceCaptureController2.WorkflowPropertyType.CAPTURE_TIMEOUT, request.timeoutSeconds);
                // The request's imageData bytes are read as UTF-8 text and passed as the capture
                // profile.
                String profile = new String(request.imageData, StandardCharsets.UTF_8);
                captureController.setWorkflowProperty(FaceCaptureController2.WorkflowPropertyType.CAPTURE_PROFILE, profile);
                captureController.setWorkflowProperty(FaceCaptureController2.WorkflowPropertyType.RECORDED_VIDEO_LENGTH, request.threshold);
                captureController.cameraOrientation = request.cameraOrientation;
                captureController.packageType = (PackageType) request.packageType;
                // maxAttempts is used as a position into supportedIndexes: 1 with {0, 3} selects
                // raw resolution 3; a position out of range throws and is logged above.
                captureController.setResolutionIndex(captureController.supportedIndexes[request.maxAttempts]);
            } catch (Exception e) {
                e.getMessage();
                SitaLogger.INSTANCE.logError(e);
            }

            feedbackText.setText("");

        } catch (Exception ex) {
            // Failure in setup logs and resets to options; if posting those tasks fails too,
            // onResume returns without registering the listener or starting a session.
            try {
                getActivity().runOnUiThread(new ErrorLogTask(this, ex));
                requireActivity().runOnUiThread(new ResetOptionsTask(this));
            } catch (Exception postEx) {
                getActivity().runOnUiThread(new ErrorLogTask(this, postEx));
                return;
            }
        }

        try {
            if (captureController != null) {
                captureController.listener = this;
            }
        } catch (Exception ex) {
            getActivity().runOnUiThread(new ErrorLogTask(this, ex));
            return;
        }

        try {
            // Frame dimensions come from the controller, presumably set by the chosen resolution;
            // the overlays below are sized from them.
            frameHeight = captureController.frameHeight;
            frameWidth = captureController.frameWidth;
            boolean isPortrait = request.cameraOrientation.equals(CameraOrientation.PORTRAIT);

            // onResume can run more than once per fragment, so bitmaps from the previous pass are
            // recycled before being replaced.
            if (redOverlayBitmap != null) redOverlayBitmap.recycle();
            if (greenOverlayBitmap != null) greenOverlayBitmap.recycle();
            if (compositeBitmap != null) compositeBitmap.recycle();

            // Portrait uses width by height; otherwise the sides swap, so frameWidth 1280 and
            // frameHeight 720 give 1280x720 bitmaps in portrait and 720x1280 otherwise.
            if (isPortrait) {
                redOverlayBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                greenOverlayBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                compositeBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            } else {
                redOverlayBitmap = Bitmap.createBitmap(frameHeight, frameWidth, Bitmap.Config.ARGB_8888);
                greenOverlayBitmap = Bitmap.createBitmap(frameHeight, frameWidth, Bitmap.Config.ARGB_8888);
                compositeBitmap = Bitmap.createBitmap(frameHeight, frameWidth, Bitmap.Config.ARGB_8888);
            }

            previewImage.setImageBitmap(compositeBitmap);

            try {
                if(captureController.jni == null) {
                    captureController.jni = new FaceCaptureJNI();
                }

                // Without a workflow the error is logged and the session start and monitor below
                // are skipped.
                if (captureController.workflow == null) {
                    SitaLogger.INSTANCE.logError(new CaptureApiException(CaptureApiException.ApiErrorCode.WorkflowInvalid));
                }

                captureController.isCapturing.set(true);
                if (captureController.workflow != null) {
                    try {
                        // Orientation is applied to the chosen camera before the session starts;
                        // the capture region read afterwards is drawn into both overlays through
                        // the listener.
                        captureController.cameras[captureController.cameraIndex].setOrientation(captureController.cameraOrientation);
                        captureController.jni.startCaptureSession(captureController.workflow, captureController.cameras[captureController.cameraIndex]);
                        Rectangle r = captureController.jni.captureSessionGetCaptureRegion();
                        captureController.listener.onFaceBounds(r);
                        // A positive delay starts the session with autocapture off and has a
                        // main-thread handler turn it on after scale seconds; 1.5 gives 1500 ms,
                        // and the callback does nothing if jni has been cleared.
                        if (captureController.scale > 0.0) {
                            captureController.jni.captureSessionEnableAutocapture(false);
                            if (captureController.scale > 0.0) {
                                captureController.callbackHandler = new Handler(Looper.getMainLooper());
                                captureController.callbackHandler.postDelayed(() -> {
                                    if (captureController.jni != null) {
                                        try {
                                            captureController.jni.captureSessionEnableAutocapture(true);
                                        } catch (FaceCaptureException e) {
                                            e.getMessage();
                                            SitaLogger.INSTANCE.logError(e);
                                        }
                                    }
                                }, (long) (captureController.scale * 1000));
                            }
                        }
                    } catch (FaceCaptureException ex) {
                        ex.getMessage();
                        SitaLogger.INSTANCE.logError(ex);
                    }

                    // A new session object per resume; the monitor runs it on a single-thread
                    // executor stored on the controller, which onPause waits on.
                    FaceCaptureController2.CaptureSession session = captureController.new CaptureSession();
                    captureController.session = session;
                    captureController.executor = Executors.newSingleThreadExecutor();

                    // Polls status every 100 ms while the session reports capturing, then drops
                    // the pending autocapture callback (the handler exists only when scale is
                    // positive) and stops the session; any exception, interrupts included, leads
                    // to cleanup instead.
                    Runnable monitor = () -> {
                        try {
                            while (session.isCapturing()) {
                                session.checkCaptureStatus();
                                Thread.sleep(100);
                            }
                            if(captureController.scale > 0.0){
                                captureController.callbackHandler.removeCallbacksAndMessages(null);
                            }
                            session.stop();
                        } catch (Exception ex) {
                            try { session.cleanup(); } catch (Exception rx) { }
                        }
                    };

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    captureController.executor.execute(monitor);
                    captureController.isCapturing.set(true);
                }
            } catch (Exception ex) {
                ex.getMessage();
                SitaLogger.INSTANCE.logError(ex);
            }
        } catch (Exception ex) {
            getActivity().runOnUiThread(new ErrorLogTask(this, ex));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Acts only while a capture is marked active; a failure stopping the native session is
            // logged and the wait below still runs.
            if (captureController != null && captureController.isCapturing.get()) {
                if (captureController.jni != null && captureController.isCapturing.get()) {
                    try {
                        captureController.jni.stopCaptureSession();
                    } catch (FaceCaptureException ex) {
                        ex.getMessage();
                        SitaLogger.INSTANCE.logError(ex);
                    }
                    if (captureController.executor != null) {
                        // Blocks the calling thread in 100 ms steps until the executor reports
                        // shutdown; an interrupted sleep is ignored and the loop continues.
                        while (!captureController.executor.isShutdown()) {
                            try {
                                Thread.sleep(100);
                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                        }
                    }
                    // Cleared after the wait so a repeated onPause skips the stop and wait.
                    captureController.isCapturing.set(false);
                }
            }
        } catch (Exception ex) {
            getActivity().runOnUiThread(new ErrorLogTask(this, ex));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fields still reference the recycled bitmaps afterwards.
        if (redOverlayBitmap != null) redOverlayBitmap.recycle();
        if (greenOverlayBitmap != null) greenOverlayBitmap.recycle();
        if (compositeBitmap != null) compositeBitmap.recycle();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns a new bitmap with the first argument's size and config, the overlay drawn over it at
     * the origin without scaling, so overlay pixels beyond the base are clipped; neither input is
     * changed.
     */
    static Bitmap mergeBitmaps(Bitmap opencvBitmap, Bitmap overlayBitmap) {
        Bitmap resultBitmap = Bitmap.createBitmap(
                opencvBitmap.getWidth(),
                opencvBitmap.getHeight(),
                opencvBitmap.getConfig()
        );

        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        canvas.drawBitmap(opencvBitmap, 0, 0, paint);
        canvas.drawBitmap(overlayBitmap, 0, 0, paint);

        return resultBitmap;
    }

    /**
     * Redraws the given overlay in place as a grey veil with a stadium-shaped hole where the face
     * belongs, outlined in the given color, and stores the computed rectangle in faceRect, which
     * processFrame later uses to place the badge.
     */
    private void drawFaceOverlay(Bitmap overlayBitmap, int color, Rectangle bounds)
    {
        var canvas = new Canvas(overlayBitmap);

        canvas.drawBitmap(overlayBitmap, 0, 0, null);

        faceRect = new RectF();

        // Portrait uses the region's bounds as they are.
        if(captureController.cameraOrientation == CameraOrientation.PORTRAIT) {
            faceRect.left = bounds.x;
            faceRect.top = bounds.y;
            faceRect.right = bounds.x + bounds.width;
            faceRect.bottom = bounds.y + bounds.height;
        } else {
            // Otherwise the rectangle is mirrored about the canvas's vertical center and its width
            // recomputed from the height: canvas 720x1280 with x 100, width 200, height 300 gives
            // center 200, mirrored center 360-(200-360)=520, scale about 1.78, corrected width
            // 533, so left 254 and right 786.
            int faceCenterX = (int) (bounds.x + (bounds.x + bounds.width)) / 2;

            int mirrorSteps = canvas.getWidth() / 2;

            int mirroredX = mirrorSteps - (faceCenterX - mirrorSteps);

            float scaleFactor = canvas.getHeight() / (float) canvas.getWidth();
            int correctedWidth = (int) (bounds.height * scaleFactor);

            faceRect.top = bounds.y;
            faceRect.left = mirroredX - (correctedWidth/2);
            faceRect.right = mirroredX + (correctedWidth/2);
            faceRect.bottom = bounds.y + bounds.height;

        }

        var r = new RectF();
        RectF face = faceRect;
        // The caps use the region's raw width as their height, not the corrected rectangle width,
        // so each cap is bounds.width tall.
        var width = bounds.width;

        int overlayAlpha = 160; // Semi-transparent

        // Clears the bitmap first so guides from earlier regions do not pile up.
        canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Saved so the outline keeps its configured alpha after the grey fill.
        int originalAlpha = outlinePaint.getAlpha();

        // Fill entire canvas with grey semi-transparent
        outlinePaint.setColor(Color.GRAY);
        outlinePaint.setAlpha(200); // 0-255
        outlinePaint.setStyle(Paint.Style.FILL);
        // Grey veil over the whole overlay at alpha 200 out of 255.
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), outlinePaint);

        // Create mask paint if needed
        if (maskPaint == null) {
            maskPaint = new Paint();
        }
        maskPaint.setAlpha(overlayAlpha);
        maskPaint.setStyle(Paint.Style.FILL);

        // Define face oval with transparent center
        maskPaint.setColor(Color.TRANSPARENT);
        // SRC_OUT keeps source only where the destination is empty, and the source here is fully
        // transparent, so every shape drawn with this paint erases the grey it covers.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        RectF oval = new RectF(
            face.left,
            face.top,
            face.right,
            face.top + width
        );

        // Top cap: the upper half of an ellipse spanning the face width, starting at the face top.
        canvas.drawArc(oval, 0, -180, false, maskPaint);

        // Middle band between the caps, reusing the rectangle with its top and bottom moved in by
        // half the width.
        oval.top = face.top + width / 2;
        oval.bottom = face.bottom - width / 2;
        canvas.drawRect(oval, maskPaint);

        oval = new RectF(
            face.left,
            face.bottom - width,
            face.right,
            face.bottom
        );
        // Bottom cap: the lower half of an ellipse ending at the face bottom.
        canvas.drawArc(oval, 0, 180, false, maskPaint);

        // return to outline mode
        outlinePaint.setAlpha(originalAlpha);
        outlinePaint.setColor(color);
        outlinePaint.setStyle(Paint.Style.STROKE);

        // The outline traces the same shape as the erased hole: top arc, two straight sides,
        // bottom arc.
        r = new RectF(
                face.left,
                face.top,
                face.right,
                face.top + width
        );

        canvas.drawArc(r, 0, -180, false, outlinePaint);                       // top half

        // The sides start and end where the caps meet the band, half the width inside the top and
        // bottom.
        canvas.drawLine(face.left, face.top + width/2, face.left, face.bottom - width/2, outlinePaint);
        canvas.drawLine(face.right, face.top + width/2, face.right, face.bottom - width/2, outlinePaint);

        r = new RectF(
                face.left,
                face.bottom - width,
                face.right,
                face.bottom
        );

        canvas.drawArc(r, 0, 180, false, outlinePaint);
    }

    @Override
    public final void onFaceBounds(Rectangle r) {
        // Both overlays get the same guide so processFrame can swap colors per frame without
        // redrawing; faceRect is left from the green pass.
        drawFaceOverlay(redOverlayBitmap, Color.RED, r);
        drawFaceOverlay(greenOverlayBitmap, Color.GREEN, r);
    }

    /**
     * Updates the feedback text on the UI thread, then builds this frame's preview; on the first
     * compliant frame it publishes the saved earlier frame to the request and shows the current
     * frame with a badge.
     */
    private void processFrame(byte[] data, AutoCaptureFeedback feedbackMessage) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the text when the fragment is hidden or no feedback came; only
                // FACE_COMPLIANT turns it green.
                if (isVisible() && feedbackText != null && feedbackMessage != null) {
                    String message = getFeedbackMessage(feedbackMessage);
                    // Green for success, red for errors
                    int color = (feedbackMessage == AutoCaptureFeedback.FACE_COMPLIANT)
                            ? Color.GREEN
                            : Color.RED;
                    feedbackText.setTextColor(color);
                    feedbackText.setText(message);
                    FaceCaptureFragment.this.feedbackMessage = message;
                    getFeedbackMessage(feedbackMessage);
                }
            }
        });

        // Frames without image data update only the text.
        if (data == null) {
            return;
        }

        Bitmap opencvBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        lastFrameBytes = null;
        lastFrameBytes = new byte[data.length];
        System.arraycopy(data, 0, lastFrameBytes, 0, data.length);

        // On the first compliant frame after a frame was saved, the saved frame, not this one,
        // becomes request.faceImage and request.preview, while this frame is what gets displayed.
        if (feedbackMessage == AutoCaptureFeedback.FACE_COMPLIANT && !compliantFrameShown && savedFrameBytes != null) {

            Bitmap frameBitmap = BitmapFactory.decodeByteArray(lastFrameBytes, 0, lastFrameBytes.length);
            request.faceImage = new byte[savedFrameBytes.length];
            System.arraycopy(savedFrameBytes, 0, request.faceImage, 0, savedFrameBytes.length);
            if (request.faceImage != null) {
                request.preview = BitmapFactory.decodeByteArray(savedFrameBytes, 0, savedFrameBytes.length);
            }

            Bitmap img = mergeBitmaps(frameBitmap, greenOverlayBitmap);

            // Badge position: with h the face height and w half the face width plus half the image
            // width as ellipse semi-axes, (m, n) is the ellipse point at 45 degrees, where cos and
            // sin are equal; h 400 and w 300 give m = n = 240, so the badge sits 240 px right of
            // faceRect.left and 240 px down.
            double h = faceRect.height();
            double w = faceRect.width() / 2f + img.getWidth() / 2.0;
            double a = w * h;
            double m = a * Math.cos(Math.toRadians(45))
                    / Math.sqrt(
                    Math.pow(Math.cos(Math.toRadians(45)) * w, 2) +
                            Math.pow(h * Math.sin(Math.toRadians(45)), 2)
            );
            double n = a * Math.sin(Math.toRadians(45))
                    / Math.sqrt(
                    Math.pow(Math.cos(Math.toRadians(45)) * w, 2) +
                            Math.pow(Math.sin(Math.toRadians(45)) * h, 2)
            );
            double x = faceRect.left + m;
            double y = 0 + n;

            Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), img.getConfig());
            // A BitmapDrawable's own bitmap is used directly; any other drawable is rendered at
            // half its intrinsic size over a white circle whose radius is a quarter of that width.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.privacy_screen_bitmap, null);
            Bitmap logo;

            if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
                logo = ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
            } else {
                Bitmap original = Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888
                );

                logo = Bitmap.createScaledBitmap(
                        original,
                        original.getWidth() / 2,
                        original.getHeight() / 2,
                        true
                );

                // Create a canvas to draw on
                Canvas canvas = new Canvas(logo);
                Paint p = new Paint();

                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.WHITE);

                canvas.drawCircle(
                        canvas.getWidth()/2,
                        canvas.getHeight()/2,
                        canvas.getWidth()/4,
                        p
                );

                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }

            // The badge is drawn over the merged frame at the truncated (x, y) as its top-left
            // corner.
            Canvas canvas = new Canvas(result);

            Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(img, 0, 0, bitmapPaint);

            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL);

            canvas.drawBitmap(logo, (int) x, (int) y, p);



            requireActivity().runOnUiThread(() -> {
                if (result != null) {
                    previewImage.setImageBitmap(result);
                } else {
                    previewImage.setImageBitmap(img);
                }
                previewImage.invalidate();
            });
            // Set after posting, so later frames take the live-preview branch and the saved copy
            // stays fixed.
            compliantFrameShown = true;

        } else {
            // Keeps a copy of this frame unless a compliant frame was already shown or no face was
            // found.
            if (compliantFrameShown || (feedbackMessage == AutoCaptureFeedback.NO_FACE_DETECTED)) {
            } else {
                savedFrameBytes = new byte[lastFrameBytes.length];
                System.arraycopy(lastFrameBytes, 0, savedFrameBytes, 0, lastFrameBytes.length);
            }
            // Green overlay only for compliant feedback, red for every other value.
            Bitmap maskBitmap = (feedbackMessage == AutoCaptureFeedback.FACE_COMPLIANT)
                    ? greenOverlayBitmap
                    : redOverlayBitmap;
            // Merge with overlay bitmap
            Bitmap mergedBitmap = mergeBitmaps(opencvBitmap, maskBitmap);

            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set the merged bitmap to ImageView
                    previewImage.setImageBitmap(mergedBitmap);
                    previewImage.invalidate();
                }
            });
        }

        // Only the decoded base frame is recycled; the merged bitmaps are separate copies handed
        // to the ImageView.
        opencvBitmap.recycle();
    }

    @Override
    public final void onCaptureUpdate(CaptureSessionStatus status, byte[] data, AutoCaptureFeedback feedbackMessage) {
        // Updates that arrive while the fragment is not visible are dropped, terminal statuses
        // included.
        if(!isVisible()) return;
        // COMPLETED restores the final preview, records the server package name, destroys the
        // workflow and navigates with CAPTURE_COMPLETE; TIMED_OUT and ABORTED only destroy the
        // workflow and navigate with their own result.
        if (status == CaptureSessionStatus.COMPLETED) {
            try {
                requireActivity().runOnUiThread(new CompositeRestoreTask(this));
                request.workflowName = captureController.getServerPackageName();

                captureController.destroyWorkflow();

                CaptureResult result = CaptureResult.CAPTURE_COMPLETE;
                // Posted after CompositeRestoreTask on the same UI queue, so the restored preview
                // is set before the navigation wait starts.
                requireActivity().runOnUiThread(new ResultNavigationTask(this, result));
            } catch (Exception ex) {
                getActivity().runOnUiThread(new ErrorLogTask(this, ex));
            }
        } else if (status == CaptureSessionStatus.TIMED_OUT) {
            try {

                captureController.destroyWorkflow();

                CaptureResult result = CaptureResult.CAPTURE_TIMEDOUT;
                requireActivity().runOnUiThread(new ResultNavigationTask(this, result));
            } catch (Exception ex) {
                getActivity().runOnUiThread(new ErrorLogTask(this, ex));
            }
        } else if (status == CaptureSessionStatus.ABORTED) {
            try {
                captureController.destroyWorkflow();

                CaptureResult result = CaptureResult.CAPTURE_ABORTED;
                requireActivity().runOnUiThread(new ResultNavigationTask(this, result));
            } catch (Exception ex) {
                getActivity().runOnUiThread(new ErrorLogTask(this, ex));
            }
        } else if (status == CaptureSessionStatus.STOPPED ) {
        } else if (status == CaptureSessionStatus.IDLE) {
        } else if (status == CaptureSessionStatus.STARTING) {
        } else if (status == CaptureSessionStatus.CAPTURING) {
            // Frames are shown while capturing and during post-capture processing; STOPPED, IDLE
            // and STARTING change nothing.
            processFrame(data, feedbackMessage);
        } else if (status == CaptureSessionStatus.POST_CAPTURE_PROCESSING) {
            processFrame(data, feedbackMessage);
        }
    }

    /**
     * Maps each feedback value to a fixed English prompt, with an empty string for unlisted
     * values; a null argument throws, which is why processFrame checks for null before calling.
     */
    final String getFeedbackMessage(AutoCaptureFeedback feedback) {
        switch (feedback) {
            case FACE_COMPLIANT:
                getContext();
                return "Hold still";
            case NO_FACE_DETECTED:
                getContext();
                return "Put your face in circle";
            case MULTIPLE_FACES_DETECTED:
                getContext();
                return "One face please";
            case INVALID_POSE:
                getContext();
                return "Put your face in circle";
            case FACE_ON_LEFT:
            case FACE_ON_RIGHT:
                getContext();
                return "Center your face";
            case FACE_TOO_FAR:
                getContext();
                return "Move phone closer";
            case FACE_TOO_CLOSE:
                getContext();
                return "Move phone back";
            case FACE_TOO_HIGH:
                getContext();
                return "Move phone up";
            case FACE_TOO_LOW:
                getContext();
                return "Move phone down";
            case INSUFFICIENT_LIGHTING:
                getContext();
                return "Go to a brighter location";
            case LEFT_EYE_CLOSED:
            case RIGHT_EYE_CLOSED:
                getContext();
                return "Open eyes more";
            default:
                return "";
        }
    }
}
