/*
 * Injector.Builder implementation that only stores the ProviderRegistry given to its constructor.
 */
package app.core;

public final class ModuleInjectorFactory implements Injector.Builder {

    private final ProviderRegistry module;

    public ModuleInjectorFactory(ProviderRegistry module) {
        this.module = module;
    }

}
