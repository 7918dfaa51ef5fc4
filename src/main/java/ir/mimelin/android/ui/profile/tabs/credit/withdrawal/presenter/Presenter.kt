/*
 * Drives the withdrawal screen. loadContent starts two independent requests, the user info for the
 * credit and the withdrawal policy texts, and their results can arrive in either order. The IBAN
 * list is read from the stored user info without a request. A TopUpRequest passed to showRequest
 * is posted as a withdrawal, and on success the credit is fetched again; any other request goes to
 * the base presenter.
 */
package ir.mimelin.android.ui.profile.tabs.credit.withdrawal.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.UserInfoResponse
import app.model.card.CardListResponse
import app.model.transaction.InsuranceDetail
import app.model.transaction.TopUpRequest
import app.model.transaction.TransactionRequest
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.ui.profile.tabs.credit.withdrawal.view.WithdrawalView
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/**
 * Withdrawal of wallet credit to one of the user's IBANs: the credit (fresh from GET user/info), the
 * policies, and the confirmed request (POST transaction/credit/withdrawal).
 */
class Presenter<V : WithdrawalView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    override fun loadContent() {
        loadCredit()
        compositeDisposable.add(
            dataManager.getServiceMarkup("withdrawalPolicies")
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<CardListResponse>(view, false, showLoading = false) {
                    override fun handleData(t: CardListResponse?) {
                        t?.data?.let { view?.showMarkups(it.markups) }
                    }
                })
        )
    }

    /** Stores the user's info again and shows its credit. */
    private fun loadCredit() {
        compositeDisposable.add(
            dataManager.getUserInfo()
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<UserInfoResponse>(view, showLoading = false) {
                    override fun handleData(t: UserInfoResponse?) {
                        t?.data?.let {
                            dataManager.setUserInfo(it)
                            // The info is stored before the credit is shown, so a later
                            // loadShebaList reads the refreshed IBANs.
                            view?.showCredit(it.credit.toman.toInt())
                        }
                    }
                })
        )
    }

    fun loadShebaList() {
        // The IBANs are copied into a new ArrayList. With no stored info or no IBANs, the view
        // gets an empty list.
        view?.showShebaList(ArrayList(dataManager.getUserInfo2()?.ibans ?: mutableListOf()))
    }

    /** A withdrawal goes to the server here; any other request takes the payment path. */
    override fun showRequest(request: TransactionRequest?) {
        // Anything that is not a TopUpRequest, including null, returns through the base
        // presenter's handling.
        if (request !is TopUpRequest) return super.showRequest(request)
        view?.showLoading()
        compositeDisposable.add(
            dataManager.requestCreditWithdrawal(request.bankAccount?.iban ?: "", request.amount)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<InsuranceDetail>(view) {
                    override fun handleData(t: InsuranceDetail?) {
                        t?.message?.let { view?.showMessage(it) }
                        // Refetches the user info so the shown credit reflects the withdrawal.
                        // This runs even when the response has no message.
                        loadCredit()
                    }
                })
        )
    }
}
