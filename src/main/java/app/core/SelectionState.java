/*
 * Observable selection state: a settable index plus read-only LiveData for the index, loading and
 * enabled flags.
 */
package app.core;

import androidx.lifecycle.LiveData;

public interface SelectionState {
    void setSelectedIndex(int i);

    LiveData<Integer> getSelectedIndex();
    LiveData<Boolean> isLoading();
    LiveData<Boolean> isEnabled();
}
