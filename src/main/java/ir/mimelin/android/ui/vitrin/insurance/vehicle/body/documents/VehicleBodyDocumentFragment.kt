/*
 * Fills in the shared documents step for the body flow. The receipt, the document list and the
 * extra recipient fields all come from the BodyInsuranceInfo passed in the arguments under info.
 * Confirmed uploads are mirrored into that info's per-document flags, and the national id and
 * postal code are typed straight into it. Submitting sends a BodyRecipientRequest, and pay sets a
 * BodyInsuranceRequest on the activity.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import app.insurance.body.model.BodyRecipientRequest
import app.model.transaction.BodyInsuranceRequest
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.ui.vitrin.insurance.vehicle.InsuranceDocumentsFragment

/**
 * Body step 4: photos of the car card, the ownership document and the third-party policy (and the
 * former body policy when its discount is asked for), the recipient, the payment.
 */
class VehicleBodyDocumentFragment : InsuranceDocumentsFragment() {

    private var info: BodyInsuranceInfo? = null

    override val isBody = true

    /**
     * This is 0 when the info argument is missing or of another type.
     */
    override val receiptId: Int
        get() = info?.receiptId ?: 0

    /**
     * Four documents, or five when the selected discounts hold true under have_body_discount.
     * Because this is a getter, the list is rebuilt on every read.
     */
    override val documents: List<Pair<Int, Int>>
        get() = listOf(1 to R.string.insurance_document_car_card_front, 2 to R.string.insurance_document_car_card_back,
            3 to R.string.insurance_document_ownership, 4 to R.string.insurance_document_third_party_policy) +
                if (info?.mSelectedDiscounts?.get("have_body_discount") == true) listOf(5 to R.string.insurance_document_former_policy) else listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        info = arguments?.getSerializable("info") as? BodyInsuranceInfo
    }

    override fun createLabels(context: Context) = listOf(
        BodyDocumentLabelView1(context, R.font.bold, 14f, R.color.colorWhite, this, context),
        BodyDocumentLabelView2(context, R.font.bold, 14f, R.color.colorWhite, this, context),
        BodyDocumentLabelView3(context, R.font.bold, 14f, R.color.colorWhite, this, context)
    )

    override fun addRecipientFields(context: Context, add: (View, Int) -> Unit) {
        // -2 is wrap-content height, passed to the base class's add.
        add(field(context, R.string.national_id, InputType.TYPE_CLASS_NUMBER) { info?.nationalId = it }, -2)
        add(field(context, R.string.recipient_postal_code, InputType.TYPE_CLASS_NUMBER) { info?.postalCode = it }, -2)
    }

    /** The national id has 10 digits. */
    override fun validRecipient(): Boolean {
        // The id must be exactly ten digits, such as 0012345678; a missing info or id fails and
        // shows the message.
        if (info?.nationalId?.matches(Regex("\\d{10}")) == true) return true
        showMessage(R.string.dana_error_national_id)
        return false
    }

    override fun onDocumentUploaded(pictureNumber: Int) {
        super.onDocumentUploaded(pictureNumber)
        info?.apply {
            // The numbers match the documents list, so 5 is the former policy.
            when (pictureNumber) {
                1 -> isDocumentCarCardFrontUploaded = true
                2 -> isDocumentCarCardBackUploaded = true
                3 -> isDocumentCarPolicyUploaded = true
                4 -> isDocumentCarThirdPartyInsuranceUploaded = true
                5 -> isDocumentCarBodyInsuranceUploaded = true
            }
        }
    }

    /**
     * Absent values are sent as empty strings or 0.
     */
    override fun submitRecipient() = presenter.submitRecipient(BodyRecipientRequest(
        receiptId = receiptId, name = recipientName, nationalId = info?.nationalId ?: "", mobilePhone = recipientMobile,
        cityId = recipientCity?.cityId ?: 0, address = recipientAddress, postalCode = info?.postalCode ?: "",
        deliveryTimeId = deliveryTime?.dayTimeId ?: 0))

    /** POST transaction/insurance/body for the receipt. */
    override fun pay() {
        // The request's coverage field carries the receipt id.
        val request = BodyInsuranceRequest().apply { coverage = receiptId }
        getBaseActivity()?.setRequest(request)
        presenter.showRequestBody(request)
    }
}
