package app.core;

import androidx.lifecycle.Observer;

import app.core.aqV;
import app.core.aqX;
import app.core.bnX;

public final class LiveDataObserveOnce {
    // Delivers the next value to the observer, then stops observing.
    public static final <T> void observeOnce(final aqV<T> $this$observeOnce, aqX lifecycleOwner, final Observer<T> observer) {
        bnX.j($this$observeOnce, "");
        bnX.j(lifecycleOwner, "");
        bnX.j(observer, "");
        aqV<T> liveData = $this$observeOnce;
        // Removal comes after delivery, so an observer that throws stays registered.
        liveData.d(lifecycleOwner, new Observer<T>() {
            @Override
            public final void onChanged(T t) {
                observer.onChanged(t);
                // Only the first value is delivered; later values are never seen.
                liveData.c((Observer) this);
            }
        });
    }
}
