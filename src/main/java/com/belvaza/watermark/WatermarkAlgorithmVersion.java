/*
 * Names the two watermark algorithm versions and maps each to its integer, 0 or 1.
 */
package com.belvaza.watermark;

public enum WatermarkAlgorithmVersion {
	/**
	 * Version - 0
	 */
	ALGORITHM_VERSION_ZERO (0),

	/**
	 * Version - 1
	 */
	ALGORITHM_VERSION_ONE (1);

    private final int value;

    WatermarkAlgorithmVersion(final int newValue) {
        value = newValue;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Reverse of getValue. Any other number, for example 2, gives null, so callers must check the
     * result.
     */
    public static WatermarkAlgorithmVersion fromValue(final int value) {
        switch(value) {
            case 0:
                return ALGORITHM_VERSION_ZERO;
            case 1:
                return ALGORITHM_VERSION_ONE;
            default:
                return null;
        }
    }
}
