package com.belvaza.watermark;

/**
 * Watermarks are embedded in and read from whole JPEG byte arrays. Failures surface as
 * WatermarkException with an ErrorCode.
 */
public interface IWatermark
{
    /**
     * Embeds a Watermark of a defined version into a byte array of a JPEG.
     *
     * @param imageBytes      		The byte array of the image to be encoded.
     * @param version           			The version of watermark to use
     * @param watermarkDataBytes 		The bytes to encode
     * @return             			The byte array of the resulting JPEG encoded.
     */
    byte[] encodeJpg(byte[] imageBytes, WatermarkAlgorithmVersion version, byte[] watermarkDataBytes) throws WatermarkException;

    /**
     * Decodes and retrieves Watermarks from a given byte array of a JPEG that has been Watermarked.
     *
     * @param encodedJpegBytes    The byte array of the image to be decoded.
     * @return                          The raw data that was decoded from the image.
     */
    byte[] decodeJpg(byte[] encodedJpegBytes) throws WatermarkException;

    /**
     * This reports the implementation's own version. The algorithm version is chosen separately
     * for each encodeJpg call.
     */
    int getVersion();
    String getVersionString();

    void destroy();

}
