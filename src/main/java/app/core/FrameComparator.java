package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Compares two frames by cropping each to a fixed 231x251 region,
 * reading the region out as packed RGB bytes and computing the cosine
 * similarity of the two byte vectors.
 */
public final class FrameComparator {

    /** Cropped RGB data from first frame */
    private byte[] imageA;
    /** Cropped RGB data from second frame */
    private byte[] imageB;

    /**
     * Constructs comparator for two packed RGB frames, cropping both
     * to a fixed region without rotation.
     *
     * @param frameA     packed RGB byte[] for first frame
     * @param frameB     packed RGB byte[] for second frame
     * @param fullWidth  original full-frame width
     * @param fullHeight original full-frame height
     */
    public FrameComparator(byte[] frameA, byte[] frameB,
                           int fullWidth, int fullHeight) {
        // Both frames go through the same path with rotation 0, so each array holds 231 * 251 * 3
        // = 173,943 bytes and the two line up pixel for pixel.
        imageA = rotateAndCrop(frameA, 0, fullWidth, fullHeight);
        imageB = rotateAndCrop(frameB, 0, fullWidth, fullHeight);
    }

    /**
     * Constructs comparator for a packed RGB frame (frameA) and an encoded
     * image (frameB), rotating frameA and cropping both to the fixed region.
     *
     * @param frameAJpeg packed RGB byte[] for first frame
     * @param frameB     encoded image byte[] for second frame
     * @param rotation   rotation angle in degrees for the first frame
     * @param fullWidth  original full-frame width
     * @param fullHeight original full-frame height
     */
    public FrameComparator(byte[] frameAJpeg, byte[] frameB,
                           int rotation, int fullWidth, int fullHeight) {
        // Only the first frame is rotated; the encoded second frame is cropped as decoded.
        imageA = rotateAndCrop(frameAJpeg, rotation, fullWidth, fullHeight);

        Bitmap tempBitmap = BitmapFactory.decodeByteArray(
                frameB, 0, frameB.length
        );

        // Same origin (125, 175) and size as in rotateAndCrop, so both vectors cover the same
        // region. The decoded image must be at least 356 wide and 426 tall (125 + 231, 175 + 251),
        // or createBitmap throws IllegalArgumentException.
        Bitmap bitmapB = Bitmap.createBitmap(
                tempBitmap,
                125, 175, // left, top
                231,      // width
                251       // height
        );

        byte[] raw = new byte[231 * 251 * 3];
        int[] intArr = new int[231 * 251];
        bitmapB.getPixels(intArr, 0, 231, 0, 0, 231, 251);

        // Drops the alpha byte of each ARGB int. The byte casts keep the low 8 bits of each
        // channel, so 0xFF336699 yields 0x33, 0x66 and 0x99.
        int i = 0, j = 0;
        while (i < intArr.length) {
            byte r = (byte) (intArr[i] >> 16);
            byte g = (byte) (intArr[i] >> 8);
            byte b = (byte) intArr[i];

            raw[j]     = r;
            raw[j + 1] = g;
            raw[j + 2] = b;

            i++;
            j += 3;
        }
        imageB = raw;
    }

    /**
     * Rotates a packed RGB frame by the given angle and crops to
     * a fixed 231×251 region.
     *
     * @param rawBytes   packed RGB byte[] (3 bytes per pixel)
     * @param rotation   rotation angle in degrees
     * @param fullWidth  original frame width
     * @param fullHeight original frame height
     * @return rotated & cropped byte[]
     */
    private static byte[] rotateAndCrop(byte[] rawBytes, int rotation,
                                        int fullWidth, int fullHeight) {
        // rawBytes must hold at least fullWidth * fullHeight * 3 bytes, or the loop reads past its
        // end.
        int len = fullWidth * fullHeight;
        int[] px = new int[len];

        // Convert each 3-byte (R,G,B) into ARGB int
        for (int i = 0, j = 0; i < px.length; i++, j += 3) {
            // The byte is sign-extended before the shift, so the mask is needed. For example, 0x80
            // becomes 0xFFFFFF80, shifting it by 16 gives 0xFF800000, and the mask leaves
            // 0x00800000.
            int r =  rawBytes[j]     << 16 & 0x00FF0000;
            int g =  rawBytes[j + 1] << 8  & 0x0000FF00;
            int b =  rawBytes[j + 2]       & 0x000000FF;
            // Alpha is forced to opaque so ARGB_8888 stores the colour unchanged.
            px[i] = 0xFF000000 | r | g | b;
        }

        Bitmap cameraBitmap = Bitmap.createBitmap(
                px,
                fullWidth,
                fullHeight,
                Bitmap.Config.ARGB_8888
        );

        Matrix matrix = new Matrix();
        // With 0 degrees the frame is copied unrotated. At 90 or 270 the output's width and height
        // swap, so the crop below must fit the rotated size.
        matrix.postRotate(rotation);

        Bitmap rotatedBitmap = Bitmap.createBitmap(
                cameraBitmap,
                0, 0,
                fullWidth,
                fullHeight,
                matrix,
                false
        );

        // The crop is taken after rotation, so 125 and 175 are coordinates in the rotated image.
        Bitmap rawBitmap = Bitmap.createBitmap(
                rotatedBitmap,
                125, 175,
                231,
                251
        );

        byte[] raw = new byte[231 * 251 * 3];
        int[] intArr = new int[231 * 251];
        rawBitmap.getPixels(intArr, 0, 231, 0, 0, 231, 251);

        // Same unpacking as in the second constructor: alpha dropped, three bytes per pixel.
        for (int i = 0, j = 0; i < intArr.length; i++, j += 3) {
            byte r = (byte) (intArr[i] >> 16);
            byte g = (byte) (intArr[i] >> 8);
            byte b = (byte) intArr[i];
            raw[j]     = r;
            raw[j + 1] = g;
            raw[j + 2] = b;
        }
        return raw;
    }

    /**
     * Computes cosine similarity between imageA and imageB.
     *
     * @return cosine similarity, or –1.0 if vectors
     *         are of different lengths
     */
    public final double cosineSimilarity() {
        // Work on copies of both images
        ByteVector vecA = new ByteVector();
        // The stored arrays are only read here, so the method can be called repeatedly with the
        // same result.
        vecA.first = new byte[imageA.length];
        vecA.second = new byte[imageB.length];
        System.arraycopy(imageA, 0, vecA.first, 0, imageA.length);
        System.arraycopy(imageB, 0, vecA.second, 0, imageB.length);

        double normA = ByteVector.norm(vecA.first);
        double normB = ByteVector.norm(vecA.second);

        // An all-zero image has norm 0, which makes its unit entries NaN and the result NaN.
        double[] unitA = ByteVector.scaleToUnit(vecA.first, normA);
        double[] unitB = ByteVector.scaleToUnit(vecA.second, normB);

        // Both constructors build arrays of 173,943 bytes. All entries are non-negative, so -1.0
        // cannot be a real similarity and serves as the mismatch marker.
        if (unitA.length != unitB.length) {
            return -1.0;
        }
        // The dot product of two unit vectors is their cosine; with non-negative entries it lies
        // between 0 and 1.
        double dot = 0.0;
        for (int i = 0; i < unitA.length; i++) {
            dot += unitA[i] * unitB[i];
        }
        return dot;
    }
}
