package app.core;

import android.graphics.Bitmap;

/**
 * Puts the prepared circular bitmap into the picture view.
 */
final class PictureShowTask implements Runnable {

  private PictureDisplayTask n;
  private Bitmap bitmap;

  PictureShowTask(PictureDisplayTask n, Bitmap bitmap)
  {
    this.n = n;
    this.bitmap = bitmap;
  }

  @Override
  public void run()
  {
    n.task.callback.activity.expandedImage.setImageBitmap(this.bitmap);
  }
}
