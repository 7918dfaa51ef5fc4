package app.enums

import ir.mimelin.android.Base
import ir.mimelin.android.R

/**
 * Bill categories: API value, numeric type id and display title (string resource).
 */
enum class BillType(val value: String, val typeId: Int, val title: Int, val icon: Int) {
    WATER("water", 1, R.string.water, R.drawable.ic_water_drop),
    ELECTRICITY("electricity", 2, R.string.electricity_bill, R.drawable.ic_recycler_electricity),
    GAS("gas", 3, R.string.bill_gas, R.drawable.ic_bill_gas),
    LANDLINE("landline", 4, R.string.bill_landline, R.drawable.ic_bill_landline),
    MOBILE("mobile", 5, R.string.mobile_bill, R.drawable.ic_bill_mobile),
    MUNICIPALITY("municipality", 6, R.string.bill_municipality, R.drawable.ic_bill_municipality),
    TICKET("ticket", 9, R.string.ticket, R.drawable.ic_ticket);

    companion object {
        private fun of(typeOrId: String?): BillType? = values().firstOrNull { it.value == typeOrId || it.typeId.toString() == typeOrId }

        /** The title of a type value or type id, "" when unknown. */
        fun getTitle(typeOrId: String?): String = of(typeOrId)?.let { Base.get().getString(it.title) } ?: ""

        fun getValue(typeId: Int): String? = values().firstOrNull { it.typeId == typeId }?.value

        /** The icon of a bill type; phone bills show their operator's. */
        fun getIcon(type: String?, provider: String): Int =
            if (type == MOBILE.value) Operator.getTransferredOperator(provider)?.icon ?: MOBILE.icon else of(type)?.icon ?: 0
    }
}
