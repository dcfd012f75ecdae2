/*
 * Adds a send call, taking an element and a continuation, to ReceiveChannel.
 */
package app.core;

public interface SendChannel <T> extends ReceiveChannel<T>
{
    Object send(T element, Continuation<? super Unit> co);
}
