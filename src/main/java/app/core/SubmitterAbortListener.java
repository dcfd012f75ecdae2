/*
 * Every trigger goes through promptAbort, which reads and writes the host ReceiptSubmitter's
 * dialog, alertDialog, active, call and context fields, so the host must hold a dialog before any
 * prompt can appear. The loader background's visibility is the only guard. While a prompt is open,
 * the loader is GONE, so a second trigger returns at once and at most one prompt is built per
 * hidden loader.
 */
package app.core;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Close button, cancel and back key of a ReceiptSubmitter's loading dialog: while the loader shows,
 * each hides it and asks whether to abort the pending submission; keeping it brings the loader
 * back, aborting clears active and cancels the call.
 */
final class SubmitterAbortListener implements View.OnClickListener, DialogInterface.OnCancelListener,
        DialogInterface.OnKeyListener {
    private final ReceiptSubmitter host;

    SubmitterAbortListener(ReceiptSubmitter submitter) {
        this.host = submitter;
    }

    @Override
    public void onClick(View view) {
        promptAbort();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        promptAbort();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // onKey is called for both key down and key up, so one back press calls promptAbort twice;
        // the second call finds the loader GONE and returns. Returning false leaves the key to the
        // dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            promptAbort();
        }
        return false;
    }

    /**
     * Hides or shows the background and the progress bar together, and does nothing while the host
     * has no dialog.
     */
    private void setLoaderVisible(int visibility) {
        if (host.dialog != null) {
            host.dialog.findViewById(R.id.sub_loader_view_bg).setVisibility(visibility);
            host.dialog.findViewById(R.id.progressBar5).setVisibility(visibility);
        }
    }

    private void promptAbort() {
        if (host.dialog == null || host.dialog.findViewById(R.id.sub_loader_view_bg).getVisibility() != View.VISIBLE) {
            return;
        }
        setLoaderVisible(View.GONE);
        // A new alert is built on each prompt and stored in host.alertDialog, replacing any
        // earlier one; the button listeners read that field when clicked.
        host.alertDialog = new AlertDialog.Builder(host.context, R.style.AlertDialogTheme).create();
        host.alertDialog.setTitle(host.context.getString(R.string.abort_pending_request_title));
        host.alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, host.context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        host.alertDialog.dismiss();
                    }
                });
        host.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, host.context.getString(R.string.accept),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        host.alertDialog.dismiss();
                        CommonUtils.dismissDialog();
                        host.active = false;
                        // cancel runs only when host.call is set.
                        if (host.call != null) {
                            host.call.cancel();
                        }
                    }
                });
        // Runs after every dismissal, so the loader reappears whichever button was pressed,
        // including after an abort.
        host.alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setLoaderVisible(View.VISIBLE);
            }
        });
        TravelUtils.styleDialogRed(host.alertDialog);
    }
}
