/*
 * Shows the "msgBody" intent extra in a themed alert that cannot be cancelled, titled with the app
 * label and showing the app logo. Its single OK button dismisses the dialog and finishes the
 * activity, which is the only way out. The locale is applied to the context when it is attached
 * and again before the dialog is built.
 */
package app.core;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

public final class MessageDialogActivity extends Activity {
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applyLanguage();
        AlertDialog builder = CommonUtils.createAlertBuilder(this);
        final MessageDialogActivity self = this;
        builder.setTitle(TravelUtils.getAppName(this));
        String msgBody = this.getIntent().getStringExtra("msgBody");
        // The message is written both to the builder field and to messageView when that view
        // already exists, so the text shows whichever one is used when the dialog is displayed.
        builder.setMessage(msgBody);
        if (builder.findViewById(android.R.id.message) != null) {
            ((android.widget.TextView) builder.findViewById(android.R.id.message)).setText(msgBody);
        }
        Drawable drawable = CommonUtils.getLogo();
        builder.setIcon(drawable);
        // Because back and outside taps cannot dismiss the dialog, the activity ends only through
        // the OK listener.
        builder.setCancelable(false);
        String okString = self.getString(R.string.ok);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                    self.finish();
                }
            }
        };
        builder.setButton(DialogInterface.BUTTON_POSITIVE, okString, okListener);
        CommonUtils.showDialogThemed(builder);
    }

    @Override
    protected final void attachBaseContext(Context newBase) {
        // Only API levels 26 and above get the locale-wrapped context; older levels attach newBase
        // unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            Context context = LocaleUtils.wrapContext(newBase);
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(newBase);
        }
    }
}
