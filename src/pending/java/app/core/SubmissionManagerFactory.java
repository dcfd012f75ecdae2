/*
 * aWV factory that builds a SubmissionManager from five dependencies, each supplied by its own bkR
 * provider: Client, ApplicantRepository, ApplicationRepository, EntityMappers and Defaults.
 * Instances are made only through create(), which takes the providers in the constructor's order
 * and stores them unchanged.
 */
package app.core;

import app.core.aWV;
import app.core.bkR;

public final class SubmissionManagerFactory implements aWV {
    private final bkR<Client> clientProvider;
    private final bkR<ApplicantRepository> applicantRepositoryProvider;
    private final bkR<ApplicationRepository> applicationRepositoryProvider;
    private final bkR<EntityMappers> entityMappersProvider;
    private final bkR<Defaults> defaultsProvider;

    private SubmissionManagerFactory(bkR<Client> clientProvider, bkR<ApplicantRepository> applicantRepositoryProvider, bkR<ApplicationRepository> applicationRepositoryProvider, bkR<EntityMappers> entityMappersProvider, bkR<Defaults> defaultsProvider) {
        this.clientProvider = clientProvider;
        this.applicantRepositoryProvider = applicantRepositoryProvider;
        this.applicationRepositoryProvider = applicationRepositoryProvider;
        this.entityMappersProvider = entityMappersProvider;
        this.defaultsProvider = defaultsProvider;
    }

    public static SubmissionManagerFactory create(bkR<Client> clientProvider, bkR<ApplicantRepository> applicantRepositoryProvider, bkR<ApplicationRepository> applicationRepositoryProvider, bkR<EntityMappers> entityMappersProvider, bkR<Defaults> defaultsProvider) {
        return new SubmissionManagerFactory(clientProvider, applicantRepositoryProvider, applicationRepositoryProvider, entityMappersProvider, defaultsProvider);
    }

    @Override
    public final Object get() {
        // Each call asks all five providers, left to right, and returns a new SubmissionManager. A
        // provider that throws stops the call before the constructor runs.
        return new SubmissionManager(this.clientProvider.get(), this.applicantRepositoryProvider.get(), this.applicationRepositoryProvider.get(), this.entityMappersProvider.get(), this.defaultsProvider.get());
    }
}
