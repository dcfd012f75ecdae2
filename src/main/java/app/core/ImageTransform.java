/*
 * Shrinks a bitmap to 99 percent and draws it onto a white bitmap of the original size, centred
 * horizontally and aligned to the top edge, for use as a Picasso transformation.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.squareup.picasso.Transformation;

final class ImageTransform implements Transformation {
   @Override
   public final String key() {
      // The key changes with the current time, so each call returns a different key.
      return "image" + System.currentTimeMillis();
   }

   @Override
   public final Bitmap transform(Bitmap source) {
      int height = source.getHeight();
      int width = source.getWidth();
      int scaledWidth = (int)(width * 0.99F);
      int scaledHeight = (int)(height * 0.99F);
      source = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
      Bitmap result = Bitmap.createBitmap(width, height, source.getConfig());
      Canvas canvas = new Canvas(result);
      canvas.drawColor(Color.WHITE);
      // The horizontal margin is split between both sides. For example, width 200 gives a scaled
      // width of 198 and left = 1.
      int left = (width - scaledWidth) / 2;
      canvas.drawBitmap(source, left, 0.0F, null);
      if(!result.equals(source)) {
         source.recycle();
      }

      return result;
   }
}
