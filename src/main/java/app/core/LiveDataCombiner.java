/*
 * Static factories that merge three or four LiveData sources into one LiveData through a combining
 * function. Each rejects any null argument via checkNotNullParameter, which throws, then hands
 * every input unchanged to CombinedLiveData3 or CombinedLiveData4, which builds the result.
 * combine4 and combine4Flagged create the same four-source object and differ only in the trailing
 * boolean, false versus true.
 */
package app.core;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import androidx.lifecycle.LiveData;
import kotlin.jvm.internal.Intrinsics;

public final class LiveDataCombiner {
    /**
     * The type parameters tie the first source to combine's first argument, the second to its
     * second, and so on.
     */
    public static final <A, B, C, D> LiveData<D> combine3(LiveData<A> liveData, LiveData<B> liveData2, LiveData<C> liveData3, Function3<? super A, ? super B, ? super C, ? extends D> combine) {
        Intrinsics.checkNotNullParameter(liveData, "");
        Intrinsics.checkNotNullParameter(liveData2, "");
        Intrinsics.checkNotNullParameter(liveData3, "");
        Intrinsics.checkNotNullParameter(combine, "");
        return new CombinedLiveData3(liveData, liveData2, liveData3, combine);
    }

    public static final <A, B, C, D, E> LiveData<E> combine4(LiveData<A> liveData, LiveData<B> liveData2, LiveData<C> liveData3, LiveData<D> liveData4, Function4<? super A, ? super B, ? super C, ? super D, ? extends E> combine) {
        Intrinsics.checkNotNullParameter(liveData, "");
        Intrinsics.checkNotNullParameter(liveData2, "");
        Intrinsics.checkNotNullParameter(liveData3, "");
        Intrinsics.checkNotNullParameter(liveData4, "");
        Intrinsics.checkNotNullParameter(combine, "");
        // Passes false last; combine4Flagged makes the identical call with true.
        return new CombinedLiveData4(liveData, liveData2, liveData3, liveData4, combine, false);
    }

    public static final <A, B, C, D, E> LiveData<E> combine4Flagged(LiveData<A> liveData, LiveData<B> liveData2, LiveData<C> liveData3, LiveData<D> liveData4, Function4<? super A, ? super B, ? super C, ? super D, ? extends E> combine) {
        Intrinsics.checkNotNullParameter(liveData, "");
        Intrinsics.checkNotNullParameter(liveData2, "");
        Intrinsics.checkNotNullParameter(liveData3, "");
        Intrinsics.checkNotNullParameter(liveData4, "");
        Intrinsics.checkNotNullParameter(combine, "");
        return new CombinedLiveData4(liveData, liveData2, liveData3, liveData4, combine, true);
    }
}
