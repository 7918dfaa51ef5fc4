/*
 * RecyclerView adapter that draws message rows with title, body, time and an unread badge, and
 * passes row taps to a listener as positions. It works directly on the list it is given, so
 * clearItems and addItems also change the caller's list, and then redraw every row.
 */
package app.messages.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import app.model.user.MessagesResponse

class MessagesAdapter(private val items: ArrayList<MessagesResponse.Message>,
                      context: Context,
                      callback: ((Boolean) -> Unit)?) : RecyclerView.Adapter<MessagesAdapter.ViewHolder>() {

    /**
     * Stays null until setListener is called, and taps before that are ignored.
     */
    private var listener: OnItemClickListener? = null

    /**
     * Looks up each row view once per holder, so binding only sets values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var titleText: TextView = itemView.findViewById(R.id.tvTitle)
        internal var subtitleText: TextView = itemView.findViewById(R.id.tvSubtitle)
        internal var timeText: TextView = itemView.findViewById(R.id.tvTime)
        internal var newBadge: TextView = itemView.findViewById(R.id.tvNew)
        internal var parentLayout: LinearLayout = itemView.findViewById(R.id.lyt_parent)
        internal var avatarImage: ImageView = itemView.findViewById(R.id.img_avatar)
    }

    fun clearItems() {
        items.clear()
        this.notifyDataSetChanged()
    }

    fun getItem(position: Int): MessagesResponse.Message {
        return this.items[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.estate_layout_messages, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleText.text = this.items[position].title
        holder.subtitleText.text = this.items[position].body
        // The badge shows only for unread messages; both branches are set because holders are
        // reused for other rows.
        if (items[position].isRead) {
            holder.newBadge.visibility = View.GONE
        } else {
            holder.newBadge.visibility = View.VISIBLE
        }
        holder.timeText.text = items[position].formattedTime

        // Result is unused; the avatar image is not loaded here.
        items[position].info?.value.equals("")

        // The position is captured at bind time, so it stays valid only until the list changes and
        // the rows are rebound.
        holder.parentLayout.setOnClickListener { listener?.onItemClick(position) }
    }

    /**
     * Returns the adapter so the call can be chained after construction.
     */
    fun setListener(listener: OnItemClickListener): MessagesAdapter {
        this.listener = listener
        return this
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    fun addItems(data: ArrayList<MessagesResponse.Message>) {
        this.items.addAll(data)
        this.notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
