package app.model.transaction

import java.io.Serializable

/**
 * Generic model for transaction requests.
 * Each kind of transaction has its own request data class inheriting this class.
 */
abstract class TransactionRequest : Serializable{
    /**
     * Returns title for specifying payment type for current transaction
     * @return transaction payment type title as string
     */
   abstract fun getTitle():String
}
