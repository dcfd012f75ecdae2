/*
 * Same confirmation flow as the cancel listener, started by a click on a view instead of a dialog
 * cancel. A click while mainView is showing hides the progress content and shows an alert asking
 * whether to stay. "Yes", dismissal or cancel restore the views. "No" closes both dialogs, marks
 * the owner inactive and cancels its request.
 */
package app.core;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

final class HideOnClickListener implements View.OnClickListener {
    /**
     * Shared owner state: progress dialog, confirmation alert, active flag and the request to
     * cancel.
     */
    private ReceiptSubmitter owner;

    HideOnClickListener(ReceiptSubmitter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // A click while the views are already hidden does nothing, so repeated taps open only one
        // confirmation.
        if (owner.dialog != null && owner.dialog.findViewById(R.id.mainView).getVisibility() == View.VISIBLE) {
            owner.dialog.findViewById(R.id.mainView).setVisibility(View.GONE);
            owner.dialog.findViewById(R.id.mainSubView).setVisibility(View.GONE);

            // The new alert replaces the owner's reference, so the button handlers below dismiss
            // this instance.
            owner.alertDialog = CommonUtils.createAlertBuilder(owner.context);
            String title = BookingSession.context.getString(R.string.message_stay_in_mytrips_confirm_message);
            DialogController controller = owner.alertDialog.controller;
            controller.title = title;
            TextView titleView = controller.titleView;
            if (titleView != null) {
                titleView.setText(title);
            }
            // The negative button carries the "yes" label and only returns the user to the
            // progress content.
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

            // The positive button carries the "no" label; active goes false before cancel() so the
            // resulting failure callback stays silent.
            owner.alertDialog.controller.setButton(DialogInterface.BUTTON_POSITIVE, BookingSession.context.getString(R.string.general_no), new DialogInterface.OnClickListener() {
                @Override

                public final void onClick(DialogInterface dialog, int which) {
                    owner.alertDialog.dismiss();
                    CommonUtils.dismissDialog();
                    owner.active = false;
                    owner.call.cancel();
                }
            }, null);

            // Runs on every close of the alert, so the views come back even when it is dismissed
            // by a button.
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

            // Back or outside-touch cancel of the alert also restores the progress views.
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
        }
    }
}
