/*
 * Shows a receipt image in a dialog with a titled toolbar whose back icon closes it. The caller
 * sets imageSource and toolbarTitle before the view is built; the view then starts an ImageTask
 * sized to the screen width and fills the image view when its callback delivers a bitmap.
 */
package app.core;

import androidx.fragment.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class ImagePreviewDialog extends DialogFragment {

    Receipt imageSource;
    String toolbarTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applies the saved language first so the inflated layout picks up localized resources.
        LocaleUtils.applyLanguage();

        final ImagePreviewDialog self = this;

        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.image_preview_popup, container, false);

        AppToolbar toolbar = view.findViewById(R.id.toolbar);
        final ImageView imgSpecialImage = view.findViewById(R.id.imgSpecialImage);

        Drawable icon = getResources().getDrawable(R.drawable.back_button);
        toolbar.setNavigationIcon(icon);

        toolbar.setTitle(toolbarTitle);
        toolbar.setBackgroundColor(FormConfigUtil.getPrimaryColor());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dismiss();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Example: on a 1080px-wide screen at density 3.0, the width passed to the task is 1080 -
        // 2*60 = 960 pixels.
        int maxWidth = metrics.widthPixels;
        // Leave a 20dp margin on each side
        int width = maxWidth - 2 * (int)(20 * BookingSession.context.getResources().getDisplayMetrics().density);

        ImageTask task = new ImageTask();
        task.receipt = imageSource;
        task.callback = new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // Runs when the task delivers the bitmap; the image view was captured as final so
                // this callback can reach it.
                imgSpecialImage.setImageBitmap(bitmap);
            }
        };
        task.execute(width);

        return view;
    }
}
