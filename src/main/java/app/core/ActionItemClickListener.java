/*
 * Forwards an adapter-view item click to the fragment's static action handler. The position, row
 * id and view are all ignored, so every item triggers the same action.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

public final class ActionItemClickListener implements AdapterView.OnItemClickListener {
    private AliasEntryFragment fragment;

    public ActionItemClickListener(AliasEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        AliasEntryFragment.handleActionItemClick(this.fragment);
    }
}
