/*
 * Forwards an adapter-view item click to the fragment's static item handler. It passes the
 * captured text field and the clicked position. The row id and the clicked view are not passed on.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

public final class AdapterItemClickListener implements AdapterView.OnItemClickListener {
    private AliasEntryFragment fragment;
    private LengthLimitedTextField optionList;

    public AdapterItemClickListener(AliasEntryFragment fragment, LengthLimitedTextField optionList) {
        this.fragment = fragment;
        this.optionList = optionList;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        AliasEntryFragment.handleItemClick(this.fragment, this.optionList, i);
    }
}
