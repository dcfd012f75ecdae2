package app.core;

import java.util.Map;

public final class ViewModelProviderFactory implements Factory {
    private final Provider2<Map<Class<? extends BaseViewModel2>, Provider2<BaseViewModel2>>> providers;

    private ViewModelProviderFactory(Provider2<Map<Class<? extends BaseViewModel2>, Provider2<BaseViewModel2>>> provider2) {
        this.providers = provider2;
    }

    @Override
    public final Object get() {
        Map<Class<? extends BaseViewModel2>, Provider2<BaseViewModel2>> map = providers.get();
        return new ViewModelFactory(map);
    }

    public static ViewModelProviderFactory create(Provider2<Map<Class<? extends BaseViewModel2>, Provider2<BaseViewModel2>>> provider2) {
        return new ViewModelProviderFactory(provider2);
    }
}
