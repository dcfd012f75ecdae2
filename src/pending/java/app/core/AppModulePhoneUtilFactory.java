/*
 * Dagger factory that returns the PhoneNumberUtil from AppModule.providePhoneNumberUtil on each
 * get and throws NullPointerException if the module returns null.
 */
package app.core;

import aero.sita.tam.eta.di.AppModule;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

public final class AppModulePhoneUtilFactory implements Factory<PhoneNumberUtil> {
    private final AppModule module;

    private AppModulePhoneUtilFactory(AppModule module) {
        this.module = module;
    }

    /**
     * The only way to build the factory, because the constructor is private.
     */
    public static AppModulePhoneUtilFactory create(AppModule module) {
        return new AppModulePhoneUtilFactory(module);
    }

    @Override
    public PhoneNumberUtil get() {
        PhoneNumberUtil util = module.providePhoneNumberUtil();
        if (util == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return util;
    }
}
