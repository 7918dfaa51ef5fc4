/*
 * Binds each PenaltyPassengers to an inflated item_refund_person row. The passengers that were
 * tapped are kept in a set keyed by travelerRefNumber, which outlives the row views. The host
 * registers an OnPersonClickListener, which gets a passenger's travelerRefNumber on that
 * passenger's first tap.
 */
package ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.flight.model.PenaltyPassengers
import ir.mimelin.android.R

/**
 * The passengers that can be refunded, each with its penalty and what is paid back. Tapping a row
 * checks it and reports the passenger (its travelerRefNumber) once.
 */
class PersonListAdapter(
    private val items: ArrayList<PenaltyPassengers>,
    private val context: Context,
    itemClick: ((Boolean) -> Unit)?
) : RecyclerView.Adapter<PersonListAdapter.PersonViewHolder>() {

    interface OnPersonClickListener {
        fun onPersonClick(id: String)
    }

    private var listener: OnPersonClickListener? = null
    /**
     * Holds travelerRefNumbers, not positions. Nothing here removes an entry, so a checked row
     * stays checked. Two items with the same number share one state.
     */
    private val checked = HashSet<String>()

    fun setOnPersonClickListener(listener: OnPersonClickListener) {
        this.listener = listener
    }

    class PersonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.person_name)
        val penalty: TextView = itemView.findViewById(R.id.esterdad_amount)
        val payBack: TextView = itemView.findViewById(R.id.status_of_esterdad)
        val check: CheckBox = itemView.findViewById(R.id.checkbox)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonViewHolder =
        PersonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_refund_person, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: PersonViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.passengerInfo?.fullName
        holder.penalty.text = context.getString(R.string.refund_penalty_of, item.penaltyAmount, item.crcnValue)
        holder.payBack.text = context.getString(R.string.refund_pay_back_of, item.totalPayAmount)
        // Read back from the set on every bind, because a recycled holder still shows the check of
        // the row it held before.
        holder.check.isChecked = item.travelerRefNumber in checked
        holder.itemView.setOnClickListener {
            // add returns false when the number is already in the set, so a second tap neither
            // checks the box again nor reports again.
            if (checked.add(item.travelerRefNumber)) {
                holder.check.isChecked = true
                listener?.onPersonClick(item.travelerRefNumber)
            }
        }
    }
}
