/*
 * Runnable that hides the soft keyboard from whichever view has focus in the held activity, and
 * does nothing when the activity is null or no view is focused.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

final class ScrollToTopTask
implements Runnable {
    private FragmentActivity host;

    ScrollToTopTask(FragmentActivity hostActivity) {
        this.host = hostActivity;
    }

    @Override
    public final void run() {
        Activity activity = this.host;
        if (activity != null && activity.getCurrentFocus() != null) {
            // The string input_method is Context.INPUT_METHOD_SERVICE.
            InputMethodManager inputMethodManager = (InputMethodManager)this.host.getSystemService("input_method");
            inputMethodManager.hideSoftInputFromWindow(this.host.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
