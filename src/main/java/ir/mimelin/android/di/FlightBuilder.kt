package ir.mimelin.android.di

import app.flight.cities.CitiesListModule
import app.flight.esterdad.listofperson.ListOfPersonModule
import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.evrato.flight.cities.select_city.CitiesListActivity
import ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person.ListOfPersonFragment

/** The flight area's screens (and their fragments) that Dagger injects. */
@Module
abstract class FlightBuilder {
    @ContributesAndroidInjector(modules = [CitiesListModule::class])
    abstract fun citiesListActivity(): CitiesListActivity

    @ContributesAndroidInjector(modules = [ListOfPersonModule::class])
    abstract fun listOfPersonFragment(): ListOfPersonFragment
}
