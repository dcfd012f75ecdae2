/*
 * Dagger factory for NavigationHelper whose static provideNavigationHelper asks a given AppModule
 * for the helper and rejects a null result with NullPointerException.
 */
package app.core;

import aero.sita.tam.eta.di.AppModule;

public final class AppModuleNavigationHelperFactory implements Factory<NavigationHelper> {
    private AppModule module;

    /**
     * Needs no factory instance, since the module is passed in directly.
     */
    public static NavigationHelper provideNavigationHelper(AppModule instance) {
        NavigationHelper helper = instance.provideNavigationHelper();
        if (helper == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return helper;
    }

    @Override
    public NavigationHelper get() {
        throw null;
    }
}
