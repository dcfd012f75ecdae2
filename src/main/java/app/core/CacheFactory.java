/*
 * Supplies a DeclarationLookup by calling ApplicationRepositoryModule.provideDeclarationLookup,
 * which takes no arguments, on every get(). A null result is rejected with a NullPointerException.
 * create() is the only construction path and simply keeps the module.
 */
package app.core;

import aero.sita.tam.eta.features.application.di.ApplicationRepositoryModule;

import dagger.internal.Factory;

public final class CacheFactory implements Factory<DeclarationLookup> {
  private final ApplicationRepositoryModule module;

  private CacheFactory(ApplicationRepositoryModule module) {
    this.module = module;
  }

  @Override
  public DeclarationLookup get() {
    DeclarationLookup declarationLookup = module.provideDeclarationLookup();
    if (declarationLookup == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return declarationLookup;
  }

  public static CacheFactory create(ApplicationRepositoryModule module) {
    return new CacheFactory(module);
  }
}
