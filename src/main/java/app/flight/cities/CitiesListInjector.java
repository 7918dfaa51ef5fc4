/*
 * Assigns a ViewInjector to a CitiesListActivity's presenter field through one static method, with
 * no null check or other logic.
 */
package app.flight.cities;

import ir.mimelin.android.ui.evrato.flight.cities.select_city.CitiesListActivity;
import ir.mimelin.android.ui.evrato.flight.cities.select_city.CitiesView;
import ir.mimelin.android.ui.evrato.flight.cities.select_city.ViewInjector;

public final class CitiesListInjector {
  public static void injectSupportInjector(CitiesListActivity instance,
      ViewInjector<CitiesView> presenterInjector) {
    instance.presenter = presenterInjector;
  }
}
