/*
 * Shows the debit cards for one ownership setting, read from the owns_the_card argument, and lets
 * the user add, edit, delete and open options for each card. The fragment attaches itself to the
 * injected presenter when its view is created and detaches when the view is destroyed. The
 * presenter answers through showCards, hideLoading and onCardRemoved. Adding and editing happen in
 * AddCardActivity, whose result is merged into the adapter in onActivityResult without reloading
 * the list. A requested card id waits in scrollToCardNumber until the list holds that card, and
 * the list then scrolls to it.
 */
package app.cards.ui.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import ir.mimelin.android.R
import app.card.model.DebitCard
import ir.mimelin.android.listener.OnItemClickListener
import ir.mimelin.android.listener.RecyclerItemClickListener
import app.ui.base.BaseFragment
import ir.mimelin.android.ui.dialog.BottomMenuDialog
import ir.mimelin.android.ui.dialog.ConfirmDialog
import ir.mimelin.android.ui.dialog.menu.BottomMenuItem
import ir.mimelin.android.ui.evrato.cards.cards.add.view.AddCardActivity
import app.cards.presenters.list.CardListPresenter
import ir.mimelin.android.utils.Logger
import kotlinx.android.synthetic.main.fragment_card_list.*
import org.jetbrains.anko.support.v4.intentFor
import javax.inject.Inject

class CardListFragment : BaseFragment(), CardListView {

    @Inject
    lateinit var mPresenter: CardListPresenter<CardListView>

    /**
     * Created in initViews and null before that, so the presenter callbacks reach it through safe
     * calls.
     */
    private var cardAdapter: CardListAdapter? = null
    /**
     * Copied from the arguments in onCreate. It is passed to AddCardActivity, used as the refresh
     * flag of loadCards, and chooses which menu items the options sheet shows.
     */
    private var ownsTheCard = false
    /**
     * Card id still waiting to be scrolled to. It is kept while that card is not in the adapter
     * and cleared once found, so showCards can retry after new data arrives.
     */
    private var scrollToCardNumber: String? = null
    /**
     * Kept so scrollToCard can call smoothScrollToPosition.
     */
    private var layoutManager: LinearLayoutManager? = null

    /**
     * The presenter calls this after deleting from storage; removing the last row switches to the
     * empty state.
     */
    override fun onCardRemoved(position: Int) {
        cardAdapter?.removeCardAt(position)
        if (cardAdapter?.itemCount == 0)
            showEmptyState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter calls back through view?, so anything it sends before this attach is
        // dropped.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_card_list, container, false)
    }

