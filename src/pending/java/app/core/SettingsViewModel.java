package app.core;

public final class SettingsViewModel extends BaseViewModel2 {
    public final TravellerDao config;
    public final boolean enabled;

    @InjectMarker
    public SettingsViewModel(TravellerDao travellerDao) {
        super();
        Intrinsics.checkNotNullParameter(travellerDao, "");
        this.config = travellerDao;
        // Read once at construction; later changes to the travel-agent setting are not reflected.
        this.enabled = TravelAgentPrefs.isTravelAgent();
    }
}
