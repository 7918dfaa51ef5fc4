/*
 * Models one payment record deserialized by Gson from the JSON keys in the @SerializedName
 * annotations, and builds the text, colors and icons shown for it. The transactionType string
 * picks the case: the is* flags compare it, and description, status, detailTitle, typeColor and
 * typeIcon branch on it to read the matching payload under info. Amounts arrive in rial and are
 * turned into toman by priceToman before they go into any label. Every label is looked up with
 * Base.get().getString, so the getters only work once that object can serve string resources. The
 * nested toRequest methods copy a stored payload into a new request object of the matching kind.
 */
package app.model.transaction

import app.bill.model.BillTransactionRequest
import app.model.charity.Charity as CharityItem
import app.enums.BillType
import app.enums.Operator
import app.enums.PaymentGateway
import app.flight.model.AirlineData
import app.flight.model.Airport
import app.flight.model.Passenger
import app.model.user.UserPhoneNumber
import app.utils.DateUtils
import ir.mimelin.android.utils.Logger
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import java.io.Serializable
import java.util.ArrayList

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor
 * for this class. Which nested payload under info is meaningful depends on transactionType.
 */
data class Transaction(
        @SerializedName("issuedAt") var issuedAt: String = "",
        @SerializedName("identifier") var identifier: String = "",
        @SerializedName("priceRial") var priceRial: String = "",
        @SerializedName("persianDescription") var persianDescription: String = "",
        @SerializedName("payUrl") var payUrl: String = "",
        @SerializedName("paymentDetails") var paymentDetails: PaymentDetails? = null,
        @SerializedName("info") var info: Info? = null,
        @SerializedName("transactionType") var transactionType: String? = null,
        @SerializedName("internalTrackingNumber") var internalTrackingNumber: String? = null,
        var isFavorite: Boolean = false) {

    /**
     * Per-category passenger counts for one flight leg, read through
     * AirlineTicket.Travel.passengerTypes.
     */
    data class PassengerTypes(
            @SerializedName("adult") var adult: Number = 0,
            @SerializedName("child") var child: Number = 0,
            @SerializedName("infant") var infant: Number = 0,
            @SerializedName("total") var total: Number = 0)

    /**
     * Payment outcome flags and bank references. The payed flag decides success or failure in
     * status, color and iconRes, and the money-transfer layout in description.
     */
    data class PaymentDetails(
            @SerializedName("payed") var payed: Boolean = false,
            @SerializedName("payedViaCredit") var payedViaCredit: Boolean = false,
            @SerializedName("payedButReturned") var payedButReturned: Boolean = false,
            @SerializedName("payedViaMPL") var payedViaMPL: Boolean = false,
            @SerializedName("bankTrackingId") var bankTrackingId: String = "",
            @SerializedName("bankTraceNumber") var bankTraceNumber: String? = "",
            @SerializedName("paymentGateway") var paymentGateway: String? = "",
            @SerializedName("payedAt") var payedAt: String = "") {

        /**
         * A null or empty paymentGateway returns bankTrackingId unchanged. Otherwise the gateway
         * title is looked up; if the lookup gives an empty title, bankTrackingId is returned. If
         * there is a title, the result is "title-id", for example "G-123" for title "G" and id
         * "123". With a title but an empty bankTrackingId the result is an empty string, not the
         * bare title.
         */
        val paymentReference: String
            get() {
                return if (paymentGateway == null || paymentGateway == "") {
                    bankTrackingId
                } else {
                    // paymentGateway is a mutable property, so Kotlin cannot smart-cast it to
                    // non-null after the check above; orEmpty supplies a non-null String for the
                    // lookup.
                    val gateway = PaymentGateway.getTitle(paymentGateway.orEmpty())
                    if (gateway == "") {
                        bankTrackingId
                    } else if (bankTrackingId != "") "$gateway-$bankTrackingId" else ""
                }
            }
    }

    /**
     * One nullable slot for each payload kind. Transaction's getters read only the slot that
     * matches transactionType and fall back to an empty string, 0 or null when that slot is
     * missing.
     */
    data class Info(
            @SerializedName("mobileInternetPackage") var mobilePackage: MobilePackage? = null,
            @SerializedName("topUp") var topUp: TopUp? = null,
            @SerializedName("bill") var bill: Bill? = null,
            @SerializedName("addCredit") var addCredit: AddCredit? = null,
            @SerializedName("withdrawal") var withdrawal: Withdrawal? = null,
            @SerializedName("charity") var charity: Charity? = null,
            @SerializedName("moneyTransfer") var moneyTransfer: MoneyTransfer? = null,
            @SerializedName("airlineTicket") var airlineTicket: AirlineTicket? = null,
            @SerializedName("insurance") var insurance: Insurance? = null
    )

    /**
     * Insurance and each of its nested types implement Serializable, so an insurance payload,
     * including its installments and detail objects, can go through Java serialization even though
     * Transaction itself does not. description reads persianInsuranceType, insuranceCompanyName
     * and finalPriceToman, and status reads status.
     */
    data class Insurance(
            @SerializedName("insuranceType") var insuranceType: String? = null,
            @SerializedName("persianInsuranceType") var persianInsuranceType: String? = null,
            @SerializedName("receiptId") var receiptId: Int = 0,
            @SerializedName("status") var status: String? = null,
            @SerializedName("statusId") var statusId: Int = 0,
            @SerializedName("hasInstallment") var hasInstallment: Boolean = false,
            @SerializedName("insuranceCompanyName") var insuranceCompanyName: String? = null,
            @SerializedName("insuranceCompanyId") var insuranceCompanyId: Int = 0,
            @SerializedName("persianRequestDate") var persianRequestDate: String? = null,
            @SerializedName("companyIconUrl") var companyIconUrl: String? = null,
            @SerializedName("priceToman") var priceToman: Int = 0,
            @SerializedName("finalPriceToman") var finalPriceToman: Int = 0,
            @SerializedName("onlinePayment") var onlinePayment: Int = 0,
            @SerializedName("cashPayment") var cashPayment: Int = 0,
            @SerializedName("paymentDiscount") var paymentDiscount: Int = 0,
            @SerializedName("expressAmount") var expressAmount: Int = 0,
            @SerializedName("installments") var installments: ArrayList<Installment>? = null,
            @SerializedName("details") var details: Detail? = null,
            @SerializedName("bodyDetails") var bodyDetails: BodyDetail? = null
    ): Serializable {
        // One installment of an insurance payment: its amount in toman and its position in the
        // sequence.
        data class Installment(
                @SerializedName("amountToman") var amountToman: Int = 0,
                @SerializedName("installmentNumber") var installmentNumber: Int = 0): Serializable

        // Vehicle and discount details for an insurance whose details are sent under the "details"
        // key. Several identifiers here are strings while others are Ints, following the JSON.
        data class Detail(
                @SerializedName("carId") var carId: Int = 0,
                @SerializedName("carIconUrl") var carIconUrl: String? = null,
                @SerializedName("carTitle") var carTitle: String? = null,
                @SerializedName("generatedYear") var generatedYear: String? = null,
                @SerializedName("coverToman") var coverToman: String? = null,
                @SerializedName("durationMonth") var durationMonth: Int = 0,
                @SerializedName("durationTitle") var durationTitle: String? = null,
                @SerializedName("oldInsureCompanyTitle") var oldInsureCompanyTitle: String? = null,
                @SerializedName("oldInsureCompanyId") var oldInsureCompanyId: String? = null,
                @SerializedName("persianOldInsureStartDate") var persianOldInsureStartDate: String? = null,
                @SerializedName("persianOldInsureEndDate") var persianOldInsureEndDate: String? = null,
                @SerializedName("isOldInsureUsed") var isOldInsureUsed: Boolean = false,
                @SerializedName("thirdDiscountTitle") var thirdDiscountTitle: String? = null,
                @SerializedName("thirdDiscountId") var thirdDiscountId: Int = 0,
                @SerializedName("driverDiscountTitle") var driverDiscountTitle: String? = null,
                @SerializedName("driverDiscountId") var driverDiscountId: Int = 0,
                @SerializedName("vehicleTypeTitle") var vehicleTypeTitle: String? = null,
                @SerializedName("vehicleTypeId") var vehicleTypeId: Int = 0
        ): Serializable

        // Vehicle, cover options and pricing for an insurance sent under the "bodyDetails" key.
        // The Boolean flags record which optional covers were included.
        data class BodyDetail(
                @SerializedName("carId") var carId: Int = 0,
                @SerializedName("carIconUrl") var carIconUrl: String? = null,
                @SerializedName("carTitle") var carTitle: String? = null,
                @SerializedName("generatedYear") var generatedYear: String? = null,
                @SerializedName("thirdpartyDiscountMonths") var thirdpartyDiscountMonths: Int = 0,
                @SerializedName("thirdpartyDiscountTitle") var thirdpartyDiscountTitle: String? = null,
                @SerializedName("thirdpartyCompanyId") var thirdpartyCompanyId: Int = 0,
                @SerializedName("bodyDiscountMonths") var bodyDiscountMonths: Int = 0,
                @SerializedName("bodyDiscountTitle") var bodyDiscountTitle: String? = null,
                @SerializedName("lifeInsureCompanyName") var lifeInsureCompanyName: String? = null,
                @SerializedName("lifeInsureCompanyId") var lifeInsureCompanyId: Int = 0,
                @SerializedName("bankId") var bankId: Int = 0,
                @SerializedName("bankTitle") var bankTitle: String? = null,
                @SerializedName("carPriceToman") var carPriceToman: Int = 0,
                @SerializedName("accessoryPriceToman") var accessoryPriceToman: Int = 0,
                @SerializedName("glassBreakCover") var glassBreakCover: Boolean = false,
                @SerializedName("acidicSprayCover") var acidicSprayCover: Boolean = false,
                @SerializedName("naturalDisasterCover") var naturalDisasterCover: Boolean = false,
                @SerializedName("accessoryRobberyCover") var accessoryRobberyCover: Boolean = false,
                @SerializedName("marketFluctuateCover") var marketFluctuateCover: Boolean = false,
                @SerializedName("transportationCover") var transportationCover: Boolean = false,
                @SerializedName("isImported") var isImported: Boolean = false,
                @SerializedName("isZeroKilometer") var isZeroKilometer: Boolean = false
        ): Serializable
    }

    /**
     * Mobile internet package payload. Its fullDescription opens Transaction.description and its
     * phoneLabel is the detailTitle for this type.
     */
    data class MobilePackage(
            @SerializedName("operator") var operator: String = "",
            @SerializedName("phone") var phone: String = "",
            @SerializedName("name") var name: String = "",
            @SerializedName("packageId") var packageId: String = "",
            @SerializedName("simType") var simType: String = "") {

        /**
         * Inside apply the receiver is the new request, so the this@MobilePackage qualifiers take
         * the package's own values instead of the request's same-named properties. The package
         * name is copied into packageName, and the phone is wrapped in a UserPhoneNumber.
         */
        fun toRequest(): NetPackageTransactionRequest {
            return NetPackageTransactionRequest().apply {
                mobile = UserPhoneNumber(phone)
                this.simType = this@MobilePackage.simType
                this.operator = this@MobilePackage.operator
                this.packageName = name
                this.packageId = this@MobilePackage.packageId
            }
        }

        /**
         * Fills the phone number into the phone_number_ format resource.
         */
        val phoneLabel: String
            get() {
                return Base.get().getString(R.string.phone_number_, phone)
            }

        /**
         * A local variable is not in scope in its own initializer, so getPersianName receives the
         * operator property. Its Persian name is then formatted together with the package name.
         */
        val operatorName: String
            get() {
                val `operator` = Operator.getPersianName(operator)
                return Base.get().getString(R.string.operator_number_, `operator`, name)
            }

        /**
         * Layout: operator line, a blank line, then the package name and the phone line.
         */
        val fullDescription: String
            get() {
                return "${operatorName}\n\n${name}\n${phoneLabel}"
            }

    }

    /**
     * Airtime top-up payload. isDirect separates a charge sent straight to a SIM number from a
     * voucher identified by a pin.
     */
    data class TopUp(
            @SerializedName("operator") var operator: String = "",
            @SerializedName("pin") var pin: String = "",
            @SerializedName("isDirect") var isDirect: Boolean = false,
            @SerializedName("amazing") var amazing: Boolean = false,
            @SerializedName("simcardNumber") var simcardNumber: String = "",
            @SerializedName("type") var type: String = "") {

        /**
         * Inside apply, unqualified isDirect, type, mobile and operator are the request's
         * properties. For a direct charge the request operator is derived from the SIM number by
         * Operator.fromPhoneNumber, which can return null. If that derived value differs from the
         * stored operator, including when it is null, the stored operator goes into transferredTo.
         * For example, a number that maps to "A" with a stored operator "B" gives operator "A" and
         * transferredTo "B". A voucher request carries only isDirect and the operator; pin and
         * type are not copied.
         */
        fun toRequest(): MobileTopUpTransactionRequest {
            return MobileTopUpTransactionRequest().apply {
                isDirect = this@TopUp.isDirect
                if (this@TopUp.isDirect) {
                    type = this@TopUp.type
                    mobile = UserPhoneNumber(simcardNumber)
                    val op = Operator.fromPhoneNumber(simcardNumber)?.value
                    operator = op
                    if (operator != this@TopUp.operator) {
                        transferredTo = this@TopUp.operator
                    }
                } else {
                    operator = this@TopUp.operator
                }
            }
        }

        /**
         * Only a direct charge has a SIM number to show. Vouchers return null, so detailTitle is
         * also null for them.
         */
        val simcardLabel: String?
            get() {
                if (isDirect) {
                    return Base.get().getString(R.string.phone_number_, simcardNumber)
                }
                return null
            }

        /**
         * For a direct charge, type is matched against the five ChargeType values, and the
         * matching entry's chargeTitle resource is put into direct_charge. An unknown type shows
         * the type label followed by "..". A voucher gets voucher_charge and ignores type.
         */
        val chargeTitle: String
            get() {
                return if (isDirect) {
                    val typeValue = when(type){
                        Operator.ChargeType.AMAZING_IRANCELL.value -> Base.get().getString(Operator.ChargeType.AMAZING_IRANCELL.chargeTitle)
                        Operator.ChargeType.AMAZING_RIGHTEL.value -> Base.get().getString(Operator.ChargeType.AMAZING_RIGHTEL.chargeTitle)
                        Operator.ChargeType.LADIES.value -> Base.get().getString(Operator.ChargeType.LADIES.chargeTitle)
                        Operator.ChargeType.YOUNG.value -> Base.get().getString(Operator.ChargeType.YOUNG.chargeTitle)
                        Operator.ChargeType.NORMAL.value -> Base.get().getString(Operator.ChargeType.NORMAL.chargeTitle)
                        else -> "${Base.get().getString(R.string.type)}.."
                    }
                    Base.get().getString(R.string.direct_charge, typeValue)
                } else {
                    Base.get().getString(R.string.voucher_charge)
                }
            }

        /**
         * The icon resource follows isDirect only.
         */
        val iconRes: Int
            get() {
                return (if (isDirect) {
                    R.drawable.icon_charge_simcard
                } else {
                    R.drawable.icon_charge_voucher
                })
            }

        /**
         * chargeTitle, a blank line, and then either the SIM number line for a direct charge or
         * the pin label and the pin on the next line for a voucher.
         */
        val description: String
            get() {
                val latinTypeTitle = chargeTitle
                return "$latinTypeTitle\n\n${if (isDirect) Base.get().getString(R.string.phone_number_, simcardNumber) else "${Base.get().getString(R.string.pin)}\n${pin}"}"
            }
    }

    /**
     * Bill payment payload. billTypeId is kept as a string and converted to Int each time it is
     * compared with BillType.MOBILE.typeId.
     */
    data class Bill(
            @SerializedName("billId") var billId: String = "",
            @SerializedName("paymentId") var paymentId: String = "",
            @SerializedName("billTypeId") var billTypeId: String = "",
            @SerializedName("billType") var billType: String = "",
            @SerializedName("phoneNumber") var phone: String = "",
            @SerializedName("carBarcode") var carBarcode: String = "") {

        /**
         * billTypeId must parse as an Int; toInt throws NumberFormatException otherwise.
         */
        val isMobile: Boolean
            get() = billTypeId.toInt() == BillType.MOBILE.typeId

        /**
         * Only billId and paymentId are carried into the request; phone and carBarcode are not.
         */
        fun toRequest(): BillTransactionRequest {
            return BillTransactionRequest(billId, paymentId, "")
        }

        /**
         * Layout: the bill type title, a blank line, the bill number label with the billId below
         * it, a blank line, then the payment number label with the paymentId below it.
         */
        val description: String
            get() {
                var description = ""
                description += Base.get().getString(R.string.bill_type_, BillType.getTitle(billTypeId))
                description += "\n\n"
                description += Base.get().getString(R.string.bill_number)
                description += "\n"
                description += billId
                description += "\n\n"
                description += Base.get().getString(R.string.payment_number)
                description += "\n"
                description += paymentId
                return description
            }

        /**
         * A mobile bill shows a fixed label with "-" filled into the number_ format. Any other
         * bill shows the payment number label followed by paymentId. Like isMobile, this requires
         * a numeric billTypeId.
         */
        val title: String
            get() {
                return if (billTypeId.toInt() == BillType.MOBILE.typeId) {
                    Base.get().getString(R.string.mobile_bill) + " " + Base.get().getString(R.string.number_, "-")
                } else {
                    Base.get().getString(R.string.payment_number) + " " + paymentId
                }
            }

        /**
         * A billTypeId that cannot be parsed returns 0 instead of throwing, and typeIcon passes
         * that 0 on unchanged.
         */
        val iconRes: Int
            get() {
                var icon = 0
                try {
                    icon = if (billTypeId.toInt() == BillType.MOBILE.typeId) {
                        R.drawable.ic_bill_mobile
                    } else {
                        R.drawable.ic_bill
                    }
                } catch (e: NumberFormatException) {
                    return icon
                }
                return icon
            }

    }

    /**
     * viaIPG is deserialized, but title does not depend on it.
     */
    data class AddCredit(
            @SerializedName("isViaIPG") var viaIPG: Boolean = false)
    {
        val title: String
            get() {
                return Base.get().getString(R.string.increase_credit)
            }
    }

    /**
     * A payload with no fields. Only its fixed title is used, by Transaction.description.
     */
    class Withdrawal {
        val title: String
            get() {
                return Base.get().getString(R.string.withdrawal)
            }

        override fun hashCode(): Int {
            return super.hashCode()
        }
    }

    /**
     * Donation payload. charityType selects the icon, and charityName feeds the labels and
     * summary.
     */
    data class Charity(
            @SerializedName("charityType") var charityType: Int = 0,
            @SerializedName("charityId") var charityId: String = "",
            @SerializedName("charityName") var charityName: String = "") {

        /**
         * Builds a request whose Charity item takes the id, name and type, and reuses the name as
         * its displayName.
         */
        fun toRequest(): CharityTransactionRequest {
            val request = CharityTransactionRequest().apply {
                this.charityId = this@Charity.charityId
                this.mCharity = CharityItem(this@Charity.charityId, this@Charity.charityName, this@Charity.charityType,
                        displayName = this@Charity.charityName)
            }
            return request
        }

        val nameLabel: String
            get() {
                return Base.get().getString(R.string.charity_name_value, charityName)
            }

        /**
         * Types 0 and 2 get their own drawables. Type 1 and any other value fall back to
         * ic_charity.
         */
        val iconRes: Int
            get() {
                var icon = R.drawable.ic_charity
                when (charityType) {
                    0 -> icon = R.drawable.tejarat
                    1 -> icon = R.drawable.ic_charity
                    2 -> icon = R.drawable.imdad
                }
                return icon
            }

        /**
         * Non-null, so summary's let only falls back when the whole charity payload is missing.
         */
        val charityNameValue: String
            get() {
                return charityName
            }
    }

    /**
     * Card-to-card transfer payload. Only source, destination and receiverName are shown by
     * description.
     */
    data class MoneyTransfer(
            @SerializedName("kind") var kind: String = "",
            @SerializedName("source") var source: String = "",
            @SerializedName("senderName") var senderName: String = "",
            @SerializedName("destination") var destination: String = "",
            @SerializedName("receiverName") var receiverName: String = "",
            @SerializedName("sent") var sent: Boolean = false,
            @SerializedName("devilered") var devilered: Boolean = false) {

        /**
         * Starts with two newlines so it can be appended right after a preceding line. The
         * destination number is written directly after its label with no line break, while the
         * source and the receiver each go on the line below their label.
         */
        val description: String
            get() {
                var description = ""
                description += "\n\n"
                description += "${Base.get().getString(R.string.payment_gateway)}\n${source}"
                description += "\n\n"
                description += "${Base.get().getString(R.string.destination_bankCardNumber)}${destination}"
                description += "\n"
                description += "${Base.get().getString(R.string.receiver_hint)}\n${receiverName}"
                return description
            }
    }

    /**
     * Flight booking payload: the passenger list, the outbound and return legs, and a ticket URL.
     */
    data class AirlineTicket(
            @SerializedName("passengers") var passengers: ArrayList<Passenger>? = null,
            @SerializedName("travels") var travels: Travels? = null,
            @SerializedName("ticketUrl") var ticketUrl: String? = null) {

        /**
         * A missing return leg makes title show a one-way trip.
         */
        data class Travels(
                @SerializedName("departure") var departure: Travel? = null,
                @SerializedName("return") var returnTravel: Travel? = null)

        /**
         * One direction of travel: its ordered flights, booking reference, passenger counts and
         * status.
         */
        data class Travel(
                @SerializedName("flights") var flights: ArrayList<Flight>? = null,
                @SerializedName("pnr") var pnr: String? = null,
                @SerializedName("passengerTypes") var passengerTypes: PassengerTypes? = null,
                @SerializedName("status") var status: String? = null)

        /**
         * One flight segment. Its departure and arrival airports supply the names used in
         * AirlineTicket.title.
         */
        data class Flight(
                @SerializedName("airline") var airline: AirlineData.Airline? = null,
                @SerializedName("departure") var departure: Airport? = null,
                @SerializedName("arrival") var arrival: Airport? = null,
                @SerializedName("_id") var id: String? = null,
                @SerializedName("flightNumber") var flightNumber: String? = null,
                @SerializedName("departureDate") var departureDate: String? = null,
                @SerializedName("persianDepartureDate") var persianDepartureDate: String? = null)

        /**
         * Only the departure leg is used for the route, even on a round trip. With departure
         * flights A→B then B→C, the origin is A's name and the destination is C's, giving
         * "one-way/roundtrip - from A to C" through the from_to_ format.
         */
        val title: String
            get() {
               val typeResId = if(travels?.returnTravel == null){R.string.one_way_flight}else{R.string.roundtrip}
                val type = Base.get().getString(typeResId)
                // origin of the first flight and destination of the last one
                val origin = travels?.departure?.flights?.get(0)?.departure?.name
                val destination = travels?.departure?.flights?.get(travels!!.departure!!.flights!!.size - 1)?.arrival?.name
                val travel: String = Base.get().getString(R.string.from_to_, origin, destination)
                return "$type - $travel"
            }

        /**
         * The number of passengers as text, or "-" when the list is absent.
         */
        val passengerCount: String
            get() {
                return if (passengers != null) passengers!!.size.toString() + "" else "-"
            }
    }

    /**
     * The tracking value appended by description is the formatted issue date.
     */
    private val tracking: String
        get() {
            val refId: String = issuedDate
            return refId
        }

    /**
     * Builds a multi-line receipt. Each type first contributes its own payload text plus a price
     * line. A withdrawal has no price line, and an insurance uses its own finalPriceToman instead
     * of priceToman. Types without a branch, such as airlineTicket or a null type, are logged and
     * give an empty string. Every handled type then gets a shared tail: internal tracking number,
     * status, the bank tracking id when present, and the tracking value. A paid money transfer
     * replaces all of that with a receipt of its own.
     */
    val description: String
        get() {
            var description = ""

            if (isMobileInternetPackage) {
                description = info?.mobilePackage?.fullDescription ?: ""
                description += "\n\n" + Base.get().getString(R.string.payable_, priceToman)
            } else if (isTopUp) {
                description = info?.topUp?.description ?: ""
                description += "\n\n" + Base.get().getString(R.string.price) + ":" + priceToman
            } else if (isBill) {
                description = info?.bill?.description ?: ""
                description += "\n\n" + Base.get().getString(R.string.bill_price) + ":" + priceToman
            } else if (isAddCredit) {
                description = info?.addCredit?.title ?: ""
                description += "\n\n" + Base.get().getString(R.string.payable_, priceToman)
            } else if (isWithdrawal) {
                description = info?.withdrawal?.title ?: ""
            } else if (isCharity) {
                description = info?.charity?.nameLabel ?: ""
                description += "\n\n" + Base.get().getString(R.string.charity_amount, priceToman)
            } else if (isMoneyTransfer) {
                description = info?.moneyTransfer?.description ?: ""
                description += "\n\n" + Base.get().getString(R.string.payable_, priceToman)
            } else if (isInsurance) {
                description = "$persianDescription ${info?.insurance?.persianInsuranceType ?: ""} ${info?.insurance?.insuranceCompanyName ?: ""}"
                description += "\n\n"
                description += "${Base.get().applicationContext.getString(R.string.insurance_price)}:${info?.insurance?.finalPriceToman ?: 0}"
            } else {
                Logger.log("Transaction: can not find transaction type. type is: $transactionType")
                return ""
            }

            description += "\n\n" + Base.get().getString(R.string.transaction_number) + ":" + internalTrackingNumber
            description += "\n\n" + Base.get().getString(R.string.transaction_status) + ":\n" + status

            // bankTrackingId itself is non-null; the null comparison covers paymentDetails being
            // absent, which makes the safe call return null.
            if (paymentDetails?.bankTrackingId != null && paymentDetails?.bankTrackingId != "") {
                description += "\n" + "\n" + Base.get().getString(R.string.bank_tracking_number) + ":" + "\n"
                description += paymentDetails?.bankTrackingId
            }
            // A withdrawal labels the trailing value as a deposit number; every other type labels
            // it as tracking.
            description += if (isWithdrawal) {
                "\n\n" + Base.get().getString(R.string.deposit_number) + ":\n"
            } else {
                "\n\n" + Base.get().getString(R.string.tracking) + ":\n"
            }
            description += tracking
            if (isMoneyTransfer) {
                if (paymentDetails?.payed != true) return description // details are shown only for payed transfers
                // Assignment rather than +=, so the per-type text and shared tail built above are
                // dropped and only this receipt layout is returned.
                description = Base.get().getString(R.string.successful_money_transferring)
                description += "\n\n"
                description += Base.get().getString(R.string.payable_, priceToman)
                description += info?.moneyTransfer?.description
                description += "\n${Base.get().getString(R.string.status_)}:${tracking}"
                description += "\n${Base.get().getString(R.string.receiptId)}:${paymentDetails?.bankTrackingId}"
                description += "\n${Base.get().getString(R.string.referenceId_)}:${paymentDetails?.bankTraceNumber}"
                description += "\n${Base.get().getString(R.string.recallId)}"
                description += "\n${Base.get().getString(R.string.transaction_number)}:$internalTrackingNumber"
                description += "\n${Base.get().getString(R.string.transferred)}"
            }

            return description
        }

    /**
     * Combines summary and priceLabel as "summary - price".
     */
    val title: String
        get() {
            return "$summary - $priceLabel"
        }

    /**
     * A charity with a payload shows the charity label followed by its name. Any other type, or a
     * charity without a payload, uses the server's persianDescription.
     */
    val summary: String
        get() = when(transactionType){
            "charity" ->{info?.charity?.charityNameValue?.let { "${Base.get().getString(R.string.charity)} - ${it}"}?: persianDescription
                                            }

            else ->persianDescription
        }


    /**
     * Uses priceToman, so the amount shown is in toman, not rial.
     */
    val priceLabel: String
        get() = Base.get().getString(R.string.price_, priceToman)

    // rial to toman
    val priceToman: String
        get() {
            try {
                return (priceRial.toLong() / 10).toString()
            } catch (e: Exception) {
                return priceRial.dropLast(1)
            }

        }

    /**
     * Formats issuedAt through DateUtils; tracking reuses this value.
     */
    val issuedDate: String
        get() = DateUtils.formatDate(issuedAt)

    /**
     * A short subtitle for the types that have one. It is null for the other types, when the
     * payload is missing, or when a top-up is a voucher.
     */
    val detailTitle: String?
        get() {
            return when (transactionType) {
                "bill" -> {
                    info?.bill?.title
                }
                "mobileInternetPackage" -> {
                    info?.mobilePackage?.phoneLabel
                }
                "topUp" -> {
                    info?.topUp?.simcardLabel
                }
                "charity" -> {
                    info?.charity?.nameLabel
                }
                else -> {
                    null
                }
            }
        }

    /**
     * A money transfer only reports success or failure. For other types, payed true, false or
     * absent picks the text, and withdrawals use their own wording. An insurance then replaces
     * that text with its server status, or an empty string. Withdrawals, insurances and anything
     * not paid return at this point. A paid transaction gets " - way" appended: credit if
     * payedViaCredit, otherwise mpl if payedViaMPL, otherwise internet. Credit wins when both
     * flags are set.
     */
    val status: String
        get() {
            if(isMoneyTransfer){
                return if(paymentDetails != null && paymentDetails!!.payed)Base.get().getString(R.string.successful_money_transferring)
                else Base.get().getString(R.string.payed_faild)
            }
            else{
                var statusText = when (paymentDetails?.payed) {
                    true -> if(isWithdrawal)Base.get().getString(R.string.wait_for_checking) else Base.get().getString(R.string.success)
                    false -> if(isWithdrawal) Base.get().getString(R.string.no_deposit) else Base.get().getString(R.string.failed)
                    null -> Base.get().getString(R.string.failed)
                }

                if (isInsurance)
                    statusText = info?.insurance?.status ?: ""

                if (isWithdrawal || isInsurance || paymentDetails?.payed != true) return statusText

                var way = ""
                // Reaching this line means payed was true above, so paymentDetails is non-null
                // here.
                if (paymentDetails!!.payed)
                    way = if (paymentDetails!!.payedViaCredit)
                        Base.get().getString(R.string.credit)
                    else
                        if (paymentDetails!!.payedViaMPL)
                            Base.get().getString(R.string.mpl)
                        else
                            Base.get().getString(R.string.internet)
                statusText += " - $way"

                return statusText
            }
        }

    /**
     * Paid is success; unpaid is danger, except an unpaid withdrawal, which gets the primary
     * color. A missing paymentDetails counts as unpaid.
     */
    val color: Int?
        get() = if (paymentDetails?.payed == true)
            R.color.success_500
        else
            if(isWithdrawal) R.color.primary_500 else R.color.danger_500

    /**
     * Same decision as color: a success icon, a back arrow for an unpaid withdrawal, or a failure
     * icon.
     */
    val iconRes: Int
        get() = if (paymentDetails?.payed == true)
            R.drawable.iconsuccess
        else
            if(isWithdrawal) R.drawable.ic_arrow_back else R.drawable.iconfail

    /**
     * Types not listed here, such as insurance, airlineTicket or a null type, return 0. addCredit
     * shares its color with withdrawal, and topUp shares its color with mobileInternetPackage.
     */
    val typeColor: Int
        get() {
            var transactionColor = 0
            when (transactionType) {
                "addCredit" -> {
                    transactionColor = R.color.secondary_500
                }
                "withdrawal" -> {
                    transactionColor = R.color.secondary_500
                }
                "bill" -> {
                    transactionColor = R.color.info_500
                }
                "mobileInternetPackage" -> {
                    transactionColor = R.color.purple_500
                }
                "charity" -> {
                    transactionColor = R.color.orange_500
                }
                "topUp" -> {
                    transactionColor = R.color.purple_500
                }
                "moneyTransfer" -> {
                    transactionColor = R.color.additional_500
                }
            }
            return transactionColor
        }

    /**
     * Bill, top-up and charity icons come from their payloads and become 0 if the payload is
     * missing. Unlisted types, including insurance, also give 0.
     */
    val typeIcon: Int
        get() {
            var transactionIcon = 0
            when (transactionType) {
                "mobileInternetPackage" -> { transactionIcon = R.drawable.ic_sim_2 }
                "addCredit" -> { transactionIcon = R.drawable.ic_credit }
                "withdrawal" -> { transactionIcon = R.drawable.ic_credit }
                "charity" -> { transactionIcon = info?.charity?.iconRes ?: 0}
                "airlineTicket" -> { transactionIcon = R.drawable.ic_flight }
                "bill" -> {
                    transactionIcon = info?.bill?.iconRes ?: 0
                }
                "topUp" -> {
                    transactionIcon = info?.topUp?.iconRes ?: 0
                }
                "moneyTransfer"->{
                    transactionIcon = R.drawable.ic_mpl_transfer
                }
            }
            return transactionIcon
        }

    /**
     * Each is* flag is an exact, case-sensitive comparison with transactionType, so a null or
     * unknown type makes every flag false.
     */
    val isWithdrawal: Boolean
        get() = transactionType == "withdrawal"

    val isMoneyTransfer: Boolean
        get() = transactionType == "moneyTransfer"

    val isCharity: Boolean
        get() = transactionType == "charity"

    val isAddCredit: Boolean
        get() = transactionType == "addCredit"

    val isInsurance: Boolean
        get() = transactionType == "insurance"

    val isBill: Boolean
        get() = transactionType == "bill"

    val isAirlineTicket: Boolean
        get() = transactionType == "airlineTicket"

    val isMobileInternetPackage: Boolean
        get() = transactionType == "mobileInternetPackage"

    val isTopUp: Boolean
        get() = transactionType == "topUp"

    /**
     * Declared in the class body, so it is left out of the generated equals, hashCode, toString
     * and copy, and it is not a constructor parameter. It starts at 1 and can be reassigned.
     */
    var index = 1

}
