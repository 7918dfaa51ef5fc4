/*
 * Base for every presenter: it holds the attached view and a CompositeDisposable for that screen's
 * subscriptions. Each payment request goes through a show* method or showRequest, which picks a
 * DataManager call returning CardInfoResponse. createTransaction runs that call and asks the view
 * to show the payment dialog. The user's choice comes back through payFromCredit, or through
 * payByBank followed by showMplResult. Both end in showPaidTransaction, which hands the paid
 * transaction to showTransaction. Every call runs on schedulerProvider's schedulers through a
 * BaseErrorObserver given paymentView, which is null when the view is not a BaseView.
 */
package app.base.presenter

import app.api.service.BaseErrorObserver
import app.bill.model.BillMobileInfoRequest
import app.bill.model.BillTransactionRequest
import app.data.repository.DataManager
import app.flight.model.PassengerRequest
import app.insurance.model2.MyInsuranceItem
import app.model.mpl.MplRequest
import app.model.purchase.BillDetails
import app.model.purchase.BillResponse
import app.model.transaction.BodyInsuranceRequest
import app.model.transaction.CardInfoResponse
import app.model.transaction.CharityTransactionRequest
import app.model.transaction.IncreaseCreditRequest
import app.model.transaction.InsuranceRequest
import app.model.transaction.NetPackageTransactionRequest
import app.model.transaction.ThirdPartyInsuranceRequest
import app.model.transaction.TransactionDetailResponse
import app.model.transaction.TransactionRequest
import app.ui.base.BaseView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.utils.SchedulerProvider
import ir.mimelin.android.utils.TextUtils

/**
 * Holds the attached view and the subscriptions of one screen; detaching drops both. It also does
 * the payment path of TransactionPresenter (see there) for every presenter, reporting to the view
 * as a BaseView.
 */
