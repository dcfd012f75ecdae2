/*
 * Undo click handler for a snackbar. It cancels the pending dismiss action and plays an animation
 * on the view. After half a second it hides the snackbar's view, runs the undo callback and
 * dismisses the snackbar.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.material.snackbar.Snackbar;

final class SnackbarDismissClickListener implements View.OnClickListener {

    private Handler handler;

    private Runnable action;

    private Context context;

    private View view;

    final Snackbar snackbar;

    final PassportListActivity.UndoCallback undoCallback;

    SnackbarDismissClickListener(final Handler dismissHandler, final Runnable dismissAction, final Context context, final View view, final Snackbar snackbar, final PassportListActivity.UndoCallback undoCallback) {

        handler = dismissHandler;
        action = dismissAction;
        this.context = context;
        this.view = view;
        this.snackbar = snackbar;
        this.undoCallback = undoCallback;

    }

    @Override
    public void onClick(final View v) {

        // Removes the scheduled dismiss action from the handler, so it cannot fire after the user
        // chose undo.
        handler.removeCallbacks(action);
        // Plays the animation resource referenced by this numeric id on the stored view.
        final Animation animation = AnimationUtils.loadAnimation(context, 2130772012);
        view.startAnimation(animation);
        // The 500 ms delay lets the animation play first. The view is hidden before undo runs, and
        // the snackbar is dismissed last.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                snackbar.getView().setVisibility(View.GONE);
                undoCallback.onUndo();
                snackbar.dismiss();
            }
        }, 500);
    }


}