    override fun onDestroyView() {
        Logger.log("BaseFragment onDestroyView")
        // Detaching before super stops the presenter from calling back into views that are being
        // torn down.
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key leaves ownsTheCard false.
            if (it.containsKey("owns_the_card"))
                ownsTheCard = it.getBoolean("owns_the_card")
        }
    }

    override fun initViews(view: View) {

        tvEmptyStateDescription.setMainText(getString(R.string.empty_state_cards_explain))
        // The clickable span in the empty-state text opens AddCardActivity the same way the add
        // button does.
        tvEmptyStateDescription.setOnSpanClickListener {
            startActivityForResult(
                intentFor<AddCardActivity>()
                    .putExtra("owns_the_card", ownsTheCard)
                , addCardRequestCode
            )
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.red_600, R.color.teal, R.color.green_600)
        swipeRefreshLayout.setOnRefreshListener {
            // The presenter calls showCards and then hideLoading, which stops this spinner.
            mPresenter.loadCards(refresh = ownsTheCard)
        }

        // Taps are caught by a touch listener on the RecyclerView, and position is the adapter
        // index of the tapped row.
        rv.addOnItemTouchListener(RecyclerItemClickListener(activity, rv, object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                cardAdapter?.getCardAt(position)?.let { cardNumber ->
                    showCardOptions(cardNumber, position)
                }
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        }))

        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rv.layoutManager = layoutManager
        // The adapter starts empty, and getBaseActivity() must be non-null here or !! throws.
        cardAdapter = CardListAdapter(arrayListOf(), getBaseActivity()!!)
        rv.adapter = cardAdapter

        setupAddButton()

        // First load; it goes through the same path as pull to refresh.
        mPresenter.loadCards(refresh = ownsTheCard)
    }

    /**
     * Compares cardNumber with each card's id and smoothly scrolls to the first match. For
     * example, ids [a, b, c] and cardNumber b scroll to position 1. The request is stored first
     * and cleared only on a match, so a card that is not loaded yet is retried by showCards.
     */
    fun scrollToCard(cardNumber: String?) {
        Logger.log("BaseFragment , scrollToCard $cardNumber")
        scrollToCardNumber = cardNumber
        var pos = 0
        cardAdapter?.let { adapter ->

            if (cardNumber.isNullOrEmpty() || adapter.itemCount == 0)
                // return@let leaves only the let block, so the closing log still runs.
                return@let

            adapter.cards.forEach { card ->
                if (cardNumber == card.id) {
                    layoutManager?.smoothScrollToPosition(rv, null, pos)
                    scrollToCardNumber = null
                    return@let
                }
                pos++
            }
        }
        // With no match, pos ends equal to the number of cards.
        Logger.log("BaseFragment , scrollToCard pos = $pos")
    }

    private fun setupAddButton() {
        fab.setOnClickListener {
            startActivityForResult(
                intentFor<AddCardActivity>()
                    .putExtra("owns_the_card", ownsTheCard)
                , addCardRequestCode
            )
        }
    }

    private fun showCardOptions(debitCard: DebitCard, position: Int) {
        val sheet = BottomMenuDialog(getBaseActivity()!!)
        sheet.setListener(object : BottomMenuDialog.BottomMenuListener {
            override fun onItemSelected(menuId: Int) {
                // Menu ids: 1/2 default card, 3/4 destination card, 5 edit, 6 remove
                when (menuId) {
                    1 -> {
                        showErrorResId(R.string.error_cant_update_default_card)
                    }
                    2 -> {
                        showErrorResId(R.string.error_cant_update_default_card)
                    }
                    // Both destination-card ids show the card description, or an error when it is
                    // null.
                    3 -> {
                        debitCard.getDescription()?.let {
                            showMessage(it)
                        } ?: showErrorResId(R.string.error_no_description)
                    }
                    4 -> {
                        debitCard.getDescription()?.let {
                            showMessage(it)
                        } ?: showErrorResId(R.string.error_no_description)
                    }
                    // Position and card go along so onActivityResult can replace that same row.
                    5 -> {
                        startActivityForResult(
                            intentFor<AddCardActivity>()
                                .putExtra("owns_the_card", ownsTheCard)
                                .putExtra("param_position", position)
                                .putExtra("param_object", debitCard)
                                .setAction("action_edit")
                            , editCardRequestCode
                        )
                    }
                    6 -> {
                        // Removal first asks for confirmation instead of deleting at once.
                        showRemoveConfirm(debitCard, position)
                    }

                }
            }
        })

        // With ownsTheCard true the sheet gets ids 1 and 3 with remove titles; otherwise it gets
        // ids 2 and 4 with set and add titles.
        val defId = if (ownsTheCard) 1 else 2
        val defTitle =
            if (ownsTheCard) R.string.menu_title_remove_as_default_card else R.string.menu_title_set_as_default_card
        sheet.addItem(BottomMenuItem(icon = R.drawable.ic_bookmark_unselected, title = defTitle, id = defId))

        val destId = if (ownsTheCard) 3 else 4
        val destTitle =
            if (ownsTheCard) R.string.menu_title_remove_destination_card else R.string.menu_title_add_destination_card
        sheet.addItem(BottomMenuItem(icon = R.drawable.ic_star_unselected, title = destTitle, id = destId))

        sheet.addItem(BottomMenuItem(icon = R.drawable.ic_edit_circle, title = R.string.menu_title_edit, id = 5))

        sheet.addItem(
            BottomMenuItem(
                R.color.red_600,
                R.color.red_600,
                R.drawable.ic_delete,
                R.string.core_remove,
                6
            )
        )
        sheet.show()
    }

    private fun showRemoveConfirm(debitCard: DebitCard, position: Int) {
        val confirmDialog = ConfirmDialog(getBaseActivity()!!)
        confirmDialog.setMessage(getString(R.string.message_delete_card_confirm, debitCard.cardNumber))
        confirmDialog.setButtonText(R.string.core_remove)
        confirmDialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
            // Deletion runs only on confirm; the presenter then calls onCardRemoved with this same
            // position.
            override fun onConfirm() {
                mPresenter.deleteCard(debitCard, position)
            }
        })
        confirmDialog.show()
    }

    /**
     * Replaces all rows rather than appending, so a refresh never duplicates cards.
     */
    override fun showCards(cards: List<DebitCard>) {
        cardAdapter?.clearCards()
        cardAdapter?.addCards(cards)

        if (cards.size == 0)
            showEmptyState()
        else {
            hideEmptyState()
            // A pending scroll request is retried only when there are cards to search.
            scrollToCardNumber?.let {cardNumber->
                scrollToCard(cardNumber)
            }
        }
    }

    fun showRefreshing() {
        // View.post runs the change on the UI thread from the view's queue, which also works
        // before the layout is attached.
        swipeRefreshLayout.post {
            swipeRefreshLayout.isRefreshing = true
        }
    }

    override fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled; other result codes are ignored, and an OK result without
        // extras shows an error.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.extras != null) {
                if (requestCode == addCardRequestCode) {
                    val newCard = data.getSerializableExtra("param_object") as DebitCard
                    // A new card is shown only if its ownership matches this list. For example, in
                    // a list with ownsTheCard true, a new card with ownsTheCard false is not added
                    // here.
                    if (newCard.ownsTheCard == ownsTheCard) {
                        // If the list was empty, the empty state is hidden before the first row
                        // appears.
                        if (cardAdapter?.itemCount == 0) hideEmptyState()
                        cardAdapter?.addCardFirst(newCard)
                    }
                } else if (requestCode == editCardRequestCode) {
                    val editedCard = data.getSerializableExtra("param_object") as DebitCard?
                    val pos = data.getIntExtra("param_position", -1)
                    // -1 is the default when param_position is absent, so an edit result without a
                    // position or without a card leaves the list unchanged.
                    if (pos != -1 && editedCard != null) {
                        cardAdapter?.replaceCardAt(editedCard, pos)
                    }
                }
            } else {
                showErrorResId(R.string.error_message_no_extra_data)
            }
        }
    }

    fun hideEmptyState() {
        emptyState.visibility = View.GONE
    }

    fun showEmptyState() {
        emptyState.visibility = View.VISIBLE
    }

    companion object CardListFragmentFactory {

        /**
         * The two request codes only need to differ so onActivityResult can tell add results from
         * edit results.
         */
        private val addCardRequestCode = 10354

        private val editCardRequestCode = 42156

        /**
         * Stores the ownership under owns_the_card, the key onCreate reads back.
         */
        fun newInstance(cardType: DebitCard.CardOwnership): CardListFragment = CardListFragment().apply {
            arguments = Bundle().apply {
                putBoolean("owns_the_card", cardType.isOwnsTheCard)
            }
        }
    }
}
