/*
 * Presenter contract for bill lookup that adds choosing a bill by operator and number.
 */
package app.topup.mobile

import app.base.presenter.TransactionPresenter
import app.enums.Operator

interface BillLookupPresenterContract<V : BillLookupView?> : TransactionPresenter<V> {
    fun onBillSelected(operator: Operator?, phoneNumber: String?)
}
