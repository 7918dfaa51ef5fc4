/*
 * Registers the flight search, booking, ticket and refund screens with Dagger. Each screen gets
 * its own subcomponent of AppComponent. The five screens without a module see only AppComponent's
 * bindings and @Inject constructors, and the rest each take the presenter module named beside
 * them.
 */
package ir.mimelin.android.di

import app.flight.cities.CitiesListModule
import app.flight.esterdad.EsterdadModule
import app.flight.esterdad.listofperson.ListOfPersonModule
import app.flight.esterdad.payway.PayWayModule
import app.flight.reason.ReasonFragmentModule
import app.flight.refund.RefundPresenterProvider
import app.flight.search.FlightSearchFragment
import app.ui.ticket.list.TicketListPresenterProvider
import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.evrato.flight.FlightActivity
import ir.mimelin.android.ui.evrato.flight.cities.select_city.CitiesListActivity
import ir.mimelin.android.ui.evrato.flight.esterdad.EsterdadActivity
import ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person.ListOfPersonFragment
import ir.mimelin.android.ui.evrato.flight.esterdad.pay_way.PayWayFragment
import ir.mimelin.android.ui.evrato.flight.esterdad.reason.ReasonFragment
import ir.mimelin.android.ui.evrato.flight.esterdad.result_of_refund.ResultRefunfFragment
import ir.mimelin.android.ui.evrato.flight.myTickets.MyTicketActivity
import ir.mimelin.android.ui.evrato.flight.myTickets.MyTicketFragment
import ir.mimelin.android.ui.evrato.flight.passengers.PassengersInformationFragment
import ir.mimelin.android.ui.evrato.flight.passengers.info.SelectInformationActivity
import ir.mimelin.android.ui.evrato.flight.result.FlightResultFragment

/** The flight area's screens (and their fragments) that Dagger injects. */
@Module
abstract class FlightBuilder {
    @ContributesAndroidInjector
    abstract fun flightActivity(): FlightActivity

    @ContributesAndroidInjector
    abstract fun flightSearchFragment(): FlightSearchFragment

    @ContributesAndroidInjector
    abstract fun flightResultFragment(): FlightResultFragment

    @ContributesAndroidInjector
    abstract fun passengersInformationFragment(): PassengersInformationFragment

    /**
     * CitiesListModule is installed only for the city picker.
     */
    @ContributesAndroidInjector(modules = [CitiesListModule::class])
    abstract fun citiesListActivity(): CitiesListActivity

    @ContributesAndroidInjector
    abstract fun selectInformationActivity(): SelectInformationActivity

    /**
     * The ticket list activity and its fragment both install TicketListPresenterProvider, each
     * with its own copy.
     */
    @ContributesAndroidInjector(modules = [TicketListPresenterProvider::class])
    abstract fun myTicketActivity(): MyTicketActivity

    /**
     * The refund activity takes EsterdadModule, and each of its four steps below takes a module of
     * its own: reason, person list, pay way and result.
     */
    @ContributesAndroidInjector(modules = [EsterdadModule::class])
    abstract fun esterdadActivity(): EsterdadActivity

    @ContributesAndroidInjector(modules = [TicketListPresenterProvider::class])
    abstract fun myTicketFragment(): MyTicketFragment

    /**
     * ReasonFragmentModule comes from app.flight.reason; only the person-list and pay-way modules
     * sit under the esterdad package.
     */
    @ContributesAndroidInjector(modules = [ReasonFragmentModule::class])
    abstract fun reasonFragment(): ReasonFragment

    @ContributesAndroidInjector(modules = [ListOfPersonModule::class])
    abstract fun listOfPersonFragment(): ListOfPersonFragment

    @ContributesAndroidInjector(modules = [PayWayModule::class])
    abstract fun payWayFragment(): PayWayFragment

    /**
     * The result step installs RefundPresenterProvider from app.flight.refund, and no other flight
     * screen here takes it.
     */
    @ContributesAndroidInjector(modules = [RefundPresenterProvider::class])
    abstract fun resultRefunfFragment(): ResultRefunfFragment
}
