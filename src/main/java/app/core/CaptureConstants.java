/*
 * Label strings that CaptureType and WorkflowType pass to their constructors, so each enum's
 * toString returns one of these values.
 */
package app.core;

public final class CaptureConstants {

	public static String documentRfidName = "DOCUMENT_RFID";
	public static String documentOcrName = "DOCUMENT_OCR";
	public static String faceName = "FACE";
	public static String charlieName = "Charlie";
	public static String voiceName = "VOICE";
	public static String foxtrotName = "Foxtrot";
}
