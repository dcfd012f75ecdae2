/*
 * Declares the face-capture API and the handle types it passes around. A workflow is created from
 * a name string and configured through string or double property setters. Cameras are listed for a
 * CameraPosition and can be given a resolution and an orientation, and a session is started with
 * one workflow and one camera. getCaptureSessionState returns an ICaptureState that exposes frame
 * bytes, feedback and status, while the captured image, recorded video and server package are
 * fetched per workflow. Each handle type has its own destroy, and apart from those and the two
 * version getters, every method declares FaceCaptureException.
 */
package com.belvaza.facecapture;

public interface IFaceCapture {
    public static final String CHARLIE = "Charlie";
    public static final String FOXTROT = "Foxtrot";

    public String getServerPackage(IWorkflow workflow, PackageType packageType) throws FaceCaptureException;
    /**
     * Takes the same workflow and package type as getServerPackage, plus an EncryptionType, whose
     * only constant is RSA_AES_256_CBC, and a public key string.
     */
    public String getEncryptedServerPackage(
            EncryptionType encryptionType,
            String publicKey,
            IWorkflow workflow,
            PackageType packageType)
            throws FaceCaptureException;
    public void destroy();
    public byte[] getCapturedImage(IWorkflow mWorkflow) throws FaceCaptureException;
    public byte[] getRecordedVideo(IWorkflow mWorkflow) throws FaceCaptureException;
    public ICamera[] getCameraList(CameraPosition aw_camera_position) throws FaceCaptureException;
    public String getErrorDetails(
        ErrorCode   aw_face_capture_error)
            throws FaceCaptureException;
    public int getVersion();
    public String getVersionString() ;
    public IWorkflow workflowCreate(String aw_workflow_name) throws FaceCaptureException;
    public ICaptureState getCaptureSessionState() throws FaceCaptureException;
    public void startCaptureSession(
        IWorkflow aw_workflow,
        ICamera aw_camera)
            throws FaceCaptureException;
    public void stopCaptureSession()
            throws FaceCaptureException;
    public void captureSessionEnableAutocapture(
        boolean        enable)
            throws FaceCaptureException;
    /**
     * Returns a Rectangle, a plain holder whose x, y, width and height are public, non-final ints
     * that callers can change.
     */
    public Rectangle captureSessionGetCaptureRegion() throws FaceCaptureException;

    public interface IResolution {
        public void destroy();
        public int height() throws FaceCaptureException;
        public int width() throws FaceCaptureException;
    }

    public interface ICamera {
        public void destroy();
        public String getName()
                throws FaceCaptureException;
        public IResolution[] getResolutions()
            throws FaceCaptureException;
        public void setResolution(
            IResolution   camera_resolution)
                throws FaceCaptureException;
        public void setOrientation(
            CameraOrientation  aw_camera_orientation)
                throws FaceCaptureException;
    }

    public interface IWorkflow {
        public void destroy();
        public void setPropertyString(
            WorkflowProperty  aw_workflow_property,
            String   aw_workflow_string_property_value)
                throws FaceCaptureException;
        public void setPropertyDouble(
            WorkflowProperty  aw_workflow_property,
            double   aw_workflow_double_property_value)
            throws FaceCaptureException;
    }

    public interface ICaptureState {
        void destroy();
        public byte[] getFrame()
            throws FaceCaptureException;
        public AutoCaptureFeedback getFeedback()
                throws FaceCaptureException;
        public CaptureSessionStatus getStatus()
                throws FaceCaptureException;
    }
}
