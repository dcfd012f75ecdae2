/*
 * Dialog button listener that dismisses the dialog and posts the held Runnable to the current
 * thread's message queue, so it runs after this click has finished.
 */
package app.core;

import android.content.DialogInterface;
import android.os.Handler;

final class PostDismissRunnableListener implements DialogInterface.OnClickListener {

    private PaxSelectionActivity owner;
    private Runnable runnable;

    PostDismissRunnableListener(PaxSelectionActivity owner, Runnable r) {
        this.owner = owner;
        this.runnable = r;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new Handler().post(runnable);
        dialog.dismiss();
    }


}
