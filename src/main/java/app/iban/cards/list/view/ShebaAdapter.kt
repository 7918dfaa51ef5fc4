/*
 * RecyclerView adapter that draws each BankAccount in a ShebaNumberView built in code, backed by
 * the mutable list passed in. Every mutating helper changes that list first and then notifies the
 * RecyclerView, so rows should be changed only through these helpers to keep list and screen in
 * step.
 */
package app.iban.cards.list.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.user.BankAccount
import ir.mimelin.android.widget.ShebaNumberView

class ShebaAdapter(val items: MutableList<BankAccount>, val context: Context) : RecyclerView.Adapter<ShebaAdapter.ShebaViewHolder>() {

    class ShebaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds because onCreateViewHolder makes every item view a ShebaNumberView.
         */
        val shebaView = itemView as ShebaNumberView
    }

    override fun onBindViewHolder(holder: ShebaViewHolder, position: Int) {
        holder.shebaView.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShebaViewHolder {
        return ShebaViewHolder(ShebaNumberView(context))
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Despite the nullable return type, a position outside the list throws instead of giving null.
     */
    fun getItem(position: Int): BankAccount? {
        return items[position]
    }

    /**
     * Replaces, never inserts, so position must already be inside the list.
     */
    fun replaceAt(holder: BankAccount, position: Int){
        items.set(position,holder)
        notifyItemChanged(position,holder)
        notifyDataSetChanged()
    }
    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addAll(data: List<BankAccount>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addFirst(userIban: BankAccount) {
        items.add(0, userIban)
        notifyItemInserted(0)
        notifyDataSetChanged()
    }

}
