/*
 * A Closeable and Flushable holder for a Writer2 stream and a package-visible Sink; neither flush
 * nor close completes normally.
 */
package app.core;

import java.io.Closeable;
import java.io.Flushable;

public final class ResourceWriter implements Closeable, Flushable {
    private Writer2 stream;
    Sink sink;

    @Override
    public final void flush() {
        throw null;
    }

    @Override
    public final void close() {
        throw null;
    }
}
