/*
 * Forwards each view click to the search result fragment's static menu handler, passing the
 * captured fragment.
 */
package app.core;

import android.view.View;

public final class MenuClickListener implements View.OnClickListener {
    private SearchResultFragment fragment;

    public MenuClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SearchResultFragment.handleMenuClick(this.fragment);
    }
}
