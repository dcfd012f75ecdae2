/*
 * Typed Dagger factory that builds a TravellerDocumentState from a TravellerDao and a
 * MessageRepository2, each supplied by its own Provider. The constructor is private, so instances
 * come only from create(). Each get() asks both providers and passes their results, in that order,
 * to a new TravellerDocumentState.
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TravellerDocumentStateFactory implements Factory<TravellerDocumentState> {
    private final Provider<TravellerDao> applicantRepositoryProvider;
    private final Provider<MessageRepository2> sessionProvider;

    private TravellerDocumentStateFactory(Provider<TravellerDao> applicantRepositoryProvider, Provider<MessageRepository2> sessionProvider) {
        this.applicantRepositoryProvider = applicantRepositoryProvider;
        this.sessionProvider = sessionProvider;
    }

    public static TravellerDocumentStateFactory create(Provider<TravellerDao> applicantRepositoryProvider, Provider<MessageRepository2> sessionProvider) {
        return new TravellerDocumentStateFactory(applicantRepositoryProvider, sessionProvider);
    }

    @Override
    public final TravellerDocumentState get() {
        return new TravellerDocumentState(this.applicantRepositoryProvider.get(), this.sessionProvider.get());
    }
}
