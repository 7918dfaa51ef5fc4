/*
 * Fills the home screen by starting independent requests to the data manager, one per screen
 * section, and passing each successful result to the attached view. Every request is subscribed on
 * the I/O scheduler and observed on the UI scheduler. Its observer is added to the shared
 * composite disposable. The six markup sections share one pattern: a key string selects the markup
 * set, an unsuccessful or empty response is dropped without a log, and the markup list goes to the
 * matching view method. Charity types take the same path but log failures and empty lists instead.
 */
package app.home.presenter.impl

import android.content.Intent
import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.home.view.HomeView
import app.model.card.CardListResponse
import app.model.charity.CharityType
import app.model.charity.CharityTypesResponse
import app.model.transaction.TransactionRequest
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.SchedulerProvider
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class HomePresenterImpl<V : HomeView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager,
    schedulerProvider,
    compositeDisposable
), HomePresenter<V> {

    /**
     * Shows the stored phone first, then starts seven requests; call order only sets when each is
     * subscribed, and nothing waits for an earlier section's result.
     */
    override fun loadContent() {
        view?.showUserName(dataManager.getUserPhone())
        loadCharityTypes()
        loadAddCreditBanner()
        loadFavoriteTransactionsGuide()
        loadWelcomeBanner()
        loadSpecialSell100()
        loadSpecialSell50()
        loadBillboardSlider()
    }

    fun loadBillboardSlider() {
        // The observer is created first so the same object serves as the subscriber and as the
        // disposable registered at the end.
        val callback = object : BaseErrorObserver<CardListResponse>(view, false) {
            override fun handleData(result: CardListResponse?) {
                // Hiding the loading indicator before the check means it also clears on a failed
                // or empty response.
                view?.hideLoading()
                // A null response, a failed status or missing data ends here with no view update
                // and no log.
                if (result == null || !result.isSuccess || result.data == null) {
                    return
                }
                // The guard checks data, not its markup list; the `!!` asserts that list is
                // non-null.
                view?.showBillboardSlider(result.data?.markups!!)
            }
        }
        // The key selects which markup set the service returns; the other markup loaders differ
        // only in this key and the view method called.
        dataManager.getServiceMarkup("billvitrinslider")
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribeWith(callback)
        // Registering the observer in the shared composite lets it be disposed together with the
        // other pending home requests.
        compositeDisposable.add(callback)
    }


    /**
     * Same flow as the billboard slider, keyed by addCreditBanner.
     */
    fun loadAddCreditBanner() {
        val callback = object : BaseErrorObserver<CardListResponse>(view, false) {
            override fun handleData(result: CardListResponse?) {
                view?.hideLoading()
                if (result == null || !result.isSuccess || result.data == null) {
                    return
                }
                view?.showAddCreditBanner(result.data?.markups!!)
            }
        }
        dataManager.getServiceMarkup("addCreditBanner")
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    fun loadFavoriteTransactionsGuide() {
        val callback = object : BaseErrorObserver<CardListResponse>(view, false) {
            override fun handleData(result: CardListResponse?) {
                view?.hideLoading()
                if (result == null || !result.isSuccess || result.data == null) {
                    return
                }
                view?.showFavoriteTransactionsGuide(result.data?.markups!!)
            }
        }
        dataManager.getServiceMarkup("favoriteTransactionsGuide")
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    fun loadSpecialSell100() {
        val callback = object : BaseErrorObserver<CardListResponse>(view, false) {
            override fun handleData(result: CardListResponse?) {
                view?.hideLoading()
                if (result == null || !result.isSuccess || result.data == null) {
                    return
                }
                view?.showSpecialSell100(result.data?.markups!!)
            }
        }
        dataManager.getServiceMarkup("specialSell100")
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    fun loadSpecialSell50() {
        val callback = object : BaseErrorObserver<CardListResponse>(view, false) {
            override fun handleData(result: CardListResponse?) {
                view?.hideLoading()
                if (result == null || !result.isSuccess || result.data == null) {
                    return
                }
                view?.showSpecialSell50(result.data?.markups!!)
            }
        }
        dataManager.getServiceMarkup("specialSell50")
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * Its service key differs from the method name; keep the exact string the service expects.
     */
    fun loadWelcomeBanner() {
        val callback = object : BaseErrorObserver<CardListResponse>(view, false) {
            override fun handleData(result: CardListResponse?) {
                view?.hideLoading()
                if (result == null || !result.isSuccess || result.data == null) {
                    return
                }
                view?.showWelcomeBanner(result.data?.markups!!)
            }
        }
        dataManager.getServiceMarkup("7030wellcome")
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * Unlike the markup loaders, this one never hides the loading indicator and logs failures
     * instead of dropping them silently.
     */
    fun loadCharityTypes() {
        val callback = object : BaseErrorObserver<CharityTypesResponse>(view, false) {
            override fun handleData(result: CharityTypesResponse?) {
                if (result == null || !result.isSuccess || result.data == null) {
                    // The whole response is serialized into the log; Gson renders a null response
                    // as the text null.
                    Logger.log("CallbackWrapper result = " + Gson().toJson(result))
                    return
                }
                val list: ArrayList<CharityType> = result.data?.charityTypes!!
                // An empty list is logged rather than sent, so the view never receives zero
                // charity types.
                if (list.size > 0)
                    view?.showCharityTypes(list)
                else
                    Logger.log("CallbackWrapper charity types is empty.")
            }
        }
        dataManager.getCharityTypes()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * A supplied callback takes precedence and ends handling; only without one do the request,
     * intent and request code reach the view.
     */
    override fun onSpecialClick(
        mRequest: TransactionRequest,
        intent: Intent?,
        requestCode: Int?,
        callback: (() -> Unit)?
    ) {
        if (callback != null) {
            callback.invoke()
            // Returning here keeps the view from also handling the request after the callback has
            // run.
            return
        }
        view?.handleRequest(mRequest, intent, requestCode)
    }
}
