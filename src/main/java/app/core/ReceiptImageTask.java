/*
 * Builds a receipt image on a worker thread and hands it to a callback on the main thread. Callers
 * set receipt and callback, then execute with the target size as the first parameter. BASE64_QR
 * and BASE64_PDF417 payloads are decoded as Base64 image bytes. STRING_QR and STRING_PDF417 text
 * is rendered with ZXing, cropped to the printed modules and scaled. Any other type, missing data
 * or an encoding error gives no bitmap.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

final class ReceiptImageTask
  extends AsyncTask<Integer, Void, Bitmap>
{
  BitmapCallback callback;
  
  Receipt receipt;
  
  protected final Bitmap doInBackground(Integer... params)
  {
    return createReceiptBitmap(params);
  }
  
  protected final void onPostExecute(Bitmap bitmap)
  {
    super.onPostExecute(bitmap);
    // A null bitmap is dropped, so callers get no call at all when the image could not be built.
    if ((bitmap != null) && (callback != null)) {
      callback.onBitmapReady(bitmap);
    }
  }
  
  private Bitmap createReceiptBitmap(Integer... params)
  {
    // params[0] is the side length used both for encoding and for the final scaling; an empty
    // parameter list throws here.
    int size = params[0].intValue();
    Receipt localReceipt = receipt;
    Bitmap bitmap = null;
    if (localReceipt != null)
    {
      String receiptImage = localReceipt.receiptImage;
      String receiptImageType = receipt.receiptImageType;
      if ((receiptImageType != null) && (receiptImage != null))
      {
        // Type names are matched without regard to case.
        if ((!receiptImageType.equalsIgnoreCase("BASE64_QR")) && (!receiptImageType.equalsIgnoreCase("BASE64_PDF417")))
        {
          BarcodeFormat format;
          if (receiptImageType.equalsIgnoreCase("STRING_PDF417")) {
            format = BarcodeFormat.PDF_417;
          } else if (receiptImageType.equalsIgnoreCase("STRING_QR")) {
            format = BarcodeFormat.QR_CODE;
          } else {
            format = null;
          }
          if (format != null) {
            try
            {
              BitMatrix matrix = new MultiFormatWriter().encode(receiptImage, format, size, size);
              int height = matrix.getHeight();
              int width = matrix.getWidth();
              // find the bounds of the set modules to crop the quiet zone
              int left = 0;
              // Each outer scan runs while its bound is still zero, and the inner break ends a
              // line at its first set module.
              for (int x = 0; (x < width) && (left == 0); x++) {
                for (int y = 0; y < height; y++) {
                  if (matrix.get(x, y))
                  {
                    left = x;
                    break;
                  }
                }
              }
              int right = 0;
              for (int x = width - 1; (x >= 0) && (right == 0); x--) {
                for (int y = 0; y < height; y++) {
                  if (matrix.get(x, y))
                  {
                    right = x;
                    break;
                  }
                }
              }
              int top = 0;
              for (int y = 0; (y < height) && (top == 0); y++) {
                for (int x = 0; x < width; x++) {
                  if (matrix.get(x, y))
                  {
                    top = y;
                    break;
                  }
                }
              }
              int bottom = 0;
              for (int y = height - 1; (y >= 0) && (bottom == 0); y--) {
                for (int x = 0; x < width; x++) {
                  if (matrix.get(x, y))
                  {
                    bottom = y;
                    break;
                  }
                }
              }
              // Bounds are inclusive, so with left at 10 and right at 89 the cropped width is 80.
              int croppedWidth = right - left + 1;
              int croppedHeight = bottom - top + 1;
              int[] pixels = new int[croppedWidth * croppedHeight];
              for (int y = top; y <= bottom; y++) {
                for (int x = left; x <= right; x++) {
                  // Row-major index into the cropped buffer: set modules become opaque black and
                  // the rest stay fully transparent.
                  pixels[x - left + (y - top) * croppedWidth] = matrix.get(x, y) ? -16777216 : 0;
                }
              }
              Bitmap croppedBitmap = Bitmap.createBitmap(croppedWidth, croppedHeight, Bitmap.Config.ARGB_8888);
              croppedBitmap.setPixels(pixels, 0, croppedWidth, 0, 0, croppedWidth, croppedHeight);
              bitmap = TravelUtils.scaleBitmap(croppedBitmap, size);
            }
            catch (WriterException e)
            {
              e.getMessage();
            }
          }
        }
        else
        {
          // The payload is Base64 text of an already rendered image, decoded with the platform
          // Base64 and then BitmapFactory.
          byte[] bytes = Base64.decode(receiptImage.getBytes(), Base64.DEFAULT);
          bitmap = TravelUtils.scaleBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), size);
        }
      }
    }
    return bitmap;
  }
}
