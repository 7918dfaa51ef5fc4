/*
 * RecyclerView adapter that shows fine tickets in BillFinesCell views built in code. Taps on each
 * cell's info icon and pay button go to one registered listener. The adapter keeps its own copy of
 * the tickets: setFines replaces that copy, clearFines empties it, and binding reads it by
 * position.
 */
package app.bill.inquiry.fines

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.bill.model.Ticket
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.widget.BillFinesCell

class FinesAdapter(private val context: Context) : RecyclerView.Adapter<FinesAdapter.FinesViewHolder>() {

    private var listener: OnFineClickListener? = null

    private val fines = arrayListOf<Ticket>()

    /**
     * Copies the given tickets, so later changes to the caller's list do not affect the adapter.
     * Unlike clearFines, it sends no change notification.
     */
    fun setFines(fines: ArrayList<Ticket>) {
        this.fines.clear()
        this.fines.addAll(fines)
    }

    fun setListener(listener: OnFineClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FinesViewHolder {
        val billFinesCell = BillFinesCell(context)
        return FinesViewHolder(billFinesCell)
    }

    override fun onBindViewHolder(holder: FinesViewHolder, position: Int) {
        val model = fines[position]
        holder.bind(model)
        // Listeners are set again on every bind, replacing those from the holder's earlier
        // position, so a recycled cell reports the ticket it now shows. With no listener
        // registered, taps do nothing.
        holder.icon.setOnClickListener {
            listener?.onDetailsClicked(model)
        }
        holder.payButton.setOnClickListener {
            listener?.onPayClicked(model)
        }
    }

    override fun getItemCount() = fines.size

    fun clearFines() {
        fines.clear()
        notifyDataSetChanged()
    }

    class FinesViewHolder(cell: BillFinesCell) : RecyclerView.ViewHolder(cell) {
        val icon = cell.ivInfoIcon
        private val title = cell.tvFineTitle
        private val price = cell.tvFinePrice
        private val dateTime = cell.tvFineDateTime
        val payButton = cell.btnPay

        fun bind(model: Ticket) {
            title.text = model.description
            dateTime.text = model.persianDate
            price.text = ViewUtils.toSpannable(model.price.toString())
        }
    }

    interface OnFineClickListener {
        fun onDetailsClicked(ticket: Ticket)
        fun onPayClicked(ticket: Ticket)
    }
}
