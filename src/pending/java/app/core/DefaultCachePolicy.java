/*
 * Fixed cache policy with no setters. getMaxSize and getLimit both return maxSize, 1048576 (1024 *
 * 1024), and getMinSize returns 0.
 */
package app.core;

public final class DefaultCachePolicy implements CachePolicy {
    private long maxSize = 1048576;
    private long minSize = 0;

    @Override // app.core.CachePolicy
    public final long getMaxSize() {
        return this.maxSize;
    }

    @Override // app.core.CachePolicy
    public final long getLimit() {
        return this.maxSize;
    }

    @Override // app.core.CachePolicy
    public final long getMinSize() {
        return this.minSize;
    }
}
