/*
 * Receiver for a loading flag and a selected position integer.
 */
package app.core;

public interface SelectionCallbacks {
    void setLoading(boolean loading);

    void setPosition(int i);
}
