/*
 * Instance factory for SubmissionViewModel. It keeps five Provider2 handles, for the traveller
 * repository, the DAO, the converter, the record transformer and the ItemPresenter. Each get()
 * resolves every handle once and passes the results to a new SubmissionViewModel in that order.
 * The constructor is private, so the static create method is the only way to build the factory.
 */
package app.core;

public final class PersonalInfoPresenterFactory implements InstanceFactory<SubmissionViewModel> {
    private final Provider2<TravellerRepository> travellerRepositoryProvider;
    private final Provider2<TravellerDao> travellerDaoProvider;
    private final Provider2<TravelerConverter> travelerConverterProvider;
    private final Provider2<RecordTransformer> recordTransformerProvider;
    private final Provider2<ItemPresenter> presenterProvider;

    private PersonalInfoPresenterFactory(
            Provider2<TravellerRepository> travellerRepositoryProvider,
            Provider2<TravellerDao> travellerDaoProvider,
            Provider2<TravelerConverter> travelerConverterProvider,
            Provider2<RecordTransformer> recordTransformerProvider,
            Provider2<ItemPresenter> presenterProvider
    ) {
        this.travellerRepositoryProvider = travellerRepositoryProvider;
        this.travellerDaoProvider = travellerDaoProvider;
        this.travelerConverterProvider = travelerConverterProvider;
        this.recordTransformerProvider = recordTransformerProvider;
        this.presenterProvider = presenterProvider;
    }

    public static PersonalInfoPresenterFactory create(
            Provider2<TravellerRepository> travellerRepositoryProvider,
            Provider2<TravellerDao> travellerDaoProvider,
            Provider2<TravelerConverter> travelerConverterProvider,
            Provider2<RecordTransformer> recordTransformerProvider,
            Provider2<ItemPresenter> presenterProvider
    ) {
        // Parameters are stored in the same order they are later passed to the view model.
        return new PersonalInfoPresenterFactory(travellerRepositoryProvider, travellerDaoProvider, travelerConverterProvider, recordTransformerProvider, presenterProvider);
    }

    @Override
    public SubmissionViewModel get() {
        // All five providers are resolved at call time, never at construction, and a new view
        // model is built on every call.
        return new SubmissionViewModel(
                travellerRepositoryProvider.get(),
                travellerDaoProvider.get(),
                travelerConverterProvider.get(),
                recordTransformerProvider.get(),
                presenterProvider.get()
        );
    }
}
