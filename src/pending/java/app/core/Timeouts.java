/*
 * Holds six long constants, computed once when the class loads and returned by static getters.
 * Each value comes from passing a fixed long through Codec3.decode and then Codec.decode, so the
 * getters do no work when called.
 */
package app.core;

public final class Timeouts {
    private static final long startTime = Codec.decode(Codec3.decode(-66896838644465664L));
    private static final long endTime = Codec.decode(Codec3.decode(-12420147771867136L));
    private static final long refreshInterval = Codec.decode(Codec3.decode(-70344318698651648L));
    private static final long cacheDuration = Codec.decode(Codec3.decode(-16106986353459200L));
    private static final long retryDelay = Codec.decode(Codec3.decode(-6216733232726016L));
    /**
     * maxSize is built differently: Codec3.decode runs on a smaller constant, the result is
     * shifted into the high 32 bits, and that long then goes through Codec3.decode and
     * Codec.decode like the others.
     */
    private static final long maxSize = Codec.decode(Codec3.decode(Codec3.decode(946892912L) << 32));

    public static final long getStartTime() {
        return startTime;
    }

    public static final long getEndTime() {
        return endTime;
    }

    public static final long getRefreshInterval() {
        return refreshInterval;
    }

    public static final long getCacheDuration() {
        return cacheDuration;
    }

    public static final long getRetryDelay() {
        return retryDelay;
    }

    public static final long getMaxSize() {
        return maxSize;
    }
}
