/*
 * Sets the prepared circular bitmap on the activity's header image; PictureDisplayTask posts this
 * with a 200 ms delay.
 */
package app.core;

import android.graphics.Bitmap;

final class PictureShowTask implements Runnable {

  private PictureDisplayTask displayTask;
  private Bitmap bitmap;

  PictureShowTask(PictureDisplayTask displayTask, Bitmap bitmap)
  {
    this.displayTask = displayTask;
    this.bitmap = bitmap;
  }

  @Override
  public void run()
  {
    displayTask.task.callback.activity.expandedImage.setImageBitmap(this.bitmap);
  }
}
