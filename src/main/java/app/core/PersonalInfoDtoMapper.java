/*
 * Turns a PersonalInfo record into the AddressFormState the personal-info form works with, all in
 * one pass of toState. It resolves the country of birth against the declared country-of-birth list
 * and converts residences into alias entries with the injected NameAliasMapper. It also rebuilds
 * the contact address with empty strings for missing parts, and turns each phone entry into an
 * AddressSelection whose country is looked up by numeric code.
 */
package app.core;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class PersonalInfoDtoMapper extends Mapper<PersonalInfo, AddressFormState> {
    private final Context context;
    private final DeclarationLookup countryCache;
    /**
     * Turns each residence record into an alias entry for the form.
     */
    private final NameAliasMapper travellerConverter;

    @Inject
    public PersonalInfoDtoMapper(Context context, DeclarationLookup countryCache, NameAliasMapper travellerConverter) {
        Intrinsics.checkNotNullParameter(context, "");
        Intrinsics.checkNotNullParameter(countryCache, "");
        Intrinsics.checkNotNullParameter(travellerConverter, "");
        this.context = context;
        this.countryCache = countryCache;
        this.travellerConverter = travellerConverter;
    }

    public final AddressFormState toState(PersonalInfo personalInfo) {
        // A null record throws NullPointerException before any field is read.
        Intrinsics.checkNotNullParameter(personalInfo, "");
        String str = "";
        String countryOfBirth = personalInfo.countryOfBirth;
        app.core.ValuePair valuePair = null;
        // A null country of birth leaves valuePair null and skips the lookup entirely.
        if (countryOfBirth != null) {
            Intrinsics.checkNotNullParameter(countryOfBirth, "");
            // Linear scan of the COUNTRY_OF_BIRTH declarations. The first pair whose first value
            // equals the code wins, so list order decides between duplicate codes, and no match
            // leaves valuePair null.
            Iterable iterable = (Iterable) DeclarationLookup.Companion.getDeclarations(CountryRuleKey.COUNTRY_OF_BIRTH);
            Iterator it = iterable.iterator();
            Object match;
            while (true) {
                if (!it.hasNext()) {
                    match = null;
                    break;
                }
                Object next = it.next();
                // Intrinsics.areEqual is a null-safe equals, so a declaration with a null first
                // value never matches the non-null code.
                if (Intrinsics.areEqual(((app.core.ValuePair) next).getFirst(), countryOfBirth)) {
                    match = next;
                    break;
                }
            }
            valuePair = (app.core.ValuePair) match;
        }
        List<NameChangeRecord> list = personalInfo.residences;
        // A null residences list throws NullPointerException here, before any alias is built.
        Intrinsics.checkNotNullParameter(list, "");
        Iterable<NameChangeRecord> iterable2 = list;
        Intrinsics.checkNotNullParameter(iterable2, "");
        // Presized to the residence count; the aliases keep the same order as the residences.
        Collection arrayList = new ArrayList(iterable2 instanceof Collection ? ((Collection) iterable2).size() : 10);
        for (NameChangeRecord residence : iterable2) {
            arrayList.add(this.travellerConverter.mapToAddress(residence));
        }
        List aliases = (List) arrayList;
        PostalAddress contact = personalInfo.contact;
        // Each contact part becomes its own value or, when the contact or that part is null, the
        // empty string held in str.
        String line1 = contact != null ? contact.getLine1() : null;
        if (line1 == null) {
            line1 = str;
        }
        String city = contact != null ? contact.getCity() : null;
        if (city == null) {
            city = str;
        }
        String state = contact != null ? contact.getState() : null;
        if (state == null) {
            state = str;
        }
        String postalCode = contact != null ? contact.getPostalCode() : null;
        if (postalCode == null) {
            postalCode = str;
        }
        String countryName = contact != null ? contact.getCountry() : null;
        if (countryName == null) {
            countryName = str;
        }
        // str doubles as the country-code slot and is overwritten only here, after every other
        // fallback has read it as empty. Moved earlier, it would put the country code into the
        // other missing parts. Example: a null city with country code "GB" gives city "" and code
        // "GB".
        String contactCountryCode = contact != null ? contact.getCountryCode() : null;
        if (contactCountryCode != null) {
            str = contactCountryCode;
        }
        // Positional order is line1, city, state, postalCode, country name, country code. A null
        // contact makes all six empty strings.
        Address3 address = new Address3(line1, city, state, postalCode, countryName, str);
        String email = personalInfo.email;
        List<PhoneNumber> phoneNumbers = personalInfo.travelHistory;
        // A null phone list throws NullPointerException; otherwise each phone yields one
        // selection, in the same order.
        Intrinsics.checkNotNullParameter(phoneNumbers, "");
        Iterable<PhoneNumber> iterable3 = phoneNumbers;
        Intrinsics.checkNotNullParameter(iterable3, "");
        Collection arrayList2 = new ArrayList(iterable3 instanceof Collection ? ((Collection) iterable3).size() : 10);
        for (PhoneNumber phone : iterable3) {
            PhoneType type = phone.getType();
            String number = phone.getNumber();
            String areaCode = phone.getAreaCode();
            // Only the area code gets an empty-string fallback; the raw country code is passed on
            // as it is, null included.
            String areaCodeOrEmpty = areaCode == null ? "" : areaCode;
            String countryCode = phone.getCountryCode();
            // Integer.parseInt throws NumberFormatException on a null, blank or non-numeric
            // country code, and such a phone is then given no country.
            CountryInfo country = null;
            // Example: a country code of "61" parses to 61 and that id is looked up, while "61a"
            // throws and the country stays null.
            try {
                country = DeclarationLookup.Companion.findItemById(Integer.parseInt(phone.getCountryCode()));
            } catch (NumberFormatException e) {
                country = null;
            }
            // Every field is given: the phone row starts unselected.
            arrayList2.add(new AddressSelection(type, number, areaCodeOrEmpty, countryCode, country, false));
        }
        List selections = (List) arrayList2;
        // The country-of-birth pair may be null here, and the email is passed on unchanged from
        // the record.
        return new AddressFormState(valuePair, aliases, address, email, selections);
    }

    @Override
    public AddressFormState map(PersonalInfo personalInfo) {
        return toState(personalInfo);
    }
}
