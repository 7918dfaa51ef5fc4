/*
 * Shows, as a paged list, either the invitees registered under one referral id or the ids removed
 * from the account, and lets the user share or delete that id. The intent picks the mode and the
 * id. The presenter loads pages, and the results come back through the SubcategoriesView callbacks
 * into the inner adapter. buildListItems seeds the adapter with six rows whose last one is a
 * divider, and every later row is inserted just before that last element, so data, the loading row
 * and the end row always sit above the closing divider. The page, noMoreData and loading fields
 * decide when loadMore may ask for the next page; binding the loading row is what triggers
 * loadMore.
 */
package ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.user.InviteesResponse.InviteModel
import app.model.user.PagedInviteesResponse.InviteItem
import ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.presenter.Presenter
import ir.mimelin.android.ui.dialog.ConfirmDialog
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.utils.DensityUtils
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.PhoneNumberUtils
import ir.mimelin.android.utils.ResourceUtils
import dagger.android.DispatchingAndroidInjector
import androidx.appcompat.widget.PopupMenu
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.ListItemView
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_subcategories.*
import org.jetbrains.anko.share

class SubcategoriesActivity : BaseActivity(), SubcategoriesView, HasSupportFragmentInjector {

    /**
     * Zero-based index of the last page requested; reset to 0 on refresh and advanced only by
     * loadMore through setPage.
     */
    private var page: Int = 0
    /**
     * Set once a page arrives that is empty or not a multiple of ten rows long, and from then on
     * loadMore sends no further requests until a refresh clears it.
     */
    private var noMoreData = false
    /**
     * True while a follow-up page is in flight; showLoading only sets it when real rows already
     * exist, so the first load leaves it false.
     */
    private var loading = false
    /**
     * Chosen from the intent action; switches every load to loadDeletedIds and hides the share and
     * more buttons.
     */
    private var deletedMode = false

    // number of fixed header rows added by buildListItems
    private val pageSize = 6

    /**
     * Receives this activity as its view in onCreate and releases it in onDestroy.
     */
    @Inject
    lateinit var presenter: Presenter<SubcategoriesView>

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Fragment>

