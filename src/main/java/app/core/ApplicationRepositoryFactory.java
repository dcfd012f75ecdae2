/*
 * Obtains a PhoneValidator from ApplicationRepositoryModule, passing it the PhoneNumberUtil that
 * its provider returns at call time. Each get() asks the module again, so whether validators are
 * shared depends on the module and the provider rather than on this class.
 */
package app.core;

import aero.sita.tam.eta.features.application.di.ApplicationRepositoryModule;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationRepositoryFactory implements Factory<PhoneValidator> {
  private final ApplicationRepositoryModule module;

  private final Provider<PhoneNumberUtil> phoneNumberUtilProvider;

  private ApplicationRepositoryFactory(ApplicationRepositoryModule module,
      Provider<PhoneNumberUtil> phoneNumberUtilProvider) {
    this.module = module;
    this.phoneNumberUtilProvider = phoneNumberUtilProvider;
  }

  @Override
  public PhoneValidator get() {
    PhoneValidator phoneValidator = module.providePhoneValidator(phoneNumberUtilProvider.get());
    // A null validator triggers a NullPointerException, which upholds the non-nullable binding.
    if (phoneValidator == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return phoneValidator;
  }

  public static ApplicationRepositoryFactory create(ApplicationRepositoryModule module,
      Provider<PhoneNumberUtil> phoneNumberUtilProvider) {
    return new ApplicationRepositoryFactory(module, phoneNumberUtilProvider);
  }
}
