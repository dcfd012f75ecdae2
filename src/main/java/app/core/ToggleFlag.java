/*
 * Wraps one atomic boolean whose starting value the constructor sets.
 */
package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ToggleFlag
{
    final AtomicBoolean flag;

    public ToggleFlag(boolean value)
    {
        this.flag = new AtomicBoolean(value);
    }
}
