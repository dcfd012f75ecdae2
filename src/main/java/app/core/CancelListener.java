/*
 * Responds to a cancel of the controller's loading dialog while a request is pending by hiding the
 * loader views and building a styled prompt that asks whether to abort. Keeping waiting brings the
 * loader back. Aborting closes the prompt and the shared TravelUtils dialog, clears the
 * controller's active flag and cancels its call, so the controller's callback ignores any late
 * result. The listener works only through the FormController fields loadingDialog, alertDialog,
 * active and call.
 */
package app.core;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

final class CancelListener implements DialogInterface.OnCancelListener {
    private FormController host;

    CancelListener(FormController controller) {
        this.host = controller;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Once the loader has been hidden, a repeated cancel builds no second
        // prompt until the loader is shown again.
        if (host.loadingDialog != null && host.loadingDialog.findViewById(R.id.sub_loader_view_bg).getVisibility() == View.VISIBLE) {
            // Hiding the background view does two things: it takes the loader out of sight while
            // the prompt is up, and it makes the visibility check above fail for any further
            // cancel.
            host.loadingDialog.findViewById(R.id.sub_loader_view_bg).setVisibility(View.GONE);
            host.loadingDialog.findViewById(R.id.progressBar5).setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(host.activity, R.style.AlertDialogTheme);
            // The prompt is stored on the controller, so the button listeners below close this
            // same instance through host.alertDialog.
            host.alertDialog = builder.create();
            String title = AppSession.context.getString(R.string.abort_pending_request_title);
            host.alertDialog.setTitle(title);
            // The title view is also set directly when it can be found, and the null check skips
            // this step when it cannot.
            if (((android.widget.TextView) host.alertDialog.findViewById(androidx.appcompat.R.id.alertTitle)) != null) {
                ((android.widget.TextView) host.alertDialog.findViewById(androidx.appcompat.R.id.alertTitle)).setText(title);
            }
            String cancelText = AppSession.context.getString(R.string.cancel);
            DialogInterface.OnClickListener keepWaitingClick = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (host.loadingDialog != null) {
                        host.loadingDialog.findViewById(R.id.sub_loader_view_bg).setVisibility(View.VISIBLE);
                        host.loadingDialog.findViewById(R.id.progressBar5).setVisibility(View.VISIBLE);
                    }
                    host.alertDialog.dismiss();
                }
            };
            // BUTTON_NEGATIVE: restore the loader and keep waiting for the
            // call.
            host.alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, keepWaitingClick);
            String acceptText = AppSession.context.getString(R.string.accept);
            DialogInterface.OnClickListener abortClick = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    host.alertDialog.dismiss();
                    try {
                        // The shared TravelUtils dialog is closed and cleared, and the catch lets
                        // the abort go on even if dismiss fails.
                        if (TravelUtils.dialog != null) {
                            TravelUtils.dialog.dismiss();
                            TravelUtils.dialog = null;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // active is cleared before cancel so that, if Retrofit reports the cancel
                    // through the controller's onFailure, that callback returns without showing an
                    // error.
                    host.active = false;
                    host.call.cancel();
                }
            };
            // BUTTON_POSITIVE is the abort path.
            host.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, acceptText, abortClick);
            // Every dismissal of the prompt, including the one each button makes, shows the loader
            // views again. This also re-arms the visibility check above for the next cancel.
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
