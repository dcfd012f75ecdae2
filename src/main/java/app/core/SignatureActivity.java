/*
 * Lets the user draw a signature on a SignaturePad. Confirming flattens the drawing onto white,
 * scales it, base64-encodes it behind a JPEG data-URI prefix, and stores it as a Signature in the
 * shared AppSession's PostData. The ParsedTemplate from the "signatureDict" intent extra supplies
 * the signature id and is passed to FlowNavigator on resume. Opening the screen clears any earlier
 * signature in postDict, so leaving with back or with an empty pad leaves no signature.
 * AppSession.instance is created lazily from AppSession.context before each use.
 */
package app.core;

import com.github.gcacace.signaturepad.views.SignaturePad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public final class SignatureActivity extends BaseToolbarActivity
{
    /**
     * Null when the intent lacks the extra. In that case the check button saves nothing and
     * onResume skips the sync.
     */
    ParsedTemplate signatureDict;
    
    @Override
    public final void onCreate(final Bundle bundle) {
        final SignatureActivity signatureActivity = this;
        super.disableDefaultLayout();
        super.setupLayout(bundle, R.layout.activity_document_edit);
        // The keyboard stays closed when this screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // When the session is already marked ready, setup ends here. No extra is read, postDict is
        // left as it is, and neither button gets a click handler.
        if (AppSession.instance.sessionReady) {
            return;
        }
        this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        if (this.getIntent() != null && this.getIntent().hasExtra("signatureDict")) {
            this.signatureDict = (ParsedTemplate)this.getIntent().getSerializableExtra("signatureDict");
        }
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        PostData postData;
        // Reuses the session's PostData, or creates a new one and registers it.
        if ((postData = AppSession.instance.postDict) == null) {
            postData = new PostData();
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            AppSession.instance.postDict = postData;
        }
        // Clearing this on open means only a confirm during this visit can set a signature.
        postData.signature = null;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.instance.postDict = postData;
        final ImageView backButton = this.findViewById(2131362070);
        final ImageView checkButton = this.findViewById(R.id.check);
        final SignaturePad signatureView = this.findViewById(R.id.signature);
        if (backButton != null) {
            final int primaryColor = FormConfigUtils.getPrimaryColor();
            // mutate() gives this drawable its own state, so the color filter does not tint other
            // uses of the same icon.
            final Drawable backIcon = AppSession.context.getResources().getDrawable(R.drawable.ic_action_left_arrow).mutate();
            backIcon.setColorFilter(new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN));
            backButton.setImageDrawable(backIcon);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    signatureActivity.finish();
                }
            });
        }
        if (checkButton != null) {
            final int primaryColor2 = FormConfigUtils.getPrimaryColor();
            // The check icon gets the same primary-color tint as the back arrow.
            final Drawable checkIcon = AppSession.context.getResources().getDrawable(2131231242).mutate();
            checkIcon.setColorFilter(new PorterDuffColorFilter(primaryColor2, PorterDuff.Mode.SRC_IN));
            checkButton.setImageDrawable(checkIcon);
            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    // All three conditions must hold for a save. Otherwise the check button just
                    // closes the screen, like back does.
                    if (signatureView != null && signatureActivity.signatureDict != null && !signatureView.isEmpty()) {
                        if (AppSession.instance == null) {
                            AppSession.instance = new AppSession(AppSession.context);
                        }
                        PostData postData;
                        if ((postData = AppSession.instance.postDict) == null) {
                            // A PostData created here is only put into the session at the end of
                            // this block.
                            postData = new PostData();
                        }
                        final Signature signature = new Signature();
                        // When the template has no signature, the id keeps the default from new
                        // Signature().
                        if (signatureActivity.signatureDict.signature != null) {
                            signature.id = signatureActivity.signatureDict.signature.id;
                        }
                        final StringBuilder sb = new StringBuilder("data:image/jpeg;base64,");
                        final SignaturePad f_signatureView = signatureView;
                        final Bitmap signatureBitmap = f_signatureView.getTransparentSignatureBitmap();
                        // Flatten the signature onto a white background
                        final Bitmap bitmap = Bitmap.createBitmap(signatureBitmap.getWidth(), signatureBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        final Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(Color.WHITE);
                        // Drawing at 0,0 over the white fill turns the transparent background
                        // white.
                        canvas.drawBitmap(signatureBitmap, 0.0f, 0.0f, null);
                        // The white-backed copy, not the transparent bitmap, is the one scaled and
                        // encoded.
                        final Bitmap scaledBitmap = TravelUtils.scaleBitmap(bitmap, 500);
                        System.gc();
                        signature.value = sb.append(TravelUtils.bitmapToBase64(scaledBitmap)).toString();
                        postData.signature = signature;
                        if (AppSession.instance == null) {
                            AppSession.instance = new AppSession(AppSession.context);
                        }
                        AppSession.instance.postDict = postData;
                    }
                    // finish runs whether or not a signature was saved.
                    signatureActivity.finish();
                }
            });
        }
    }
    
    /**
     * Passes handleResume a callback that re-syncs FlowNavigator with this screen's template. The
     * callback does nothing when no template arrived.
     */
    @Override
    public final void onResume() {
        final SignatureActivity signatureActivity = this;
        super.handleResume(new DismissListener2() {
            @Override
            public final void onDismiss() {
                if (signatureActivity.signatureDict != null) {
                    FlowNavigator.syncCurrentScreen(signatureActivity.signatureDict);
                }
            }
        });
    }
}
