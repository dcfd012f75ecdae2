/*
 * Resolves any ChannelException by rethrowing it unchanged, so it never returns.
 */
package app.core;

public final class FailureResult<T> implements Result<T> {

    @Override
    public final Object resolve(ChannelException e) throws ChannelException {
        throw e;
    }

}
