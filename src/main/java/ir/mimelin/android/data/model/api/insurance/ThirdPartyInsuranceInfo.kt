package ir.mimelin.android.data.model.api.insurance

import app.insurance.model.CarConstructionYear
import app.insurance.model2.CarType
import app.insurance.model2.Damage
import app.insurance.model2.InsuranceValidityDuration
import app.insurance.model2.InsureCompany
import app.insurance.model2.ThirdPartyCover
import app.insurance.model2.ThirdPartyDiscount
import app.insurance.model2.ThirdpartyInquiry
import app.insurance.model2.ThirdpartyInsuranceInvoice
import com.mitavo.sundatepicker.components.DateItem
import java.io.Serializable
import java.util.Locale

/**
 * What the user chose for a third-party insurance, shared by every step of the flow (VehicleActivity
 * hands the same instance to each destination under "info").
 */
class ThirdPartyInsuranceInfo : Serializable {

    var carTypes: CarType? = null
    var carBrand: CarType.CarBrand? = null
    var carModel: CarType.CarModel? = null
    var carConstructionYear: CarConstructionYear? = null

    /** The former insurer; companyId -1 means none (the car's release date counts instead). */
    var carOldInsureCompany: InsureCompany? = null
    var carReleaseDate: ReleaseDateInfo? = null
    var formerInsuranceStartDate: ReleaseDateInfo? = null
    var formerInsuranceEndDate: ReleaseDateInfo? = null

    var thirdPartyDiscount: ThirdPartyDiscount? = null
    var thirdPartyDriverDiscount: ThirdPartyDiscount? = null
    var hasFormerInsuranceUse: Boolean = false
    var thirdPartyLifeDamage: Damage? = null
    var thirdPartyFinancialDamage: Damage? = null
    var driverLifeDamage: Damage? = null

    var inquiry: ThirdpartyInquiry? = null
    var selectedPartyInsuranceInvoice: ThirdpartyInsuranceInvoice? = null
    var priceId: String? = null
    var isInstallment: Boolean = false
    var receiptId: Int = 0

    private val thirdPartyCovers = ArrayList<ThirdPartyCover>()
    private val validityDurations = ArrayList<InsuranceValidityDuration>()
    private val partyInvoices = ArrayList<ThirdpartyInsuranceInvoice>()
    private val filteredPartyInvoices = ArrayList<ThirdpartyInsuranceInvoice>()

    fun getThirdPartyCover(): ArrayList<ThirdPartyCover> = thirdPartyCovers

    fun getValidityDuration(): ArrayList<InsuranceValidityDuration> = validityDurations

    fun getPartyInvoice(): ArrayList<ThirdpartyInsuranceInvoice> = partyInvoices

    fun getFilteredPartyInvoice(): ArrayList<ThirdpartyInsuranceInvoice> = filteredPartyInvoices

    /** A Persian (Jalali) date the user picked; `date` is year/month/day, as shown and as sent. */
    class ReleaseDateInfo : DateItem() {
        val date: String
            get() = String.format(Locale.US, "%d/%02d/%02d", year, month, day)
    }
}
