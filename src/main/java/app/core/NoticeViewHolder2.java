/*
 * Holds the image, header and body views of one notice row, looked up once per inflated row; the
 * body's link color comes from the form's primary color.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

final class NoticeViewHolder2 extends RecyclerView.ViewHolder {
    ImageView imageView;
    /** The image's layout params as inflated, put back for images as wide as the screen. */
    final ViewGroup.LayoutParams imageParams;
    TextView  headerText;
    TextView  bodyText;
    public NoticeViewHolder2(View item) {
        super(item);
        imageView = item.findViewById(R.id.noticeImage);
        imageParams = imageView.getLayoutParams();
        headerText = item.findViewById(R.id.noticeHeaderText);
        bodyText = item.findViewById(R.id.noticeText);
        bodyText.setLinkTextColor(FormConfigUtil.getPrimaryColor());

    }
}
