/*
 * Request with no fields, whose title is an empty string.
 */
package app.model.transaction

class EmptyTransactionRequest : TransactionRequest() {
    override fun getTitle(): String = ""
}
