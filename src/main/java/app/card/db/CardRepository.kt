package app.card.db

import app.card.model.DebitCard

/**
 * The debit cards kept on this device: the user's own cards and others' cards.
 */
interface CardRepository {
    fun getCards(ownsTheCard: Boolean): List<DebitCard>

    fun insertCards(vararg card: DebitCard)

    fun insertCard(card: DebitCard) = insertCards(card)

    fun updateCard(card: DebitCard)

    fun deleteCards(vararg card: DebitCard)
}
