/*
 * Holds camera helpers: one converts a semi-planar YUV 4:2:0 frame to packed RGB bytes, and the
 * rest find or open cameras by facing. Capability checks go through the camera2 CameraManager,
 * while ids and opening use the legacy Camera API. Failures to query or open are swallowed and
 * reported as false, -1 or null.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public final class CameraUtils {

    /**
     * Expects width*height luma bytes followed by interleaved V,U pairs (NV21 order) and an even
     * width. tmp needs at least width*height ints and out at least 3*tmp.length bytes, and alpha
     * is dropped from the output.
     */
    public static void yuvToRgb(byte[] out, int[] tmp, byte[] yuv420sp, int width, int height) {
        int y1192, y, u, v, r, g, b;
        int uvp = 0;
        for (int j = 0, yp = 0; j < height; j++) {
            // Each chroma row serves two luma rows, so rows 0 and 1 both start reading at
            // width*height, and rows 2 and 3 at width*height+width.
            uvp = width * height + (j >> 1) * width;
            u = 0;
            v = 0;
            for (int i = 0; i < width; i++, yp++) {
                y = (0xff & ((int) yuv420sp[yp])) - 16;
                if (y < 0)
                    y = 0;
                // A V,U pair is read on each even column and reused for the odd column after it.
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }

                // The coefficients are fixed point scaled by 1024, so each channel ends up ten
                // bits above its 8-bit value.
                y1192 = 1192 * y;
                r = (y1192 + 1634 * v);
                g = (y1192 - 833 * v - (400 * u));
                b = (y1192 + 2066 * u);

                // 262143 shifted right by 10 is 255, so the clamp keeps each channel in 0..255.
                // For Y=235 and U=V=128, y is 219 and every channel is 261048, which is unclamped
                // and becomes 254.
                r = r < 0 ? 0 : ((r > 262143) ? 262143 : r);
                g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
                b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);

                // Each channel contributes its bits 10..17: r<<6 places them at bits 16..23, g>>2
                // at 8..15 and b>>10 at 0..7, with alpha set opaque.
                tmp[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        int i = 0;
        int j = 0;
        while (j < tmp.length) {
            out[i] = (byte) (tmp[j] >> 16);
            out[i + 1] = (byte) (tmp[j] >> 8);
            out[i + 2] = (byte) tmp[j];
            j++;
            i += 3;
        }
    }

    public static boolean hasFullLevelCamera(Activity activity, int lensFacing) {
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIds = manager.getCameraIdList();
            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                final Integer cameraFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                final Integer hardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                // Only the first camera whose facing matches and whose level is known decides the
                // result, which is true for FULL or LEVEL_3; later cameras with the same facing
                // are not checked.
                if (hardwareLevel != null && cameraFacing != null && cameraFacing == lensFacing) {
                    return hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL
                            || hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3;
                }
            }
        } catch (CameraAccessException e) {
            e.getMessage();
        }
        return false;
    }

    public static int findLensFacing(Activity activity, int lensFacing) {
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIds = manager.getCameraIdList();
            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                final Integer cameraFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // Returns the camera2 facing constant itself rather than a camera id, and any
                // lensFacing other than FRONT or BACK yields -1.
                if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT && cameraFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    return cameraFacing;
                }
                if (lensFacing == CameraCharacteristics.LENS_FACING_BACK && cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    return cameraFacing;
                }
            }
        } catch (CameraAccessException e) {
            e.getMessage();
        }
        return -1;
    }

    public static Camera openCamera(Context context, int facing) {
        // Returns null when the device lacks the camera feature, when no camera has that facing,
        // or when Camera.open throws.
        Camera camera = null;
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            int id = findCameraIdFacing(facing);
            if (id != -1) {
                try {
                    camera = Camera.open(id);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        return camera;
    }

    /**
     * facing uses the Camera.CameraInfo constants. The result is the index of the first matching
     * camera, usable with Camera.open, or -1 when none match.
     */
    public static int findCameraIdFacing(int facing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return -1;
    }


}
