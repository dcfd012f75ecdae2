package app.core;

import app.core.arw;
import app.core.bkP;
import app.core.bnX;

/**
 * Exposes the repository it was built with as a public, final field.
 */
public final class ControllerStateHolder extends arw {
    public final ApplicantRepository store;

    @bkP
    public ControllerStateHolder(ApplicantRepository applicantRepository) {
        bnX.f(applicantRepository, "");
        super();
        this.store = applicantRepository;
    }
}
