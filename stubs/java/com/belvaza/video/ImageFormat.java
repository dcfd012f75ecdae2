// Plain stand-in for the commercial face SDK's video module (which cannot be had): the formats of
// the raw frames a camera analyses.
package com.belvaza.video;

public enum ImageFormat {
	RAW_NV21;

	/** The code the native side takes: the constant's position. */
	public final int getValue() {
		return ordinal();
	}
}
