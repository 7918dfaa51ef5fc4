/*
 * Describes one insurance receipt as Gson reads it, including its state and any waiting payment.
 * The BaseInsuranceModel methods expose the receipt id, company icon URL and company name, and two
 * flags derived from insureTypeId tell the insurance type apart.
 */
package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.R
import java.io.Serializable

data class MyInsuranceItem(
    @SerializedName("receiptId")
    var receiptId: Int = 0,

    @SerializedName("insureType")
    var insureType: String? = null,

    @SerializedName("insureTypeId")
    var insureTypeId: Int = 0,

    @SerializedName("insureCompanyName")
    var insureCompanyName: String? = null,

    @SerializedName("insureCompanyId")
    var insureCompanyId: Int = 0,

    @SerializedName("title")
    var titlex: String? = null,

    @SerializedName("companyIconUrl")
    var companyIconUrl: String? = null,

    @SerializedName("stateTitle")
    var stateTitle: String? = null,

    @SerializedName("canContinuePayment")
    var canContinuePayment: Boolean = false,

    @SerializedName("description")
    var description: String? = null,

    @SerializedName("persianRequestDate")
    var persianRequestDate: String? = null,

    // ===== PAYMENT STATUS FIELDS =====
    @SerializedName("hasWaitingTransaction")
    var hasWaitingTransaction: Boolean = false,

    @SerializedName("waitingTransactionAmountToman")
    var waitingTransactionAmountToman: String? = null,

    @SerializedName("waitingTransactionDescription")
    var waitingTransactionDescription: String? = null
) : Serializable, BaseInsuranceModel() {
    override fun itemId(): Int
        = receiptId
    /**
     * May return null, since companyIconUrl defaults to null when the JSON omits it.
     */
    override fun itemIcon(): String?
        = companyIconUrl
    /**
     * The title given through the base model is the company name, not titlex; it is null when the
     * JSON omits insureCompanyName.
     */
    override fun itemTitle(): String?
        = insureCompanyName
    // تشخیص نوع بیمه
    val isInsureTypeTen: Boolean
        get() = insureTypeId == 10

    /**
     * Only insureTypeId 30 sets this; any id other than 10 or 30, including the default 0, leaves
     * both flags false.
     */
    val isInsureTypeThirty: Boolean
        get() = insureTypeId == 30

    val iconResId: Int
        get() = if (isInsureTypeTen) {
            R.drawable.ic_3843836
        } else {
            R.drawable.ic_3843836
        }
}
