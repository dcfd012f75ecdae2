// Plain stand-in for the commercial face SDK's preface type (not to be had here), which the
// deobfuscation moved into app.core: the image formats PrefaceJNI exports, each with the code it
// passes to the natives.
package app.core;

public enum ImageSource {
	BMP(1),
	JPEG(2);

	private final int formatCode;

	ImageSource(int formatCode) {
		this.formatCode = formatCode;
	}

	public int getFormatCode() {
		return formatCode;
	}
}
