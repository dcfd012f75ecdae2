/*
 * Runs a Camera2 preview that feeds both a TextureView and a YUV ImageReader, and copies each
 * reader image into one byte array. That array goes to an optional video encoder and to a worker
 * thread that passes it on to the frame sink. The usual order is setTextureView, setFrameHandler,
 * then resume, which calls openCamera once the surface exists. stateCallback then builds the
 * capture request and a session whose SessionCallback opens previewReady; startCapture waits on
 * previewReady before it enables frames. onImageAvailable runs on backgroundHandler's thread,
 * where frameGate lets one image through at a time, and most failures are reported to the
 * callback's exception handler as numeric codes.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.belvaza.cameracommon.views.AspectTextureView;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The class is its own ImageReader listener, so openCamera registers this instance on the reader
 * and onImageAvailable runs on backgroundHandler's thread.
 */
public class Camera2Preview extends CameraBase implements ImageReader.OnImageAvailableListener
{
    /** Preferred dimensions of the camera preview */
    public Size defaultSize = new Size(640, 480);

    /** Whether the camera has a flash unit */
    public boolean flashSupported;

    /** Thread and handler for Camera2 callbacks */
    public HandlerThread backgroundThread;
    /**
     * Created by startBackgroundThread and cleared with the thread in stateCallback.onClosed;
     * openCamera makes a new thread whenever this is null.
     */
    public Handler backgroundHandler;

    /** Descriptor for a camera device to interface once opened */
    public CameraDevice cameraDevice;

    /** Semaphores to prevent concurrent modification */
    public Semaphore cameraLock = new Semaphore( 1 );
    /**
     * Held while the recorder queues or drains frames, so finishRecorder cannot stop the encoder
     * halfway through a frame from onImageAvailable.
     */
    private Semaphore recorderLock = new Semaphore( 1 );

    /** Connection to the UI preview view */
    public AspectTextureView textureView;
    /**
     * Set by setTextureView and cleared by the first onSurfaceTextureUpdated that finds a
     * callback, so onPreviewSizeChanged fires once per setTextureView.
     */
    public boolean textureReady;

    /** Session information for this Camera2 instance */
    public CaptureRequest.Builder requestBuilder;
    public CaptureRequest previewRequest;
    /**
     * Stored by SessionCallback.onConfigured. unlockExposure and setTorch send repeating requests
     * through it, and startCapture enables frames only when it is set.
     */
    public CameraCaptureSession captureSession;
    /**
     * Recreated by each openCamera and closed and set to null by SessionCallback.onClosed;
     * onImageAvailable checks for null after passing the gate.
     */
    public ImageReader imageReader;

    /** Condition variables to signal various phases of the pipeline.
     * previewReady opens once the capture session is configured;
     * frameGate serializes frame handling. */
    public ConditionVariable previewReady = new ConditionVariable();
    /**
     * onImageAvailable closes this while it copies a frame and opens it at the end, so an
     * overlapping callback blocks at frameGate.block until the first finishes; resume, reopen and
     * startCapture open it too.
     */
    public ConditionVariable frameGate = new ConditionVariable();


    /** Context for the entire pipeline. Used by various subsystems */
    public Activity activity;
    public Context context;
    /**
     * Must be set through setFrameHandler before openCamera, which passes it the output sizes, and
     * before startCapture, which initializes it.
     */
    public FrameSink frameHandler;
    /**
     * A new one is made by each startCapture; onImageAvailable hands it frames only while its
     * stopped flag is false.
     */
    private FrameProcessor frameProcessor;
    /**
     * Exists only when recordMode is above 0; with such a mode, initRecorder must run before
     * frames arrive, since onImageAvailable and finishRecorder then use it.
     */
    private VideoEncoder recorder;

    /** Output sizes of the camera device and the chosen preview size */
    private List<Size> outputSizes = null;
    /**
     * Chosen in openCamera; its width and height size the reader, the texture buffer, the
     * FrameProcessor and frameHandler.initialize.
     */
    public Size previewSize;
    /**
     * Centered crop derived from the zoom setting in openCamera, or null for no crop; onOpened
     * adds it to the request only when non-null.
     */
    private Rect cropRegion;

    /** Running state flags for this session */
    public boolean frameProcessing;
    /**
     * True unless startCapture's mode is "offline_preview"; together with framesEnabled it decides
     * whether the worker calls processFrame.
     */
    public boolean livePreview;
    /**
     * Master switch for the frame path: while false, onImageAvailable drops images. startCapture
     * sets it only after initialize succeeds and a session exists, and stopProcessing clears it.
     */
    public boolean framesEnabled;

    /** Lens facing value and the matching camera ID */
    private Integer lensFacing;
    /**
     * Set by openCamera; getParameterDump reads characteristics for this ID, so openCamera has to
     * run first.
     */
    private String cameraId;
    /**
     * Lower bound on width for the smallest-area size that openCamera picks when defaultSize is
     * not offered.
     */
    private int minPreviewWidth = 600;

    /**
     * Reset to zero by closeCaptureSession and advanced by onImageAvailable, together with
     * firstFrameTime.
     */
    private long frameCount = 0;
    private long firstFrameTime = 0;

