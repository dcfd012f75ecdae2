/*
 * Runs on the UI thread after PictureProcessTask has loaded the photo. A photo dated within the
 * last year is accepted: its duration and timestamp go into the activity's static fields, and a
 * circular copy is shown through PictureShowTask. An older photo, a missing photo or a missing
 * date clears the stored photo data and restores the placeholder. Only the too-old case also shows
 * the picture error dialog.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class PictureDisplayTask implements Runnable {

  final PictureProcessTask task;
  private Date photoDate;

  PictureDisplayTask(PictureProcessTask task, Date photoDate) {
    this.task = task;
    this.photoDate = photoDate;
  }

  @Override
  public void run() {

    if ((task.callback.activity.photoBitmap != null) && (photoDate != null))
    {
      // Only pictures taken within the last year are accepted
      Calendar startCalendar = Calendar.getInstance();
      startCalendar.setTime(photoDate);
      Calendar endCalendar = Calendar.getInstance();
      // The cutoff is exactly one year before now, so a photo dated thirteen months ago fails the
      // after() test.
      endCalendar.add(Calendar.YEAR,-1);
      if(startCalendar.after(endCalendar)){
        if(AppSession.instance == null)
          AppSession.instance = new AppSession(AppSession.context);
        boolean flagR = AppSession.instance.flagR;

        // Gallery picks (7458) and captures without a recorded camera-open time get a fixed
        // "PT20S". Camera captures get the seconds between opening the camera and the photo time.
        if (task.callback.activity.cameraOpenDate == null || (task.requestCode ==
                7458))
        {
          task.callback.activity.duration = "PT20S";
        }
        else {
          long mSec = photoDate.getTime() - task.callback.activity.cameraOpenDate.getTime();
          // Integer division truncates, so a 27.9-second difference gives "PT27S".
          int seconds = (int) (mSec / 1000);
          task.callback.activity.duration = "PT" + seconds + "S";
        }

        // The pattern gives local time with milliseconds and a numeric zone offset such as +0100.
        task.callback.activity.timestamp = (photoDate != null) ? new SimpleDateFormat
                ("yyyy-MM-dd'T'HH:mm:ss" +
                        ".SSSZ", new Locale("en")).format(photoDate) : null;
        String newTimestamp = task.callback.activity.timestamp;
        if(AppSession.instance == null)
          AppSession.instance = new AppSession(AppSession.context);
        boolean flagRAgain = AppSession.instance.flagR;

        String newDuration = task.callback.activity.duration;
        if(AppSession.instance == null)
          AppSession.instance = new AppSession(AppSession.context);
        boolean flagRLast = AppSession.instance.flagR;

        Bitmap bitmap2use = TravelUtils.toCircleBitmap(task.callback.activity.photoBitmap);
        Handler mainThread = new Handler();
        PictureShowTask showTask = new PictureShowTask(this, bitmap2use);
        // Posted on this thread's looper with a 200 ms delay.
        mainThread.postDelayed(showTask, 200);

      } else {
        if(AppSession.instance == null)
          AppSession.instance = new AppSession(AppSession.context);
        boolean flagR = AppSession.instance.flagR;

        task.callback.activity.photoBitmap = null;
        task.callback.activity.duration = null;
        task.callback.activity.timestamp = null;
        task.callback.activity.expandedImage.setImageResource(R.drawable.mb_passport_placeholder);
        task.callback.activity.showPictureError();
      }
    } else {
      if(AppSession.instance == null)
        AppSession.instance = new AppSession(AppSession.context);
      boolean flagR = AppSession.instance.flagR;

      task.callback.activity.photoBitmap = null;
      task.callback.activity.duration = null;
      task.callback.activity.timestamp = null;
      task.callback.activity.expandedImage.setImageResource(R.drawable.mb_passport_placeholder);
    }
  }
}
