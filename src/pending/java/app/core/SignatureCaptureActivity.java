/*
 * Lets the user draw a signature on a pad and stores it in the shared booking session's PostDict.
 * onCreate reads the signature template from the intent, clears any earlier signature in PostDict
 * and wires the cancel and confirm buttons. Confirm draws the pad onto a white background, encodes
 * it as a string with a JPEG data-URI prefix and saves it under the template's signature id. Both
 * buttons finish the activity. All setup is skipped while the session's showTips flag is set, and
 * onResume passes the template to ScreenNavigator.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public final class SignatureCaptureActivity extends ToolbarActivity {

    /*
        Variables
     */

    ParsedTemplate signatureDict;
    
    /*
        View Lifecycle
     */

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.enableRawLayout();
        super.initLayout(savedInstanceState, 2131493084);

        final SignatureCaptureActivity activity = this;

        // The soft keyboard stays hidden on entry; the screen takes no typed input.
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
                // Without this extra, signatureDict stays null, and the confirm button then saves
                // nothing but still closes the screen.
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
                // Clearing the signature on entry means a cancelled capture leaves PostDict with
                // no signature rather than an earlier one.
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
            ImageView btnCancel = (ImageView) findViewById(com.stripe.android.R.id.cancel_button);
            // Both buttons are null-checked below, so a layout without either one simply gets no
            // handler for it.
            ImageView btnConfirm = (ImageView) findViewById(com.stripe.android.R.id.confirm_button);
            final SignaturePad signaturePad = (SignaturePad) findViewById(2131297411);

            // Cancel Button
            if (btnCancel != null) {
                // The cancel and confirm icons are tinted with the configured primary color.
                btnCancel.setImageDrawable(CommonUtils.getTintedIcon(2131231091, FormConfigUtil.getPrimaryColor()));

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
            }

            // Confirm Button
            if (btnConfirm != null) {
                btnConfirm.setImageDrawable(CommonUtils.getTintedIcon(2131231092, FormConfigUtil.getPrimaryColor()));

                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Saving needs the pad, a template and at least one stroke; otherwise the
                        // tap only closes the screen.
                        if (signaturePad != null && activity.signatureDict != null && !signaturePad.isEmpty) {

                            // CHECK TO INITIALIZE BOOKING SESSION
                            if (BookingSession.instance == null) {
                                BookingSession.instance = new BookingSession(BookingSession.context);
                            }

                            // CHECK TO INITIALIZE POST DICT
                            if (BookingSession.instance.postDict == null) {
                                BookingSession.instance.postDict = new PostDict();
                            }

                            // INITIALIZE POST DICT REF
                            final PostDict postDict = BookingSession.instance.postDict;

                            // SAVE SIGNATURE
                            Signature signature = new Signature();

                            // The new signature reuses the template's signature id when there is
                            // one; otherwise its id stays null.
                            if (activity.signatureDict.signature != null) {
                                signature.id = activity.signatureDict.signature.id;
                            }

                            // Get cached signature (only do this if signatureDict was received)
                            String signature64 = "data:image/jpeg;base64,";

                            // Draw the pad's bitmap onto a white background before encoding
                            signaturePad.ensureSignatureBitmap();
                            // ensureSignatureBitmap is called first so that signatureBitmap is
                            // filled before its width and height are read.
                            Bitmap padBitmap = signaturePad.signatureBitmap;
                            Bitmap bitmap = Bitmap.createBitmap(padBitmap.getWidth(), padBitmap.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            // The pad bitmap is painted over solid white, so transparent areas
                            // come out white in the encoded image.
                            canvas.drawColor(Color.WHITE);
                            canvas.drawBitmap(padBitmap, 0.0F, 0.0F, null);
                            // The stored value is "data:image/jpeg;base64," followed by the
                            // encoded bitmap, the same prefix that Signature.toBitmap strips when
                            // decoding.
                            signature64 += CommonUtils.encodeBitmapToBase64(bitmap);

                            signature.value = signature64;

                            // SAVE SIGNATURE
                            postDict.signature = signature;
                            if (BookingSession.instance == null) {
                                BookingSession.instance = new BookingSession(BookingSession.context);
                            }
                            BookingSession.instance.postDict = postDict;
                        }


                        // Dismiss
                        activity.finish();
                    }
                });
            }
        }
    }

    @Override
    public final void onResume() {
        final SignatureCaptureActivity activity = this;
        // The callback shows the template again on each resume; with no template, nothing is
        // shown.
        super.resumeScreen(new ActionListener3() {
            @Override
            public void onAction() {
                // Show Form View
                if (activity.signatureDict != null) {
                    ScreenNavigator.showScreen(activity.signatureDict);
                }
            }
        });
    }
}
