/*
 * Shows a list of Row values in a RecyclerView, one view type per Row subtype. getItemViewType
 * turns each row into an integer code, onCreateViewHolder builds a view for that code, and
 * onBindViewHolder casts both holder and row back by the same code, so all three must agree. The
 * add and clear methods change the items list in place, and each one triggers a full rebind. Taps
 * go to an optional RowListener that is set through setListener.
 */
package user.ids.self.rows

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import app.model.user.InviteesResponse

import ir.mimelin.android.R
import ir.mimelin.android.ui.profile.tabs.user_ids.self.view.UserIdsFragment
import ir.mimelin.android.widget.HSTextView

import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

/**
 * The caller's ArrayList is stored as it is, so changes made to it outside these methods are not
 * announced to the RecyclerView.
 */
class RowAdapter(private val items: ArrayList<Row>, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The codes only need to be distinct, and each must match the branches in getItemViewType,
     * onCreateViewHolder and onBindViewHolder.
     */
    private val typeBanner = 1
    private val typeIncome = 2
    private val typeDivider = 3
    private val typeTopSpacer = 4
    private val typeHeader = 5
    private val typeInvitee = 6
    private val typeDeleted = 7
    private val typeFooter = 8
    private val typeWhiteSpacer = 9

    /**
     * Null until setListener is called, and every click handler uses ?., so taps before then do
     * nothing.
     */
    private var listener: RowListener? = null

    /**
     * notifyDataSetChanged rebinds every row, which also rebuilds the click lambdas with current
     * positions.
     */
    fun addItems(data: List<Row>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addItem(item: Row) {
        items.add(item)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun setListener(listener: RowListener) {
        this.listener = listener
    }

    /**
     * onRowClick only ever receives an Invitees or a Deleted row, since only those bind branches
     * wire it.
     */
    interface RowListener {

        fun onInviteeButtonClick(invitee: InviteesResponse.InviteModel)
        fun onBannerClick()
        fun onIncomeButtonClick()
        fun onRowClick(item: Row)
    }

    override fun getItemCount() = items.size
    /**
     * The when is exhaustive over the sealed Row, so a new subtype will not compile until it is
     * mapped here. The objects are matched by equality and the classes by type.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        Row.Banner -> typeBanner
        Row.Divider -> typeDivider
        Row.TopSpacer -> typeTopSpacer
        Row.WhiteSpacer -> typeWhiteSpacer
        Row.Footer -> typeFooter
        is Row.AllIncome -> typeIncome
        is Row.Header -> typeHeader
        is Row.Invitees -> typeInvitee
        is Row.Deleted -> typeDeleted
    }

    /**
     * Holds the views that need no field lookups: the banner, the spacers, the divider and the
     * fallback view.
     */
    class SpacerViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    class IncomeViewHolder(val view: UserIdsFragment.IncomeView) : RecyclerView.ViewHolder(view)

    class HeaderViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * Shared by Invitees and Deleted rows, and binding reaches each field through ?., so a missing
     * id is skipped.
     */
    class InviteeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.invite_name)
        val subtitle = itemView.findViewById<TextView>(R.id.invite_count)
        val button = itemView.findViewById<MaterialButton>(R.id.invite_btn)
        val divider = itemView.findViewById<View>(R.id.invite_divider)
    }

    /**
     * If the holder built for a code does not match the cast here, a ClassCastException is thrown.
     * Spacer, divider and footer codes have no branch and keep the view they were created with.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            typeBanner -> {
                val myHolder = holder as SpacerViewHolder
                // The arrow is looked up and its listener replaced on every bind, so a recycled
                // banner holds only one handler.
                myHolder.view.findViewById<ImageView>(R.id.arrowImage).setOnClickListener {
                    Logger.log("onBannerClick 1")
                    listener?.onBannerClick()
                }
            }

            typeIncome -> {
                val myHolder = holder as IncomeViewHolder
                val myItem = items[position] as Row.AllIncome
                myHolder.view.setTitle(myItem.income)
                myHolder.view.setButtonClickListener {
                    listener?.onIncomeButtonClick()
                }
            }

            typeHeader -> {
                val myHolder = holder as HeaderViewHolder
                val myItem = items[position] as Row.Header
                myHolder.textView.text = myItem.text
            }

            typeInvitee -> {
                val myHolder = holder as InviteeViewHolder
                val myItem = items[position] as Row.Invitees
                val useful = myItem.item
                myHolder.title?.text = useful.name
                // The count is passed as a format argument to the invitees string.
                myHolder.subtitle?.text = context.getString(R.string.invitees, useful.count)
                myHolder.button?.visibility = View.VISIBLE

                // The lambda keeps the bind-time position and reads items at that index when
                // tapped. This matches the visible row because every list change rebinds through
                // notifyDataSetChanged.
                myHolder.button?.setOnClickListener {
                    listener?.run {
                        val item = items[position] as Row.Invitees
                        onInviteeButtonClick(item.item)
                    }
                }

                // Row taps are taken from the invite_divider view, not from the item root.
                myHolder.divider?.setOnClickListener {
                    listener?.run {
                        val item = items[position]
                        onRowClick(item)
                    }
                }

            }

            typeDeleted -> {
                val myHolder = holder as InviteeViewHolder
                val myItem = items[position] as Row.Deleted
                val useful = myItem.item

                myHolder.title?.text = context.getString(R.string.deleted_invites)
                myHolder.subtitle?.text = context.getString(R.string.invited, useful.count)
                // INVISIBLE keeps the button's layout space, unlike GONE, and no button listener
                // is set for deleted rows.
                myHolder.button?.visibility = View.INVISIBLE

                myHolder.divider?.setOnClickListener {
                    listener?.run {
                        val item = items[position]
                        onRowClick(item)
                    }
                }

            }

        }
    }

    /**
     * Inflated layouts use the parent's context, while views built in code use the adapter's
     * context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeBanner -> SpacerViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_banner, parent, false)
            )

            typeIncome -> {
                val view = UserIdsFragment.IncomeView(context)
                IncomeViewHolder(view)
            }

            // A transparent, full-width gap 16dp high.
            typeTopSpacer -> {
                val view = View(context)
                view.setBackgroundColor(Color.TRANSPARENT)
                val h = ResourceUtils.dpToPx(16)
                val mp = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    h
                )
                view.layoutParams = mp
                SpacerViewHolder(view)
            }

            // The same 16dp gap, painted white.
            typeWhiteSpacer -> {
                val view = View(context)
                view.setBackgroundColor(Color.WHITE)
                val h = ResourceUtils.dpToPx(16)
                val mp = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    h
                )
                view.layoutParams = mp
                SpacerViewHolder(view)
            }

            // A full-width strip 3dp high, drawn by the thin divider drawable.
            typeDivider -> {
                val view = View(context)
                view.setBackgroundResource(R.drawable.background_divider_thin)
                val h = ResourceUtils.dpToPx(3)
                val mp = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    h
                )
                view.layoutParams = mp
                SpacerViewHolder(view)
            }

            typeHeader -> {
                // 2131296262 is the font resource of the header text
                val view =
                    HSTextView(context, 2131296262, 14F, R.color.colorGraySubtitle)
                ViewUtils.setPaddingDp(view, 16, 16, 16, 8)
                // The text is right-aligned and vertically centred on a white strip that fills the
                // width.
                view.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                view.setBackgroundColor(Color.WHITE)
                HeaderViewHolder(view)
            }

            // Both row kinds inflate the same layout, and binding decides which text is shown and
            // whether the button shows.
            typeInvitee, typeDeleted -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_invitees, parent, false)
                InviteeViewHolder(view)
            }


            else -> {
                // Footer and any unmapped code end up here, as an empty View with no layout params
                // or background.
                val view = View(context)
                SpacerViewHolder(view)
            }
        }
    }


}
