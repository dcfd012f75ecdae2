package app.core;

import androidx.fragment.app.FragmentActivity;

import android.content.DialogInterface;

/**
 * DismissClickListener - Final class for dismissing reminder confirmation dialogs
 * This final class opens the first screen and dismisses the dialog
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    private FragmentActivity activity;

    DismissClickListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TravelUtils.openFirstActivity(this.activity);
        dialog.dismiss();
    }
}
