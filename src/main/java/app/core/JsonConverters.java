package app.core;

import com.google.gson.reflect.TypeToken;

/**
 * Gson type tokens for the JSON columns that the profile DAOs write and read.
 */
public class JsonConverters {
    public static class TravelErrorToJsonType extends TypeToken<SitaError> {
    }

    public static class TravelErrorFromJsonType extends TypeToken<SitaError> {
    }
}
