/*
 * Resolves a ChannelException by passing it to the stored function and returning that function's
 * result instead of throwing.
 */
package app.core;

public final class TransformResult<T> implements Result<T> {
    private Function1<ChannelException, T> block;

    public TransformResult(Function1<ChannelException, T> block) {
        this.block = block;
    }

    @Override
    public final Object resolve(ChannelException e) {
        return this.block.invoke(e);
    }

}
