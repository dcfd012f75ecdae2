/*
 * Holds six long settings that the static initialiser fixes once and plain getters return. Five
 * come from Codec.of applied to Codec3.of of a constant. defaultTimeout is read from
 * TypeScale.getLargeSize(), so initialising this class first triggers TypeScale's own static
 * initialiser.
 */
package app.core;

public final class NetworkTimeouts {
    private static final long defaultTimeout;
    private static final long maxRetries;
    private static final long retryDelay;
    private static final long pollInterval;
    private static final long connectTimeout;
    private static final long readTimeout;

    static {
        Codec.of(Codec3.of(-70338825435480064L));
        // Reading TypeScale here runs its static block if it has not run yet, so TypeScale's
        // values must be computable at this point.
        defaultTimeout = TypeScale.getLargeSize();
        TypeScale.getLargeSize();
        Codec.of(Codec3.of(-48371347616694272L));
        maxRetries = Codec.of(Codec3.of(-14073748835532800L));
        retryDelay = Codec.of(Codec3.of(-71910929494704128L));
        pollInterval = Codec.of(Codec3.of(-3108370911330304L));
        connectTimeout = Codec.of(Codec3.of(-16954731293310976L));
        readTimeout = Codec.of(Codec3.of(-7421932185906577408L));
        Codec.of(Codec3.of(Codec3.of(570425344L) << 32));
        Codec.of(Codec3.of(-28751133849681920L));
        Codec.of(Codec3.of(-71878377937567744L));
    }

    public static final long getDefaultTimeout() {
        return defaultTimeout;
    }

    public static final long getMaxRetries() {
        return maxRetries;
    }

    public static final long getRetryDelay() {
        return retryDelay;
    }

    public static final long getPollInterval() {
        return pollInterval;
    }

    public static final long getConnectTimeout() {
        return connectTimeout;
    }

    public static final long getReadTimeout() {
        return readTimeout;
    }
}
