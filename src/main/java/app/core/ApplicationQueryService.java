/*
 * Contract for reading lists of names, labels, items and templates, plus LiveData-returning
 * validity checks, lookups by id and searches keyed by a long.
 */
package app.core;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface ApplicationQueryService {

    List<String> getNames();

    List<String> getLabels();

    List<ValuePair> getItems();

    LiveData<Boolean> isApplicationValid(long tid, AddressFormState viewModel);

    LiveData<TravellerProfile> getApplicationById(long id);

    LiveData<Boolean> searchApplications(long id, AddressFormState note, Note viewModel);

    List<CountryInfo> getTemplates();
}
