/*
 * aWV factory that builds a SelectionViewModel from an ApplicantRepository, a Cache and a Session,
 * each read from its own bkR provider. The private constructor leaves create() as the only entry
 * point. Each get() asks all three providers and passes their results in that order to a new view
 * model.
 */
package app.core;

import app.core.aWV;
import app.core.bkR;

public final class SelectionViewModelFactory implements aWV {
    private final bkR<ApplicantRepository> applicantRepositoryProvider;
    private final bkR<Cache> cacheProvider;
    private final bkR<Session> sessionProvider;

    private SelectionViewModelFactory(bkR<ApplicantRepository> applicantRepositoryProvider, bkR<Cache> cacheProvider, bkR<Session> sessionProvider) {
        this.applicantRepositoryProvider = applicantRepositoryProvider;
        this.cacheProvider = cacheProvider;
        this.sessionProvider = sessionProvider;
    }

    public static SelectionViewModelFactory create(bkR<ApplicantRepository> applicantRepositoryProvider, bkR<Cache> cacheProvider, bkR<Session> sessionProvider) {
        return new SelectionViewModelFactory(applicantRepositoryProvider, cacheProvider, sessionProvider);
    }

    @Override
    public final Object get() {
        return new SelectionViewModel(this.applicantRepositoryProvider.get(), this.cacheProvider.get(), this.sessionProvider.get());
    }
}
