/*
 * A Factory whose get delegates to AppModule.provideInstance and throws NullPointerException when
 * that returns null. Because the constructor is private, instances come only from create.
 */
package app.core;

import aero.sita.tam.eta.di.AppModule;

public final class AppModuleProvider implements Factory {
  private final AppModule module;

  private AppModuleProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    Object instance = module.provideInstance();
    if (instance == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return instance;
  }

  public static AppModuleProvider create(AppModule module) {
    return new AppModuleProvider(module);
  }
}
