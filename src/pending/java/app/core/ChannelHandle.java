/*
 * Adds a context getter to close, plus select and produce calls that each take a function and a
 * continuation and return a plain Object.
 */
package app.core;

public interface ChannelHandle <T> extends Releasable2
{
    Scope getContext();

    <R> Object select(Function3<? super ReceiveChannel<T>, ? super Boolean, ? super Continuation<? super R>, ? extends Object> ch, Continuation<? super R> co);


    Object produce(Function2<? super SendChannel<T>, ? super Continuation<? super Unit>, ? extends Object> consumer, Continuation<? super Unit>  co);
}
