package app.core;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the airline field of a FlightTimeView: the date and time rows are enabled only while it
 * holds text, and the view's listener hears of each change.
 */
final class FlightAirlineWatcher implements TextWatcher {
    private final FlightTimeView owner;

    FlightAirlineWatcher(FlightTimeView owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        owner.setFieldsEnabled(editable != null && editable.length() > 0);
        if (owner.listener != null) {
            owner.listener.onChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
