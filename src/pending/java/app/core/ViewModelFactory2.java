package app.core;

/**
 * Every get builds a new TravellerDetailsViewModel from fresh provider lookups. The use-case
 * provider goes first and the view-model provider second.
 */
public final class ViewModelFactory2 implements InstanceFactory<TravellerDetailsViewModel> {
    private final Provider2<ApplicationQueryService> useCaseProvider;
    private final Provider2<PersonalInfoViewModel> repositoryProvider;

    private ViewModelFactory2(
            Provider2<ApplicationQueryService> useCaseProvider,
            Provider2<PersonalInfoViewModel> repositoryProvider
    ) {
        this.useCaseProvider = useCaseProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static ViewModelFactory2 create(
            Provider2<ApplicationQueryService> useCaseProvider,
            Provider2<PersonalInfoViewModel> repositoryProvider
    ) {
        return new ViewModelFactory2(useCaseProvider, repositoryProvider);
    }

    @Override
    public TravellerDetailsViewModel get() {
        return new TravellerDetailsViewModel(
                useCaseProvider.get(),
                repositoryProvider.get()
        );
    }
}
