/*
 * Injector.Builder implementation holding only the ProviderRegistry passed to its constructor.
 */
package app.core;

public final class PersonalInfoModuleFactory implements Injector.Builder {

    private final ProviderRegistry module;

    public PersonalInfoModuleFactory(ProviderRegistry module) {
        this.module = module;
    }

}
