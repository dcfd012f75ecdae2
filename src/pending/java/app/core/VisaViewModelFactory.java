/*
 * Provider that builds a VisaViewModel from the context and validator in their Lazy holders. It
 * then attaches the ApplicationDataProvider through ApplicationFragmentInjector before returning
 * the view model, so each get() returns a new, fully set-up instance.
 */
package app.core;

import android.content.Context;

public final class VisaViewModelFactory implements Provider {

    public static VisaViewModelFactory create(Lazy<Context> context, Lazy<Validator> config, Lazy<ApplicationDataProvider> eb) {
        return new VisaViewModelFactory(context, config, eb);
    }

    @Override
    public Object get() {
        VisaViewModel v = new VisaViewModel(contextProvider.get(), configProvider.get());
        // This setter must follow construction; without it, the returned view model would have no
        // data provider set.
        ApplicationFragmentInjector.setApplicationDataProvider(v, eventBusProvider.get());
        return v;
    }

    private VisaViewModelFactory(Lazy<Context> context, Lazy<Validator> config, Lazy<ApplicationDataProvider> eb) {
        this.contextProvider = context;
        this.configProvider = config;
        this.eventBusProvider = eb;
    }

    private final Lazy<Context> contextProvider;
    private final Lazy<Validator> configProvider;
    private final Lazy<ApplicationDataProvider> eventBusProvider;
}
