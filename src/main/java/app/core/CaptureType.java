/*
 * Kinds of capture, each tied to a CaptureConstants label that toString returns instead of the
 * constant name; for example, CAPTURE_FACE prints FACE.
 */
package app.core;

public enum CaptureType {

	CAPTURE_FACE(CaptureConstants.faceName),
	CAPTURE_VOICE(CaptureConstants.voiceName),
	CAPTURE_DOCUMENT_OCR(CaptureConstants.documentOcrName),
	CAPTURE_DOCUMENT_RFID(CaptureConstants.documentRfidName);

	private final String name;

	CaptureType(String name) {
		this.name = name;
	}

	@Override
	public final String toString() {
		return this.name;
	}

}
