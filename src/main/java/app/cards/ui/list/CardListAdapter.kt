/*
 * RecyclerView adapter that shows each DebitCard in its own DebitCardView, using the list passed
 * in as its backing data. The add, replace, clear and remove methods edit that list and then
 * notify the RecyclerView, so the rows match the list.
 */
package app.cards.ui.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.card.model.DebitCard
import ir.mimelin.android.widget.DebitCardView

class CardListAdapter(
    val cards: MutableList<DebitCard>,
    val context: Context
) : RecyclerView.Adapter<CardListAdapter.CardViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        // Every row is the same view type, so viewType is not consulted.
        return CardViewHolder(DebitCardView(context))
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.cardView.bindCard(cards[position])
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    fun addCards(data: List<DebitCard>) {
        this.cards.addAll(data)
        notifyDataSetChanged()
    }

    fun addCardFirst(debitCard: DebitCard) {
        // Index 0 puts the newest card at the top, and notifyItemInserted(0) lets only that row
        // animate in.
        this.cards.add(0, debitCard)
        notifyItemInserted(0)
    }

    fun replaceCardAt(debitCard: DebitCard, position: Int) {
        this.cards[position] = debitCard
        notifyItemChanged(position, debitCard)
        notifyDataSetChanged()
    }

    fun clearCards() {
        this.cards.clear()
        notifyDataSetChanged()
    }

    fun getCardAt(position: Int): DebitCard {
        return this.cards[position]
    }

    /**
     * position must be a valid index into cards, or removeAt throws.
     */
    fun removeCardAt(position: Int) {
        this.cards.removeAt(position)
        notifyItemRemoved(position)
        notifyDataSetChanged()
    }

    class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds because onCreateViewHolder only ever creates DebitCardView rows.
         */
        val cardView: DebitCardView = itemView as DebitCardView
    }
}
