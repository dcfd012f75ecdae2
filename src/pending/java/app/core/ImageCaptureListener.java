/*
 * Turns an image picked in PassportEntryActivity into the static passportPhoto, duration and
 * timestamp that buildPassportRecord copies into the saved record. onImageReady clears all three
 * values and loads the bitmap by request code: 7458 for a gallery file, 7459 for a camera capture.
 * It scales the bitmap to the header height and, on the UI thread, accepts it only if its date
 * lies within the last year. A failed load, a rejected date or onImageError puts back the upload
 * placeholder icon and leaves all three values null.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import static app.core.PassportEntryActivity.duration;
import static app.core.PassportEntryActivity.passportPhoto;
import static app.core.PassportEntryActivity.timestamp;

final class ImageCaptureListener extends BaseFieldListener {
    final PassportEntryActivity activity;

    ImageCaptureListener(PassportEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onImageError() {
        passportPhoto = null;
        duration = null;
        timestamp = null;
        activity.headerImage.setImageResource(R.drawable.upload_image_icon);
    }

    /**
     * The loading is posted to a Handler, so it runs after the current message.
     * allowPictureCapture is set to true straight away, before the posted work runs.
     */
    @Override
    public final void onImageReady(final File file, int requestCode) {
        new Handler().post(() -> {
            Date capturedDate = null;
            passportPhoto = null;
            duration = null;
            timestamp = null;
            // Gallery files take their date from the file itself. Camera captures take the date
            // that TextWatcherHolder reports for the activity.
            if (requestCode == 7458) {
                capturedDate = TextWatcherHolder.getFileDate(file);
                passportPhoto = TextWatcherHolder.loadImageFile(activity, file);
            } else if (requestCode == 7459) {
                capturedDate = TextWatcherHolder.getCaptureDate(activity);
                passportPhoto = TextWatcherHolder.captureImage(activity, activity.headerImage);
            }
            if (passportPhoto != null)
                passportPhoto = CommonUtils.scaleBitmap(passportPhoto, activity.headerImage.getHeight());

            // With no known date the current time is used, and that date passes the one-year check
            // below.
            if (capturedDate == null)
                capturedDate = Calendar.getInstance().getTime();
            final Date resolvedDate = capturedDate;
            activity.runOnUiThread(() -> {
                if (passportPhoto != null && resolvedDate != null) {
                    Calendar fileCalendar = Calendar.getInstance();
                    fileCalendar.setTime(resolvedDate);
                    Calendar minDate = Calendar.getInstance();
                    minDate.add(Calendar.YEAR, -1);

                    // Photos older than one year are rejected
                    if (fileCalendar.after(minDate)) {
                        CommonUtils.loadGbFlagAgain();
                        // Gallery images, and captures with no recorded camera time, get a fixed
                        // 20-second ISO-8601 duration. Otherwise the duration is the whole seconds
                        // from opening the camera to the capture date. For example, opened at
                        // 10:00:00 and captured at 10:00:37.8 gives PT37S, because integer
                        // division drops the fraction.
                        if (activity.cameraOpenDate == null || requestCode == 7458) {
                            duration = "PT20S";
                        } else {
                            int actualSeconds = (int) ((resolvedDate.getTime() - activity.cameraOpenDate.getTime()) / 1000);
                            duration = "PT" + actualSeconds + "S";
                        }
                        timestamp = CommonUtils.formatDateWithPattern(resolvedDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                        String capturedTimestamp = timestamp;
                        CommonUtils.loadGbFlagAgain();
                        String capturedDuration = duration;
                        CommonUtils.loadGbFlagAgain();
                        // The header shows a circular copy after a 200 ms delay. passportPhoto
                        // keeps the scaled square bitmap, and buildPassportRecord encodes that
                        // one.
                        final Bitmap bitmap = CommonUtils.toCircleBitmap(passportPhoto);
                        new Handler().postDelayed(() -> activity.headerImage.setImageBitmap(bitmap), 200);
                    } else {
                        // A photo older than a year is discarded with its duration and timestamp,
                        // and showPhotoError tells the user.
                        CommonUtils.loadGbFlagAgain();
                        passportPhoto = null;
                        duration = null;
                        timestamp = null;
                        activity.headerImage.setImageResource(R.drawable.upload_image_icon);
                        activity.showPhotoError();
                    }
                } else {
                    // Reached when no bitmap could be loaded, for example for an unknown request
                    // code.
                    CommonUtils.loadGbFlagAgain();
                    passportPhoto = null;
                    duration = null;
                    timestamp = null;
                    activity.headerImage.setImageResource(R.drawable.upload_image_icon);
                }
            });
        });
        activity.allowPictureCapture = true;
    }
}
