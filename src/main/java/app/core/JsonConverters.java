package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type tokens for the JSON columns that the profile DAOs write and read.
 */
public class JsonConverters {
    public static class TravelErrorToJsonType extends TypeToken<SitaError> {
    }

    public static class TravelErrorFromJsonType extends TypeToken<SitaError> {
    }

    public static class VerificationListWriteType extends TypeToken<List<KeyValueScore2>> {
    }

    public static class VerificationListReadType extends TypeToken<List<KeyValueScore2>> {
    }

    public static class AdditionalDataWriteType extends TypeToken<List<SettingEntry>> {
    }

    public static class AdditionalDataReadType extends TypeToken<List<SettingEntry>> {
    }
}
