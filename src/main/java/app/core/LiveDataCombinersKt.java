/*
 * Builds one LiveData from three or four sources by passing them, together with a combining
 * function, to MediatorTriple or CombinedLiveData4. Every method checks each argument for null
 * first, so a null source or function fails at once, before any object is created. The returned
 * value is typed only as LiveData, so callers depend on nothing beyond that.
 */
package app.core;

import androidx.lifecycle.LiveData;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

/**
 * Helpers for combining several {@link LiveData} sources into one.
 */
public final class LiveDataCombinersKt {

    /**
     * Combines three {@link LiveData} sources into one through the given function.
     */
    public static final <A, B, C, D> LiveData<D> combineThree(
            LiveData<A> waypoint,
            LiveData<B> form,
            LiveData<C> submission,
            Function3<? super A, ? super B, ? super C, ? extends D> tuple) {
        Intrinsics.checkNotNullParameter(waypoint, "");
        Intrinsics.checkNotNullParameter(form, "");
        Intrinsics.checkNotNullParameter(submission, "");
        Intrinsics.checkNotNullParameter(tuple, "");
        // The function named tuple is passed through unchanged, and what the result emits is
        // decided by MediatorTriple.
        return new MediatorTriple<A, B, C, D>(waypoint, form, submission, tuple);
    }

    /**
     * Combines four {@link LiveData} sources into one through the given function.
     */
    public static final <A, B, C, D, E> LiveData<E> combineFour(
            LiveData<A> traveller,
            LiveData<B> application,
            LiveData<C> applicant,
            LiveData<D> contact,
            Function4<? super A, ? super B, ? super C, ? super D, ? extends E> payment) {
        Intrinsics.checkNotNullParameter(traveller, "");
        Intrinsics.checkNotNullParameter(application, "");
        Intrinsics.checkNotNullParameter(applicant, "");
        Intrinsics.checkNotNullParameter(contact, "");
        Intrinsics.checkNotNullParameter(payment, "");
        // The fifth argument, though named payment, is the combining function. The trailing false
        // is the flag that combineFourDistinct sets to true.
        return new CombinedLiveData4<A, B, C, D, E>(traveller, application, applicant, contact,
                payment, false);
    }

    /**
     * Same as {@link #combineFour}, but passes {@code true} as the last constructor flag.
     */
    public static final <A, B, C, D, E> LiveData<E> combineFourDistinct(
            LiveData<A> search,
            LiveData<B> entry,
            LiveData<C> candidate,
            LiveData<D> recent,
            Function4<? super A, ? super B, ? super C, ? super D, ? extends E> tuple) {
        Intrinsics.checkNotNullParameter(search, "");
        Intrinsics.checkNotNullParameter(entry, "");
        Intrinsics.checkNotNullParameter(candidate, "");
        Intrinsics.checkNotNullParameter(recent, "");
        Intrinsics.checkNotNullParameter(tuple, "");
        // Both four-source methods return the same LiveData type, so the flag is the only thing
        // that tells their results apart.
        return new CombinedLiveData4<A, B, C, D, E>(search, entry, candidate, recent,
                tuple, true);
    }
}
