/*
 * Builds a PersonalInfoModel for the form layer from TravellerDetails. The country-of-birth code
 * is matched against the country-of-birth nationality list. Each document is mapped through the
 * injected PhoneMapper into the alias list. The residence becomes an AddressModel with empty
 * strings for missing parts, and each contact becomes a PhoneModel whose country is looked up by
 * its numeric country code. apply casts its argument and delegates to map.
 */
package app.core;

import aero.sita.android.core.places.data.AddressModel;
import aero.sita.android.tam.traveller.model.PhoneNumberType;
import aero.sita.mpclibrary.Nationality;
import aero.sita.tam.eta.features.personalinfo.presentation.models.PersonalInfoModel;
import aero.sita.tam.eta.features.personalinfo.presentation.models.PhoneModel;

import android.content.Context;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public final class PersonalInfoModelMapper extends Mapper {

    @Inject
    public PersonalInfoModelMapper(Context context, CountryProvider countries, PhoneMapper aliases) {
        this.context = context;
        this.countryProvider = countries;
        this.phoneMapper = aliases;
    }

    @Override
    public Object apply(Object in) {
        TravellerDetails details = (TravellerDetails) in;
        return map(details);
    }

    public PersonalInfoModel map(TravellerDetails details) {
        String nationalityCode = details.countryOfBirth;
        Nationality country = null;
        // A null code skips the lookup and leaves country null. A code with no match also yields
        // null through orElse, and when several nationalities match, the first in list order wins.
        if (nationalityCode != null) {
            country = CountryProvider.getNationalities(CountryRuleKey.COUNTRY_OF_BIRTH).stream().filter(n -> Objects.equals(n.getCountryCode(), nationalityCode)).findFirst().orElse(null);
        }
        // The results keep the order of details.documents. The list is raw-typed, so its element
        // type rests on what PhoneMapper.map returns.
        List aliases = details.documents.stream().map(document -> phoneMapper.map(document)).collect(Collectors.toList());
        PostalAddress postal = details.residence;
        // When residence is null, every address part becomes the empty string. When it exists,
        // each null getter result is also replaced by the empty string, so the AddressModel never
        // receives null.
        String address1 = postal != null ? postal.getAddressLine1() : "";
        if (address1 == null) address1 = "";
        String city = postal != null ? postal.getCity() : "";
        if (city == null) city = "";
        String state = postal != null ? postal.getState() : "";
        if (state == null) state = "";
        String code = postal != null ? postal.getPostalCode() : "";
        if (code == null) code = "";
        String country2 = postal != null ? postal.getCountry() : "";
        if (country2 == null) country2 = "";
        String countryCode2 = postal != null ? postal.getCountryCode() : "";
        if (countryCode2 == null) countryCode2 = "";
        AddressModel addressModel = new AddressModel(address1, city, state, code, country2, countryCode2);
        String email = details.email;
        List<PhoneModel> phone = details.contacts.stream().map(number -> {
            PhoneNumberType phoneType = number.getPhoneType();
            String phoneNum = number.getNumber();
            String areaCode = number.getAreaCode();
            if (areaCode == null) areaCode = "";
            String countryCode = number.getCountryCode();
            // The phone's country code string must parse as a decimal int; for example, "44" gives
            // id 44. A null, empty or non-numeric string makes parseInt throw
            // NumberFormatException, which ends the whole mapping.
            int id = Integer.parseInt(number.getCountryCode());
            Country phoneCountry = CountryProvider.getCountryById(id);
            // The area code is never null here because of the default above; the number and
            // country code are passed as read. The last three arguments are fixed at false, 32 and
            // null for every phone.
            return new PhoneModel(phoneType, phoneNum, areaCode, countryCode, phoneCountry, false, 32, null);
        }).collect(Collectors.toList());
        return new PersonalInfoModel(country, aliases, addressModel, email, phone);
    }

    private final Context context;
    private final CountryProvider countryProvider;
    private final PhoneMapper phoneMapper;
}
