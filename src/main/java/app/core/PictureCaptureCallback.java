/*
 * Receives the outcome of a picture request from onActivityResult. A ready file is processed by a
 * PictureProcessTask posted to the calling thread's looper. A cancel clears the static photo data
 * and restores the placeholder image.
 */
package app.core;

import android.os.Handler;

import java.io.File;

final class PictureCaptureCallback implements TextWatcherHolder.FieldListener {

  final PassportFormActivity activity;

  PictureCaptureCallback(PassportFormActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel()
  {
    activity.photoBitmap = null;
    activity.duration = null;
    activity.timestamp = null;
    activity.expandedImage.setImageResource(R.drawable.mb_passport_placeholder);
  }

  @Override
  public void onFileReady(final File file, final int requestCode)
  {
    Handler mainThread = new Handler();
    PictureProcessTask processTask = new PictureProcessTask(this,requestCode,file);
    mainThread.post(processTask);
    this.activity.awaitingResult = true;
  }
}
