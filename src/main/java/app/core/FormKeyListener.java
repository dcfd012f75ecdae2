package app.core;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Turns a back press during loading into an abort prompt. CancelListener and ViewClickListener
 * build the same prompt.
 */
final class FormKeyListener implements DialogInterface.OnKeyListener {
    private FormController host;

    FormKeyListener(FormController controller) {
        this.host = controller;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // onKey fires for both key down and key up. Hiding the loader on the first call makes the
        // second call fail this check, so only one prompt is built.
        if (keyCode == KeyEvent.KEYCODE_BACK && host.loadingDialog != null && host.loadingDialog.findViewById(R.id.sub_loader_view_bg).getVisibility() == View.VISIBLE) {
            host.loadingDialog.findViewById(R.id.sub_loader_view_bg).setVisibility(View.GONE);
            host.loadingDialog.findViewById(R.id.progressBar5).setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(host.activity, R.style.AlertDialogTheme);
            host.alertDialog = builder.create();
            String title = AppSession.context.getString(R.string.abort_pending_request_title);
            host.alertDialog.setTitle(title);
            if (host.alertDialog.findViewById(androidx.appcompat.R.id.alertTitle) != null) {
                ((android.widget.TextView) host.alertDialog.findViewById(androidx.appcompat.R.id.alertTitle)).setText(title);
            }
            String abort = AppSession.context.getString(R.string.cancel);
            DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (host.loadingDialog != null) {
                        host.loadingDialog.findViewById(R.id.sub_loader_view_bg).setVisibility(View.VISIBLE);
                        host.loadingDialog.findViewById(R.id.progressBar5).setVisibility(View.VISIBLE);
                    }
                    host.alertDialog.dismiss();
                }
            };
            // This button only restores the loader and closes the prompt, leaving the call running.
            host.alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, abort, negativeClick);
            String closed = AppSession.context.getString(R.string.accept);
            DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    host.alertDialog.dismiss();
                    try {
                        if (TravelUtils.dialog != null) {
                            TravelUtils.dialog.dismiss();
                            TravelUtils.dialog = null;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // Cleared before cancel, so neither callback acts on anything the cancelled
                    // call reports afterwards.
                    host.active = false;
                    host.call.cancel();
                }
            };
            host.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, closed, positiveClick);
            // Runs on every close of the prompt, including after either button. It shows the
            // loader views again whenever loadingDialog is set.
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
        // The event is never consumed, so the dialog's own back handling still runs.
        return false;
    }
}
