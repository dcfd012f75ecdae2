package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ListenerRegistry {


    /**
     * Listeners are Function0<Unit> objects, and add and remove take that same type.
     */
    void addListener(Function0<Unit> listener);

    void removeListener(Function0<Unit> listener);
}
