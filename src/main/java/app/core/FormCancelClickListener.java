/*
 * Builds an abort prompt over a FormController's loading dialog when the user clicks while that
 * loader is showing. The loader's background and progress bar are hidden, and a new AlertDialog is
 * stored in the controller's alertDialog field. Its negative button only brings the loader back.
 * Its positive button closes TravelUtils.dialog, clears the controller's active flag and cancels
 * its call. The prompt is then passed to TravelUtils.styleDialogRed.
 */
package app.core;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Click handler that offers to abort the pending request, using the same prompt as
 * BackKeyListener.
 */
final class FormCancelClickListener implements View.OnClickListener {
    /**
     * The controller whose loadingDialog, alertDialog, active flag and call this listener reads
     * and changes; all four are reached through it when each handler runs, not when it is built.
     */
    private FormController host;

    FormCancelClickListener(FormController controller) {
        this.host = controller;
    }

    @Override
    public final void onClick(View v) {
        // Acts only while the loader is visible. Hiding it first means further
        // clicks build no extra prompt until it is shown again.
        if (host.loadingDialog != null && host.loadingDialog.findViewById(R.id.sub_loader_view_bg).getVisibility() == View.VISIBLE) {
            host.loadingDialog.findViewById(R.id.sub_loader_view_bg).setVisibility(View.GONE);
            host.loadingDialog.findViewById(R.id.progressBar5).setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(host.activity, R.style.AlertDialogTheme);
            // Each qualifying click overwrites host.alertDialog. The handlers below read that
            // field when they fire, so they act on whichever prompt it holds at that moment.
            host.alertDialog = builder.create();
            String title = AppSession.context.getString(R.string.abort_pending_request_title);
            host.alertDialog.setTitle(title);
            // When the dialog's title view can already be found, the text is also written into it
            // directly; otherwise setTitle alone carries it.
            if (host.alertDialog.findViewById(androidx.appcompat.R.id.alertTitle) != null) {
                ((android.widget.TextView) host.alertDialog.findViewById(androidx.appcompat.R.id.alertTitle)).setText(title);
            }
            String abort = AppSession.context.getString(R.string.cancel);
            DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // loadingDialog is checked again because the controller may have cleared it
                    // while the prompt was open.
                    if (host.loadingDialog != null) {
                        host.loadingDialog.findViewById(R.id.sub_loader_view_bg).setVisibility(View.VISIBLE);
                        host.loadingDialog.findViewById(R.id.progressBar5).setVisibility(View.VISIBLE);
                    }
                    host.alertDialog.dismiss();
                }
            };
            // It restores the loader and leaves the call running.
            host.alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, abort, negativeClick);
            String closed = AppSession.context.getString(R.string.accept);
            DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    host.alertDialog.dismiss();
                    try {
                        // TravelUtils.dialog is shared static state. It is nulled after dismissal
                        // so later code sees no dialog. Any exception thrown here is swallowed, so
                        // the flag change and cancel below still run.
                        if (TravelUtils.dialog != null) {
                            TravelUtils.dialog.dismiss();
                            TravelUtils.dialog = null;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // Cleared before cancel, so neither callback acts on a later result of the
                    // call.
                    host.active = false;
                    host.call.cancel();
                }
            };
            // The positive button aborts the request.
            host.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, closed, positiveClick);
            // Fires after either button as well, so the loader views reappear whenever
            // loadingDialog is set.
            host.alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    if (host.loadingDialog != null) {
                        host.loadingDialog.findViewById(R.id.sub_loader_view_bg).setVisibility(View.VISIBLE);
                        host.loadingDialog.findViewById(R.id.progressBar5).setVisibility(View.VISIBLE);
                    }
                    dialog.dismiss();
                }
            });
            // A back press or an outside touch on the prompt cancels it; this restores the loader
            // in the same way as the negative button.
            host.alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialog) {
                    if (host.loadingDialog != null) {
                        host.loadingDialog.findViewById(R.id.sub_loader_view_bg).setVisibility(View.VISIBLE);
                        host.loadingDialog.findViewById(R.id.progressBar5).setVisibility(View.VISIBLE);
                    }
                    dialog.dismiss();
                }
            });
            TravelUtils.styleDialogRed(host.alertDialog);
        }
    }
}
