/*
 * Instance factory for TravellerViewModel3. It wraps a PersonRepository provider and builds a new
 * view model from it on every get().
 */
package app.core;

public final class TravellerViewModelFactory implements InstanceFactory<TravellerViewModel3> {
    private final Provider2<PersonRepository> repositoryProvider;

    private TravellerViewModelFactory(Provider2<PersonRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static TravellerViewModelFactory create(Provider2<PersonRepository> repositoryProvider) {
        return new TravellerViewModelFactory(repositoryProvider);
    }

    @Override
    public TravellerViewModel3 get() {
        // The repository is resolved at call time; a null value makes the view model constructor
        // fail its check.
        return new TravellerViewModel3(repositoryProvider.get());
    }
}
