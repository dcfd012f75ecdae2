/*
 * Builds a PersonalProfile from an AddressFormState in one call to map. The country of birth comes
 * from the form's location pair and the alias sections go through the injected AliasFormMapper.
 * Phone selections go through TravellerMapper2 and the address through the static AddressMapper
 * helper. The notification channel is not read from the form at all.
 */
package app.core;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ApplicantDetailsMapper extends Mapper<AddressFormState, PersonalProfile> {

    private final AliasFormMapper repository;
    private final TravellerMapper2 travellerMapper;
    private final AddressMapper addressMapper;

    @Inject
    public ApplicantDetailsMapper(AliasFormMapper repository, TravellerMapper2 travellerMapper, AddressMapper addressMapper) {
        Intrinsics.checkNotNullParameter(repository, "");
        Intrinsics.checkNotNullParameter(travellerMapper, "");
        Intrinsics.checkNotNullParameter(addressMapper, "");
        this.repository = repository;
        this.travellerMapper = travellerMapper;
        this.addressMapper = addressMapper;
    }

    @Override
    public PersonalProfile map(AddressFormState formState) {
        // Rejects a null form state with NullPointerException before any field is read.
        Intrinsics.checkNotNullParameter(formState, "");
        String countryOfBirth = null;
        ValuePair location = formState.getLocation();
        if (location != null) {
            countryOfBirth = location.getFirst();
        }
        // A null location, or a location whose first value is null, yields an empty country
        // string, never null.
        String str = countryOfBirth != null ? countryOfBirth : "";
        List<NameChangeRecord> names = this.repository.mapAll(formState.getSections());
        // Arguments are positional: country, name records, address, note, channel, travellers. The
        // channel is the constant Email for every form.
        PersonalProfile profile = new PersonalProfile(
                str,
                names,
                AddressMapper.toAddress(formState.getAddress()),
                formState.getNote(),
                NotificationChannel2.Email,
                this.travellerMapper.mapAll(formState.getSelections())
        );
        return profile;
    }

}
