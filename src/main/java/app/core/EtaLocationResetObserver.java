/*
 * Observer that resets the stored EtaLocationFragment each time the observed LiveData emits; the
 * Unit value carries no data.
 */
package app.core;

import androidx.lifecycle.Observer;
import kotlin.Unit;

public final class EtaLocationResetObserver implements Observer<Unit> {

    public EtaLocationResetObserver(EtaLocationFragment p) {
        presenter = p;
    }

    @Override
    public void onChanged(Unit unused) {
        EtaLocationFragment.resetFragment(presenter);
    }

    private EtaLocationFragment presenter;
}
