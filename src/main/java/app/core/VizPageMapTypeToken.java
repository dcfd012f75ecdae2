/*
 * Gson TypeToken naming LinkedTreeMap<String, Integer>, which RegulaVizPageRule uses to parse its
 * check configuration.
 */
package app.core;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

public final class VizPageMapTypeToken extends TypeToken<LinkedTreeMap<String, Integer>> {
    VizPageMapTypeToken() {}
}
