/*
 * Supplies an AnswerRepository by asking ApplicationRepositoryModule to build one from a
 * PhoneValidator, an InputValidator and a RegexChecker. Each of the three comes from its own
 * Provider, read on every get(). create() is the only way to get an instance, and it keeps the
 * module and providers exactly as given. Nothing is cached here, so each get() goes back to the
 * module.
 */
package app.core;

import aero.sita.tam.eta.features.application.di.ApplicationRepositoryModule;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationDataSourceFactory implements Factory<AnswerRepository> {
  private final ApplicationRepositoryModule module;

  private final Provider<PhoneValidator> phoneValidatorProvider;

  private final Provider<InputValidator> inputValidatorProvider;

  private final Provider<RegexChecker> regexCheckerProvider;

  private ApplicationDataSourceFactory(ApplicationRepositoryModule module,
      Provider<PhoneValidator> phoneValidatorProvider, Provider<InputValidator> inputValidatorProvider,
      Provider<RegexChecker> regexCheckerProvider) {
    this.module = module;
    this.phoneValidatorProvider = phoneValidatorProvider;
    this.inputValidatorProvider = inputValidatorProvider;
    this.regexCheckerProvider = regexCheckerProvider;
  }

  @Override
  public AnswerRepository get() {
    // The providers are read left to right, phone validator first, in the order of the module
    // method's parameters.
    AnswerRepository answerRepository = module.provideAnswerRepository(phoneValidatorProvider.get(), inputValidatorProvider.get(), regexCheckerProvider.get());
    // A null from the module becomes a NullPointerException, so dependents never receive a null
    // repository from this non-nullable binding.
    if (answerRepository == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return answerRepository;
  }

  public static ApplicationDataSourceFactory create(ApplicationRepositoryModule module,
      Provider<PhoneValidator> phoneValidatorProvider, Provider<InputValidator> inputValidatorProvider,
      Provider<RegexChecker> regexCheckerProvider) {
    return new ApplicationDataSourceFactory(module, phoneValidatorProvider, inputValidatorProvider, regexCheckerProvider);
  }
}
