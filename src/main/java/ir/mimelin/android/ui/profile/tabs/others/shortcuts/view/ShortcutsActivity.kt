/*
 * Shows the user's saved transaction shortcuts in a vertical list and lets them open a shortcut's
 * details or delete it from a bottom menu. onCreate attaches the presenter before setupViews asks
 * it to loadContent, and the presenter answers through showShortcuts, which refills both the
 * shortcuts list and the adapter rows. A tap reads the Transaction at that position from
 * shortcuts. The details action turns it into a request of its own kind for a presenter method,
 * and the delete action passes item and position to removeShortcut, whose result comes back
 * through removeItem.
 */
package ir.mimelin.android.ui.profile.tabs.others.shortcuts.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.ui.base.view.BaseActivity
import app.favorites.view.FavoritesAdapter
import app.model.transaction.CharityTransactionRequest
import app.model.transaction.IncreaseCreditRequest
import app.model.transaction.NetPackageTransactionRequest
import app.model.transaction.Transaction
import ir.mimelin.android.listener.OnItemClickListener
import ir.mimelin.android.listener.RecyclerItemClickListener
import ir.mimelin.android.ui.profile.tabs.others.shortcuts.presenter.ShortcutsPresenter
import ir.mimelin.android.ui.dialog.BottomMenuDialog
import ir.mimelin.android.ui.dialog.menu.BottomMenuItem
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.utils.ResourceUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_shortcuts.*

class ShortcutsActivity : BaseActivity(), ShortcutsView, HasSupportFragmentInjector {

    // Attached with this activity as its view in onCreate and detached in onDestroy.
    @Inject
    lateinit var mPresenter: ShortcutsPresenter<ShortcutsView>

    // Returned by supportFragmentInjector so that fragments hosted here can be injected by Dagger.
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    // Stays null until setupRecyclerView creates it, which is why every later use goes through a
    // safe call.
    var adapter: FavoritesAdapter? = null
    // Holds the Transaction behind each adapter row, index for index, so a tapped position can be
    // turned back into its Transaction.
    var shortcuts: ArrayList<Transaction>

    init {
        shortcuts = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shortcuts)
        // Attached before setupViews, because setupViews calls loadContent and its results arrive
        // through this view's callbacks.
        mPresenter.attachView(this)
        setPresenter(mPresenter)
        setupViews()
    }

    private fun setupViews() {
        ivBack.setOnClickListener { onBackPressed() }
        setupRecyclerView()
        // Runs after setupRecyclerView, so the adapter already exists when showShortcuts fills it.
        mPresenter.loadContent()
    }

    private fun setupRecyclerView() {
        rv.addOnItemTouchListener(
            RecyclerItemClickListener(
                this,
                rv,
                object : OnItemClickListener {
                    override fun onItemClick(view: View, pos: Int) {
                        // This relies on shortcuts and the adapter rows sharing one order.
                        // showShortcuts builds both from the same list in the same sequence, and removeItem removes from both.
                        val item = shortcuts[pos];
                        showOptionsDialog(item, pos)
                    }

                    // Long presses are ignored; only a normal tap opens the menu.
                    override fun onItemLongClick(view: View, position: Int) {
                    }
                })
        )

        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Starts with no rows, and showShortcuts adds them later.
        adapter = FavoritesAdapter(ArrayList(), this)
        rv.adapter = adapter
    }

    // position is not used by the menu itself; it is handed on unchanged so that removeShortcut
    // knows which row to drop.
    private fun showOptionsDialog(item: Transaction, position: Int) {
        val menu = BottomMenuDialog(this)
        menu.setListener(object : BottomMenuDialog.BottomMenuListener {
            // action is the id of the chosen BottomMenuItem, and any id other than the two
            // constants is ignored.
            override fun onItemSelected(action: Int) {
                when (action) {
                    ACTION_DETAILS -> {
                        handleShortcutAction(item)
                    }
                    ACTION_DELETE -> {
                        mPresenter.removeShortcut(item, position)
                    }
                }
            }
        })
        menu.addItem(BottomMenuItem(
            R.color.action_details,
            icon = R.drawable.ic_round_info, title = R.string.cta_show_detail,
            id = ACTION_DETAILS
        )
        )
        menu.addItem(BottomMenuItem(R.color.action_delete, R.color.action_delete, R.drawable.ic_delete, R.string.cta_delete, ACTION_DELETE))
        menu.show()
    }

    // The type flags are checked in a fixed order, and only the first match builds a request.
    // Top-up and internet package requests take priceRial, while charity and credit requests take
    // priceToman as their amount. Each kind goes to a different presenter method, and if no flag
    // is set nothing happens.
    private fun handleShortcutAction(item: Transaction) {
        if (item.isTopUp) {
            // If info or topUp is null, request is null, the price is not set, and null is still
            // passed to showTopUpDetail.
            val request: MobileTopUpTransactionRequest? = item.info?.topUp?.toRequest()
            request?.priceRial = item.priceRial
            mPresenter.showTopUpDetail(request)
        } else if (item.isMobileInternetPackage) {
            val request: NetPackageTransactionRequest? = item.info?.mobilePackage?.toRequest()
            request?.priceRial = item.priceRial
            mPresenter.showRequestDetail(request)
        } else if (item.isBill) {

        } else if (item.isCharity) {
            val request: CharityTransactionRequest? = item.info?.charity?.toRequest()
            request?.amount = item.priceToman!!
            mPresenter.showCreditRequest(request)
        } else if (item.isAddCredit) {
            // Unlike the other kinds, this request is built fresh and takes only the amount from
            // the shortcut.
            val request = IncreaseCreditRequest()
            request.amount = item.priceToman!!
            mPresenter.showRequest(request)
        }
    }

    // Replaces the shown content instead of appending to it. The adapter is cleared and
    // this.shortcuts gets a copy of the incoming list, so three transactions give three InfoItems
    // in the same order as the list.
    override fun showShortcuts(shortcuts: ArrayList<Transaction>) {
        adapter?.clearItems()
        val items = ArrayList<InfoItem>()

        this.shortcuts.clear()
        this.shortcuts.addAll(shortcuts)

        for (item in shortcuts) {
            val info = InfoItem(
                iconTint = item.typeColor,
                icon = item.typeIcon,
                title = item.title,
                endIcon = R.drawable.ic_round_arrow_left_theme,
                endIconTint = ResourceUtils.getColor(this, R.color.colorOnSurface),
                backgroundColor = R.color.colorSurface,
                titleStyle = 2,
                subtitleStyle = 2,
                viewType = 1)
            // A shortcut with a detailTitle becomes a two-line row (viewType 2) with that text as
            // its subtitle and is marked clickable. Any other shortcut stays a plain viewType 1
            // row with no subtitle.
            when {
                item.detailTitle != null -> {
                    info.viewType = 2
                    info.subtitle = item.detailTitle
                    info.isClickable = true
                }
                else -> {
                    info.viewType = 1
                }
            }
            items.add(info)
        }
        adapter?.addItems(items)
    }

    // Removes the same index from both the list and the adapter, so the rows after it keep
    // matching positions.
    override fun removeItem(i: Int) {
        shortcuts.removeAt(i)
        adapter?.removeItem(i)
    }

    companion object {
        /**
         * Attached to the two menu items and matched in onItemSelected, so they only need to
         * differ from each other.
         */
        private const val ACTION_DETAILS = 10100
        private const val ACTION_DELETE = 10110
    }

    override fun onDestroy() {
        // Pairs with the attachView call in onCreate.
        mPresenter.detachView()
        super.onDestroy()
    }
}
