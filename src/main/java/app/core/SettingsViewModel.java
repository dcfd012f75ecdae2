/*
 * View model holding a TravellerDao and a travel-agent flag.
 */
package app.core;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsViewModel extends BaseViewModel2 {
    public final TravellerDao config;
    public final boolean enabled;

    @Inject
    public SettingsViewModel(TravellerDao travellerDao) {
        super();
        Intrinsics.checkNotNullParameter(travellerDao, "");
        this.config = travellerDao;
        // The flag is read once, during construction, and stored as final, so later preference
        // changes never reach this instance.
        this.enabled = TravelAgentPrefs.INSTANCE.isTravelAgent();
    }
}
