/*
 * Orders invoices by portion in ascending order through compareValues, which puts null before any
 * value; any element that is not a ThirdpartyInsuranceInvoice makes the cast throw.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle.third_party.result

import app.insurance.model2.ThirdpartyInsuranceInvoice
import java.util.Comparator

class PortionComparator<T> : Comparator<T> {

    override fun compare(candidate1: T, candidate2: T): Int {
        return compareValues((candidate1 as ThirdpartyInsuranceInvoice).portion, (candidate2 as ThirdpartyInsuranceInvoice).portion)
    }
}
