/*
 * Lists SavedBill entries, binding each one into a BillInfoBottomSheetView that is built in code
 * from the adapter's context, with a single view type.
 */
package app.bill.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.bills.response.SavedBill
import ir.mimelin.android.widget.BillInfoBottomSheetView

class BillInfoAdapter(
    private val items: List<SavedBill>,
    private val context: Context
) : RecyclerView.Adapter<BillInfoAdapter.InfoViewHolder>() {

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        holder.getView().bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        InfoViewHolder(BillInfoBottomSheetView(context))

    class InfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // This cast holds because onCreateViewHolder only creates BillInfoBottomSheetView rows.
        private val infoView = itemView as BillInfoBottomSheetView
        fun getView() = infoView
    }

}
