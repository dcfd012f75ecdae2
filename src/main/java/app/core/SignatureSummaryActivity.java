/*
 * Shows a signature summary. It clears any signature held in AppSession.instance.postDict, shows
 * the footer of a passed "signatureDict" template, and opens SignatureActivity when the image is
 * touched. On each resume, the listener given to handleResume syncs the current screen and redraws
 * the image from postDict.signature, showing the loading bar when a bitmap exists. The header
 * continues the flow through FlowNavigator, and onDestroy clears the signature again, so a
 * captured signature does not stay in postDict after this screen closes. Setup in onCreate runs
 * only while sessionReady is false.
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

public final class SignatureSummaryActivity extends BaseToolbarActivity {

    SignatureSummaryActivity activity = this;

    ImageView signatureImage;
    /**
     * Read from the "signatureDict" extra. If the extra is absent it stays null, and the footer
     * text keeps its layout default.
     */
    ParsedTemplate signatureDict;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setupLayout(savedInstanceState, R.layout.activity_signature);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }

        if (!AppSession.instance.sessionReady) {
            overridePendingTransition(R.anim.slide_from_top2,R.anim.slide_to_bottom2);

            if (getIntent() != null) {
                if (getIntent().hasExtra("signatureDict")) {
                    signatureDict = (ParsedTemplate) getIntent().getSerializableExtra("signatureDict");
                }
            }

            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            if (AppSession.instance.postDict == null) {
                AppSession.instance.postDict = new PostData();
            }
            // Cleared before any capture can start, so the resume refresh shows only a signature
            // captured after this screen opened.
            AppSession.instance.postDict.signature = null;

            TextView codeText = getContainer().findViewById(R.id.signature_action_footer);
            TextView titleText = getContainer().findViewById(R.id.signature_action_title);
            titleText.setText("Signature");

            if (signatureDict != null) {
                codeText.setText(signatureDict.sectionFooter);
            }

            signatureImage = getContainer().findViewById(R.id.signature_image);
            signatureImage.setBackgroundColor(Color.WHITE);
            // Returning false leaves each touch event unconsumed. The listener runs for every
            // MotionEvent it receives, and each one starts SignatureActivity with the same
            // template.
            signatureImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Intent intent = new Intent(activity, SignatureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("signatureDict", signatureDict);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return false;
                }
            });

            hideLoadingBar();

            headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
            headerView.setText(R.string.continue_text);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continuing is left to FlowNavigator, using this activity as context.
                    FlowNavigator.navigateToCurrentScreen(activity);
                }
            });

            TravelUtils.showFlightInfo(this, signatureDict);
        }
    }

    @Override
    public void onResume() {
        // The refresh logic is in the listener passed here; when it runs is decided by
        // handleResume.
        super.handleResume(new DismissListener2() {
            @Override
            public void onDismiss() {
                // Re-syncs the flow to this screen's template, but only when one was passed in.
                if (activity.signatureDict != null) {
                    FlowNavigator.syncCurrentScreen(activity.signatureDict);
                }

                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                if (AppSession.instance.postDict == null) {
                    AppSession.instance.postDict = new PostData();
                }
                Signature signature = AppSession.instance.postDict.signature;

                Bitmap bitmap = null;

                // A bitmap is built only from a non-empty value, so a null signature or an empty
                // value leaves bitmap null.
                if (signature != null && signature.value != null && !signature.value.isEmpty()) {
                    bitmap = signature.toBitmap();
                }
                // With a bitmap, the loading bar is shown and the image is set. Without one, the
                // bar is hidden and the image is cleared.
                if (bitmap != null) {
                    activity.showLoadingBar();
                    activity.signatureImage.setImageBitmap(bitmap);
                } else {
                    activity.hideLoadingBar();
                    activity.signatureImage.setImageBitmap(null);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        if (AppSession.instance.postDict == null) {
            AppSession.instance.postDict = new PostData();
        }
        // Cleared before super.onDestroy runs, matching the reset done in onCreate.
        AppSession.instance.postDict.signature = null;
        super.onDestroy();
    }

}
