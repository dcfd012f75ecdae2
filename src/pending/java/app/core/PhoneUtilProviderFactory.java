/*
 * Binding factory that produces a PhoneNumberHelper. Each get pulls a PhoneNumberUtil from its
 * InstanceSource and hands it to the module's providePhoneNumberHelper.
 */
package app.core;

import aero.sita.tam.eta.features.application.di.ApplicationRepositoryModule;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

public final class PhoneUtilProviderFactory implements BindingFactory {
    private final ApplicationRepositoryModule module;
    private final InstanceSource<PhoneNumberUtil> phoneUtil;

    private PhoneUtilProviderFactory(ApplicationRepositoryModule module, InstanceSource<PhoneNumberUtil> phoneUtil) {
        this.module = module;
        this.phoneUtil = phoneUtil;
    }

    public static PhoneUtilProviderFactory create(ApplicationRepositoryModule module, InstanceSource<PhoneNumberUtil> phoneUtil) {
        return new PhoneUtilProviderFactory(module, phoneUtil);
    }

    @Override
    public final Object get() {
        // The source is read when get is called, not at construction, so each call uses whatever
        // instance the source yields then.
        PhoneNumberHelper phoneNumberHelper = module.providePhoneNumberHelper(phoneUtil.get());
        if (phoneNumberHelper != null) {
            return phoneNumberHelper;
        }
        // Null from the module ends in a NullPointerException.
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
}
