package app.core;

import java.util.List;

/**
 * Converts the address form back into a PersonalProfile. The notification channel is always Email,
 * whatever the form holds.
 */
public final class ApplicantDetailsMapper extends Mapper<AddressFormState, PersonalProfile> {

    private final AliasFormMapper repository;
    private final TravellerMapper travellerMapper;
    private final AddressMapper addressMapper;

    @InjectConstructor
    public ApplicantDetailsMapper(AliasFormMapper repository, TravellerMapper travellerMapper, AddressMapper addressMapper) {
        Checks.checkParameter(repository, "");
        Checks.checkParameter(travellerMapper, "");
        Checks.checkParameter(addressMapper, "");
        this.repository = repository;
        this.travellerMapper = travellerMapper;
        this.addressMapper = addressMapper;
    }

    @Override
    public PersonalProfile map(AddressFormState formState) {
        Checks.checkParameter(formState, "");
        String countryOfBirth = null;
        ValuePair location = formState.location;
        if (location != null) {
            countryOfBirth = location.first;
        }
        // A missing location and a missing first value both give an empty country of birth, never
        // null.
        String str = countryOfBirth != null ? countryOfBirth : "";
        List<NameChangeRecord> names = this.repository.mapAll(formState.sections);
        PersonalProfile profile = new PersonalProfile(
                str,
                names,
                AddressMapper.toAddress(formState.address),
                formState.note,
                NotificationChannel2.Email,
                this.travellerMapper.mapAll(formState.selections)
        );
        return profile;
    }

}
