/*
 * Renders a receipt's image as a bitmap off the main thread: doInBackground takes the target
 * height as its first argument and decodes or draws the receipt's image, then onPostExecute passes
 * a non-null bitmap to the callback. Set receipt and callback before execute; a null result never
 * reaches the callback.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

final class ImageTask extends AsyncTask<Integer, Void, Bitmap> {
    BitmapCallback callback;
    Receipt receipt;

    protected Bitmap doInBackground(Integer... params) {
        return decodeImage(params);
    }

    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null && this.callback != null) {
            this.callback.onBitmapReady(bitmap);
        }
    }

    /**
     * Picks by receiptImageType, ignoring case: BASE64_QR and BASE64_PDF417 are decoded from the
     * string, STRING_PDF417 and STRING_QR are encoded as that barcode, and any other type, a null
     * field or no receipt yields null.
     */
    private Bitmap decodeImage(Integer... params) {
        // At least one argument is required; it is unboxed here.
        int height = params[0];
        Bitmap bitmap = null;
        if (this.receipt != null) {
            String imageString = this.receipt.receiptImage;
            String imageStringFormat = this.receipt.receiptImageType;
            if (!(imageStringFormat == null || imageString == null)) {
                if (imageStringFormat.equalsIgnoreCase("BASE64_QR") || imageStringFormat.equalsIgnoreCase("BASE64_PDF417")) {
                    bitmap = CommonUtils.decodeScaledBitmap(height, imageString);
                } else {
                    BarcodeFormat format = null;
                    if (imageStringFormat.equalsIgnoreCase("STRING_PDF417")) {
                        format = BarcodeFormat.PDF_417;
                    } else if (imageStringFormat.equalsIgnoreCase("STRING_QR")) {
                        format = BarcodeFormat.QR_CODE;
                    }
                    if (format != null) {
                        try {
                            // A WriterException from encoding leaves bitmap null.
                            bitmap = CommonUtils.encodeBarcodeBitmap(height, imageString, format);
                        } catch (WriterException e) {
                            e.getMessage();
                        }
                    }
                }
            }
        }
        return bitmap;
    }
}
