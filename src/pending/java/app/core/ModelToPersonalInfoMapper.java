/*
 * Turns a PersonalInfoModel from the form layer into a PersonalInfo. The country of birth is
 * reduced to its country code, and the aliases and phones are mapped as lists by the injected
 * mappers. The address goes through AddressToModelMapper's static map. The contact method is
 * always set to Email, and apply is the untyped entry point that casts to PersonalInfoModel.
 */
package app.core;

import aero.sita.android.tam.traveller.model.ContactMethod;
import aero.sita.mpclibrary.Nationality;
import aero.sita.tam.eta.features.personalinfo.presentation.models.PersonalInfoModel;

import java.util.List;

public final class ModelToPersonalInfoMapper extends Mapper {

    @Inject
    public ModelToPersonalInfoMapper(AliasMapper aliases, PhoneToModelMapper phone, AddressToModelMapper address) {
        aliasMapper = aliases;
        phoneMapper = phone;
        addressMapper = address;
    }

    @Override
    public Object apply(Object in) {
        PersonalInfoModel info = (PersonalInfoModel) in;
        return map(info);
    }

    public PersonalInfo map(PersonalInfoModel info) {
        Nationality nat = info.getCountryOfBirth();
        // The code defaults to the empty string both when no country of birth is set and when the
        // nationality has no code, so the result never holds a null country code.
        String countryCode = "";
        if (nat != null) {
            String code = nat.getCountryCode();
            if (code == null) code = "";
            countryCode = code;
        }
        List<NameRecord> aliases = aliasMapper.mapList(info.getAlias());
        String email = info.getEmail();
        List<PhoneNumber> phone = phoneMapper.mapList(info.getPhone());
        PostalAddress address = AddressToModelMapper.map(info.getAddress());
        // The address goes before the email in this constructor, and ContactMethod.Email is fixed
        // whatever the input holds.
        PersonalInfo p = new PersonalInfo(countryCode, aliases, address, email, ContactMethod.Email, phone);
        return p;
    }

    private final AliasMapper aliasMapper;
    private final PhoneToModelMapper phoneMapper;
    private final AddressToModelMapper addressMapper;
}
