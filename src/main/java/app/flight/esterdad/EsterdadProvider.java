/*
 * Supplies an ActivityInjector<Object> for get. It fetches an EsterdadActivityProvider from the
 * held Provider and hands it, with the module, to provideActivityInjector.
 */
package app.flight.esterdad;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ir.mimelin.android.ui.evrato.flight.esterdad.ActivityInjector;

import javax.inject.Provider;

public final class EsterdadProvider implements Factory<ActivityInjector<Object>> {
  private final EsterdadModule module;

  private final Provider<EsterdadActivityProvider<Object>> injectorFactoryProvider;

  public EsterdadProvider(EsterdadModule module,
      Provider<EsterdadActivityProvider<Object>> injectorFactoryProvider) {
    this.module = module;
    this.injectorFactoryProvider = injectorFactoryProvider;
  }

  /**
   * Invokes the module's provideActivityInjector, then returns the injectorFactory argument after
   * a non-null check. The argument is raw-cast to ActivityInjector, so an object that is not one
   * fails with ClassCastException.
   */
  public static ActivityInjector<Object> provideActivityInjector(EsterdadModule instance,
      EsterdadActivityProvider<Object> injectorFactory) {
    instance.provideActivityInjector(injectorFactory);
    Preconditions.checkNotNull(injectorFactory, "Cannot return null from a non-@Nullable @Provides method");
    return (ActivityInjector) injectorFactory;
  }

  @Override
  public ActivityInjector<Object> get() {
    return provideActivityInjector(module, injectorFactoryProvider.get());
  }
}
