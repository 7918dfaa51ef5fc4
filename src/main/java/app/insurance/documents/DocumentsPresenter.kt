/*
 * Serves the documents step shared by third-party and body orders. The body flag picks the body or
 * third-party endpoint for zones and uploads, and the two submitRecipient overloads are chosen by
 * request type at compile time. Uploads and recipient saves share saved, which runs the given
 * follow-up only on a confirmed save and otherwise shows the answer's info text. Transport
 * failures still go through load's observer.
 */
package app.insurance.documents

import app.base.presenter.BasePresenter
import app.base.presenter.TransactionPresenter
import app.data.repository.DataManager
import app.insurance.body.model.BodyRecipientRequest
import app.insurance.load
import app.insurance.model.UploadResponse
import app.insurance.model2.InsuranceZone
import app.insurance.model2.PartyRecipientInfoRequest
import app.ui.base.BaseView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import javax.inject.Inject

/** The documents and recipient step of an insurance order (third party or body), before its payment. */
interface DocumentsView : BaseView {
    fun showZones(zones: ArrayList<InsuranceZone>)
    fun onDocumentUploaded(pictureNumber: Int)
    fun onRecipientSaved()
}

interface DocumentsPresenter<V : DocumentsView> : TransactionPresenter<V> {
    fun loadZones(body: Boolean, receiptId: Int)
    fun upload(body: Boolean, receiptId: Int, pictureNumber: Int, fileName: String, picture: ByteArray)
    fun submitRecipient(recipient: PartyRecipientInfoRequest)
    fun submitRecipient(recipient: BodyRecipientRequest)
}

class DocumentsPresenterImpl<V : DocumentsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), DocumentsPresenter<V> {

    /** The provinces and cities where the policy can be delivered, with their delivery days. */
    override fun loadZones(body: Boolean, receiptId: Int) =
        load(if (body) dataManager.getBodyZones(receiptId) else dataManager.getThirdPartyZones(receiptId)) {
            if (it.isSuccess) view?.showZones(it.data?.zones ?: arrayListOf())
        }

    /** A multipart upload: the photo as "file", and its document number as "picture". */
    override fun upload(body: Boolean, receiptId: Int, pictureNumber: Int, fileName: String, picture: ByteArray) {
        val file = MultipartBody.Part.createFormData("file", fileName, RequestBody.create(MediaType.parse("image/*"), picture))
        val number = RequestBody.create(MediaType.parse("text/plain"), pictureNumber.toString())
        view?.showLoading()
        // The view learns which picture number finished, so several uploads can be told apart.
        saved(if (body) dataManager.uploadBodyDocument(receiptId, pictureNumber, file, number)
              else dataManager.uploadThirdPartyDocument(receiptId, pictureNumber, file, number)) { view?.onDocumentUploaded(pictureNumber) }
    }

    override fun submitRecipient(recipient: PartyRecipientInfoRequest) {
        view?.showLoading()
        saved(dataManager.submitThirdPartyRecipient(recipient)) { view?.onRecipientSaved() }
    }

    override fun submitRecipient(recipient: BodyRecipientRequest) {
        view?.showLoading()
        saved(dataManager.submitBodyRecipient(recipient)) { view?.onRecipientSaved() }
    }

    private fun saved(request: Observable<UploadResponse>, then: () -> Unit) = load(request) {
        // uploaded != false lets a missing data or uploaded value count as saved. Only an explicit
        // false, or a false success flag, shows info instead of running then.
        if (it.isSuccess() && it.data?.uploaded != false) then() else view?.showError(it.info)
    }
}
