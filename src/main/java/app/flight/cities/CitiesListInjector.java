package app.flight.cities;

import ir.mimelin.android.ui.evrato.flight.cities.select_city.CitiesListActivity;

public final class CitiesListInjector {
  /**
   * Assigns the field directly and replaces any injector already set on instance.
   */
  public static void injectSupportInjector(CitiesListActivity instance,
      ViewInjector<CitiesView> presenterInjector) {
    instance.presenterInjector = presenterInjector;
  }
}
