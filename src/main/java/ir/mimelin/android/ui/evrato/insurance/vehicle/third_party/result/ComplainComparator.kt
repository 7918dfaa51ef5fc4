/*
 * Orders invoices by complaint in descending order, because candidate2's value is passed to
 * compareValues first, so a null complaint sorts last; any element that is not a
 * ThirdpartyInsuranceInvoice makes the cast throw.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle.third_party.result

import app.insurance.model2.ThirdpartyInsuranceInvoice
import java.util.Comparator

class ComplainComparator<T> : Comparator<T> {

    override fun compare(candidate1: T, candidate2: T): Int {
        return compareValues((candidate2 as ThirdpartyInsuranceInvoice).complaint, (candidate1 as ThirdpartyInsuranceInvoice).complaint)
    }
}
