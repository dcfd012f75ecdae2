/*
 * Static helpers for a photo file. They load a bitmap rotated by its EXIF orientation, decode the
 * shared imagePath at a size close to an ImageView's, and find the photo's date. The orientation
 * comes from the EXIF tag and falls back to CommonUtils.getImageOrientation when that gives 0. The
 * date comes from EXIF DateTime, then from the file's modification time, then from the current
 * time. decodeScaledBitmap and getPhotoDate read the static imagePath, so it must be set before
 * they are called.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

final class TextWatcherHolder {
    /**
     * If this is null, new File throws NullPointerException, which is caught: decodeScaledBitmap
     * then returns null and getPhotoDate returns the current time.
     */
    static String imagePath;

    /**
     * Returns null when the file is null, when both decode paths fail, or when an exception is
     * thrown before the bitmap is assigned.
     */
    public static Bitmap loadRotatedBitmap(FragmentActivity activity, File file) {
        Bitmap bitmap = null;
        if (file == null) {
            return bitmap;
        }
        try {
            Uri uri = Uri.fromFile(file);
            int orientation = 0;
            if (uri != null) {
                try {
                    ExifInterface exif = new ExifInterface(uri.getPath());
                    orientation = CommonUtils.exifOrientationToDegrees(exif.getAttributeInt("Orientation", 0));
                } catch (Exception ee) {
                    ee.getMessage();
                }
            }
            // Orientation is still 0 when reading EXIF threw or the tag gave no rotation; in that
            // case the content-based lookup is tried.
            if (orientation == 0) {
                orientation = CommonUtils.getImageOrientation(activity, uri);
            }
            Bitmap decoded = null;
            try {
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // A sample size of 8 decodes at one eighth of the width and height, for example
                // 4000×3000 to 500×375, which needs about a sixty-fourth of the memory.
                bitmapOptions.inSampleSize = 8;
                decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
                if (decoded == null) {
                    // If the file decode returns null, the image is loaded at full size through
                    // MediaStore instead.
                    decoded = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                }
            } catch (OutOfMemoryError e1) {
                e1.getMessage();
            }
            if (decoded == null || uri == null) {
                return bitmap;
            }
            if (orientation != 0) {
                Matrix m = new Matrix();
                m.postRotate((float) orientation);
                try {
                    bitmap = Bitmap
                            .createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), m, true);
                } catch (OutOfMemoryError e) {
                    e.getMessage();
                    // If the rotated copy runs out of memory, the file is decoded again at sample
                    // size 8 from the uri's path and rotated again.
                    final BitmapFactory.Options retryOptions = new BitmapFactory.Options();
                    retryOptions.inSampleSize = 8;
                    Bitmap retried = BitmapFactory.decodeFile(uri.getPath(), retryOptions);
                    bitmap = Bitmap
                            .createBitmap(retried, 0, 0, retried.getWidth(), retried.getHeight(), m, true);
                }
            } else {
                bitmap = decoded;
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return bitmap;
    }

    /**
     * Decodes imagePath at a size close to imageView's current size and rotates it upright. It
     * returns null when decoding fails, the uri is null, or any exception is thrown.
     */
    public static Bitmap decodeScaledBitmap(FragmentActivity
                                                    activity, ImageView imageView) {
        Bitmap bitmap = null;
        File fileObj;
        try {
            fileObj = new File(TextWatcherHolder.imagePath);
            Uri uri;
            uri = FileUris
                    .getFileUri(activity, fileObj);
            int orientation = 0;
            try {
                ExifInterface exif;
                exif = new ExifInterface(TextWatcherHolder.imagePath);
                orientation = CommonUtils.exifOrientationToDegrees(exif.getAttributeInt("Orientation", 0));
            } catch (Exception e) {
                e.getMessage();
            }
            if (orientation == 0) {
                try {
                    orientation = CommonUtils.getImageOrientation(activity, uri);
                } catch (Exception e1) {
                    e1.getMessage();
                }
            }
            int imageWidth = imageView.getWidth();
            int imageHeight = imageView.getHeight();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(TextWatcherHolder.imagePath, options);
            int imageOriginalWidth = options.outWidth;
            int imageOriginalHeight = options.outHeight;
            // The view must already have a non-zero size; otherwise this division throws and the
            // method returns null.
            int widthRatio = imageOriginalWidth / imageWidth;
            int heightRatio = imageOriginalHeight / imageHeight;
            // The smaller of the two integer ratios is used. For example, a 4000×3000 image in an
            // 800×400 view gives 5 and 7, so the scale is 5; the decoder uses the largest power of
            // two not above it, here 4.
            int scale = Math.min(widthRatio, heightRatio);
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            options.inPurgeable = true;
            bitmap = BitmapFactory.decodeFile(TextWatcherHolder.imagePath, options);

            // The bitmap is returned only when both the decoded bitmap and the uri are non-null.
            if (bitmap != null && uri != null) {
                if (orientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate((float) orientation);
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError e2) {
                        e2.getMessage();
                        final BitmapFactory.Options options2 = new BitmapFactory.Options();
                        options2.inSampleSize = 8;
                        bitmap = BitmapFactory.decodeFile(uri.getPath(), options2);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    return bitmap;
                }
                return bitmap;
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.getMessage();
            bitmap = null;
            return bitmap;
        }
    }

    /**
     * Returns null only for a null file. Otherwise it returns the parsed EXIF DateTime, then the
     * modification time if it is positive, then the current time.
     */
    public static Date readExifDate(File file) {
        Date date = null;
        if (file != null) {
            try {
                Uri uri = Uri.fromFile(file);
                if (uri != null) {
                    String dateTime = null;
                    try {
                        ExifInterface exif = new ExifInterface(uri.getPath());
                        dateTime = exif.getAttribute("DateTime");
                    } catch (Exception ee) {
                        ee.getMessage();
                        dateTime = null;
                    }

                    if (dateTime != null) {
                        // EXIF DateTime values use colons in the date part, which is why this
                        // pattern differs from the usual date format.
                        Date result = CommonUtils.parseDateWithPattern(dateTime, "yyyy:MM:dd HH:mm:ss");
                        if (result != null) {
                            date = result;
                        }
                    }
                    // lastModified returns 0 when the file is missing or its time cannot be read,
                    // so only a positive value is used.
                    if (date == null && file.lastModified() > 0) {
                        date = new Date(file.lastModified());
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
            if (date == null) {
                date = Calendar.getInstance().getTime();
            }
        }
        return date;
    }

    /**
     * Same fallback order as readExifDate, applied to imagePath. It never returns null, and when
     * the uri is null or an exception is thrown it returns the current time.
     */
    public static Date getPhotoDate(Context context) {
        Date date = null;
        try {
            File f = new File(imagePath);
            Uri uri = FileUris.getFileUri
                    (context, f);
            if (uri != null) {
                String dateTime = null;
                try {
                    ExifInterface exif = new ExifInterface(imagePath);
                    dateTime = exif.getAttribute("DateTime");
                } catch (Exception ee) {
                    ee.getMessage();
                    dateTime = null;
                }

                if (dateTime != null) {
                    date = CommonUtils.parseDateWithPattern(dateTime, "yyyy:MM:dd HH:mm:ss");
                }
                if (date == null && new File(imagePath).lastModified() > 0) {
                    date = new Date(new File(imagePath).lastModified());
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return date != null ? date : Calendar.getInstance().getTime();
    }

    /**
     * Declares a file-ready notification carrying the file and an int, plus a cancel notification.
     */
    public interface FieldListener {
        void onFileReady(File file, int value);

        void onCancel();
    }

    public enum ImageSource {
        GALLERY,
        CAMERA
    }
}
