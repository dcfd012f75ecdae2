package app.core;

public interface ListenerRegistry {


    /**
     * Listeners are Tb<RN> objects, and add and remove take that same type.
     */
    void addListener(Tb<RN> listener);

    void removeListener(Tb<RN> listener);
}
