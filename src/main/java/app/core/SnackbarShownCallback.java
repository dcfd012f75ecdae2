/*
 * Snackbar callback that animates its view when the snackbar appears and schedules a dismiss
 * action on the given handler.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.material.snackbar.Snackbar;

final class SnackbarShownCallback extends Snackbar.Callback {

    private Context context;

    private View view;

    private Handler handler;

    private Runnable action;

    SnackbarShownCallback(final Context context, final View snackBarView, final Handler dismissHandler, final Runnable dismissAction) {
        this.context = context;
        this.view = snackBarView;
        this.handler = dismissHandler;
        this.action = dismissAction;

    }

    @Override
    public void onShown(Snackbar sb) {
        super.onShown(sb);

        // Loads the animation resource referenced by this numeric id and plays it on the view
        // passed in, which can differ from the snackbar's own view.
        final Animation animation = AnimationUtils.loadAnimation(context, 2130772011);
        view.startAnimation(animation);
        // Makes sure the snackbar is visible, since it may have been hidden before being shown
        // again.
        sb.getView().setVisibility(View.VISIBLE);

        // Run the action after 7 seconds
        handler.postDelayed(action, 7000);
    }


}
