/*
 * Drives a card-to-card payment for a TransferView, running each request through the scheduler
 * provider and tracking it in the shared CompositeDisposable. Loading content fetches the card
 * guide markups and shows them as cards. loadCards starts a blind card transfer, then feeds its
 * card id into a payment initialisation whose MplRequest goes back to the view with the card
 * response. showMplResult closes the flow by validating that payment, so it needs both results
 * from the earlier steps.
 */
package app.moneytransfer.verify

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.card.CardListResponse
import app.model.mpl.MplRequest
import app.model.transaction.CardInfoResponse
import app.model.transaction.TransactionDetailResponse
import app.moneytransfer.view.TransferView
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.SchedulerProvider
import ir.mimelin.android.Base
import ir.mimelin.android.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class VerifyPaymentPresenter<V : TransferView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), VerifyPaymentMvpPresenter<V> {

    override fun loadContent() {
        super.loadContent()
        loadCardGuide()
    }

    /**
     * Requests the markup named cardTocardGuide; errors skip BaseErrorObserver's message and show
     * the view's own error state instead.
     */
    fun loadCardGuide() {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.getServiceMarkup("cardTocardGuide")
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<CardListResponse>(view, showErrorMessage = false) {
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        view?.showError()
                    }

                    override fun handleData(response: CardListResponse?) {
                        view?.hideLoading()
                        // A response counts only when isSuccess is true and data is present;
                        // otherwise the generic error state is shown.
                        if (response?.isSuccess == true && response.data != null) {
                            view?.showCards(response.data?.markups!!)
                        } else {
                            view?.showError()
                        }
                    }
                })
        )
    }

    /**
     * Second step of loadCards: initialises payment for the blind-transfer card id and hands the
     * result with the card response to the view, ending the loading started in loadCards. A null
     * card id makes !! throw before the request is built.
     */
    private fun requestCardInfo(cardDetails: CardInfoResponse) {
        compositeDisposable.add(
            dataManager.initParsianPayment(cardDetails.data?.id!!)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<MplRequest>(view, showErrorMessage = false) {
                    override fun handleData(response: MplRequest?) {
                        view?.hideLoading()
                        view?.showPaymentResult(response, cardDetails)
                    }
                })
        )
    }

    override fun showMplResult(cardDetails: CardInfoResponse?, mplRequest: MplRequest?) {
        Logger.log("MoneyTransferPresenter , onVerifyPayment")
        view?.showLoading()
        // Both ids are read with !!, so a null card, card id, request or reference number throws
        // before any request is added.
        compositeDisposable.add(
            dataManager.validateParsianPayment(
                cardDetails?.data?.id!!,
                mplRequest?.paymentData?.referenceNumber!!
            )
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(
                    object : BaseErrorObserver<TransactionDetailResponse>(
                        view,
                        false,
                        reportErrorCode = true
                    ) {
                        override fun handleData(response: TransactionDetailResponse?) {
                            // Only the first transaction is shown; a null response, data or list
                            // passes null, while an empty list makes get(0) throw.
                            view?.showTransaction(response?.data?.transactions?.get(0))
                        }
                    })
        )
    }

    override fun loadCards() {
        // Without a server login the view is sent to its unauthorised path and no request starts.
        if (!dataManager.isServerLoggedIn()) {
            view?.onUnauthorized()
            return
        }

        view?.showLoading()

        compositeDisposable.add(
            dataManager.transferCardToCardBlind()
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<CardInfoResponse>(
                    view,
                    showErrorMessage = false
                ) {
                    override fun handleData(response: CardInfoResponse?) {
                        // A detached view stops the chain here, so no payment is initialised.
                        if (view == null) return

                        if (response != null && response.isSuccess) {
                            requestCardInfo(response)
                        } else {
                            view?.hideLoading()
                            view?.showError(Base.get().getString(R.string.api_default_error))
                        }
                    }
                }))
    }
}
