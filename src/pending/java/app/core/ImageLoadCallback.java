/*
 * Bitmap callback tied to one ReceiptFragment. It puts a loaded QR code image into the fragment's
 * views and makes the QR container open an enlarged preview dialog tagged "MagnifyQRCodeDialog".
 */
package app.core;

import android.graphics.Bitmap;
import android.view.View;

final class ImageLoadCallback implements BitmapCallback {
    private final ReceiptFragment fragment;

    ImageLoadCallback(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {

        fragment.qrCodeImage.setImageBitmap(bitmap);
        fragment.qrImageView.setVisibility(View.VISIBLE);
        // The click handler is attached only after a bitmap arrives. It reads receiptText, receipt
        // and the activity from the fragment at click time, not at load time.
        fragment.qrContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreviewDialog dialogFragment = new ImagePreviewDialog();
                dialogFragment.title = fragment.receiptText;
                dialogFragment.loaderConfig = fragment.receipt;
                TravelUtils.showDialogFragment(dialogFragment, fragment.getActivity(), "MagnifyQRCodeDialog");
            }
        });
    }
}