    /** Thread-safe flag for cleanup */
    public AtomicBoolean cameraClosed = new AtomicBoolean(false);

    /**
     * Only stores the context; setTextureView, setFrameHandler and resume must follow before the
     * camera opens.
     */
    public Camera2Preview( Context context )
    {
        this.context = context;
    }

    /**
     * Video frame processing thread
     */
    public final class FrameProcessor implements Runnable
    {
        /**
         * Gives the worker the owner's flags and frame sink, which it reads on each pass.
         */
        private Camera2Preview owner = Camera2Preview.this;
        private int frameWidth = 0;
        private int frameHeight = 0;
        
        /**
         * Latest copied frame. onImageAvailable writes it under writeLock, and run consumes it and
         * sets it to null, so a newer frame replaces one that has not been taken yet instead of
         * queuing behind it.
         */
        public byte[] pendingFrame = null;
        /**
         * Set by stopProcessing; run checks it before each pass, so the thread ends after its
         * current pass.
         */
        public AtomicBoolean stopped = new AtomicBoolean();
        private ReadWriteLock lock = new ReentrantReadWriteLock();
        /**
         * Both the producer and run use only this write half, so it acts as a plain
         * mutual-exclusion lock around pendingFrame.
         */
        public final Lock writeLock = lock.writeLock();
        private ConditionVariable ready;
        public Thread thread;
        
        /**
         * The constructor starts its own thread at once, so every construction adds a running
         * worker.
         */
        public FrameProcessor( int width, int height )
        {
            this.frameWidth = width;
            this.frameHeight = height;
            stopped.set( false );
            this.ready = new ConditionVariable();
            this.ready.close();

            thread = new Thread( this );
            thread.start();
        }
        
        @Override
        public void run()
        {         
            // Loops without sleeping between passes: each pass takes the lock, hands over any
            // pending frame and clears it.
            while( !stopped.get() )
            {
                writeLock.lock();
                if( pendingFrame != null )
                {
                    // frameProcessing sends the frame to writeFrame, and livePreview with
                    // framesEnabled sends it to processFrame; the same frame can go to both.
                    if( owner.frameProcessing )
                    {
                        owner.frameHandler.writeFrame( pendingFrame, frameWidth, frameHeight );
                    }

                    if( owner.livePreview && owner.framesEnabled )
                    {
                        owner.frameHandler.processFrame( pendingFrame, frameWidth, frameHeight );
                    }
                }

                // Cleared on every pass, so each frame reaches the sink at most once.
                pendingFrame = null;
                writeLock.unlock();
            }
        }
    }

