package app.core;

import static org.junit.Assert.assertEquals;

import java.util.EnumMap;
import org.junit.Test;

public class NationalityListTest {
    // The onboarding screen lists the eligible nationalities of the remote rules, in the order of
    // their names; a rule that does not parse is skipped and the others still load.
    @Test
    public void eligibleNationalitiesAreListedByName() {
        EnumMap<CountryRuleKey, String> rules = new EnumMap<>(CountryRuleKey.class);
        rules.put(CountryRuleKey.ELIGIBLE_NATIONALITY, "{\"en\":{\"JPN\":\"Japan\",\"AUT\":\"Austria\",\"CAN\":\"Canada\"}}");
        rules.put(CountryRuleKey.NATIONALITY, "not json");
        CountryRules.load(rules);
        assertEquals("• Austria\n• Canada\n• Japan\n", new NationalityTextBuilder().buildNationalityList());
    }
}
