/*
 * Supplies the third-party vehicle insurance details to the shared documents screen it extends:
 * the receipt id, which photo slots to ask for, the label views, and the requests for the
 * recipient and the payment. The info object read from the arguments in onCreate backs both
 * receiptId and documents. Until info is set, they fall back to receipt 0 and two slots.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.documents

import android.content.Context
import android.os.Bundle
import app.insurance.model2.PartyRecipientInfoRequest
import app.model.transaction.ThirdPartyInsuranceRequest
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import ir.mimelin.android.ui.vitrin.insurance.vehicle.InsuranceDocumentsFragment

/** Third-party step 5: the car card's photos (and the former policy's, if there is one), the recipient, the payment. */
class VehiclePartyDocumentFragment : InsuranceDocumentsFragment() {

    private var info: ThirdPartyInsuranceInfo? = null

    override val isBody = false

    override val receiptId: Int
        get() = info?.receiptId ?: 0

    /**
     * Slots 1 and 2 are always listed, and slot 3 is added when the former insurer's companyId is
     * 0 or more. A missing info or former company counts as -1, so companyId 4 gives three slots
     * and no former company gives two.
     */
    override val documents: List<Pair<Int, Int>>
        get() = listOf(1 to R.string.insurance_document_car_card_front, 2 to R.string.insurance_document_car_card_back) +
                if ((info?.carOldInsureCompany?.companyId ?: -1) >= 0) listOf(3 to R.string.insurance_document_former_policy) else listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because of the safe cast, a missing or differently typed "info" argument leaves info
        // null instead of throwing.
        info = arguments?.getSerializable("info") as? ThirdPartyInsuranceInfo
    }

    override fun createLabels(context: Context) = listOf(
        PartyDocumentLabelView1(context, R.font.bold, 14f, R.color.colorWhite, this, context),
        PartyDocumentLabelView2(context, R.font.bold, 14f, R.color.colorWhite, this, context),
        PartyDocumentLabelView3(context, R.font.bold, 14f, R.color.colorWhite, this, context)
    )

    /**
     * An unset city or delivery time is sent as id 0.
     */
    override fun submitRecipient() = presenter.submitRecipient(PartyRecipientInfoRequest(
        receiptId = receiptId, name = recipientName, mobilePhone = recipientMobile, address = recipientAddress,
        cityId = recipientCity?.cityId ?: 0, deliveryTimeId = deliveryTime?.dayTimeId ?: 0))

    /** POST transaction/insurance/thirdparty for the receipt. */
    override fun pay() {
        // The receipt id travels in the request's coverage field, and the request is stored on the
        // activity before the presenter is called.
        val request = ThirdPartyInsuranceRequest().apply { coverage = receiptId }
        getBaseActivity()?.setRequest(request)
        presenter.showThirdParty(request)
    }
}
