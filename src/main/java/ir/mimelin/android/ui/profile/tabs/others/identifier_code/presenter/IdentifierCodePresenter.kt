/*
 * Shows the stored identifier code with help texts fetched for the identifierCode key, and submits
 * a code. On success, the submitted code is written into the stored user info (not a code taken
 * from the response), and the view is redrawn from that info. A later loadContent therefore shows
 * the code without asking the server.
 */
package ir.mimelin.android.ui.profile.tabs.others.identifier_code.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.IdentifierCodeRequest
import app.model.RefererResponse
import app.model.card.CardListResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.ui.profile.tabs.others.identifier_code.view.IdentifierCodeView
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The code of whoever invited the user (PUT user/referer), given once; the stored user info keeps it. */
class IdentifierCodePresenter<V : IdentifierCodeView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    override fun loadContent() {
        // The code is shown from stored info, which may be null, before the help texts are
        // requested.
        view?.showIdentifierCode(dataManager.getUserInfo2())
        compositeDisposable.add(
            dataManager.getServiceMarkup("identifierCode")
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<CardListResponse>(view, false, showLoading = false) {
                    override fun handleData(t: CardListResponse?) {
                        // A response without data leaves the help texts unset.
                        t?.data?.let { view?.setMarkups(it.markups) }
                    }
                })
        )
    }

    fun submitIdentifierCode(request: IdentifierCodeRequest) {
        compositeDisposable.add(
            dataManager.updateReferer(request)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<RefererResponse>(view) {
                    override fun handleData(t: RefererResponse?) {
                        val userInfo = dataManager.getUserInfo2()
                        // A null stored info skips the assignment, and setUserInfo then receives
                        // null.
                        userInfo?.identifierCode = request.identifierCode
                        dataManager.setUserInfo(userInfo)
                        // The message is shown before the redraw; a missing message shows nothing.
                        t?.message?.let { view?.showMessage(it) }
                        view?.showIdentifierCode(userInfo)
                    }
                })
        )
    }
}
