/*
 * Subscribes an observer to a LiveData for only the next value it delivers, tied to the given
 * lifecycle owner.
 */
package app.core;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class LiveDataObserversKt {
    public static final <T> void observeOnce(final LiveData<T> liveData, LifecycleOwner lifecycleOwner, final Observer<T> observer) {
        Intrinsics.checkNotNullParameter(liveData, "");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "");
        Intrinsics.checkNotNullParameter(observer, "");
        liveData.observe(lifecycleOwner, new Observer<T>() {
            public final void onChanged(T t) {
                observer.onChanged(t);
                // Removes the wrapper, which is the instance passed to observe, not the caller's
                // observer, after forwarding, so the caller sees exactly one value.
                liveData.removeObserver(this);
            }
        });
    }
}
