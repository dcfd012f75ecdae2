/*
 * Forwards each view click to the fragment's static action-click handler, passing the fragment
 * captured at construction; the view is ignored.
 */
package app.core;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    private AliasEntryFragment fragment;

    public ActionClickListener(AliasEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AliasEntryFragment.handleActionClick(this.fragment);
    }
}
