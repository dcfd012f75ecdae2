/*
 * Click listener that calls BaseSearchDialog.focusSearchInput for the dialog given at
 * construction; the clicked view is ignored.
 */
package app.core;

import android.view.View;

public final class SearchFocusClickListener implements View.OnClickListener {
    private BaseSearchDialog dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseSearchDialog.focusSearchInput(this.dialog);
    }

    public SearchFocusClickListener(BaseSearchDialog baseSearchDialog) {
        this.dialog = baseSearchDialog;
    }
}
