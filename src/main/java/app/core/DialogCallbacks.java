/*
 * Contract for adding titled action buttons to a dialog and for hiding it.
 */
package app.core;

import android.view.View;

public interface DialogCallbacks {

    void addAction(String title, View.OnClickListener listener);

    void hide();
}
