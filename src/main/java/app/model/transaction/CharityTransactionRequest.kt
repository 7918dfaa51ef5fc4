/*
 * Charity donation request holding the amount, the charity id and the charity. As a data class it
 * compares by these three, and its title is empty.
 */
package app.model.transaction

import app.model.charity.Charity

data class CharityTransactionRequest(var amount: String = "",
                                     var charityId: String = "",
                                     var mCharity: Charity? = null) : TransactionRequest() {
        override fun getTitle(): String = ""
}
