/*
 * Loads the picked or captured file into the activity's static photoBitmap, works out when the
 * photo was taken, and hands both to a PictureDisplayTask through runOnUiThread. Gallery files
 * (7458) use their EXIF date and loadRotatedBitmap. Camera captures (7459) use getPhotoDate and
 * decodeScaledBitmap. A loaded bitmap is scaled to the header image's height.
 */
package app.core;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

final class PictureProcessTask implements Runnable {

  final PictureCaptureCallback callback;
  final int requestCode;
  private File file;

  PictureProcessTask(PictureCaptureCallback callback, int requestCode, File file) {
    this.callback = callback;
    this.requestCode = requestCode;
    this.file = file;
  }

  @Override
  public void run()
  {
    Date photoTime = null;
    // Cleared first, so a failed load leaves no photo from an earlier pick.
    callback.activity.photoBitmap = null;
    callback.activity.duration = null;
    callback.activity.timestamp = null;


    if (this.requestCode == 7458)
    {
      photoTime = TextWatcherHolder.readExifDate(file);
      callback.activity.photoBitmap = TextWatcherHolder
              .loadRotatedBitmap
                      (callback.activity,
                              this.file);
    }
    else
    {
      if (this.requestCode == 7459) {
        photoTime = TextWatcherHolder.getPhotoDate(callback.activity);
        callback.activity.photoBitmap = TextWatcherHolder
                .decodeScaledBitmap
                        (callback.activity, callback.activity.expandedImage);
      }
    }
    if (callback.activity.photoBitmap != null)
      callback.activity.photoBitmap = TravelUtils
              .scaleBitmap(callback.activity.photoBitmap,
              callback.activity.expandedImage.getHeight());

    // With no known photo time, now is used, which always passes the one-year check in
    // PictureDisplayTask.
    if (photoTime == null) photoTime = Calendar.getInstance().getTime();

    callback.activity.runOnUiThread(new PictureDisplayTask(this, photoTime));
  }
}