    /**
     * Picks a preview size that the camera supports, sizes the view to match
     * and opens the camera.
     */
    public final void openCamera(int viewWidth, int viewHeight)
    {
        // The lens facing maps directly to the IDs "0" and "1"; lensFacing has to be set first,
        // which resume does.
        cameraId = (lensFacing == CameraCharacteristics.LENS_FACING_BACK ? "0" : "1");

        CameraManager cameraManager = (CameraManager) context.getSystemService( Context.CAMERA_SERVICE );

        try
        {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics( cameraId );
            StreamConfigurationMap streamConfigs =
                    characteristics.get( CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP );

            assert streamConfigs != null;
            // Holds every YUV_420_888 output size. The list is backed by the returned array, so
            // the sort below reorders outputSizes as well, and that ordered list is what
            // setPreviewSizes receives.
            outputSizes = Arrays.asList( streamConfigs.getOutputSizes( ImageFormat.YUV_420_888 ) );

            for(Size size : outputSizes )
            {
                size.getWidth();
                size.getHeight();
            }

            List<Size> sizes = outputSizes;
            // SizeComparator orders sizes by area from largest to smallest, so sizes.get(0) is the
            // largest.
            Collections.sort(sizes, new SizeComparator());

            for(Size size : sizes )
            {
                size.getWidth();
                size.getHeight();
            }

            Size previewSize = sizes.get(0);
            int previewArea = previewSize.getWidth() * previewSize.getHeight();


            // An exact match with defaultSize wins at once; otherwise the smallest-area size at
            // least minPreviewWidth wide is kept. Example: sizes 1920x1080, 1280x720, 640x480 and
            // 320x240 with an absent defaultSize of 800x600 go 1280x720, then 640x480, and 320x240
            // is skipped as narrower than 600.
            for( Size size : sizes)
            {
                int area = size.getWidth() * size.getHeight();
                if(defaultSize != null && size.equals(defaultSize))
                {
                    previewSize = size;
                    break;
                }
                if(area < previewArea && size.getWidth() >= minPreviewWidth)
                {
                    previewSize = size;
                    previewArea = area;
                }
            }

            this.previewSize = previewSize;

            previewSize.getWidth();
            previewSize.getHeight();

            // The reader holds up to five images at once; onImageAvailable acquires and closes one
            // per callback.
            imageReader = ImageReader.newInstance( this.previewSize.getWidth(), this.previewSize.getHeight(),
                                                   ImageFormat.YUV_420_888, 5);
            // A handler must exist before the listener is registered, because the reader posts its
            // callbacks to it.
            if( backgroundHandler == null )
            {
                startBackgroundThread();
            }

            imageReader.setOnImageAvailableListener( this, backgroundHandler );

            int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int sensorOrientation = characteristics.get( CameraCharacteristics.SENSOR_ORIENTATION );
            // swapDimensions is true when the sensor sits a quarter turn off the display, for
            // example ROTATION_0 with sensor 90 or ROTATION_90 with sensor 0, and it is passed
            // with the sizes to setPreviewSizes.
            boolean swapDimensions = false;
            switch( displayRotation )
            {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    if( sensorOrientation == 90 || sensorOrientation == 270)
                    {
                        swapDimensions = true;
                    }
                    break;

                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    if( sensorOrientation == 0 || sensorOrientation == 180)
                    {
                        swapDimensions = true;
                    }
                    break;
            }

            frameHandler.setPreviewSizes(this.outputSizes, swapDimensions);

            // displayRotation is the Surface constant 0 to 3, so multiplying by 90 gives degrees.
            // For the front lens the angles are added; the next lines send 0 to 360 and back to 0,
            // leaving the sum in 0 to 359, e.g. sensor 270 at ROTATION_90 gives 0. For the back
            // lens they are subtracted, e.g. sensor 90 at ROTATION_0 gives 90.
            if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                rotationAngle = (sensorOrientation + displayRotation * 90) % 360;
                rotationAngle = 360 - (360 - rotationAngle) % 360;
                if (rotationAngle == 360)
                    rotationAngle = 0;
            }
            else
            {
                rotationAngle = (sensorOrientation - displayRotation * 90 + 360) % 360;
            }
            textureView.setRotationAngle( rotationAngle );



            Point displaySize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
            int maxPreviewWidth = displaySize.x;
            int maxPreviewHeight = displaySize.y;

            // Aspect ratio of the view follows the rotated preview size
            int previewHeight = this.previewSize.getHeight();
            int previewWidth = this.previewSize.getWidth();
            if( previewHeight < 0 || previewWidth < 0 )
            {
                throw new IllegalArgumentException( "Size cannot be negative." );
            }
            textureView.a = previewHeight;
            textureView.b = previewWidth;
            textureView.requestLayout();

            Boolean flashInfo = characteristics.get( CameraCharacteristics.FLASH_INFO_AVAILABLE );
            // A missing FLASH_INFO_AVAILABLE counts as no flash; SessionCallback.onConfigured
            // chooses auto-flash exposure only when this is true.
            flashSupported = flashInfo != null && flashInfo;

            // Reset on each open, so a zoom of 0 leaves no crop for the next request.
            cropRegion = null;
            float zoom = characteristics.get( CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM );

                // zoom is the device's maximum digital zoom and this.zoom is the requested factor.
                // A geometric curve of steps from 1x to the maximum is built in percent. Example:
                // a maximum of 4 gives av = (int)(ln 4 * 20 / ln 2) = 40 steps, each about 1.035
                // times the last, ending at 400.
                if( zoom > 0 && this.zoom != 0)
                {
                    double size = 0.00000000001 + zoom;
                    double base = 2.0;
                    double maxSteps = 20.0;
                    int av = (int)( (Math.log( size ) * maxSteps ) / Math.log( base ) );
                    double fact = Math.pow( zoom, 1.0/av );
                    double sumfact = 1.0;

                    ArrayList<Integer> zCurve = new ArrayList<>();
                    zCurve.add( 100 );
                    for( int i = 0; i < av - 1; i++ )
                    {
                        sumfact *= fact;
                        zCurve.add( (int)(sumfact * 100.0) );
                    }
                    zCurve.add( (int)(zoom * 100) );

                    float sZoom = this.zoom;
                    int sizes1 = zCurve.size();
                    int curPos = 0;
                    // Takes the index of the first curve step whose factor is at least the
                    // request; a request of 1.5 stops at the first entry of 150 or more.
                    for(int i = 0; i < zCurve.size(); i++ )
                    {
                        float curZoom = ( zCurve.get(i) / 100.0f );
                        if( curZoom >= sZoom )
                        {
                            curPos = i;
                            break;
                        }
                    }

                    double zoomForRegion = ( zCurve.get(curPos) / 100.0f );
                    Rect areaRect = characteristics.get( CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE );

                    int centerX = areaRect.width() / 2;
                    int centerY = areaRect.height() / 2;

                    // The crop is centered on the active array, with half-extents equal to the
                    // array size divided by twice the factor. Example: a 4000x3000 array at 2x
                    // gives deltaX 1000 and deltaY 750, so the crop runs from 1000,750 to
                    // 3000,2250.
                    int deltaX = (int)( areaRect.width() / ( zoomForRegion * 2.0 ) );
                    int deltaY = (int)( areaRect.height() / ( zoomForRegion * 2.0 ) );

                    Rect zRect = new Rect( centerX - deltaX, centerY - deltaY, centerX + deltaX, centerY + deltaY );
                    cropRegion = zRect;
                }
        }
        catch( CameraAccessException e ) 
        {
            e.getMessage();
            // Code 2004 is an access failure while reading characteristics; the method returns
            // before touching the view or opening the camera.
            if (callback != null) {
                FaceLivenessPresenter presenter = (FaceLivenessPresenter) callback;
                if (presenter.exceptionHandler != null)
                    presenter.exceptionHandler.presentException(2004, e.getMessage());
            }
            return;
        }
        catch( NullPointerException e)
        {
            e.getMessage();

            // A null value anywhere in the try block above is reported as code 2007, and execution
            // continues to the view and camera steps.
            if (callback != null) {
                FaceLivenessPresenter presenter = (FaceLivenessPresenter) callback;
                if (presenter.exceptionHandler != null)
                    presenter.exceptionHandler.presentException(2007, "This device doesn't support Camera2 API.");
            }
        }

