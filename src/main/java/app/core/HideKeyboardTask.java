/*
 * Runnable that hides the soft keyboard from the activity's focused view and does nothing when the
 * activity is null or no view has focus; CommonUtils posts it to a Handler so it runs after
 * messages already queued.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTask implements Runnable
{
    private FragmentActivity activity;

    HideKeyboardTask(FragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        if(activity != null && activity.getCurrentFocus() != null)
        {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
