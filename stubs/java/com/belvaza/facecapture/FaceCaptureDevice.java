// Plain stand-in for the commercial face SDK's camera and native capture engine (neither can be
// had here). The camera is a device: the image given to setImage is what the camera sees, and
// the engine reads its feedback, capture region and captured frame from that image.
package com.belvaza.facecapture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FaceCaptureDevice {

	private static byte[] image;
	private static long nextHandle = 1;
	static final Map<Long, Object> handles = new HashMap<>();

	private FaceCaptureDevice() {
	}

	/** The encoded image (JPEG or PNG) that every camera delivers as its frame; null: the cameras deliver no frame. */
	public static synchronized void setImage(byte[] encoded) {
		image = encoded;
	}

	static synchronized byte[] image() {
		return image;
	}

	static synchronized long register(Object value) {
		long handle = nextHandle++;
		handles.put(handle, value);
		return handle;
	}

	static synchronized Object get(long handle) {
		return handles.get(handle);
	}

	static synchronized void release(long handle) {
		handles.remove(handle);
	}

	static final class Workflow {
		final String name;
		final Map<WorkflowProperty, Object> properties = new HashMap<>();

		Workflow(String name) {
			this.name = name;
		}
	}

	static final class Camera {
		final CameraPosition position;
		CameraOrientation orientation = CameraOrientation.PORTRAIT;
		int[] resolution;

		Camera(CameraPosition position) {
			this.position = position;
		}
	}

	/** One capture session; frames are polled through getCaptureSessionState. */
	static final class Session {
		final Workflow workflow;
		final Camera camera;
		final long startTime = System.currentTimeMillis();
		final int requiredFrames;
		final int minLuma;
		boolean autocapture = true;
		CaptureSessionStatus status = CaptureSessionStatus.CAPTURING;
		int compliantFrames;
		byte[] captured;
		final List<Object[]> frames = new ArrayList<>();
		byte[] lastFrame;
		AutoCaptureFeedback lastFeedback;

		Session(Workflow workflow, Camera camera, String profile) {
			this.workflow = workflow;
			this.camera = camera;
			this.requiredFrames = profileValue(profile, "compliantFrames", 3);
			this.minLuma = profileValue(profile, "minimumBrightness", 50);
		}

		long lastPoll;

		/** Waits for the camera's next frame (30 a second), reads its image and moves the session on by one frame. */
		synchronized void poll() {
			long wait = lastPoll + 33 - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			lastPoll = System.currentTimeMillis();
			if (status == CaptureSessionStatus.POST_CAPTURE_PROCESSING) {
				status = CaptureSessionStatus.COMPLETED;
			}
			if (status != CaptureSessionStatus.CAPTURING) {
				return;
			}
			Object timeout = workflow.properties.get(WorkflowProperty.CAPTURE_TIMEOUT);
			if (timeout instanceof Double && (Double) timeout > 0
					&& System.currentTimeMillis() - startTime > (Double) timeout * 1000) {
				status = CaptureSessionStatus.TIMED_OUT;
				return;
			}
			byte[] frame = image();
			if (frame == null) {
				lastFrame = null;
				lastFeedback = AutoCaptureFeedback.NO_FACE_DETECTED;
				return;
			}
			lastFrame = frame;
			lastFeedback = feedback(frame, minLuma);
			if (autocapture && lastFeedback == AutoCaptureFeedback.FACE_COMPLIANT) {
				frames.add(new Object[] {System.currentTimeMillis(), frame});
				if (++compliantFrames >= requiredFrames) {
					captured = frame;
					status = CaptureSessionStatus.POST_CAPTURE_PROCESSING;
				}
			} else {
				compliantFrames = 0;
				frames.clear();
			}
		}

		/** The server package: the workflow, its settings and the compliant frames that led to the capture. */
		synchronized String serverPackage(PackageType type) throws Exception {
			JSONArray list = new JSONArray();
			for (Object[] seen : frames) {
				list.put(new JSONObject().put("tags", new JSONArray()).put("timestamp", seen[0])
						.put("data", Base64.encodeToString((byte[]) seen[1], Base64.NO_WRAP)));
			}
			JSONObject data = new JSONObject()
					.put("workflow", workflow.name)
					.put("timestamp", startTime)
					.put("frames", list)
					.put("username", String.valueOf(workflow.properties.get(WorkflowProperty.USERNAME)))
					.put("package_type", type.name())
					.put("camera_position", camera.position.name());
			return new JSONObject().put("video", new JSONObject().put("workflow_data", data)).toString();
		}
	}

	private static int profileValue(String profile, String name, int fallback) {
		Matcher m = Pattern.compile("<" + name + ">\\s*(\\d+)\\s*</" + name + ">").matcher(profile);
		return m.find() ? Integer.parseInt(m.group(1)) : fallback;
	}

	/** The frame size of the camera: the size of the image it sees, 480x640 while it sees none. */
	static int[] frameSize() {
		byte[] frame = image();
		if (frame == null) {
			return new int[] {480, 640};
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(frame, 0, frame.length, options);
		return new int[] {options.outWidth, options.outHeight};
	}

	/** The oval guide: a centred box 3/5 of the frame wide, 3/5 of it high. */
	static int[] captureRegion(int width, int height) {
		return new int[] {width / 5, height / 5, width * 3 / 5, height * 3 / 5};
	}

	/**
	 * Finds the face as the box of skin-coloured pixels and compares it with the capture region:
	 * too dark, no face, off centre, too small or too big, else compliant.
	 */
	static AutoCaptureFeedback feedback(byte[] frame, int minLuma) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
		if (bitmap == null) {
			return AutoCaptureFeedback.NO_FACE_DETECTED;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int step = Math.max(1, Math.min(width, height) / 100);
		long lumaSum = 0;
		int samples = 0;
		int skin = 0;
		int left = width;
		int top = height;
		int right = -1;
		int bottom = -1;
		for (int y = 0; y < height; y += step) {
			for (int x = 0; x < width; x += step) {
				int c = bitmap.getPixel(x, y);
				int r = Color.red(c);
				int g = Color.green(c);
				int b = Color.blue(c);
				lumaSum += (299 * r + 587 * g + 114 * b) / 1000;
				samples++;
				if (r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15 && r - g > 15) {
					skin++;
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		if (lumaSum / samples < minLuma) {
			return AutoCaptureFeedback.INSUFFICIENT_LIGHTING;
		}
		if (skin * 100 < samples) {
			return AutoCaptureFeedback.NO_FACE_DETECTED;
		}
		int[] region = captureRegion(width, height);
		double dx = ((left + right) / 2.0 - (region[0] + region[2] / 2.0)) / region[2];
		double dy = ((top + bottom) / 2.0 - (region[1] + region[3] / 2.0)) / region[3];
		double size = (bottom - top) / (double) region[3];
		if (size > 1.15) {
			return AutoCaptureFeedback.FACE_TOO_CLOSE;
		}
		if (dx < -0.2) {
			return AutoCaptureFeedback.FACE_ON_LEFT;
		}
		if (dx > 0.2) {
			return AutoCaptureFeedback.FACE_ON_RIGHT;
		}
		if (dy < -0.2) {
			return AutoCaptureFeedback.FACE_TOO_HIGH;
		}
		if (dy > 0.2) {
			return AutoCaptureFeedback.FACE_TOO_LOW;
		}
		if (size < 0.5) {
			return AutoCaptureFeedback.FACE_TOO_FAR;
		}
		return AutoCaptureFeedback.FACE_COMPLIANT;
	}
}
