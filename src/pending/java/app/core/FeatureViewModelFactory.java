/*
 * Factory implementing aWV that builds a FeatureViewModel from the ApplicantRepository a bkR
 * provider returns. The constructor is private, so instances come from create(), and each get()
 * returns a new view model.
 */
package app.core;

import app.core.aWV;
import app.core.bkR;

public final class FeatureViewModelFactory implements aWV {
    private final bkR<ApplicantRepository> repositoryProvider;

    private FeatureViewModelFactory(bkR<ApplicantRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static FeatureViewModelFactory create(bkR<ApplicantRepository> repositoryProvider) {
        return new FeatureViewModelFactory(repositoryProvider);
    }

    @Override
    public final Object get() {
        return new FeatureViewModel(this.repositoryProvider.get());
    }
}
