package ir.mimelin.android.data.model.insurance

import java.io.Serializable

/**
 * A row of the insurance pickers (cities, companies, covers, discounts, ...): id, main text, icon
 * url and second line.
 */
open class BaseInsuranceModel : Serializable {
    open fun itemId(): Int = 0

    open fun itemTitle(): String? = ""

    open fun itemIcon(): String? = ""

    open fun secondaryText(): String = ""
}
