/*
 * Starts the same stay-or-leave confirmation when the back key reaches the progress dialog while
 * its main views are showing. It hides mainView and mainSubView and shows an alert. "Yes",
 * dismissal or cancel bring the views back. "No" closes both dialogs, clears the owner's active
 * flag and cancels the pending call.
 */
package app.core;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

final class HideOnKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Owner whose dialog views, confirmation alert, active flag and call are used here.
     */
    private ReceiptSubmitter owner;

    HideOnKeyListener(ReceiptSubmitter owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // onKey receives both the down and the up event of the back key; the first hides mainView,
        // so the second fails this visibility check and does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && owner.dialog != null && owner.dialog.findViewById(R.id.mainView).getVisibility() == View.VISIBLE) {
            owner.dialog.findViewById(R.id.mainView).setVisibility(View.GONE);
            owner.dialog.findViewById(R.id.mainSubView).setVisibility(View.GONE);

            // A fresh alert is stored on the owner so its buttons dismiss this instance.
            owner.alertDialog = CommonUtils.createAlertBuilder(owner.context);
            String title = BookingSession.context.getString(R.string.message_stay_in_mytrips_confirm_message);
            DialogController controller = owner.alertDialog.controller;
            controller.title = title;
            TextView titleView = controller.titleView;
            if (titleView != null) {
                titleView.setText(title);
            }
            // Negative button labelled "yes": shows the progress content again and closes the
            // alert.
            owner.alertDialog.controller.setButton(DialogInterface.BUTTON_NEGATIVE, BookingSession.context.getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (owner.dialog != null) {
                        owner.dialog.findViewById(R.id.mainView).setVisibility(View.VISIBLE);
                        owner.dialog.findViewById(R.id.mainSubView).setVisibility(View.VISIBLE);
                    }
                    owner.alertDialog.dismiss();
                }
            }, null);

            // Positive button labelled "no": active is cleared before cancel(), so Retrofit's
            // failure callback for the cancel shows nothing.
            owner.alertDialog.controller.setButton(DialogInterface.BUTTON_POSITIVE, BookingSession.context.getString(R.string.general_no), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    owner.alertDialog.dismiss();
                    CommonUtils.dismissDialog();
                    owner.active = false;
                    owner.call.cancel();
                }
            }, null);

            // Every close of the alert restores the views when the progress dialog exists.
            owner.alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    if (owner.dialog != null) {
                        owner.dialog.findViewById(R.id.mainView).setVisibility(View.VISIBLE);
                        owner.dialog.findViewById(R.id.mainSubView).setVisibility(View.VISIBLE);
                    }
                    dialog.dismiss();
                }
            });

            owner.alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialog) {
                    if (owner.dialog != null) {
                        owner.dialog.findViewById(R.id.mainView).setVisibility(View.VISIBLE);
                        owner.dialog.findViewById(R.id.mainSubView).setVisibility(View.VISIBLE);
                    }
                    dialog.dismiss();
                }
            });
            CommonUtils.showDialogRed(owner.alertDialog);
            // Returning false leaves the event unconsumed, so the dialog's own back handling still
            // runs.
            return false;
        }
        return false;
    }
}
