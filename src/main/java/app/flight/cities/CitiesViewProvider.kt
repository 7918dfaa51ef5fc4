/*
 * Feeds the airport picker: recent choices come first, then a search result that each new query
 * replaces.
 */
package app.flight.cities

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.flight.model.AirportResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.ui.evrato.flight.cities.select_city.CitiesView
import ir.mimelin.android.ui.evrato.flight.cities.select_city.ViewInjector
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/**
 * The city list's presenter: the recent airports come from the preferences, the airports from
 * GET airline/airport/search/name (every airport for an empty text).
 */
class CitiesViewProvider<V : CitiesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ViewInjector<V> {

    override fun loadContent() {
        // Recent airports appear at once from the preferences, before the first network answer.
        view?.showLastSelected(dataManager.getLastSelectedAirports())
        search("")
    }

    override fun search(query: String) {
        // Clearing first disposes the previous search, so a slower earlier reply cannot overwrite
        // newer results.
        compositeDisposable.clear()
        // Text that is only whitespace trims to empty and is sent as null; for example, "  " lists
        // every airport.
        compositeDisposable.add(
            dataManager.searchAirportsByName(query.trim().ifEmpty { null })
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<AirportResponse>(view, showLoading = false) {
                    override fun handleData(t: AirportResponse?) {
                        // A missing list shows as empty.
                        view?.showAirports(t?.data?.airports ?: ArrayList())
                    }
                })
        )
    }
}
