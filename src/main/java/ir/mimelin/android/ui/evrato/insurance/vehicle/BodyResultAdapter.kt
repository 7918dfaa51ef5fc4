/*
 * Keeps one mixed list of ThirdpartyInsuranceInvoice and BodyInsuranceInvoice objects and picks
 * the cell's bind call by each item's type. Third-party invoices replace the list through
 * updateItems, while body invoices are appended through addItems. Every change redraws the whole
 * list.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.insurance.body.model.BodyInsuranceInvoice
import app.insurance.model2.ThirdpartyInsuranceInvoice
import ir.mimelin.android.widget.InsuranceDetailCell

/**
 * The quotes of an insurance inquiry, one InsuranceDetailCell each: third-party invoices (bound with
 * their selected price) or body invoices. The cell's two buttons report the row's position.
 */
class BodyResultAdapter(private val context: Context) : RecyclerView.Adapter<BodyResultAdapter.CellHolder>() {

    interface BodyResultListener {
        fun onFullPaymentSelected(position: Int)
        fun onInstallmentSelected(position: Int)
    }

    /**
     * Typed Any so both invoice kinds share one list. An item of any other type leaves the cell's
     * earlier binding in place.
     */
    private val items = ArrayList<Any>()
    /**
     * Null until setListener is called; taps made before then are dropped.
     */
    private var listener: BodyResultListener? = null

    fun setListener(listener: BodyResultListener) {
        this.listener = listener
    }

    /** The shown invoices, in their shown order (sorting this list and notifying reorders the rows). */
    fun getItems(): MutableList<Any> = items

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Replaces everything, so any body invoices already shown are dropped. For example, 3 body
     * rows followed by updateItems with 2 invoices shows 2 rows.
     */
    fun updateItems(invoices: ArrayList<ThirdpartyInsuranceInvoice>) {
        items.clear()
        items.addAll(invoices)
        notifyDataSetChanged()
    }

    /**
     * Appends after the current rows without clearing them.
     */
    fun addItems(invoices: ArrayList<BodyInsuranceInvoice>) {
        items.addAll(invoices)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CellHolder(InsuranceDetailCell(context))

    override fun onBindViewHolder(holder: CellHolder, position: Int) {
        when (val item = items[position]) {
            is ThirdpartyInsuranceInvoice -> holder.cell.bindPolicy(item)
            is BodyInsuranceInvoice -> holder.cell.bindInsuranceModel(item)
        }
    }

    /**
     * Inner, so the callbacks can read the adapter's current listener.
     */
    inner class CellHolder(val cell: InsuranceDetailCell) : RecyclerView.ViewHolder(cell) {
        init {
            cell.setOnItemClickListener(object : InsuranceDetailCell.InsuranceActionListener {
                override fun onPrimaryAction() {
                    // adapterPosition is read at tap time, so it follows any reordering.
                    // NO_POSITION, for a row being removed or not yet laid out, is ignored.
                    if (adapterPosition != RecyclerView.NO_POSITION) listener?.onFullPaymentSelected(adapterPosition)
                }

                override fun onSecondaryAction() {
                    if (adapterPosition != RecyclerView.NO_POSITION) listener?.onInstallmentSelected(adapterPosition)
                }
            })
        }
    }
}
