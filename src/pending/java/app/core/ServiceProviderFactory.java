/*
 * Binding factory that builds a Validator through the module's provideCombinedRepository. That
 * method takes a PhoneNumberHelper, a FormatRules and a TextPatterns, each read from its own
 * InstanceSource when get is called.
 */
package app.core;

import aero.sita.tam.eta.features.application.di.ApplicationRepositoryModule;

public final class ServiceProviderFactory implements BindingFactory {
    private final ApplicationRepositoryModule module;
    private final InstanceSource<PhoneNumberHelper> serviceA;
    private final InstanceSource<FormatRules> serviceB;
    private final InstanceSource<TextPatterns> serviceC;

    private ServiceProviderFactory(ApplicationRepositoryModule module, InstanceSource<PhoneNumberHelper> serviceA, InstanceSource<FormatRules> serviceB, InstanceSource<TextPatterns> serviceC) {
        this.module = module;
        this.serviceA = serviceA;
        this.serviceB = serviceB;
        this.serviceC = serviceC;
    }

    public static ServiceProviderFactory create(ApplicationRepositoryModule module, InstanceSource<PhoneNumberHelper> serviceA, InstanceSource<FormatRules> serviceB, InstanceSource<TextPatterns> serviceC) {
        return new ServiceProviderFactory(module, serviceA, serviceB, serviceC);
    }

    @Override
    public final Object get() {
        // The sources are queried in the order A, B, then C. If one of them throws, the later
        // sources are not queried and no Validator is built. A null result is rejected with a
        // NullPointerException.
        Validator provideCombinedRepository = module.provideCombinedRepository(serviceA.get(), serviceB.get(), serviceC.get());
        if (provideCombinedRepository != null) {
            return provideCombinedRepository;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
}
