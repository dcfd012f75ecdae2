/*
 * Inflates a layout into itself and, when the given signature yields a bitmap, shows it with a
 * title and an optional footer. The title is "Signature" unless the section has a non-empty title.
 * The footer appears only for a non-empty section footer. All work happens in the constructor; the
 * view is not updated afterwards.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SignatureView2 extends LinearLayout {

    private Signature signature;
    private ParsedTemplate sectionDict;

    private TextView titleView;
    private ImageView imageView;
    private TextView footerView;

    public SignatureView2(Context context, ParsedTemplate section, Signature signature) {
        super(context);
        this.signature = signature;
        this.sectionDict = section;
        inflate(getContext(), R.layout.view_content_action, this);

        imageView = findViewById(R.id.signature_image);
        titleView = findViewById(R.id.signature_action_title);
        footerView = findViewById(R.id.signature_action_footer);

        // Hidden by default. Only the bitmap branch can make the footer visible again.
        footerView.setVisibility(View.GONE);

        Bitmap bitmap = null;
        if (signature != null && signature.value != null && !signature.value.isEmpty()) {
            bitmap = signature.toBitmap();
        }

        // Without a bitmap, the title and image keep their layout defaults and the footer stays
        // hidden.
        if (bitmap != null) {
            titleView.setText("Signature");
            if (sectionDict != null) {
                if (sectionDict.sectionTitle != null && !sectionDict.sectionTitle.isEmpty()) {
                    titleView.setText(sectionDict.sectionTitle);
                }
                if (sectionDict.sectionFooter != null && !sectionDict.sectionFooter.isEmpty()) {
                    footerView.setVisibility(View.VISIBLE);
                    footerView.setText(sectionDict.sectionFooter);
                }
            }

            imageView.setImageBitmap(bitmap);
        }
    }
}
