/*
 * Builds a read-only block that shows a stored signature image under a title, with an optional
 * footer taken from a screen template. All of the work is done in the constructor: it inflates the
 * layout, decodes the signature and fills the views only when the decode yields a bitmap.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SignatureView extends LinearLayout {
    /*
        Variables
     */

    private ParsedTemplate screenDict;

    private Signature signature;

    // UI items
    private ImageView signatureView;
    private TextView titleView;
    private TextView footerView;

    /*
        Constructors
     */

    public SignatureView(Context context, ParsedTemplate screenDict, Signature signature) {
        super(context);
        this.signature = signature;
        this.screenDict = screenDict;

        //inflate layout.
        inflate(getContext(), 2131493138, this);

        // Get references to view objects in layout.
        signatureView = findViewById(2131297409);
        titleView = findViewById(2131297408);
        footerView = findViewById(2131297407);

        // Hide footer view by default
        footerView.setVisibility(GONE);

        // Get signature bitmap
        Bitmap bitmap = null;
        // A null signature or an empty value leaves the bitmap null, so the image and title keep
        // their layout defaults and the footer stays hidden.
        if (signature != null && CommonUtils.isNotEmpty(signature.value)) {
            bitmap = signature.toBitmap();
        }


        // Update text
        if (bitmap != null) {
            // "Signature" is the fallback title; a non-empty sectionTitle replaces it, and the
            // footer is shown only when sectionFooter is non-empty.
            titleView.setText("Signature");

            if (screenDict != null) {
                if (CommonUtils.isNotEmpty(screenDict.sectionTitle)) {
                    titleView.setText(screenDict.sectionTitle);
                }
                if (CommonUtils.isNotEmpty(screenDict.sectionFooter)) {
                    footerView.setVisibility(VISIBLE);
                    footerView.setText(screenDict.sectionFooter);
                }
            }

            signatureView.setImageBitmap(bitmap);
        }
    }
}
