package app.base.presenter

import app.bill.model.BillMobileInfoRequest
import app.bill.model.BillTransactionRequest
import app.insurance.model2.MyInsuranceItem
import app.model.mpl.MplRequest
import app.model.purchase.BillDetails
import app.model.purchase.BillResponse
import app.model.transaction.BodyInsuranceRequest
import app.model.transaction.CardInfoResponse
import app.model.transaction.CharityTransactionRequest
import app.model.transaction.InsuranceRequest
import app.model.transaction.NetPackageTransactionRequest
import app.model.transaction.ThirdPartyInsuranceRequest
import app.model.transaction.TransactionRequest
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest

/**
 * What every screen's presenter offers its view: attach on create, detach on destroy, and
 * loadContent when the screen shows again.
 *
 * The payment path (done in BasePresenter, so every presenter has it): a screen hands its request to
 * the activity (`getBaseActivity()?.setRequest(request)`, `setPresenter(presenter)`) and calls the
 * show* member of its request. That creates the transaction on the server (CardInfoResponse, data.id)
 * and asks the view to showPaymentDialog; the user's choice comes back as payFromCredit (POST
 * pay/credit) or payByBank (POST mpl/parsian/init, then the bank SDK, then showMplResult validates).
 * The view gets showTransaction with the paid transaction; a refusal comes as the server's message.
 */
interface TransactionPresenter<V> {
    fun onAttach(mvpView: V)

    fun attachView(mvpView: V)

    fun onDetach()

    fun detachView()

    fun loadContent()

    /** Inquires the bill of this bill id and payment id; the view gets showBillInfoDetail. */
    fun showBillDetail(request: BillTransactionRequest)

    /** Pays a bill (POST transaction/bill/utility). */
    fun showBillInfo(request: BillTransactionRequest, billInfo: BillResponse.BillInfo?)

    /** Pays a mobile or landline bill (POST transaction/bill/utility). */
    fun showPaymentResult(request: BillMobileInfoRequest, billDetails: BillDetails?)

    /** Buys a top-up (POST transaction/mobile/topup). */
    fun showTopUpDetail(request: MobileTopUpTransactionRequest?)

    /** Buys an internet package (POST transaction/mobile/internet). */
    fun showRequestDetail(request: NetPackageTransactionRequest?)

    /** Gives to a charity (POST transaction/goodwill/charity). */
    fun showCreditRequest(request: CharityTransactionRequest?)

    /** Buys third-party insurance (POST transaction/insurance/thirdparty). */
    fun showThirdParty(request: ThirdPartyInsuranceRequest)

    /** Buys body insurance (POST transaction/insurance/body). */
    fun showRequestBody(request: BodyInsuranceRequest)

    /** Pays a body insurance receipt (POST transaction/insurance/body). */
    fun showInsurancePayment(request: InsuranceRequest, insurance: MyInsuranceItem)

    /** Pays a third-party insurance receipt (POST transaction/insurance/thirdparty). */
    fun showInsuranceResult(request: InsuranceRequest, insurance: MyInsuranceItem)

    /**
     * Creates the transaction of any request above, of an IncreaseCreditRequest (POST
     * transaction/credit/add) or a PassengerRequest (POST ticket/flight/book); other requests create
     * nothing here (their presenter overrides this).
     */
    fun showRequest(request: TransactionRequest?)

    /** Pays the created transaction from the wallet credit. */
    fun payFromCredit(transaction: CardInfoResponse)

    /** Pays the created transaction through the bank: the view gets showPaymentResult to start the bank's SDK. */
    fun payByBank(transaction: CardInfoResponse)

    /** Validates a payment that the bank's SDK reported done. */
    fun showMplResult(cardDetails: CardInfoResponse?, mplRequest: MplRequest?)
}
