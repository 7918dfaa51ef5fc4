/*
 * Builds the favorites screen from locally stored numbers and keeps them in step with user
 * actions. Loading passes the favorites, the recently used numbers and the user's phone to the
 * view. Deleting goes to the server and writes the returned list into the stored user info before
 * the view drops the row.
 */
package app.favorites.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.favorites.view.FavoritesView
import app.model.user.FavoriteNumbersResponse
import app.model.user.UserPhoneNumber
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import ir.mimelin.android.Base
import ir.mimelin.android.R

class FavoritesPresenterImpl<V : FavoritesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), FavoritesPresenter<V> {

    override fun loadContent() {
        loadNumbers()
    }

    override fun selectNumber(userPhoneNumber: UserPhoneNumber, position: Int) {
        // Only a number actually removed from the recently used store is reported to the view, at
        // its list position.
        val removed = dataManager.removeRecentlyUsedNumber(userPhoneNumber)
        if (removed)
            view?.showSelectedNumber(position)
    }

    override fun deleteNumber(userPhoneNumber: UserPhoneNumber, position: Int) {
        // Loading is hidden in handleData on any response, including null or failed ones.
        view?.showLoading()
        compositeDisposable.add(
            dataManager.deleteFavoriteNumber(userPhoneNumber.phoneNumber)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<FavoriteNumbersResponse>(view) {
                    override fun handleData(response: FavoriteNumbersResponse?) {
                        view?.hideLoading()
                        // A null or unsuccessful response leaves the stored data and the list
                        // untouched.
                        if (response != null && response.isSuccess) {
                            view?.showMessage(Base.get().getString(R.string.favorite_number_delete))

                            // update the stored user info with the response data
                            val currentUserInfo = dataManager.getUserInfo2()
                            // The numbers from the response replace the stored ones. With no
                            // stored user info nothing is changed, and null is written back.
                            currentUserInfo?.favoriteNumbers = response.data?.favoriteNumbers
                            dataManager.setUserInfo(currentUserInfo)
                            // The row is removed only after storage is updated, so a later reload
                            // shows the same list.
                            view?.onItemRemoved(position)
                        }
                    }
                })
        )
    }

    fun loadNumbers() {
        // Missing user info gives an empty favorites list rather than null.
        val favoriteNumbers = dataManager.getUserInfo2()?.favoriteNumbers ?: ArrayList()
        // Copied into a new ArrayList because the view contract takes ArrayList.
        val recentlyUsedNumbers = ArrayList(dataManager.getRecentlyUsedNumbers().numbers)
        val userPhoneNumber = dataManager.getUserPhone()
        view?.showNumbers(favoriteNumbers, recentlyUsedNumbers, userPhoneNumber)
    }
}
