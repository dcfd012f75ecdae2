/*
 * Holds one atomic closed flag that starts false and is package-visible.
 */
package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CloseFlag {
    final AtomicBoolean closed = new AtomicBoolean(false);
}
