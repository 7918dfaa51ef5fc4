package app.payment.model

data class FavoriteTransactionList(val favoriteTransactions: MutableList<FavoriteTransaction>) {

    /**
     * favorite is mutable, so equals and hashCode change when it is toggled.
     */
    data class FavoriteTransaction(val transactionId: String, var favorite: Boolean)

}
