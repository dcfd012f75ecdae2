/*
 * Instance factory for TravellerDetailsViewModel2. It holds providers for TravellerDao and
 * MessageRepository2, and each get() resolves both and constructs a new view model. The
 * constructor is private, so create is the entry point.
 */
package app.core;

public final class SubmissionUseCaseFactory implements InstanceFactory<TravellerDetailsViewModel2> {
    private final Provider2<TravellerDao> travellerDaoProvider;
    private final Provider2<MessageRepository2> messageRepositoryProvider;

    private SubmissionUseCaseFactory(
            Provider2<TravellerDao> travellerDaoProvider,
            Provider2<MessageRepository2> messageRepositoryProvider
    ) {
        this.travellerDaoProvider = travellerDaoProvider;
        this.messageRepositoryProvider = messageRepositoryProvider;
    }

    public static SubmissionUseCaseFactory create(
            Provider2<TravellerDao> travellerDaoProvider,
            Provider2<MessageRepository2> messageRepositoryProvider
    ) {
        return new SubmissionUseCaseFactory(travellerDaoProvider, messageRepositoryProvider);
    }

    @Override
    public TravellerDetailsViewModel2 get() {
        // DAO first, message repository second, matching the constructor's parameter order.
        return new TravellerDetailsViewModel2(travellerDaoProvider.get(), messageRepositoryProvider.get());
    }
}
