/*
 * Turns the nationalities that CountryRepository returns for CountryRuleKey.ELIGIBLE_NATIONALITY
 * into display text. The class extends BaseViewModel, but its one method is static and keeps no
 * state.
 */
package app.core;

import aero.sita.mpclibrary.Nationality;

import java.util.ArrayList;
import java.util.Collection;

import app.core.bnX;

public final class NationalityFormatter extends BaseViewModel {
    // Builds a bulleted list, one eligible nationality per line.
    public static String getNationalityText() {
        StringBuilder sb = new StringBuilder();
        CountryRepository countryRepository = CountryRepository.INSTANCE;
        Iterable<Nationality> nationalitiesFor = (Iterable) CountryRepository.getNationalitiesFor(CountryRuleKey.ELIGIBLE_NATIONALITY);
        bnX.f(nationalitiesFor, "");
        ArrayList arrayList = new ArrayList(nationalitiesFor instanceof Collection ? ((Collection) nationalitiesFor).size() : 10);
        for (Nationality nationality : nationalitiesFor) {
            // Every line ends with a newline, the last one included, so two countries give two
            // bullet lines and a trailing newline. An empty list gives an empty string.
            sb.append("• " + nationality.getCountryName() + '\n');
            arrayList.add(sb);
        }
        String sb2 = sb.toString();
        bnX.i(sb2, "");
        return sb2;
    }
}
