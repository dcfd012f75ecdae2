package app.core;

/**
 * Static application configuration
 */
public final class AppConfig3 {

    /**
     * Base URL of the API
     */
    public static String apiUrl;

    /**
     * API key
     */
    public static String apiKey;

    /**
     * API secret
     */
    public static String apiSecret;

    /**
     * i18n locale code
     */
    public static String language = "en";

    /**
     * Time delay, sec to invalidate items in data caches
     */
    public static long cacheTimeoutSeconds = 60L;
}
