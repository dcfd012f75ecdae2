/*
 * Mutable holder for one touch sample's position and timestamp, which callers set.
 */
package app.core;

public final class TouchSample {
    public float x;
    public float y;
    public long timestamp;
}
