/*
 * Holds the state of one car body insurance request while it is being filled in: the car, the
 * option lists loaded for it, the user's picks, the inquiry and invoices, the personal and
 * delivery details, and the uploaded documents. Every field is a public mutable property with a
 * default, so callers can set them in any order, and nothing here checks them. The only derived
 * value is birthdayStr, which is rebuilt from the three birth fields on each read.
 */
package ir.mimelin.android.data.model.api.insurance

import androidx.annotation.Keep
import app.insurance.body.model.BodyBank
import app.insurance.body.model.BodyDiscount
import app.insurance.body.model.BodyInquiry
import app.insurance.body.model.BodyInsuranceInvoice
import app.insurance.model2.CarType
import app.insurance.model2.InsuranceCity
import app.insurance.model2.InsuranceDayTimes
import app.insurance.model2.InsuranceDeliveryDay
import app.insurance.model2.InsuranceDistrict
import app.insurance.model2.InsuranceZone
import app.insurance.model2.InsureCompany
import app.insurance.model.CarConstructionYear
import app.insurance.model2.ThirdPartyDiscount
import java.io.Serializable

/**
 * Keep stops code shrinking from removing or renaming this class. Java serialization of an
 * instance succeeds only if every non-null field's type is also Serializable.
 */
@Keep
class BodyInsuranceInfo : Serializable {

    /**
     * Joins the fields as year-month-day with no padding or checks. For example, birthYear "1370",
     * birthMonth "5" and birthday "3" give "1370-5-3". If all three are still empty, the result is
     * "--".
     */
    val birthdayStr:String
    get() { return birthYear + "-" + birthMonth + "-" + birthday }

    var carTypes: CarType? = null
    var carBrand: CarType.CarBrand? = null
    var carModel: CarType.CarModel? = null
    var carConstructionYear: CarConstructionYear? = null
    /**
     * Prices are kept as raw text and default to empty, so anyone reading them must parse them and
     * handle an empty or non-numeric value.
     */
    var carPrice: String = ""
    var accessoryPrice: String = ""

    /**
     * These lists may be null, so readers must check. The lists start out empty, not null.
     */
    var carBodyDiscountList: ArrayList<BodyDiscount>? = arrayListOf()
    var thirdPartyDiscountList: ArrayList<ThirdPartyDiscount>? = arrayListOf()
    var bankList: ArrayList<BodyBank>? = arrayListOf()
    var insuranceCompanyList: ArrayList<InsureCompany>? = arrayListOf()

    /**
     * Each map records whether the entry for a key is selected. A key that was never set returns
     * null from get, not false.
     */
    var mSelectedCovers = hashMapOf<String, Boolean>()
    var mSelectedDiscounts = hashMapOf<String, Boolean>()

    var mSelectedCarBodyDiscount: BodyDiscount? = null
    var mSelectedCarThirdPartyInsureCompany: InsureCompany? = null
    var mSelectedThirdPartyDiscount: ThirdPartyDiscount? = null
    var mSelectedLifeInsureCompany: InsureCompany? = null
    var mSelectedLongTermBank: BodyBank? = null
    /**
     * Typed as the date picker's own DateItem, so serializing this object needs that type to be
     * serializable as well.
     */
    var mCarBodyInsuranceExpiryDate: com.mitavo.sundatepicker.components.DateItem? = null

    var inquiry: BodyInquiry? = null

    var bodyInvoice = arrayListOf<BodyInsuranceInvoice>()
    /**
     * The type is nullable but defaults to false, so readers must decide how to treat null.
     */
    var isInstallment: Boolean? = false
    var receiptId: Int? = 0
    var selectedBodyInsuranceInvoice: BodyInsuranceInvoice? = null

    var name: String = ""
    var nationalId: String = ""
    var mobileNumber: String = ""
    var landNumber: String = ""
    var gender: String = ""
    //Day of Month
    var birthday: String = ""
    var birthMonth: String = ""
    var birthYear: String = ""
    var zone: InsuranceZone? = null
    var city: InsuranceCity?=null
    var district: InsuranceDistrict?=null
    var deliveryDay: InsuranceDeliveryDay? = null
    var isExpress: Boolean? = false
    var dayTime: InsuranceDayTimes? = null
    var address: String = ""
    var visitorAddress: String = ""
    var policyAddress: String = ""
    var postalCode: String = ""
    var userDescription: String = ""
    var visitDay: InsuranceDeliveryDay? = null
    var visitTime: InsuranceDayTimes? = null
    var userEmail:String=""

    //Docs
    var isDocumentCarCardFrontUploaded: Boolean = false
    var isDocumentCarCardBackUploaded: Boolean = false
    var isDocumentCarPolicyUploaded: Boolean = false
    var isDocumentCarThirdPartyInsuranceUploaded: Boolean = false
    var isDocumentCarBodyInsuranceUploaded: Boolean = false
    var documentCarCardFrontPath: String = ""
    var documentCarCardBackPath: String = ""
    var documentCarOwnership: String = ""//(sanad malekiyat)
    var documentCarThirdPartyInsurance: String = ""
    var documentCarBodyInsurance: String = ""

    /**
     * Builds the text by hand from a fixed list of fields. A new property shows up here only if it
     * is also added to this string.
     */
    override fun toString(): String {
        return "BodyInsuranceInfo(carTypes=$carTypes, carBrand=$carBrand, carModel=$carModel, carConstructionYear=$carConstructionYear, carPriceToman='$carPrice', accessoryPriceToman='$accessoryPrice', carBodyDiscountList=$carBodyDiscountList, thirdPartyDiscountList=$thirdPartyDiscountList, bankList=$bankList, insuranceCompanyList=$insuranceCompanyList, mSelectedCovers=$mSelectedCovers, mSelectedDiscounts=$mSelectedDiscounts, mSelectedCarBodyDiscount=$mSelectedCarBodyDiscount, mSelectedCarThirdPartyInsureCompany=$mSelectedCarThirdPartyInsureCompany, mSelectedThirdPartyDiscount=$mSelectedThirdPartyDiscount, mSelectedLifeInsureCompany=$mSelectedLifeInsureCompany, mSelectedLongTermBank=$mSelectedLongTermBank, mCarBodyInsuranceExpiryDate=$mCarBodyInsuranceExpiryDate, inquiry=$inquiry, bodyInvoice=$bodyInvoice, isInstallment=$isInstallment, receiptId=$receiptId, selectedBodyInsuranceInvoice=$selectedBodyInsuranceInvoice, name='$name', nationalId='$nationalId', mobileNumber='$mobileNumber', landNumber='$landNumber', gender='$gender', birthday='$birthday', birthMonth='$birthMonth', birthYear='$birthYear', zone=$zone, city=$city, district=$district, deliveryDay=$deliveryDay, isExpress=$isExpress, dayTime=$dayTime, address='$address', policyAddress='$policyAddress', postalCode='$postalCode', userDescription='$userDescription', userEmail='$userEmail', documentCarCardFrontPath='$documentCarCardFrontPath', documentCarCardBackPath='$documentCarCardBackPath', documentCarThirdPartyInsurance='$documentCarThirdPartyInsurance', documentCarOwnership='$documentCarOwnership', documentCarBodyInsurance='$documentCarBodyInsurance')"
    }


}
