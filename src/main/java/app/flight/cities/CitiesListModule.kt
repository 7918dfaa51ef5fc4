/*
 * Dagger module that gives the city picker its presenter: CitiesViewProvider, exposed through the
 * ViewInjector interface for CitiesView.
 */
package app.flight.cities

import dagger.Module
import dagger.Provides
import ir.mimelin.android.ui.evrato.flight.cities.select_city.CitiesView
import ir.mimelin.android.ui.evrato.flight.cities.select_city.ViewInjector

@Module
class CitiesListModule {
    @Provides
    fun provideCitiesInjector(presenter: CitiesViewProvider<CitiesView>): ViewInjector<CitiesView> = presenter
}
