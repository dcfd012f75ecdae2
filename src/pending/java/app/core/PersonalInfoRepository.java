/*
 * Contract for loading, saving and updating a traveller's personal info by traveller id, with
 * results delivered as LiveData. It also offers synchronous lists of nationalities, titles,
 * country names and countries.
 */
package app.core;

import aero.sita.mpclibrary.Nationality;
import aero.sita.tam.eta.features.personalinfo.presentation.models.PersonalInfoModel;

import java.util.List;

public interface PersonalInfoRepository {
    LiveData<TravellerProfile> loadPersonalInfo(long travellerId);
    /**
     * Saving also takes the traveller session; updating takes only the id and the model.
     */
    LiveData<Boolean> savePersonalInfo(long travellerId, PersonalInfoModel info, TravellerSession session);
    LiveData<Boolean> updatePersonalInfo(long travellerId, PersonalInfoModel info);
    List<Nationality> getNationalities();
    List<String> getTitles();
    List<String> getCountryNames();
    List<Country> getCountries();
}
