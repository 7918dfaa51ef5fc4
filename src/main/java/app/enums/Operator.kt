/*
 * Maps phone numbers and operator codes to Operator entries, each listing the top-up kinds and SIM
 * kinds it sells. fromPhoneNumber finds the operator by the number's prefix in PREFIXES, while
 * getTransferredOperator and getPersianName match the API code held in value.
 */
package app.enums

import ir.mimelin.android.R

/**
 * Mobile operators with their API codes, the charge kinds and SIM card kinds each one sells.
 */
enum class Operator(
    val value: String,
    val persianName: String,
    val operatorNameTextColor: Int,
    val icon: Int,
    val chargeTypes: List<ChargeType>,
    val simcardTypes: List<SimcardType>
) {
    IRANCELL("irancell", "Irancell", R.color.irancell, R.drawable.ic_irancell,
        listOf(ChargeType.NORMAL, ChargeType.AMAZING_IRANCELL, ChargeType.IRANCELL_POSTPAID_BILL),
        listOf(SimcardType.PREPAID, SimcardType.POSTPAID)),
    MCI("mci", "Hamrah-e Aval", R.color.mci, R.drawable.ic_mci,
        listOf(ChargeType.NORMAL, ChargeType.LADIES, ChargeType.YOUNG),
        listOf(SimcardType.PREPAID, SimcardType.POSTPAID)),
    RIGHTEL("rightel", "Rightel", R.color.rightel, R.drawable.ic_rightel,
        listOf(ChargeType.NORMAL, ChargeType.AMAZING_RIGHTEL),
        listOf(SimcardType.PREPAID, SimcardType.POSTPAID));

    /** Kinds of top-up: API code, latin title and display name (string resources). */
    enum class ChargeType(val value: String, val chargeTitle: Int, val chargeNameFa: Int) {
        NORMAL("normal", R.string.charge_title_normal, R.string.charge_name_normal),
        /**
         * AMAZING_IRANCELL and AMAZING_RIGHTEL share both string resources, so only their API
         * codes tell them apart and lookups must go through value.
         */
        AMAZING_IRANCELL("amazing_irancell", R.string.charge_title_amazing, R.string.charge_name_amazing),
        AMAZING_RIGHTEL("amazing_rightel", R.string.charge_title_amazing, R.string.charge_name_amazing),
        LADIES("ladies", R.string.charge_title_ladies, R.string.charge_name_ladies),
        YOUNG("young", R.string.charge_title_young, R.string.charge_name_young),
        IRANCELL_POSTPAID_BILL("irancell_postpaid_bill", R.string.charge_title_postpaid_bill, R.string.charge_name_postpaid_bill);

        companion object {
            /**
             * A null or unknown code gives null, not NORMAL.
             */
            fun fromCode(code: String?): ChargeType? = values().firstOrNull { it.value == code }
        }
    }

    enum class SimcardType(val value: String, val simTypeFa: Int) {
        PREPAID("prepaid", R.string.sim_prepaid),
        POSTPAID("postpaid", R.string.sim_postpaid)
    }

    companion object {
        /**
         * No prefix of one operator begins with another operator's prefix, so the result does not
         * depend on which entry is tried first.
         */
        private val PREFIXES = mapOf(
            MCI to listOf("091", "0990", "0991", "0992", "0993", "0994"),
            IRANCELL to listOf("0901", "0902", "0903", "0904", "0905", "0930", "0933", "0935", "0936", "0937", "0938", "0939", "0941"),
            RIGHTEL to listOf("0920", "0921", "0922")
        )

        /** The operator of a mobile number by its prefix (+98 / 0098 allowed). */
        fun fromPhoneNumber(number: String?): Operator? {
            val phone = ir.mimelin.android.utils.TextUtils.normalizePhone(number ?: return null)
            // For example, a number that normalizes to 09351234567 starts with 0935 and gives
            // IRANCELL, and a number matching no prefix gives null.
            return PREFIXES.entries.firstOrNull { (_, prefixes) -> prefixes.any { phone.startsWith(it) } }?.key
        }

        /**
         * A null operator gives 0 instead of an icon.
         */
        fun getIcon(operator: Operator?): Int = operator?.icon ?: 0

        /** The display name of an operator code, "" for an unknown code. */
        fun getPersianName(code: String?): String = getTransferredOperator(code)?.persianName ?: ""

        /**
         * This is an exact, case-sensitive match on the API code, and getPersianName and
         * BillType.getIcon for mobile bills both rely on it.
         */
        fun getTransferredOperator(code: String?): Operator? = values().firstOrNull { it.value == code }
    }
}
