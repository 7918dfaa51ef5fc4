/*
 * Orders invoices by selectedPrice?.finalPriceToman in descending order, because the arguments are
 * swapped, so an invoice with no selectedPrice (a null) goes last; any element that is not a
 * ThirdpartyInsuranceInvoice makes the cast throw.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle.third_party.result

import app.insurance.model2.ThirdpartyInsuranceInvoice
import java.util.Comparator

class PriceDescComparator<T> : Comparator<T> {

    override fun compare(candidate1: T, candidate2: T): Int {
        return compareValues((candidate2 as ThirdpartyInsuranceInvoice).selectedPrice?.finalPriceToman, (candidate1 as ThirdpartyInsuranceInvoice).selectedPrice?.finalPriceToman)
    }
}
