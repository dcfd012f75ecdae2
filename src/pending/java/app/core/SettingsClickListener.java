/*
 * Forwards each view click to the shake-error fragment's static settings handler, passing the
 * captured fragment.
 */
package app.core;

import android.view.View;

public final class SettingsClickListener implements View.OnClickListener {
    private ShakeErrorFragment fragment;

    public SettingsClickListener(ShakeErrorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ShakeErrorFragment.handleSettingsClick(this.fragment);
    }
}
