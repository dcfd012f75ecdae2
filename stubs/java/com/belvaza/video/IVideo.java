// Plain stand-in for the commercial face SDK's video module (which cannot be had): the interface
// that VideoJNI implements, with the camera, results and external camera config handles it hands
// out. Every failure surfaces as VideoException carrying an ErrorCode.
package com.belvaza.video;

import app.core.FocusCallbacks;

public interface IVideo {
	public void setPreviewCallback(IPreviewCallbackTarget target) throws VideoException;
	public void setDeviceStatusCallback(IDeviceStatusCallbackTarget target) throws VideoException;
	public void setCaptureCallback(ICaptureCallbackTarget target) throws VideoException;
	public void setFaceDetectionSize(double width, double height) throws VideoException;
	public void setFaceDetectionSensitivity(double sensitivity) throws VideoException;
	public void setFaceDetectionMode(FaceDetectionMode faceDetectionMode) throws VideoException;
	public void setFaceDetectionGranularity(double granularity) throws VideoException;
	public double getFaceDetectionSensitivity() throws VideoException;
	public FaceDetectionMode getFaceDetectionMode() throws VideoException;
	public double getFaceDetectionMinSize() throws VideoException;
	public double getFaceDetectionMaxSize() throws VideoException;
	public double getFaceDetectionGranularity() throws VideoException;
	public void refreshCameraList() throws VideoException;
	public ICamera[] getCameraList() throws VideoException;
	public ICamera createExternalCameraFromConfig(IExternalCameraConfig config) throws VideoException;
	public IExternalCameraConfig createExternalCameraConfig() throws VideoException;
	public AutocaptureFeedback[] getAutocaptureFeedbackFromProfile(byte[] profile) throws VideoException;
	public String getVersionString();
	public int getVersion();
	public String getLastErrorDetails() throws VideoException;
	public ErrorCode getLastError();
	public void destroy();

	public interface ICamera {
		public void destroy() throws VideoException;
		public void open() throws VideoException;
		public void close() throws VideoException;
		public void startPreview() throws VideoException;
		public void endPreview() throws VideoException;
		public void startCapture() throws VideoException;
		public CameraType getType() throws VideoException;
		public String getName() throws VideoException;
		public DeviceStatus getStatus() throws VideoException;
		public int[] getPropertyValues(CameraProperty index) throws VideoException;
		public int getPropertyIndex(CameraProperty index) throws VideoException;
		public void setPropertyIndex(CameraProperty index, int value) throws VideoException;
		public void setTimestamp(double dTimestamp) throws VideoException;
		public IResults getPreviewFrame() throws VideoException;
		public IResults getCaptureFrame() throws VideoException;
		public void setAutocaptureMode(AutocaptureMode autocapture_mode) throws VideoException;
		public void setAutocaptureMinimumFrameCount(int minimum_frame_count) throws VideoException;
		public void setAutocaptureMinimumEvaluationTime(double minimum_evaluation_time) throws VideoException;
		public void setAutocaptureMinimumComplianceTime(double minimum_compliance_time) throws VideoException;
		public void setAutocaptureLenientFrameCount(int number_of_lenient_frames) throws VideoException;
		public void readAutocaptureProfile(byte[] profile) throws VideoException;
		public void analyzeFrameRaw(byte[] frame, ImageFormat imageFormat, int width, int height) throws VideoException;
		public void analyzeFrame(byte[] data) throws VideoException;
	}

	public interface IResults {
		public void destroy() throws VideoException;
		public AutocaptureFeedback[] getAutocaptureFeedback() throws VideoException;
		public int getAutocaptureStatus() throws VideoException;
		/** The preface results of the frame (a PrefaceJNI), not owned by the results. */
		public FocusCallbacks getPreface() throws VideoException;
	}

	public interface IExternalCameraConfig {
		public void destroy() throws VideoException;
		public void addResolution(int width, int height) throws VideoException;
		public void enableSynchronousAnalysis(boolean enable) throws VideoException;
	}
}
