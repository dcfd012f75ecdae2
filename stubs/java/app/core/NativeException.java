// Plain stand-in for the commercial face SDK's preface type (not to be had here), which the
// deobfuscation moved into app.core: the exception PrefaceJNI throws for a native status above 0.
package app.core;

public class NativeException extends Exception {
	private static final long serialVersionUID = 1L;

	public NativeException(NativeStatus status) {
		super("Preface error " + status.getErrorCode());
	}
}
