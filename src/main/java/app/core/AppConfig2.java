/*
 * Mutable static settings shared app-wide: a sixty-second default timeout, language defaulting to
 * "en", and request identifiers.
 */
package app.core;

public final class AppConfig2 {
	public static long timeoutSeconds = 60;
	public static String baseUrl, language = "en", authToken, deviceId, apiKey, clientId;
}
