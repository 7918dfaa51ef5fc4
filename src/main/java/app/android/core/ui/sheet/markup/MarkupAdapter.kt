/*
 * Shows a guide as a list of entries, each a title over either its text or its photo. setItems
 * replaces the adapter's own copy of the entries and redraws everything. Every row is built with
 * all three child views in a right-to-left layout, and binding hides the ones the entry doesn't
 * use.
 */
package app.android.core.ui.sheet.markup

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.card.CardListResponse
import ir.mimelin.android.R
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.utils.dp

/** The entries of a markup guide: a title over its text, or over its photo for "image" entries. */
class MarkupAdapter(private val context: Context) : RecyclerView.Adapter<MarkupAdapter.MarkupViewHolder>() {

    /**
     * Owned by the adapter; setItems copies the entries in, so later changes to the caller's list
     * don't reach the rows.
     */
    private val items = ArrayList<CardListResponse.Markup>()

    fun setItems(list: ArrayList<CardListResponse.Markup>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * viewType is not used: every row has the title, text and photo views, and onBindViewHolder
     * picks which are shown.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarkupViewHolder {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Right-to-left whatever the device locale is.
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            setPadding(16.dp, 8.dp, 16.dp, 8.dp)
        }
        val title = TextView(context).apply {
            typeface = FontUtils.getBoldTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ContextCompat.getColor(context, R.color.list_item_title))
        }
        val text = TextView(context).apply {
            typeface = FontUtils.getTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setTextColor(ContextCompat.getColor(context, R.color.list_item_subtitle))
        }
        val photo = ImageView(context).apply { adjustViewBounds = true }
        row.addView(title, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        row.addView(text, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = 4.dp })
        // The photo slot has a fixed height of 160dp across the full width.
        row.addView(photo, LinearLayout.LayoutParams(MATCH_PARENT, 160.dp).apply { topMargin = 4.dp })
        return MarkupViewHolder(row, title, text, photo)
    }

    override fun onBindViewHolder(holder: MarkupViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // The title is hidden when it is null or empty, so no blank line sits above the body.
        holder.title.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        val url = item.photo?.url
        // The photo is shown only when type is exactly "image" and the url is non-empty; an
        // "image" entry without a url shows its text instead.
        if (item.type == "image" && !url.isNullOrEmpty()) {
            // Visibility is set both ways in each branch because a recycled holder may carry the
            // other layout.
            holder.text.visibility = View.GONE
            holder.photo.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.photo, context, url)
        } else {
            holder.photo.visibility = View.GONE
            holder.text.visibility = View.VISIBLE
            holder.text.text = item.text
        }
    }

    class MarkupViewHolder(view: View, val title: TextView, val text: TextView, val photo: ImageView) :
        RecyclerView.ViewHolder(view)
}