    /**
     * Read from the intent extras; every referId, count and referralLink use below goes through a
     * null-safe call, so a missing extra yields null arguments rather than a crash.
     */
    private var invite: InviteModel? = null
    private var adapter: SubcategoriesAdapter? = null

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentInjector
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_subcategories)

        // Attached before initFromIntent issues the first load, so the presenter already has a
        // view when that load is made.
        this.presenter.attachView(this)
        this.initFromIntent()
    }

    override fun onDestroy() {
        // Detached before super.onDestroy so the presenter drops its reference to this activity as
        // it goes away.
        this.presenter.detachView()
        super.onDestroy()
    }

    private fun initFromIntent() {
        this.invite = this.intent?.extras?.getSerializable("extra_object") as InviteModel?
        if (this.intent?.action == "action_deleted_ids")
            this.deletedMode = true

        // In deleted mode the title is a fixed string; otherwise it shows the referral id itself.
        // With no invite the title is left untouched.
        if (this.invite != null) {
            if (this.deletedMode)
                this.tvTitle.text = this.getString(R.string.id_purchased_as_gift)
            else
                this.tvTitle.text = this.invite?.referId
        }
        if (this.deletedMode) {
            this.ivMore.visibility = View.GONE
            this.ivShare.visibility = View.GONE
        }

        // The adapter and its header rows must exist before the first load, because showItems and
        // the loading callbacks count and insert relative to those rows.
        this.setupRecyclerView()
        this.setupClickListeners()
        if (this.deletedMode) {
            this.presenter.loadDeletedIds(0)
        } else {
            // let is called without a safe call, so this block runs even when invite or its
            // referId is null and passes that null on to the presenter.
            this.invite?.referId.let { id ->
                this.presenter.loadInvitees(id, 0)
            }
        }
    }

    private fun setupRecyclerView() {
        this.swipeRefreshLayout?.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorAccent,
            R.color.green
        )
        // Pull-to-refresh resets all paging state, empties the adapter and rebuilds the six header
        // rows before asking for page 0 again; clearing first keeps the headers from being added
        // twice.
        this.swipeRefreshLayout?.setOnRefreshListener {
            this.noMoreData = false
            this.loading = false
            this.page = 0

            this.adapter?.clearItems()
            this.buildListItems()
            if (this.deletedMode)
                this.presenter.loadDeletedIds(0)
            else
                this.invite?.referId.let { id ->
                    this.presenter.loadInvitees(id, 0)
                }
        }
        this.rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        this.adapter = SubcategoriesAdapter(this)
        this.rv.adapter = this.adapter
        this.buildListItems()
    }

    private fun setupClickListeners() {
        this.ivBack.setOnClickListener {
            this.onBackPressed()
        }
        this.ivShare.setOnClickListener {
            this.share(
                this.getString(
                    R.string.share_invite,
                    this.invite?.referralLink,
                    this.invite?.referId
                )
            )
        }
        this.ivMore.setOnClickListener { v ->
            PopupMenu(this, v).apply {
                // The popup offers a single delete entry, whose group and item ids are the same
                // resource id; the click listener returns true for any item.
                this.menu.add(R.id.menu_delete, R.id.menu_delete, 0, this@SubcategoriesActivity.getString(R.string.delete))
                this.setOnMenuItemClickListener { item ->
                    if (item?.itemId == R.id.menu_delete) {
                        this@SubcategoriesActivity.showDeleteDialog()
                    }
                    true
                }
            }.show()
        }
    }

    /**
     * Adds the fixed rows in this order: the pending-info row, a blank list row, a divider, a
     * spacer, the history title and a closing divider. The last divider stays at the end because
     * every later insert goes before it.
     */
    private fun buildListItems() {
        this.adapter?.addItem(SubcategoriesItem().apply {
            this.viewType = 1
            // The info row's own viewType and iconType are values handed to ListItemView; they are
            // separate from the adapter's row viewType of 1.
            this.item =
                InfoItem(
                    iconTint = R.color.colorAccent,
                    icon = R.drawable.ic_hourglass,
                    title = this@SubcategoriesActivity.getString(
                        R.string.pending_title,
                        this@SubcategoriesActivity.invite?.count
                    ),
                    subtitle = this@SubcategoriesActivity.getString(R.string.pending_info),
                    viewType = 2,
                    iconType = 1,
                    titleMaxLines = 1,
                    subtitleMaxLines = 2
                )
        })
        this.adapter?.addItem(SubcategoriesItem().apply {
            this.viewType = 2
        })
        this.adapter?.addItem(SubcategoriesItem().apply {
            this.viewType = 3
        })
        this.adapter?.addItem(SubcategoriesItem().apply {
            this.viewType = 7
        })
        this.adapter?.addItem(SubcategoriesItem().apply {
            this.viewType = 4
        })
        this.adapter?.addItem(SubcategoriesItem().apply {
            this.viewType = 3
        })
    }

    private fun showDeleteDialog() {
        val confirmDialog = ConfirmDialog(this@SubcategoriesActivity).apply {
            this.setMessage(
                this@SubcategoriesActivity.getString(
                    R.string.delete_id_explain,
                    this@SubcategoriesActivity.invite?.referId
                )
            )
            this.setButtonText(R.string.delete)
            this.setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onConfirm() {
                    // The id is deleted only after the user confirms; the presenter is expected to
                    // report success through onDeleted.
                    presenter.deleteId(this@SubcategoriesActivity.invite?.referId)
                }
            })
        }
        confirmDialog.show()
    }

    override fun hideEndItem() {
        this.adapter?.removeEndItem()
    }

    override fun showEndItem() {
        this.adapter?.addEndItem()
    }

    /**
     * Called from the adapter while the loading row is being bound. The loading flag is not set
     * here; it is set by showLoading or setLoading.
     */
    fun loadMore() {
        Logger.debug("SubcategoriesActivity, onLoadMore")
        // A request for the next page goes out only when no load is running and the last page has
        // not been seen; only then does the page counter advance.
        if (this.noMoreData)
            return
        if (this.loading)
            return
        this.setPage(this.page + 1)
        if (this.deletedMode)
            this.presenter.loadDeletedIds(this.page)
        else
            this.presenter.loadInvitees(this.invite?.referId, this.page)
    }

    override fun showLoading() {
        Logger.debug("SubcategoriesActivity show loading")

        // When only the six header rows exist, this is a first or refreshed load, so the swipe
        // spinner is shown. It is posted so that it runs after the layout is ready. Later pages
        // rely on the loading flag and the loading row instead.
        if ((this.adapter?.itemCount ?: 0) == this.pageSize) {
            this.swipeRefreshLayout?.post {
                this.swipeRefreshLayout.isRefreshing = true
            }
        } else {
            this.loading = true
        }
    }

    override fun hideLoading() {
        Logger.debug("SubcategoriesActivity hide loading")

        // Uses the same test as showLoading; once rows have been added in between, the swipe
        // spinner is left as is and only the loading flag is cleared.
        if ((this.adapter?.itemCount ?: 0) == this.pageSize)
            this.swipeRefreshLayout?.isRefreshing = false
        else
            this.loading = false
    }

    override fun isLoading(): Boolean {
        return this.loading
    }

    override fun onDeleted() {
        // Reports the deletion to the caller as RESULT_OK with extra_is_deleted_this_id set to
        // true, then closes the screen.
        this.setResult(Activity.RESULT_OK, Intent().apply {
            this.putExtra(
                "extra_is_deleted_this_id",
                true
            )
        })
        this.finish()
    }

    override fun showItems(data: ArrayList<InviteItem>) {
        // A full page is assumed to be a multiple of ten rows. For example, 10 or 20 rows leave
        // paging open, while 7 or 0 rows mark this page as the last.
        if (data.size == 0 || data.size % 10 != 0)
            this.noMoreData = true

        val list = data.mapTo(ArrayList()) { item ->
            SubcategoriesItem().apply {
                this.viewType = 5
                this.item = InfoItem(
                    title = item.title,
                    subtitle = this@SubcategoriesActivity.getString(R.string.set_on, item.value),
                    subtitleColor = ResourceUtils.getColor(
                        this@SubcategoriesActivity,
                        R.color.gray4
                    ),
                    viewType = 1,
                    titleMaxLines = 1,
                    subtitleMaxLines = 2,
                    padding = 5
                ).also { inv ->
                    if (item.phoneNumber != 0L) {
                        inv.style = 4
                        inv.value = this@SubcategoriesActivity.getString(R.string.send_to, PhoneNumberUtils.format("0${item.phoneNumber}"))
                        inv.valueColor = R.color.green
                    } else {
                        inv.style = 1
                    }
                }
            }
        }
        this.adapter?.addItems(list)
        // More rows than the six headers means data is on screen: any end row is removed, and a
        // loading row is added if more pages may follow. With no data the end row is shown
        // instead. The !! relies on the adapter having been created in setupRecyclerView.
        if (this.adapter?.itemCount!! > this.pageSize) {
            this.hideEndItem()
            if (!this.noMoreData)
                this.adapter?.addLoadingItem()
        } else {
            this.showEndItem()
        }
    }

    override fun setPage(page: Int) {
        this.page = page
    }

    override fun setNoMoreData(noMore: Boolean) {
        this.noMoreData = noMore
    }

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * Holds every row as a SubcategoriesItem whose viewType decides its look. The types are 1
     * info, 2 blank list row, 3 divider, 4 history title, 5 invitee, 6 loading, 7 spacer and 8
     * end.
     */
    inner class SubcategoriesAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items = ArrayList<SubcategoriesItem>()

        override fun getItemCount(): Int {
            return this.items.size
        }

        override fun getItemViewType(position: Int): Int {
            return this.items[position].viewType
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (this.getItemViewType(position)) {
                // Header rows get the item's content if it has any (the type 2 row has none), then
                // a white background and the accent title font and color.
                1, 2 -> {
                    val item = this.items[position].item
                    val rowItem = (holder as? ItemViewHolder)?.view as ListItemView?
                    item?.let {
                        rowItem?.setItem(it)
                    }

                    rowItem?.setBackgroundColor(Color.WHITE)
                    rowItem?.setTitleTypeface(FontUtils.getTypeface(context))
                    rowItem?.setTitleTextColor(R.color.colorAccent)
                }
                5 -> {
                    val item = this.items[position].item
                    item?.let {
                        val rowItem = (holder as? ItemViewHolder)?.view as ListItemView?
                        rowItem?.setItem(it)
                        rowItem?.setBackgroundColor(Color.WHITE)
                    }
                }
                // The loading row always sits just before the closing divider, so here itemCount
                // minus position is 2. As a result, binding this row always asks for the next
                // page, and loadMore's own guards stop duplicate requests.
                6 -> {
                    val longDelayAnimation =
                        AnimationUtils.loadAnimation(this.context, R.anim.dot_1)
                    val mediumDelayAnimation =
                        AnimationUtils.loadAnimation(this.context, R.anim.dot_2)
                    val shortDelayAnimation =
                        AnimationUtils.loadAnimation(this.context, R.anim.dot_3)

                    longDelayAnimation.setAnimationListener(object : Animation.AnimationListener {
                        // Each listener changes the animation's start offset at the moment it
                        // starts, to 1000 ms for dot_1 and 500 ms for dot_2.
                        override fun onAnimationStart(animation: Animation) {
                            animation.startOffset = 1000
                        }

                        override fun onAnimationEnd(animation: Animation) {}
                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                    mediumDelayAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            animation.startOffset = 500
                        }

                        override fun onAnimationEnd(animation: Animation) {}
                        override fun onAnimationRepeat(animation: Animation) {}
                    })

                    if (this.itemCount - position < 5)
                        this@SubcategoriesActivity.loadMore()
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Any viewType not listed yields null, and the !! below then throws.
            val v = when (viewType) {
                1, 2, 5 -> {
                    ListItemView(this.context)
                }
                3 -> {
                    // Divider row 5 dp high. Its layout params object comes from
                    // parent.layoutParams, which is then changed in place.
                    View(this.context).apply {
                        this.setBackgroundResource(R.drawable.divider_horizontal)
                        val layoutParams = parent.layoutParams
                        layoutParams.height = DensityUtils.dpToPx(5f)
                        this.layoutParams = layoutParams
                    }
                }
                4 -> {
                    // Section heading above the history rows: 12 sp text in the secondary font,
                    // gray, white background, with 16 dp padding and 8 dp at the bottom.
                    TextView(this.context).apply {
                        this.typeface =
                            FontUtils.getSecondaryTypeface(this.context)
                        this.text = context.getString(R.string.id_history_title)
                        this.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            12f
                        )
                        this.setTextColor(
                            ResourceUtils.getColor(
                                this.context,
                                R.color.gray4
                            )
                        )
                        this.setBackgroundColor(Color.WHITE)
                        val layoutParams = parent.layoutParams
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        this.layoutParams = layoutParams
                        this.setPadding(
                            DensityUtils.dpToPx(16f),
                            DensityUtils.dpToPx(16f),
                            DensityUtils.dpToPx(16f),
                            DensityUtils.dpToPx(8f)
                        )
                    }
                }
                6 -> {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_loading, parent, false).also { v ->
                            v.setBackgroundColor(Color.WHITE)
                        }
                }
                7 -> {
                    View(this.context).apply {
                        this.setBackgroundColor(Color.TRANSPARENT)
                        val layoutParams = parent.layoutParams
                        layoutParams.height = DensityUtils.dpToPx(16f)
                        this.layoutParams = layoutParams
                    }
                }
                8 -> {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_end_white, parent, false)
                }
                else -> {
                    null
                }
            }
            // Only the loading row gets LoadingViewHolder. onBindViewHolder casts to
            // ItemViewHolder only for types 1, 2 and 5, which are all created in the other branch.
            return if (viewType == 6) {
                LoadingViewHolder(v!!)
            } else {
                ItemViewHolder(v!!)
            }
        }

        fun addItems(data: ArrayList<SubcategoriesItem>) {
            Logger.debug("SubcategoriesActivity, addNewAll, count=${this.items.size}")
            // The first page is added to the six headers with no loading row yet. Later calls find
            // more than sixteen rows and first drop the loading row. For example: 6 rows, plus 10
            // gives 16, plus a loading row gives 17; next page: 17, minus the loading row gives
            // 16, plus 10 gives 26.
            if (this.items.size > pageSize + 10)
                this.removeLoadingItem()
            // Inserts before the last element, so the closing divider from buildListItems stays at
            // the bottom.
            this.items.addAll(this.items.lastIndex, data)
            this.notifyDataSetChanged()
        }

        fun addItem(item: SubcategoriesItem) {
            this.items.add(item)
            this.notifyDataSetChanged()
        }

        fun clearItems() {
            this.items.clear()
            this.notifyDataSetChanged()
        }

        fun addEndItem() {
            // Goes in just before the closing divider, the same slot that removeEndItem checks.
            this.items.add(this.items.lastIndex, SubcategoriesItem().apply {
                this.viewType = 8
            })
            this.notifyDataSetChanged()
        }

        fun removeEndItem() {
            // Looks at the second-to-last row, where addEndItem put it; the list needs at least
            // two rows, which the headers provide.
            if (this.items[this.items.lastIndex - 1].viewType == 8) {
                this.items.removeAt(this.items.lastIndex - 1)
                this.notifyDataSetChanged()
            }
        }

        fun addLoadingItem() {
            // Skips the insert if a loading row already sits just before the closing divider, so
            // repeated calls never stack loading rows.
            if (this.items[this.items.lastIndex - 1].viewType != 6) {
                this.items.add(this.items.lastIndex, SubcategoriesItem().apply {
                    this.viewType = 6
                })
                this.notifyItemInserted(this.items.lastIndex)
            }
        }

        fun removeLoadingItem() {
            // Removes the loading row only if it is in the second-to-last slot that addLoadingItem
            // uses.
            if (this.items[this.items.lastIndex - 1].viewType == 6) {
                this.items.removeAt(this.items.lastIndex - 1)
                this.notifyItemRemoved(this.items.lastIndex - 1)
            }
        }

        inner class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view)
        inner class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    /**
     * One adapter row: its type code, plus the InfoItem content that list-style rows use.
     * Dividers, spacers, titles, loading rows and end rows leave the item null.
     */
    class SubcategoriesItem {
        var viewType: Int = 0
        var item: InfoItem? = null
    }
}
