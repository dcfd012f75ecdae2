package app.core;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import app.core.aqV;
import app.core.bnX;

/**
 * Each combine call returns a new object, so repeated calls never share state.
 */
public final class LiveDataCombiner {
    public static final <A, B, C, D> aqV<D> combine3(aqV<A> liveData, aqV<B> liveData2, aqV<C> liveData3, Function3<? super A, ? super B, ? super C, ? extends D> function3) {
        bnX.f(liveData, "");
        bnX.f(liveData2, "");
        bnX.f(liveData3, "");
        bnX.f(function3, "");
        return new CombinedLiveData3(liveData, liveData2, liveData3, function3);
    }

    public static final <A, B, C, D, E> aqV<E> combine4(aqV<A> liveData, aqV<B> liveData2, aqV<C> liveData3, aqV<D> liveData4, Function4<? super A, ? super B, ? super C, ? super D, ? extends E> function4) {
        bnX.f(liveData, "");
        bnX.f(liveData2, "");
        bnX.f(liveData3, "");
        bnX.f(liveData4, "");
        bnX.f(function4, "");
        // The two four-source combiners differ only in this final flag passed to
        // CombinedLiveData4.
        return new CombinedLiveData4(liveData, liveData2, liveData3, liveData4, function4, false);
    }

    public static final <A, B, C, D, E> aqV<E> combine4Flagged(aqV<A> liveData, aqV<B> liveData2, aqV<C> liveData3, aqV<D> liveData4, Function4<? super A, ? super B, ? super C, ? super D, ? extends E> function4) {
        bnX.f(liveData, "");
        bnX.f(liveData2, "");
        bnX.f(liveData3, "");
        bnX.f(liveData4, "");
        bnX.f(function4, "");
        return new CombinedLiveData4(liveData, liveData2, liveData3, liveData4, function4, true);
    }
}
