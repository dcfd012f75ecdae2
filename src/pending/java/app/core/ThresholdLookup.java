/*
 * Looks up an integer threshold for a field in a config map from JsonStore, falling back to the
 * OTHERS entry and then to 0. Any exception is logged through SitaAnalytics and yields 0.
 */
package app.core;

import aero.sita.sif.temp.SitaAnalytics;

import java.util.Map;

public final class ThresholdLookup {
    static final int thresholdFor(String fieldKey, ConfigKey configKey) {
        int threshold = 0;
        try {
            Intrinsics.checkNotNullParameter(configKey, "");
            Object config = JsonStore.get(configKey);
            Map map;
            if (config instanceof Map) {
                map = (Map) config;
            } else {
                map = null;
            }
            // A config that is not a map, such as a string, returns 0 right away.
            if (map == null) {
                return 0;
            }
            // Falls back to the "OTHERS" entry when the key has no value of its own
            Number number = (Double) map.get(fieldKey);
            if (number == null) {
                number = (Double) map.get("OTHERS");
                if (number == null) {
                    return threshold;
                }
            }
            // The cast truncates toward zero, so 12.9 gives 12.
            threshold = (int) number.doubleValue();
        } catch (Exception error) {
            SitaAnalytics.INSTANCE.logError((Throwable) error);
        }
        return threshold;
    }
}
