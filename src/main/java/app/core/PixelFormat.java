package app.core;

/**
 * Pixel formats
 */
public enum PixelFormat {
	/**
	 * 8-bit gray scales
	 */
	GREY8,
	/**
	 * RGB 24-bit
	 */
	RGB24,
	/**
	 * BGR 24-bit
	 */
	BGR24,
	/**
	 * ARGB
	 */
	ARGB,
	/**
	 * BGRA
	 */
	BGRA,
	/**
	 * NV21
	 */
	NV_21;
}
