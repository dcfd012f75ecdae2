/*
 * Passes a profile only when none of its visa stamp quality checks failed among the check types
 * that the config enables. The REGULA_VIZ_PAGE_QA config value is parsed with Gson into a map from
 * check type to flag. Each check whose type maps to 1 and whose result is 0 counts as a failure.
 */
package app.core;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.Type;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.List;

public final class RegulaVizPageRule extends DocumentRule {
    @Override
    public boolean matches(final ProfileModel details) {
        Intrinsics.checkNotNullParameter(details, "");
        final JsonStore instance = JsonStore.INSTANCE;
        final ConfigKey2 configKey = ConfigKey2.REGULA_VIZ_PAGE_QA;
        Intrinsics.checkNotNullParameter(configKey, "");
        final String json = instance.get(configKey).toString();
        final VizPageMapTypeToken token = new VizPageMapTypeToken();
        final Type keyType = token.getType();
        // Gson is given the LinkedTreeMap<String, Integer> type, so map values are Integers; a
        // check type absent from the config yields null and is skipped.
        final AbstractMap map = (LinkedTreeMap) new Gson().fromJson(json, keyType);
        final List<VizQualityCheck> list = details.getVisaStamps();
        // A null stamp list is treated as empty, so it has no failures and passes.
        boolean passed = false;
        int failures = 0;
        // Counts checks that are enabled (flag 1) in the config but came back with result 0
        for (Iterator iterator = (list == null ? (List) EmptyList.INSTANCE : list).iterator(); iterator.hasNext();) {
            final VizQualityCheck check = (VizQualityCheck) iterator.next();
            Number enabled = (Integer) map.get(check.getType());
            if (enabled != null && enabled.intValue() == 1) {
                Number result = check.getResult();
                if (result != null && result.intValue() == 0) {
                    failures++;
                }
            }
        }
        // Any failure returns passed, which stays false; for example two enabled checks with
        // results 0 and 1 give one failure and fail the rule.
        return failures == 0 ? true : passed;
    }
}
