/*
 * Declares a default value, plus writing a value to a coded stream and reading one back.
 */
package app.core;

import java.io.IOException;

public interface TypeAdapter <T>
{
    public T getDefaultValue();

    public Object write(T task,CodedOutputStream stream) throws IOException;

    public Object read(CodedInputStream stream ) throws ChannelException;
}
