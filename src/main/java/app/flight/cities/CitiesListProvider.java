/*
 * Supplies a ViewInjector<CitiesView> on demand. get pulls a CitiesViewProvider from the held
 * Provider and passes it, with the module, to the static provideCitiesInjector, which returns that
 * same object cast to ViewInjector.
 */
package app.flight.cities;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ir.mimelin.android.ui.evrato.flight.cities.select_city.CitiesView;
import ir.mimelin.android.ui.evrato.flight.cities.select_city.ViewInjector;

import javax.inject.Provider;

public final class CitiesListProvider implements Factory<ViewInjector<CitiesView>> {
  private final CitiesListModule module;

  private final Provider<CitiesViewProvider<CitiesView>> injectorFactoryProvider;

  public CitiesListProvider(CitiesListModule module,
      Provider<CitiesViewProvider<CitiesView>> injectorFactoryProvider) {
    this.module = module;
    this.injectorFactoryProvider = injectorFactoryProvider;
  }

  /**
   * Runs the module's provideCitiesInjector. It then null-checks the injectorFactory argument and
   * returns that argument itself, raw-cast to ViewInjector.
   */
  public static ViewInjector<CitiesView> provideCitiesInjector(CitiesListModule instance,
      CitiesViewProvider<CitiesView> injectorFactory) {
    instance.provideCitiesInjector(injectorFactory);
    Preconditions.checkNotNull(injectorFactory, "Cannot return null from a non-@Nullable @Provides method");
    return (ViewInjector) injectorFactory;
  }

  @Override
  public ViewInjector<CitiesView> get() {
    // The Provider is queried on every call, so whether instances are shared depends on that
    // Provider's scoping.
    return provideCitiesInjector(module, injectorFactoryProvider.get());
  }
}
