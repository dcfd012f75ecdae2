package app.core;

import app.core.aWV;
import app.core.bkR;

/**
 * Returns a new holder on every get(), each wrapping whatever the single provider supplies at that
 * moment.
 */
public final class ControllerStateFactory implements aWV {
    private final bkR<ApplicantRepository> stateProvider;

    private ControllerStateFactory(bkR<ApplicantRepository> provider) {
        this.stateProvider = provider;
    }

    public static ControllerStateFactory create(bkR<ApplicantRepository> provider) {
        return new ControllerStateFactory(provider);
    }

    @Override
    public final Object get() {
        return new ControllerStateHolder((ApplicantRepository) this.stateProvider.get());
    }
}