        // Runs even when a characteristic was missing above.
        textureView.a(viewWidth, viewHeight);

        CameraManager manager = (CameraManager) context.getSystemService( Context.CAMERA_SERVICE );

        if (manager == null)
        {
            if (callback != null) {
                FaceLivenessPresenter presenter = (FaceLivenessPresenter) callback;
                if (presenter.exceptionHandler != null)
                    presenter.exceptionHandler.presentException(2002, "Could not get camera service");
            }
        }

        try
        {
            // Released by stateCallback (opened, disconnected or error), not in this
            // method. A wait over 2.5 s is reported as 2003 and thrown.
            if( !cameraLock.tryAcquire( 2500, TimeUnit.MILLISECONDS ) )
            {
                if (callback != null) {
                    FaceLivenessPresenter presenter = (FaceLivenessPresenter) callback;
                    if (presenter.exceptionHandler != null)
                        presenter.exceptionHandler.presentException(2003, "Could not acquire camera lock");
                }

                throw new RuntimeException( "Time out waiting to lock camera opening." );
            }
            // Ensures stateCallback has a handler to run on when openCamera is called.
            if( backgroundHandler == null )
            {
                startBackgroundThread();
            }
            // The result arrives in stateCallback on backgroundHandler, where onOpened builds the
            // request and the session.
            manager.openCamera( cameraId, stateCallback, backgroundHandler );
        }
        catch( CameraAccessException e)
        {
            // Access failures when opening share code 2004 with the characteristics read; an
            // interrupted lock wait is code 2005.
            if (callback != null) {
                FaceLivenessPresenter presenter = (FaceLivenessPresenter) callback;
                if (presenter.exceptionHandler != null)
                    presenter.exceptionHandler.presentException(2004, e.getMessage());
            }

            e.getMessage();
        }
        catch( InterruptedException e)
        {
            if (callback != null) {
                FaceLivenessPresenter presenter = (FaceLivenessPresenter) callback;
                if (presenter.exceptionHandler != null)
                    presenter.exceptionHandler.presentException(2005, e.getMessage());
            }

            e.getMessage();
        }
    }

    /** Reapplies auto exposure and restarts the repeating preview request */
    @Override
    public final void unlockExposure( boolean turnFlashOff )
    {
        if( null == cameraDevice ) {
            return;
        }

        try
        {
            // Sets plain auto exposure on the shared builder, replacing any auto-flash mode from
            // onConfigured, and the rebuilt request takes the place of the repeating one.
            requestBuilder.set( CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON );
            previewRequest = requestBuilder.build();
            captureSession.setRepeatingRequest( previewRequest, null, backgroundHandler );
        }
        catch( CameraAccessException e)
        {
            e.printStackTrace();
        }
    }

    
    private void closeCaptureSession()
    {
        // Stops and closes the session under cameraLock. SessionCallback.onClosed then closes the
        // reader and the device, and the device's onClosed ends the background thread.
        if( null == cameraDevice )
            return;

        // The counters restart, so the next session counts frames from zero.
        firstFrameTime = 0;
        frameCount = 0;
        
        try {
            // Waits with no time limit, so this blocks while an openCamera still holds the permit
            // and is waiting for onOpened or an error.
            cameraLock.acquire();
            if( null != captureSession && null != cameraDevice )
            {
                captureSession.stopRepeating();
                captureSession.abortCaptures();
                captureSession.close();
            }
        }
        catch(IllegalStateException e ) {}
        catch( InterruptedException e )
        {
            e.getMessage();
        }
        catch( CameraAccessException e ) {
            throw new RuntimeException( e );
        }

        finally {
            cameraLock.release();
        }
    }

    /**
     * Drops the activity and context references; openCamera and getParameterDump need context again
     * afterwards.
     */
    @Override
    public void detach()
    {
        if( activity != null )
            activity = null;

        if( context != null )
            context = null;
    }

    /**
     * With recordMode 0 or below, no recorder is created and the other recorder paths skip it as
     * well.
     */
    @Override
    public void initRecorder()
    {
        if( recordMode > 0 )
        {
            recorder = new VideoEncoder(context, recordMode );
            recorder.configureCodec();
        }
    }

    /**
     * drainEncoder(true) flushes the encoder before stopEncoder, under recorderLock; if either
     * throws, the encoder is still stopped in the catch.
     */
    @Override
    public void finishRecorder()
    {
        try
        {
            if( recordMode > 0 )
            {
                recorderLock.acquire();
                recorder.drainEncoder(true);
                recorder.stopEncoder();
            }
        }
        catch( Exception e )
        {
            recorder.stopEncoder();
        }
        finally {
            recorderLock.release();
        }
    }
    
    @Override
    public void closeCamera()
    {
        // Closing the session is the only direct step; the device and reader follow from
        // SessionCallback.onClosed.
        closeCaptureSession();
    }
    
    @Override
    public void stopProcessing()
    {
        // Synchronized with startCapture, so a start and a stop cannot interleave.
        synchronized (this)
        {
            framesEnabled = false;
            frameProcessing = false;

            if( frameHandler != null )
                frameHandler.isReady();

            if(frameProcessor != null)
            {
                // Setting stopped ends FrameProcessor.run after its current pass, and
                // onImageAvailable stops handing frames to this worker.
                frameProcessor.stopped.set(true);
                frameProcessor.thread.interrupt();
            }
        }
    }

    /** The camera depends on a Texture view for display */
    @Override
    public void setTextureView(AspectTextureView texture)
    {
        // Arms the one-time onPreviewSizeChanged report and registers the listener that opens the
        // camera once the surface appears.
        textureReady = true;
        textureView = texture;
        textureView.setSurfaceTextureListener( surfaceListener );
    }

    /** Returns the recorded video data, or null when recording is disabled */
    @Override
    public byte[] getLatestFrame()
    {
        byte[] videoFile = null;

        if( recordMode > 0 )
        {
            // Reads through VideoEncoder's static method, not through this instance's recorder.
            videoFile = VideoEncoder.readVideoFile();
        }

        return videoFile;
    }

    @Override
    public void startPreviewCallback()
    {
    }

    @Override
    public void setFpsRangeEnabled(Boolean isActive)
    {
    }

    @Override
    public void triggerAutoFocus()
    {
    }

    @Override
    public void reopen()
    {
        // Opened first, so an onImageAvailable waiting at the gate can go on. When the surface is
        // available, the session is closed and resume reopens with the same activity and lens.
        frameGate.open();

        if (textureView.isAvailable()) {
            // If the SurfaceTexture is ready, you can start using the camera
            closeCaptureSession();
            resume(activity, lensFacing);
        }
    }

    /**
     * Extracts raw camera frames from the ImageReader:
     * 1. Wait for the frame gate to open.
     * 2. Return immediately if frames are not enabled yet.
     * 3. Copy the YUV planes into one contiguous buffer.
     * 4. Feed the recorder and hand the frame to the processing thread.
     */
    @Override
    public void onImageAvailable(ImageReader reader)
    {
        frameGate.block(); // Returns immediately unless closed
        
        // SessionCallback.onClosed nulls the reader; this return leaves the gate open for later
        // callbacks.
        if(imageReader == null)
            return;

        frameGate.close(); // Later callers wait until it is opened again

        if(firstFrameTime == 0)
            firstFrameTime = System.currentTimeMillis();
        frameCount += 1;

        // These flags control the sub-state of the pipeline that
        // Handles raw frames.  This returns if state is not reached yet.
        if(!framesEnabled)
        {
            // acquireLatestImage drops older queued images as well, so one call empties the queue
            // and keeps the reader from filling while frames are off.
            Image skipped = reader.acquireLatestImage();
            if( skipped != null )
                skipped.close();
            frameGate.open(); // Opens w/o blocking
            return;
        }

        // Acquire next frame into ImageReader buffer
        Image image = reader.acquireNextImage();

        // Get dimensions
        int width = image.getWidth();
        int height = image.getHeight();

        // Get offsets
        int yPlaneOffset = image.getPlanes()[0].getRowStride();
        // uPlaneOffset is plane 1's row stride and vPlaneOffset is plane 1's pixel stride; both
        // also index plane 2 below.
        int uPlaneOffset = image.getPlanes()[1].getRowStride();
        int vPlaneOffset = image.getPlanes()[1].getPixelStride();

        ByteBuffer yPlaneBuffer = image.getPlanes()[0].getBuffer();
        ByteBuffer uPlaneBuffer = image.getPlanes()[1].getBuffer();
        ByteBuffer vPlaneBuffer = image.getPlanes()[2].getBuffer();

        boolean planar;
        planar = uPlaneOffset == 2;

        byte[] fullFrame = null;
        // Y takes width*height bytes and each chroma plane a quarter of that; for 640x480 this is
        // 307200 + 76800 + 76800 = 460800 bytes.
        int frameSize = (width * height) + (width * height) / 4 + (width * height) / 4;

        byte[] y = null, u = null, v = null;

        try {
            fullFrame = new byte[frameSize];

            y = new byte[yPlaneBuffer.remaining()];
            yPlaneBuffer.get(y, 0, yPlaneBuffer.remaining());

            if(planar)
            {
                u = new byte[uPlaneBuffer.remaining()];
                uPlaneBuffer.get(u, 0, uPlaneBuffer.remaining());

                v = new byte[vPlaneBuffer.remaining()];
                vPlaneBuffer.get(v, 0, vPlaneBuffer.remaining());
            }
            else
            {
                u = new byte[uPlaneBuffer.remaining()];
                uPlaneBuffer.get(u, 0, uPlaneBuffer.remaining());

                v = new byte[vPlaneBuffer.remaining()];
                vPlaneBuffer.get(v, 0, vPlaneBuffer.remaining());
            }
        }
        catch (Exception e)
        {
            // Any allocation or copy failure leaves fullFrame null, so the image is closed and
            // nothing reaches the recorder or the worker, but the gate still opens.
            e.printStackTrace();
            fullFrame = null;
        }

        if( fullFrame != null )
        {
            for(int i = 0; i < height; i++)
            {
                // Copies row by row to skip the padding after each Y row: row i starts at i *
                // rowStride in the source and at i * width in the output.
                System.arraycopy(y, i * yPlaneOffset, fullFrame, i * width, width);
            }
            if(planar) {

                for (int i = 0; i < height; i++) {
                    int offset = i * uPlaneOffset;
                    System.arraycopy(u, offset, fullFrame, width * height + width / 4 * i, width/4 );
                }
                for (int i = 0; i < height; i++) {
                    int offset = i * uPlaneOffset;
                    System.arraycopy(v, offset, fullFrame, width * height + (width * height) / 4 + width / 4 * i, width/4);
                }
            }
            else
            {

                // Writes V then U for each sample of the half-size chroma grid right after Y, in
                // NV21 order, reading both planes at i * rowStride + j * pixelStride. For 640x480
                // that is 240 * 320 pairs, or 153600 bytes, which fills both quarter-size areas.
                int offset = 0;
                for(int i = 0; i < height / 2; i ++)
                {
                    for(int j = 0; j < width / 2; j++)
                    {
                        fullFrame[width * height + offset] = v[ i * uPlaneOffset + j * vPlaneOffset ];
                        fullFrame[width * height + ++offset] = u[ i * uPlaneOffset + j * vPlaneOffset];
                        offset++;
                    }
                }
            }
        }

        // fullFrame is an independent copy, so the image goes back to the reader before the frame
        // is handed on.
        image.close();

        if (frameProcessor != null && !frameProcessor.stopped.get()) {
            
            if( fullFrame != null )
            {
                // Lock for filtering recorder from changing state
                try
                {
                    if(recordMode > 0)
                    {
                        // drainEncoder(false) pulls out encoded output without ending the stream,
                        // and recorderLock keeps finishRecorder's final drain from running in
                        // between.
                        recorderLock.acquire();
                        recorder.queueFrame( fullFrame );
                        recorder.drainEncoder(false);
                    }
                }
                catch(Exception e)
                {

                }
                finally {
                    recorderLock.release();
                }

                try {
                    // Waits at most 30 ms for the worker's lock; if the worker is still busy, this
                    // frame is dropped rather than holding up the camera thread. A successful
                    // write replaces any frame not yet taken.
                    if (frameProcessor.writeLock.tryLock(30, TimeUnit.MILLISECONDS)) {
                        frameProcessor.pendingFrame = new byte[fullFrame.length];
                        System.arraycopy(fullFrame, 0, frameProcessor.pendingFrame, 0, fullFrame.length);
                        frameProcessor.writeLock.unlock();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        frameGate.open(); // Lets the next frame through
    }

    /**
     * Starts the frame processing thread and initializes the frame handler
     * for the given mode.
     */
    @Override
    public boolean startCapture(String mode)
    {
        synchronized(this) {

            // The flags are set before the wait, so a running worker acts on frameProcessing
            // straight away.
            frameProcessing = true;
            livePreview = mode.equals( "offline_preview" ) ? false : true;

            // Blocks until SessionCallback.onConfigured has started the repeating request; resume
            // closes this for each new open, so startCapture does not pass on an earlier session.
            previewReady.block();
            try {
                frameProcessor = new FrameProcessor(previewSize.getWidth(), previewSize.getHeight());
            } catch( Exception e )
            {
                if (callback != null) {
                    FaceLivenessPresenter presenter = (FaceLivenessPresenter) callback;
                    if (presenter.exceptionHandler != null)
                        presenter.exceptionHandler.presentException(2012, "Could not start frame processing thread");
                }
            }

            if(!frameProcessing && !livePreview)
                return false;

            // initialize receives the preview size, the view's rotation angle and the mode, and
            // its result decides whether frames flow.
            boolean success = frameHandler.initialize( previewSize.getWidth(), previewSize.getHeight(),
                                                        textureView.getRotationAngle(), mode, context);
            // A failed initialize leaves framesEnabled false, so onImageAvailable discards
            // images without handling them.
            if( !success )
            {
                framesEnabled = false;
                if( callback != null )
                {
                    FaceLivenessPresenter presenter = (FaceLivenessPresenter) callback;
                }
                return false;
            }

            frameGate.open();
            
            // Frames are enabled only when both initialize succeeded and a configured session
            // exists.
            if( captureSession != null )
                 framesEnabled = true;

            if( callback != null )
            {
                FaceLivenessPresenter presenter = (FaceLivenessPresenter) callback;
            }

            return true;
        }
    }

    
    
    /**
     * Start the Camera2 pipeline
     */
    @Override
    public void resume(Activity act, int facing)
    {
        // previewReady is closed so a later startCapture waits for this new session.
        frameGate.open();
        previewReady.close();
        activity = act;
        lensFacing = facing;

        // If the surface already exists, the camera opens now at the view's size; otherwise
        // onSurfaceTextureAvailable opens it later.
        if( textureView.isAvailable())
        {
            // startBackgroundThread first quits any live thread, so each resume gets a fresh
            // handler.
            startBackgroundThread();
            openCamera( textureView.getWidth(), textureView.getHeight() );
        }
        else
        {
            if(textureView.getSurfaceTextureListener() == null)
                textureView.setSurfaceTextureListener(surfaceListener);
        }
    }

    @Override
    public final String getParameterDump()
    {
        // Builds one line per characteristic as Name-key:Value-v; with this layout an array [0, 1]
        // becomes Name-k:Value-0-1; and an empty array adds only a newline. An empty return means
        // the service or the characteristics were unavailable.
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        if (manager == null)
            return "";

        CameraCharacteristics characteristics;
        try {
            characteristics = manager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e)
        {
            e.printStackTrace();
            return "";
        }

        List<CameraCharacteristics.Key<?>> keys = characteristics.getKeys();

        String finalDescription = "";

        for (CameraCharacteristics.Key<?> key : keys)
        {

            Object val = characteristics.get(key);

            if (val != null && val.getClass().isArray())
            {
                String fullSetOfRawCharacteristics = "";
                int length = Array.getLength(val);

                for (int i = 0; i < length; i++)
                {
                    Object inner = Array.get(val, i);

                    if(i == 0)
                    {
                        if(length == 1)
                            fullSetOfRawCharacteristics = fullSetOfRawCharacteristics + "Name-" + key.getName() + ":Value-" + inner.toString() + ";";
                        else
                            fullSetOfRawCharacteristics = fullSetOfRawCharacteristics + "Name-" + key.getName() + ":Value-" + inner.toString();
                    }
                    else if (i >= length -1)
                    {
                        fullSetOfRawCharacteristics = fullSetOfRawCharacteristics + "-" + inner.toString() + ";";
                    }
                    else
                    {
                        fullSetOfRawCharacteristics = fullSetOfRawCharacteristics + "-" + inner.toString();
                    }
                }

                finalDescription = finalDescription + fullSetOfRawCharacteristics + "\n";

            }
            else
            {
                String fullSetOfRawCharacteristics = "Name-" + key.getName() + ":Value-" + val.toString() + ";";
                finalDescription = finalDescription + fullSetOfRawCharacteristics + "\n";
            }
        }

        return finalDescription;
    }
    /**
     * Turns the torch on or off and restarts the repeating preview request.
     */
    @Override
    public final void setTorch(boolean darkFrame)
    {
        try
        {
            // Exposure is set to plain auto first, because Camera2 applies FLASH_MODE_TORCH only
            // when AE mode is ON or OFF and not in an auto-flash mode.
            requestBuilder.set( CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON );

            // true turns the torch on and false turns it off; the change lasts because the rebuilt
            // request replaces the repeating one.
            if( darkFrame )
            {
                requestBuilder.set( CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH );
            }
            else
            {
                requestBuilder.set( CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF );
            }

            previewRequest = requestBuilder.build();

            captureSession.setRepeatingRequest( previewRequest, null, backgroundHandler );
        }
        catch( CameraAccessException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Surface listener. Largely boilerplate. There are
     * critical callbacks implemented that deal with surface state
     * changes:
     * 1. When surface is ready,
     * 2. When surface is destroyed,
     * 3. When surface is resized,
     */
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener()
    {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height )
        {
            if(textureView != null) {
                textureView.j = 0;
                textureView.i = 0;
            }
            else
            {
                // Code 2001 is reported when no view was set, and openCamera is still called with
                // the surface size.
                if(callback != null)
                {
                    FaceLivenessPresenter presenter = (FaceLivenessPresenter) callback;
                    if(presenter.exceptionHandler != null)
                        presenter.exceptionHandler.presentException(2001, "TextureView not set");
                }
            }
            openCamera( width, height );
            // Clears the flag that stateCallback.onClosed sets once the device has closed.
            Camera2Preview.this.cameraClosed.set(false);
        }
        
        @Override
        public boolean onSurfaceTextureDestroyed( SurfaceTexture surface )
        {
            // Closes the session and then stops the frame worker; returning true lets TextureView
            // release the SurfaceTexture itself.
            closeCamera();
            stopProcessing();
            
            return true;
        }
        
        @Override
        public void onSurfaceTextureSizeChanged( SurfaceTexture surface, int width, int height )
        {
            if(textureView != null)
            {
                textureView.setScaleFactor( scaleFactor );
                textureView.a( width, height );
            }
        }
        
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface)
        {
            // Called for every frame drawn to the view, but only the first call after
            // setTextureView that has a callback reports the view's size.
            if( textureReady && callback != null )
            {
                textureReady = false;
                FaceLivenessPresenter presenter = (FaceLivenessPresenter) callback;
                int width = textureView.getWidth();
                int height = textureView.getHeight();
                defaultSize.getWidth();
                defaultSize.getHeight();
                presenter.onPreviewSizeChanged( width, height );
            }
        }
    };

    /** State of the camera device */
    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback()
    {

        /** When opened, start a capture session and attach relevant objects */
        @Override
        public void onOpened(CameraDevice cameraDevice)
        {
            // Releases the permit openCamera took. The reader, previewSize and cropRegion must
            // already be set by openCamera.
            cameraLock.release();
            Camera2Preview.this.cameraDevice = cameraDevice;
            try
            {
                SurfaceTexture texture = textureView.getSurfaceTexture();
                assert texture != null;
                // The texture buffer gets the preview size, so the view's stream matches the
                // reader's size.
                texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

                Surface textureSurface = new Surface(texture);
                Surface imageSurface = imageReader.getSurface();

                // Both surfaces are targets of the same preview request, so each captured frame
                // goes to the view and to onImageAvailable.
                requestBuilder = Camera2Preview.this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                requestBuilder.addTarget( textureSurface );
                requestBuilder.addTarget(imageSurface);
                requestBuilder.set( CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO );
                requestBuilder.set( CaptureRequest.CONTROL_AWB_MODE, CameraMetadata.CONTROL_AWB_MODE_AUTO );
                if( cropRegion != null )
                    requestBuilder.set( CaptureRequest.SCALER_CROP_REGION, cropRegion );

                // SessionCallback stores the session and starts the repeating request in
                // onConfigured; a null handler makes session callbacks use the current thread's
                // looper, which here is the background thread.
                Camera2Preview.this.cameraDevice.createCaptureSession( Arrays.asList( textureSurface, imageReader.getSurface() ),
                                                                       new SessionCallback( Camera2Preview.this ), null );
            }
            catch( CameraAccessException e)
            {
                if( callback != null )
                {
                    FaceLivenessPresenter presenter = (FaceLivenessPresenter) callback;
                    if (presenter.exceptionHandler != null)
                        presenter.exceptionHandler.presentException(2010, "Could not create camera preview");
                }

                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice)
        {
            // The device is closed and cleared; onClosed does not release the lock again.
            cameraLock.release();
            if( cameraDevice != null )
            {
                cameraDevice.close();
                Camera2Preview.this.cameraDevice = null;
            }
        }

        @Override
        public void onClosed(CameraDevice camera)
        {

            // Marks the device closed; the next onSurfaceTextureAvailable clears the flag.
            // Quitting the background thread here means the next open has to make a new one.
            Camera2Preview.this.cameraClosed.set(true);

            // The field is cleared only if it still points at this device, so a device opened
            // since then stays in place.
            if(camera == cameraDevice)
            {
                cameraDevice = null;
            }

            if(backgroundThread != null)
            {
                backgroundThread.quitSafely();
                backgroundThread = null;
                backgroundHandler = null;
            }

        }

        @Override
        public void onError(CameraDevice cameraDevice, int error)
        {
            // Like onDisconnected, this releases the permit and closes the device, and it also
            // reports code 2011.
            cameraLock.release();
            if( cameraDevice != null )
            {
                cameraDevice.close();
                Camera2Preview.this.cameraDevice = null;
            }
        
            if( callback != null )
            {
                FaceLivenessPresenter presenter = (FaceLivenessPresenter) callback;
                if( presenter.exceptionHandler != null )
                    presenter.exceptionHandler.presentException( 2011, "Camera state error. May not have opened." );
            }
        }
    };

    /**
     * Launches the background thread that handles Camera2 callbacks.
     */
    private void startBackgroundThread()
    {
        // A live thread is quit before the new one is made, so callbacks stop going to the old
        // looper.
        if(backgroundThread != null) {
            if (backgroundThread.isAlive()) {
                backgroundThread.quitSafely();
                backgroundThread = null;
                backgroundHandler = null;
            }
        }

        try {
            backgroundThread = new HandlerThread("CameraTwoBackground");
            backgroundThread.start();
            // getLooper waits until the new thread has prepared its looper, so the handler is
            // ready to use on return.
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
        catch(Exception e)
        {
            if( callback != null )
            {
                FaceLivenessPresenter presenter = (FaceLivenessPresenter) callback;
                if (presenter.exceptionHandler != null)
                    presenter.exceptionHandler.presentException(2008, "Camera could not start threads");
            }
        }
    }

    @Override
    public void setContext(Context ctx)
    {
        this.context = ctx;
    }

    @Override
    public void setFrameHandler(FrameSink frameSink)
    {
        // Must be called before openCamera and startCapture, both of which use the sink without
        // waiting.
        this.frameHandler = frameSink;
    }

}
