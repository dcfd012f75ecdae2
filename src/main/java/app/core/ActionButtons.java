/*
 * Contract for one titled button with a click listener that can be hidden.
 */
package app.core;

import android.view.View;

public interface ActionButtons {
    void setButton(String title, View.OnClickListener listener);
    void hide();
}
