/*
 * Dialog button handler that posts a runnable to the current thread's looper and then dismisses
 * the dialog.
 */
package app.core;

import android.content.DialogInterface;
import android.os.Handler;

final class PostRunnableDialogListener implements DialogInterface.OnClickListener {

    private final PassportListActivity owner;

    private final Runnable runnable;

    PostRunnableDialogListener(final PassportListActivity activity, final Runnable action) {
        owner = activity;
        runnable = action;

    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        // Posting defers the action until after this callback returns, so the dialog is dismissed
        // before the action runs.
        new Handler().post(runnable);
        dialog.dismiss();

    }
}
