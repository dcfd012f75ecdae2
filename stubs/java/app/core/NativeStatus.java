// Plain stand-in for the commercial face SDK's preface type (not to be had here), which the
// deobfuscation moved into app.core: the status code that the preface natives return, 0 when a
// call succeeded and above 0 for an error.
package app.core;

public final class NativeStatus {

	private final int errorCode;

	private NativeStatus(int errorCode) {
		this.errorCode = errorCode;
	}

	public static NativeStatus fromCode(int errorCode) {
		return new NativeStatus(errorCode);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
