/*
 * ViewModel carrying the parameters of one capture request, such as camera, workflow, package
 * type, attempt limit, timeout and threshold, plus a preview and image byte buffers.
 */
package app.core;

import android.graphics.Bitmap;

import com.belvaza.facecapture.CameraOrientation;
import com.belvaza.facecapture.CameraPosition;
import com.belvaza.facecapture.PackageType;

public class CaptureRequest extends androidx.lifecycle.ViewModel {

	public Bitmap preview;
	public int maxAttempts;
	public boolean autoCapture;
	public double timeoutSeconds;
	public double threshold;
	public CameraOrientation cameraOrientation;
	public Enum<PackageType> packageType;
	public String workflowName;
	public Enum<WorkflowType> workflowType;
	public Enum<CameraPosition> cameraPosition;
	public byte[] imageData;
	public byte[] faceImage;
	String label;

}
