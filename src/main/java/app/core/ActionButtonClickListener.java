/*
 * Forwards each view click to the fragment's static button-click handler, passing along the
 * fragment captured at construction.
 */
package app.core;

import android.view.View;

public final class ActionButtonClickListener implements View.OnClickListener {
    private AliasEntryFragment fragment;

    public ActionButtonClickListener(AliasEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AliasEntryFragment.handleActionButtonClick(this.fragment);
    }
}
