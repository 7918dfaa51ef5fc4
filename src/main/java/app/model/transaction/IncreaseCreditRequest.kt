/*
 * Credit top-up request that holds the amount as text and is titled by the increase_credit string
 * resource.
 */
package app.model.transaction

import ir.mimelin.android.Base
import ir.mimelin.android.R

class IncreaseCreditRequest : TransactionRequest() {

    override fun getTitle(): String = Base.get().getString(R.string.increase_credit)

    var amount: String = ""
}
