/*
 * Shows each flight transaction as a ticket card. The card has a route title, airline name and
 * logo, departure date, passenger counts and PNR, read from the first departure flight and the
 * departure's passenger types. onCreateViewHolder inflates item_my_ticket and the holder caches
 * its views. onBindViewHolder fills them from items[position]. Card clicks go to the listener set
 * through setListener.
 */
package app.ui.ticket.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import app.model.transaction.Transaction
import com.bumptech.glide.Glide

/**
 * getItemCount reads items directly, and Glide loads are tied to the given context.
 */
class TicketListAdapter constructor(
    val items: ArrayList<Transaction>,
    private val context: Context,
    itemClick: ((Boolean) -> Unit)?
) : RecyclerView.Adapter<TicketListAdapter.TicketViewHolder>() {

    /**
     * While this is null, card clicks do nothing.
     */
    var listener: OnTicketClickListener? = null

    /**
     * Views are looked up once per inflated row, and binds for later positions reuse them.
     */
    class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardPerson = itemView.findViewById<CardView>(R.id.card_person)

        val titleText = itemView.findViewById<TextView>(R.id.txt_title)
        val subTitleText = itemView.findViewById<TextView>(R.id.txt_sub_title)

        val dateText = itemView.findViewById<TextView>(R.id.txt_date)

        val adultText = itemView.findViewById<TextView>(R.id.txt_adult)
        val childText = itemView.findViewById<TextView>(R.id.txt_child)
        val newBornText = itemView.findViewById<TextView>(R.id.txt_new_born)

        val orderNumberText = itemView.findViewById<TextView>(R.id.order_number)

        private val moreDetailText = itemView.findViewById<TextView>(R.id.moredetail)
        val brandImage = itemView.findViewById<ImageView>(R.id.img_brand)
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        // The title joins both literals with the first flight's departure and arrival regions. A
        // null anywhere in either chain is joined in as the text "null".
        holder.titleText.text =
            "پرواز " + items[position].info?.airlineTicket?.travels?.departure?.flights?.let {
                // first() and the get(0) below need at least one departure flight; an empty list
                // throws.
                it.first()
            }?.departure?.region + " به " + items[position].info?.airlineTicket?.travels?.departure?.flights?.let {
                it.first()
            }?.arrival?.region
        // This loads the first flight's airline logo into brandImage using the adapter's context.
        Glide.with(context)
            .load(items[position].info?.airlineTicket?.travels?.departure?.flights?.let {
                it.first()
            }?.airline?.logo).into(holder.brandImage)
        holder.subTitleText.text =
            items[position].info?.airlineTicket?.travels?.departure?.flights?.let {
                it.first()
            }?.airline?.name

        // The date reads the same first flight as the title, by index.
        holder.dateText.text =
            items[position].info?.airlineTicket?.travels?.departure?.flights?.get(0)?.persianDepartureDate

        // A count of 0 hides the view, e.g. adult=2 shows "2" and adult=0 hides it. Each bind
        // sets the visibility again, so a recycled holder does not keep its last
        // visibility. With passengerTypes null, the text becomes "null".
        if (items[position].info?.airlineTicket?.travels?.departure?.passengerTypes == null || (items[position].info?.airlineTicket?.travels?.departure?.passengerTypes?.adult != 0)) {
            holder.adultText.visibility = View.VISIBLE
            holder.adultText.text =
                items[position].info?.airlineTicket?.travels?.departure?.passengerTypes?.adult.toString()
        } else {
            holder.adultText.visibility = View.GONE
        }

        if (items[position].info?.airlineTicket?.travels?.departure?.passengerTypes == null || (items[position].info?.airlineTicket?.travels?.departure?.passengerTypes?.child != 0)) {
            holder.childText.visibility = View.VISIBLE
            holder.childText.text =
                items[position].info?.airlineTicket?.travels?.departure?.passengerTypes?.child.toString()
        } else {
            holder.childText.visibility = View.GONE
        }

        if (items[position].info?.airlineTicket?.travels?.departure?.passengerTypes == null || (items[position].info?.airlineTicket?.travels?.departure?.passengerTypes?.infant != 0)) {
            holder.newBornText.visibility = View.VISIBLE
            holder.newBornText.text =
                items[position].info?.airlineTicket?.travels?.departure?.passengerTypes?.infant.toString()
        } else {
            holder.newBornText.visibility = View.GONE
        }

        // The order number shows the departure's pnr, not a per-flight value.
        holder.orderNumberText.text =
            items[position].info?.airlineTicket?.travels?.departure?.pnr

        // Each bind replaces the previous click handler. A click reports true with the transaction
        // at the position captured by this bind.
        holder.cardPerson.setOnClickListener {
            listener?.onTicketClick(
                true,
                items[position]
            )
        }
    }


    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent is passed only
     * for layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_my_ticket,
            parent,
            false
        )
        return TicketViewHolder(
            v
        )
    }

    /**
     * This returns the adapter, so the call can be chained onto construction.
     */
    fun setListener(listener: OnTicketClickListener): TicketListAdapter {
        this.listener = listener
        return this
    }

    /**
     * The adapter issues no notify calls, so callers that change items must notify it.
     */
    override fun getItemCount() = items.size

    /**
     * This adapter only ever passes true for selected.
     */
    interface OnTicketClickListener {
        fun onTicketClick(selected: Boolean, transaction: Transaction)
    }
}
