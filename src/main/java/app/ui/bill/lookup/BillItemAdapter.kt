/*
 * Binds a fixed list of title and value pairs into RecyclerView rows, one row per pair.
 * onCreateViewHolder inflates a row and keeps its three views in a ViewHolder. onBindViewHolder
 * then fills them by position and shades the rows in turn, using the context passed in.
 */
package app.ui.bill.lookup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import org.jetbrains.anko.backgroundColor

/**
 * Shows one row per extra-info line of a bill (phone, water, electricity, gas), title and
 * description. The list is fixed when the adapter is created.
 */
class BillItemAdapter(private val items: List<Pair<String?, String?>>, private val context: Context) : RecyclerView.Adapter<BillItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself;
        // passing the parent still lets the row's layout params resolve.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gas_bill, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // alternate row background colors
        if (position % 2 == 0) {
            holder.container.backgroundColor = ContextCompat.getColor(context, R.color.white)
        } else {
            holder.container.backgroundColor = ContextCompat.getColor(context, R.color.light_gray)
        }

        // Either half of the pair may be null, and it is set on the TextView as it is.
        holder.titleView.text = items[position].first
        holder.valueView.text = items[position].second
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up the title, value and container views once for each inflated row, so binding again
     * does not search the layout.
     */
    class ViewHolder( itemView: View) : RecyclerView.ViewHolder(itemView) {
       val titleView: TextView = itemView.findViewById(R.id.txt_title)
       val valueView: TextView = itemView.findViewById(R.id.txt_value)
       val container:ConstraintLayout = itemView.findViewById(R.id.cnt)
    }

}
