/*
 * Builds a bulleted text of eligible nationalities from the country rules, with one line for each
 * rule holding the rule's second value.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;

public final class NationalityTextBuilder extends BaseViewModel2 {
    public String buildNationalityList() {
        StringBuilder builder = new StringBuilder();
        Iterable nationalities = (Iterable) CountryRules.getRules(CountryRuleKey.ELIGIBLE_NATIONALITY);
        Intrinsics.checkNotNullParameter(nationalities, "");
        Collection arrayList = new ArrayList(nationalities instanceof Collection ? ((Collection) nationalities).size() : 10);
        for (Object rule : nationalities) {
            // For two rules whose second values are A and B, the result is "• A\n• B\n"; with no
            // rules it is an empty string.
            builder.append("• " + ((ValuePair) rule).getSecond() + '\n');
            arrayList.add(builder);
        }
        String sb = builder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "");
        return sb;
    }
}
