/*
 * ViewModel holding a capture screen's settings and progress flags. Every field except
 * captureResults is package-visible, and captureResults pairs each capture type with its outcome.
 */
package app.core;

import android.graphics.Bitmap;
import android.util.Pair;

import java.util.List;

public class CaptureOptions extends androidx.lifecycle.ViewModel {

	public List<Pair<CaptureType, CaptureResult>> captureResults;
	String title;
	boolean enabled;
	String documentNumber;
	boolean showHint;
	boolean showPreview;
	boolean debugMode;
	String profile;
	boolean vibrate;
	boolean playSound;
	boolean skipIntro;
	boolean allowRetry;
	Bitmap logo;
	boolean confirmed;
	/**
	 * Both durations start at 3.0, and this class gives them no accessors.
	 */
	private double minDuration = 3.0;
	private double maxDuration = 3.0;
	boolean captureStarted;
	boolean captureCompleted;
	boolean captureFailed;
	boolean captureCancelled;
	String statusMessage;
	boolean resultsShown;
	boolean imageSaved;
	boolean retryRequested;
	Bitmap capturedImage;
	boolean settingsChanged;
	String errorMessage;
	boolean navigationPending;
}
