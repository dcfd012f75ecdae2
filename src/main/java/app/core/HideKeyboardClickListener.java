/*
 * Click listener that calls AutocompleteFieldView.hideKeyboard on the field captured at
 * construction, so the clicked view itself plays no part.
 */
package app.core;

import android.view.View;

public final class HideKeyboardClickListener implements View.OnClickListener {
    private AutocompleteFieldView field;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AutocompleteFieldView.hideKeyboard(this.field);
    }

    public HideKeyboardClickListener(AutocompleteFieldView autocompleteFieldView) {
        this.field = autocompleteFieldView;
    }
}
