package app.model.transaction

import app.model.user.BankAccount
import ir.mimelin.android.Base
import ir.mimelin.android.R

/** A withdrawal of wallet credit to one of the user's bank accounts; the amount is in rial. */
class TopUpRequest : TransactionRequest() {

    override fun getTitle(): String = Base.get().getString(R.string.withdrawal)

    var bankAccount: BankAccount? = null

    var amount: String = ""
}
