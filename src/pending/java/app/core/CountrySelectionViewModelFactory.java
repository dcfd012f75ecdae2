/*
 * Provider that builds a fresh CountrySelectionViewModel on each get() from a
 * PersonalInfoRepository and a PersonalInfoValidator, each read from its own Lazy. The private
 * constructor leaves create as the only way to obtain a factory.
 */
package app.core;

public final class CountrySelectionViewModelFactory implements Provider {

    public static CountrySelectionViewModelFactory create(Lazy<PersonalInfoRepository> interactor, Lazy<PersonalInfoValidator> mapper) {
        return new CountrySelectionViewModelFactory(interactor, mapper);
    }

    @Override
    public Object get() {
        // Both Lazy values are resolved here rather than in the constructor, so neither dependency
        // is touched until the first view model is requested.
        PersonalInfoRepository i = interactorProvider.get();
        PersonalInfoValidator m = mapperProvider.get();
        return new CountrySelectionViewModel(i, m);
    }

    private CountrySelectionViewModelFactory(Lazy<PersonalInfoRepository> interactor, Lazy<PersonalInfoValidator> mapper) {
        this.interactorProvider = interactor;
        this.mapperProvider = mapper;
    }

    private final Lazy<PersonalInfoRepository> interactorProvider;
    private final Lazy<PersonalInfoValidator> mapperProvider;
}
