package app.core;

/**
 * Export options enumeration.
 *
 */
public enum ExportOption {
	/**
	 * JPEG Quality
	 */
	JPEG_QUALITY_LEVEL,
	/**
	 * J2K compression ratio
	 */
	J2K_COMPRESSION_RATIO,
	/**
	 * File size
	 */
	FILE_SIZE;
}
