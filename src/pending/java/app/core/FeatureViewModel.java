/*
 * View model that keeps an ApplicantRepository. At construction it copies
 * FeatureFlags.isTravelAgent() into the final featureEnabled field, so an existing instance does
 * not see later flag changes.
 */
package app.core;

import app.core.bkP;
import app.core.bnX;

public final class FeatureViewModel extends BaseViewModel {
    public final ApplicantRepository repository;
    public final boolean featureEnabled;

    @bkP
    public FeatureViewModel(ApplicantRepository applicantRepository) {
        bnX.f(applicantRepository, "");
        this.repository = applicantRepository;
        FeatureFlags featureFlags = FeatureFlags.INSTANCE;
        this.featureEnabled = featureFlags.isTravelAgent();
    }
}