open class BasePresenter<V>(
    val dataManager: DataManager,
    val schedulerProvider: SchedulerProvider,
    val compositeDisposable: CompositeDisposable
) : TransactionPresenter<V> {

    /**
     * Readable by subclasses and views, but set only by attachView and detachView.
     */
    var view: V? = null
        private set

    override fun onAttach(mvpView: V) = attachView(mvpView)

    override fun attachView(mvpView: V) {
        view = mvpView
    }

    override fun onDetach() = detachView()

    override fun detachView() {
        // clear disposes every pending subscription but leaves the container usable, so a later
        // attach can add new ones.
        compositeDisposable.clear()
        view = null
    }

    /**
     * Empty by default; screens that load data on showing override it.
     */
    override fun loadContent() {}

    /** The attached view as the BaseView that the payment path reports to (V may be unbounded). */
    private val paymentView: BaseView?
        get() = view as? BaseView

    /**
     * Both ids go through TextUtils.normalize before the inquiry.
     */
    override fun showBillDetail(request: BillTransactionRequest) {
        paymentView?.showLoading()
        compositeDisposable.add(
            dataManager.inquireBill(TextUtils.normalize(request.billId), TextUtils.normalize(request.paymentId))
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<BillResponse>(paymentView) {
                    override fun handleData(t: BillResponse?) {
                        paymentView?.showBillInfoDetail(request, t?.data?.info)
                    }
                })
        )
    }

    /**
     * The bill info argument is not used; the request alone picks the server call in showRequest.
     */
    override fun showBillInfo(request: BillTransactionRequest, billInfo: BillResponse.BillInfo?) = showRequest(request)

    /**
     * The bill details argument is not used; only the request's map data is sent.
     */
    override fun showPaymentResult(request: BillMobileInfoRequest, billDetails: BillDetails?) = showRequest(request)

    override fun showTopUpDetail(request: MobileTopUpTransactionRequest?) = showRequest(request)

    override fun showRequestDetail(request: NetPackageTransactionRequest?) = showRequest(request)

    override fun showCreditRequest(request: CharityTransactionRequest?) = showRequest(request)

    override fun showThirdParty(request: ThirdPartyInsuranceRequest) = showRequest(request)

    override fun showRequestBody(request: BodyInsuranceRequest) = showRequest(request)

    /**
     * Only the coverage is sent, and the insurance item is not used. This one creates a body
     * insurance payment, while showInsuranceResult creates a third-party one.
     */
    override fun showInsurancePayment(request: InsuranceRequest, insurance: MyInsuranceItem) =
        createTransaction(dataManager.createBodyInsurancePayment(request.coverage))

    override fun showInsuranceResult(request: InsuranceRequest, insurance: MyInsuranceItem) =
        createTransaction(dataManager.createThirdPartyInsurancePayment(request.coverage))

    /**
     * The first branch matching the request's runtime type picks the call. A null or unlisted
     * request makes the else branch return from showRequest, so no loading is shown and no call is
     * made.
     */
    override fun showRequest(request: TransactionRequest?) {
        createTransaction(
            when (request) {
                is BillTransactionRequest -> dataManager.payUtilityBill(request.mapData)
                is BillMobileInfoRequest -> dataManager.payUtilityBill(request.getMapData())
                is MobileTopUpTransactionRequest -> dataManager.topUpMobile(request.getMapData())
                is NetPackageTransactionRequest -> dataManager.purchaseMobileInternet(request.getMapData())
                is CharityTransactionRequest -> dataManager.createCharityGoodwillPayment(request.amount, request.charityId)
                is IncreaseCreditRequest -> dataManager.addCredit(request.amount)
                is ThirdPartyInsuranceRequest -> dataManager.createThirdPartyInsurancePayment(request.coverage)
                is BodyInsuranceRequest -> dataManager.createBodyInsurancePayment(request.coverage)
                is PassengerRequest -> dataManager.bookFlight(request)
                else -> return
            }
        )
    }

    /** Creates the transaction, then the view asks the user how to pay it. */
    private fun createTransaction(create: Observable<CardInfoResponse>) {
        paymentView?.showLoading()
        compositeDisposable.add(
            create.compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<CardInfoResponse>(paymentView) {
                    override fun handleData(t: CardInfoResponse?) {
                        // The payment dialog opens only for a successful response with a
                        // transaction id, which both payFromCredit and payByBank need; anything
                        // else shows the default error.
                        if (t != null && t.isSuccess && t.data?.id != null) paymentView?.showPaymentDialog(t)
                        else paymentView?.showErrorResId(R.string.api_default_error)
                    }
                })
        )
    }

    override fun payFromCredit(transaction: CardInfoResponse) {
        // With no transaction id this returns without calling the server.
        showPaidTransaction(dataManager.payCredit(transaction.data?.id ?: return))
    }

    override fun payByBank(transaction: CardInfoResponse) {
        paymentView?.showLoading()
        compositeDisposable.add(
            dataManager.initParsianPayment(transaction.data?.id)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<MplRequest>(paymentView) {
                    override fun handleData(t: MplRequest?) {
                        // The bank's init result goes back together with the original transaction,
                        // so that showMplResult can later send the transaction id and the bank's
                        // reference number together.
                        paymentView?.showPaymentResult(t, transaction)
                    }
                })
        )
    }

    override fun showMplResult(cardDetails: CardInfoResponse?, mplRequest: MplRequest?) =
        showPaidTransaction(dataManager.validateParsianPayment(cardDetails?.data?.id, mplRequest?.paymentData?.referenceNumber))

    private fun showPaidTransaction(pay: Observable<TransactionDetailResponse>) {
        paymentView?.showLoading()
        compositeDisposable.add(
            pay.compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<TransactionDetailResponse>(paymentView) {
                    override fun handleData(t: TransactionDetailResponse?) {
                        // Only the first transaction in the response is shown; the view gets null
                        // when the list is absent or empty.
                        paymentView?.showTransaction(t?.data?.transactions?.firstOrNull())
                    }
                })
        )
    }
}
