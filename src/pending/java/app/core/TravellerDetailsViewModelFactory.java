/*
 * Provider that builds a new TravellerDetailsViewModel on every get() from a
 * PersonalInfoRepository and a PersonalInfoHolder. Both come from Lazy holders resolved at call
 * time, in constructor order, and the factory itself is obtained only through create.
 */
package app.core;

public final class TravellerDetailsViewModelFactory implements Provider {

    public static TravellerDetailsViewModelFactory create(Lazy<PersonalInfoRepository> interactor, Lazy<PersonalInfoHolder> repository) {
        return new TravellerDetailsViewModelFactory(interactor, repository);
    }

    @Override
    public Object get() {
        PersonalInfoRepository i = interactorProvider.get();
        PersonalInfoHolder r = repositoryProvider.get();
        return new TravellerDetailsViewModel(i, r);
    }

    private TravellerDetailsViewModelFactory(Lazy<PersonalInfoRepository> interactor, Lazy<PersonalInfoHolder> repository) {
        this.interactorProvider = interactor;
        this.repositoryProvider = repository;
    }

    private final Lazy<PersonalInfoRepository> interactorProvider;
    /**
     * Despite its name, this field holds the PersonalInfoHolder, which becomes the view model's
     * second argument.
     */
    private final Lazy<PersonalInfoHolder> repositoryProvider;
}
