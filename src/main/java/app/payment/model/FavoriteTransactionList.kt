package app.payment.model

data class FavoriteTransactionList(val favoriteTransactionList: List<FavoriteTransaction>) {

    /**
     * isFavorite is mutable, so equals and hashCode change when it is toggled.
     */
    data class FavoriteTransaction(val id: String, var isFavorite: Boolean)

}
