package app.core;

/**
 * Simple container for two byte arrays,
 * providing basic vector operations (e.g. norm, scaling).
 */
public final class ByteVector {

    /** First byte vector (e.g. flattened RGB or image data). */
    public byte[] first;

    /** Second byte vector, compared against {@link #first}. */
    public byte[] second;

    /**
     * Scales a byte vector into unit-length doubles by dividing
     * each value by its magnitude.
     *
     * @param v byte array to scale
     * @param magnitude precomputed norm of v
     * @return double[] representing v divided by magnitude
     */
    public static double[] scaleToUnit(final byte[] v,
                                       double magnitude) {
        // A magnitude of 0 turns every zero entry into NaN (0 / 0).
        int len = v.length;
        double[] unit = new double[len];
        for (int i = 0; i < len; i++) {
            // Mask to unsigned integer value
            int uIntValue = v[i] & 0xFF;
            // Bytes are read unsigned. Example: {3, 4} with norm 5 gives {0.6, 0.8}.
            unit[i] = (double) uIntValue / magnitude;
        }
        return unit;
    }

    /**
     * Computes the Euclidean norm (L2 norm) of a byte vector.
     *
     * @param v byte array whose norm is needed
     * @return double representing sqrt(sum(v[i]^2))
     */
    public static double norm(final byte[] v) {
        // For 173,943 bytes of 255 the sum reaches about 1.13e10, beyond int range, so it
        // accumulates in a double.
        double sum = 0.0;
        for (byte bytes : v) {
            // Square unsigned values
            sum += ((bytes & 0xFF) * (bytes & 0xFF));
        }
        return Math.sqrt(sum);
    }
}
