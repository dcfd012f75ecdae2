/*
 * Watches a DateTimeRow's airline input. After each edit it enables the row's date and time fields
 * only while the text is non-empty, then notifies the row's DateTimeListener if one is set.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;

final class AirlineTextWatcher implements TextWatcher {
    private DateTimeRow owner;

    AirlineTextWatcher(DateTimeRow owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable != null && editable.toString() != null && editable.toString().length() > 0) {
            this.owner.setFieldsEnabled(true);
        } else {
            this.owner.setFieldsEnabled(false);
        }

        // The listener comes from setCallback and stays null until that is called.
        if (this.owner.listener != null) {
            this.owner.listener.onDateTimeChanged();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
