/*
 * Orders invoices by selectedPrice?.finalPriceToman in ascending order; an invoice with no
 * selectedPrice yields null, which compareValues places before every priced invoice, and any
 * element that is not a ThirdpartyInsuranceInvoice makes the cast throw.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle.third_party.result

import app.insurance.model2.ThirdpartyInsuranceInvoice
import java.util.Comparator

class PriceAscComparator<T> : Comparator<T> {

    override fun compare(candidate1: T, candidate2: T): Int {
        return compareValues((candidate1 as ThirdpartyInsuranceInvoice).selectedPrice?.finalPriceToman, (candidate2 as ThirdpartyInsuranceInvoice).selectedPrice?.finalPriceToman)
    }
}
