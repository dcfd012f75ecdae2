/*
 * Shows the signature held in the booking session's PostDict and opens SignatureCaptureActivity
 * with the same template when the image is touched. onCreate clears any earlier signature, so the
 * preview starts blank; after a capture, onResume reads PostDict again and shows the image with
 * the content layout, or hides the layout when there is none. onDestroy clears the signature once
 * more, so a captured signature lasts only as long as this preview. All onCreate setup is skipped
 * while showTips is set, and the header navigates back through ScreenNavigator.
 */
package app.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public final class SignaturePreviewActivity extends ToolbarActivity {

    ParsedTemplate signatureDict;
    
    ImageView signatureView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, 2131493083);

        final SignaturePreviewActivity activity = this;

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // LOCAL SESSION TO TRACK ORDER DETAILS
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }

        // BLOCKING TIPS ON SIGNATURE ACTIVITY
        if (!BookingSession.instance.showTips) {

            // Transition
            this.overridePendingTransition(2130772008, 2130772009);

            // Get signatureDict from intent
            if (getIntent() != null && getIntent().hasExtra("signatureDict")) {
                this.signatureDict = (ParsedTemplate) getIntent().getSerializableExtra("signatureDict");
            }


            /*
                Post Dict
             */

            // Check to initialize PostDict in booking session
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            if (BookingSession.instance.postDict == null) {
                // The PostDict is created if absent so the signature can be reset here, leaving
                // the preview blank until a capture stores a new one.
                BookingSession.instance.postDict = new PostDict();
            }

            // Get local copy of PostDict ref
            final PostDict postDict = BookingSession.instance.postDict;

            // Reset Signature Dict in local copy of PostDict
            postDict.signature = null;

            // Update reference in booking session with local copy
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            BookingSession.instance.postDict = postDict;


            // Get UI references

            TextView signatureInstructions = (TextView) getContainer().findViewById(2131297407);

            TextView sectionTitle = (TextView) getContainer().findViewById(2131297408);
            // The title is always "Signature"; the instructions come from the template's footer,
            // and a null footer leaves them empty.
            sectionTitle.setText("Signature");

            if (this.signatureDict != null) {
                signatureInstructions.setText(signatureDict.sectionFooter);
            }

            signatureView = (ImageView) getContainer().findViewById(2131297409);
            signatureView.setBackgroundColor(Color.WHITE);
            // A touch starts the capture screen with the same template; returning false leaves the
            // event unconsumed.
            signatureView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    Intent intent = new Intent(activity, SignatureCaptureActivity.class);
                    Bundle extras = new Bundle();
                    extras.putSerializable("signatureDict", activity.signatureDict);
                    intent.putExtras(extras);
                    activity.startActivity(intent);

                    return false;
                }
            });

            // LAYOUT ADJUSTMENTS
            hideContentLayout();

            headerView.setBackgroundColor(FormConfigUtil.getPrimaryColor());
            headerView.setText(2131886985);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenNavigator.goBack(activity);
                }
            });


            // SET FOOTER AIRPORT TEXT
            CommonUtils.showAirportInfo(activity, signatureDict);
        }
    }


    @Override
    public final void onResume() {
        final SignaturePreviewActivity activity = this;
        super.resumeScreen(new ActionListener3() {
            @Override
            public void onAction() {
                // Show Form View
                if (signatureDict != null) {
                    ScreenNavigator.showScreen(signatureDict);
                }

                // Get signature Info
                PostDict postDict;
                if (BookingSession.instance == null) {
                    BookingSession.instance = new BookingSession(BookingSession.context);
                }
                if (BookingSession.instance.postDict == null) {
                    BookingSession.instance.postDict = new PostDict();
                }
                postDict = BookingSession.instance.postDict;

                // This is the signature saved by the capture screen's confirm button, or null
                // after a cancel or before any capture.
                Signature signature = postDict.signature;

                Bitmap bitmap = null;
                // A value that fails to decode is handled like a missing signature.
                if (signature != null && CommonUtils.isNotEmpty(signature.value)) {
                    bitmap = signature.toBitmap();
                }

                // Show signature, if found, else show blank
                if (bitmap != null) {
                    // A found signature makes the content layout visible and puts the image in the
                    // view.
                    activity.showContentLayout();

                    activity.signatureView.setImageBitmap(bitmap);
                } else {
                    activity.hideContentLayout();

                    // With no signature, the layout is hidden again and any image shown earlier is
                    // removed.
                    activity.signatureView.setImageBitmap(null);
                }
            }
        });
    }

    @Override
    public final void onDestroy() {
        // CLEAR SIGNATURE
        PostDict postDict;
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        if (BookingSession.instance.postDict == null) {
            BookingSession.instance.postDict = new PostDict();
        }
        postDict = BookingSession.instance.postDict;
        // The signature is cleared before the superclass teardown, so a later screen finds no
        // leftover signature in PostDict.
        postDict.signature = null;
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession.instance.postDict = postDict;

        super.onDestroy();
    }
}
