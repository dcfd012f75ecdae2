package app.core;

import androidx.lifecycle.LiveData;

/**
 * Provides extensions on {@link LiveData} for interacting with other reactive sources.
 */
public final class LiveDataExtensionsKt {

    /**
     * Like {@link LiveData#observe(LifecycleOwner, Observer)}, but the observer is removed
     * after it has received its first value.
     */
    public static final <T> void observeOnce(
            LiveData<T> faceMatchResult,
            LifecycleOwner ordinal,
            Observer<T> sample) {
        Intrinsics.checkNotNullParameter(faceMatchResult, "");
        Intrinsics.checkNotNullParameter(ordinal, "");
        Intrinsics.checkNotNullParameter(sample, "");

        // The wrapper is anonymous, so it can only remove itself from inside onChanged.
        faceMatchResult.observe(ordinal, new Observer<T>() {
            @Override
            public final void onChanged(T t) {
                sample.onChanged(t);
                // Removal comes after delivery, so exactly one value reaches sample. If none ever
                // arrives, the lifecycle owner's destruction still detaches it.
                faceMatchResult.removeObserver(this);
            }
        });
    }
}
