/*
 * Injection factory that builds a ViewModelFactory from a map of ViewModel classes to their
 * providers. Each get pulls a fresh map from the wrapped provider and wraps it in a new
 * ViewModelFactory, and create is the only way to construct the factory.
 */
package app.core;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ViewModelProviderFactory implements Factory {
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providers;

    private ViewModelProviderFactory(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providers) {
        this.providers = providers;
    }

    @Override
    public final Object get() {
        Map<Class<? extends ViewModel>, Provider<ViewModel>> map = providers.get();
        return new ViewModelFactory(map);
    }

    public static ViewModelProviderFactory create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providers) {
        return new ViewModelProviderFactory(providers);
    }
}
