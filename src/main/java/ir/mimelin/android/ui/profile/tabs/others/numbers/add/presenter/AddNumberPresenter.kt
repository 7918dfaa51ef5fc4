/*
 * Saves one favourite number, choosing the update call by the edit flag. The favourites list
 * returned by the server replaces the stored one, and the view is told which number was saved.
 */
package ir.mimelin.android.ui.profile.tabs.others.numbers.add.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.favorites.callback.AddNumberView
import app.model.user.FavoriteNumbersResponse
import app.model.user.UserPhoneNumber
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** Saves a favourite number: a new one (PUT user/favoriteNumbers) or an edit (PATCH); the stored user info keeps the list. */
class AddNumberPresenter<V : AddNumberView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * When edit is true the number goes to patchFavoriteNumbers, otherwise to
     * updateFavoriteNumbers. Both answer with a FavoriteNumbersResponse.
     */
    fun saveNumber(number: UserPhoneNumber, edit: Boolean) {
        view?.showLoading()
        compositeDisposable.add(
            (if (edit) dataManager.patchFavoriteNumbers(number) else dataManager.updateFavoriteNumbers(number))
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<FavoriteNumbersResponse>(view) {
                    override fun handleData(t: FavoriteNumbersResponse?) {
                        val userInfo = dataManager.getUserInfo2()
                        // Replaces the whole stored list; a response without data sets it to null.
                        userInfo?.favoriteNumbers = t?.data?.favoriteNumbers
                        dataManager.setUserInfo(userInfo)
                        // Passes the number that was sent, not an entry from the response.
                        view?.onNumberSelected(number)
                    }
                })
        )
    }
}
