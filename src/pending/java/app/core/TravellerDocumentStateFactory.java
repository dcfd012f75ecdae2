package app.core;

import app.core.aWV;
import app.core.bkR;

/**
 * Creates a new TravellerDocumentState on each get(), taking the repository and session from their
 * providers at that call.
 */
public final class TravellerDocumentStateFactory implements aWV {
    private final bkR<ApplicantRepository> applicantRepositoryProvider;
    private final bkR<Session> sessionProvider;

    private TravellerDocumentStateFactory(bkR<ApplicantRepository> applicantRepositoryProvider, bkR<Session> sessionProvider) {
        this.applicantRepositoryProvider = applicantRepositoryProvider;
        this.sessionProvider = sessionProvider;
    }

    public static TravellerDocumentStateFactory create(bkR<ApplicantRepository> applicantRepositoryProvider, bkR<Session> sessionProvider) {
        return new TravellerDocumentStateFactory(applicantRepositoryProvider, sessionProvider);
    }

    @Override
    public final Object get() {
        // Arguments follow constructor order: repository first, then session.
        return new TravellerDocumentState(this.applicantRepositoryProvider.get(), this.sessionProvider.get());
    }
}
