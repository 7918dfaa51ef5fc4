/*
 * Supplies a PayWayViewModelFactory for get. It fetches a PayWayViewModelFactoryProvider from the
 * held Provider and passes it, with the module, to provideFragmentInjector.
 */
package app.flight.esterdad.payway;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PayWayProvider implements Factory<PayWayViewModelFactory<Object>> {
  private final PayWayModule module;

  private final Provider<PayWayViewModelFactoryProvider<Object>> injectorFactoryProvider;

  public PayWayProvider(PayWayModule module,
      Provider<PayWayViewModelFactoryProvider<Object>> injectorFactoryProvider) {
    this.module = module;
    this.injectorFactoryProvider = injectorFactoryProvider;
  }

  /**
   * Invokes the module method, then null-checks and returns the injectorFactory argument itself,
   * raw-cast to PayWayViewModelFactory. An object that is not a PayWayViewModelFactory throws
   * ClassCastException.
   */
  public static PayWayViewModelFactory<Object> provideFragmentInjector(PayWayModule instance,
      PayWayViewModelFactoryProvider<Object> injectorFactory) {
    instance.provideFragmentInjector(injectorFactory);
    Preconditions.checkNotNull(injectorFactory, "Cannot return null from a non-@Nullable @Provides method");
    return (PayWayViewModelFactory) injectorFactory;
  }

  @Override
  public PayWayViewModelFactory<Object> get() {
    return provideFragmentInjector(module, injectorFactoryProvider.get());
  }
}
