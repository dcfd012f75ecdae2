/*
 * One-shot LiveData observation bound to a lifecycle owner.
 */
package app.core;

import androidx.lifecycle.Observer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import kotlin.jvm.internal.Intrinsics;

public final class LiveDataObserveOnce {
    // Delivers the next value to the observer, then stops observing.
    public static final <T> void observeOnce(final LiveData<T> liveData, LifecycleOwner lifecycleOwner, final Observer<T> observer) {
        Intrinsics.checkNotNullParameter(liveData, "");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "");
        Intrinsics.checkNotNullParameter(observer, "");
        // If the LiveData already holds a value, LiveData delivers it once the owner is at least
        // STARTED, so that value is the single one passed on.
        liveData.observe(lifecycleOwner, new Observer<T>() {
            @Override
            public final void onChanged(T t) {
                observer.onChanged(t);
                // Removes the anonymous wrapper, the only registered observer, after the caller's
                // observer has run.
                liveData.removeObserver(this);
            }
        });
    }
}
