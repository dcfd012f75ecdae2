package app.core;

import java.util.List;

public final class FeeViewModel extends BaseViewModel {
    public List<ApplicationRecord> items;
    public List<String> names;
    public List<Long> ids;
    private boolean feeEnabled;

    public FeeViewModel() {
        AppConfig appConfig = AppConfig.instance;
        int integer = AppConfig.getInt("FEE_AMOUNT_AGENT");
        FeatureFlags featureFlags = FeatureFlags.INSTANCE;
        // feeEnabled becomes true only when the travel-agent flag is on and FEE_AMOUNT_AGENT reads 0;
        // otherwise it stays false.
        if (featureFlags.isTravelAgent() && integer == 0) {
            this.feeEnabled = true;
        }
    }
}
