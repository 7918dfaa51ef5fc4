/*
 * Shows the user ids page. The presenter loads invitee data on start, on swipe refresh, and after
 * a child screen returns RESULT_OK. The view first keeps the income, then rebuilds every adapter
 * row from it and the two invitee lists. The swipe refresh indicator serves as the loading state.
 * Banner and income clicks fetch help texts that open in a bottom sheet only when the list is
 * non-empty.
 */
package ir.mimelin.android.ui.profile.tabs.user_ids.self.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.model.card.CardListResponse
import app.model.user.InviteesResponse
import app.model.user.UserCreditResponse
import app.ui.base.BaseFragment
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.profile.tabs.user_ids.add.view.AddUserIdActivity
import ir.mimelin.android.ui.profile.tabs.user_ids.self.presenter.UserIdsPresenter
import ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.view.SubcategoriesActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.utils.PriceFormatter
import javax.inject.Inject
import org.jetbrains.anko.share
import org.jetbrains.anko.support.v4.intentFor
import user.ids.self.rows.Row
import user.ids.self.rows.RowAdapter
import user.ids.self.rows.UserIdsView

/**
 * The profile's user ids page: the income that invitees brought, each of the user's referral ids with
 * how many signed up with it (open one for its invitees, share it), the deleted ids, and a new id.
 */
class UserIdsFragment : BaseFragment(), UserIdsView, RowAdapter.RowListener {

    @Inject
    lateinit var mPresenter: UserIdsPresenter<UserIdsView>

    private val rows = ArrayList<Row>()
    /**
     * Set by setInviteeListener just before showInviteeLists reads it; null renders as an income
     * of 0.
     */
    private var income: UserCreditResponse.UserCredit? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user_ids, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached before the base class's view setup runs, so presenter calls
        // made from there already have a view.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View) {
        view.findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter is created once here; showInviteeLists later finds it again through the
            // RecyclerView.
            adapter = RowAdapter(rows, context).also { it.setListener(this@UserIdsFragment) }
        }
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { mPresenter.loadContent() }
        view.findViewById<View>(R.id.btnCreateId).setOnClickListener {
            // The result returns through onActivityResult with REQUEST_IDS_CHANGED, where
            // RESULT_OK reloads the page.
            startActivityForResult(intentFor<AddUserIdActivity>(), REQUEST_IDS_CHANGED)
        }
        mPresenter.loadContent()
    }

    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, or any other request code, leaves the page as it is.
        if (requestCode == REQUEST_IDS_CHANGED && resultCode == Activity.RESULT_OK) mPresenter.loadContent()
    }

    override fun showLoading() {
        // The safe call makes this a no-op once the fragment's view is gone.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
    }

    override fun hideLoading() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
    }

    override fun setInviteeListener(item: UserCreditResponse.UserCredit?) {
        income = item
    }

    override fun showInviteeLists(
        inviteItem: ArrayList<InviteesResponse.InviteModel>,
        deletedItem: ArrayList<InviteesResponse.InviteModel>
    ) {
        // requireView needs the fragment's view to still exist when the response arrives.
        val adapter = requireView().findViewById<RecyclerView>(R.id.rv).adapter as RowAdapter
        // Clears before adding, so each load replaces all rows rather than appending to them.
        adapter.clearItems()
        // The fixed top rows come first, then active invitees, then deleted ones, then the closing
        // spacer and footer. With 2 active ids and 1 deleted id, that is 6 + 3 + 2 = 11 rows.
        adapter.addItems(listOf(Row.TopSpacer, Row.Banner, Row.Divider,
            Row.AllIncome(getString(R.string.income_toman, PriceFormatter.format(income?.value ?: 0L))), Row.Divider,
            Row.Header(getString(R.string.title_fragment_user_self_ids))))
        adapter.addItems(inviteItem.map { Row.Invitees(it) } + deletedItem.map { Row.Deleted(it) })
        adapter.addItems(listOf(Row.WhiteSpacer, Row.Footer))
    }

    override fun showIncomes(list: ArrayList<CardListResponse.Markup>) = showMarkups(R.string.incomes, list)

    override fun showHistory(history: ArrayList<CardListResponse.Markup>) = showMarkups(R.string.id_history_title, history)

    private fun showMarkups(title: Int, markups: ArrayList<CardListResponse.Markup>) {
        // Nothing opens for an empty list, so a click on the banner or the income button can
        // appear to do nothing.
        if (markups.isEmpty()) return
        MarkupBottomSheet(requireContext()).setTitle(getString(title)).setItems(markups).show()
    }

    override fun onInviteeButtonClick(invitee: InviteesResponse.InviteModel) {
        // The share text is the share_invite string filled with the invitee's referralLink and
        // referId.
        requireContext().share(getString(R.string.share_invite, invitee.referralLink, invitee.referId))
    }

    override fun onBannerClick() = mPresenter.loadHistory()

    override fun onIncomeButtonClick() = mPresenter.loadIncomes()

    override fun onRowClick(item: Row) {
        // Active ids open with a result request, so a change made there reloads this page. Deleted
        // ids open with action_deleted_ids and without a result request, so returning from them
        // reloads nothing.
        when (item) {
            is Row.Invitees -> startActivityForResult(
                intentFor<SubcategoriesActivity>("extra_object" to item.item), REQUEST_IDS_CHANGED)
            is Row.Deleted -> startActivity(
                intentFor<SubcategoriesActivity>("extra_object" to item.item).setAction("action_deleted_ids"))
            else -> {}
        }
    }

    /** The income row: what invitees brought, and a button for how it is earned. */
    class IncomeView(context: Context) : LinearLayout(context) {
        private val title = TextView(context)
        private val button = MaterialButton(context)

        init {
            // Places the title and button side by side. The title's width of 0 with weight 1 gives
            // it all the width the button leaves.
            orientation = HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            button.setText(R.string.cta_show_detail)
            addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(button)
        }

        fun setTitle(text: String) {
            title.text = text
        }

        fun setButtonClickListener(listener: () -> Unit) = button.setOnClickListener { listener() }
    }

    companion object {
        /**
         * Shared by the add-id screen and the active invitee screen; onActivityResult does not
         * tell the two apart.
         */
        private const val REQUEST_IDS_CHANGED = 15401

        fun newInstance() = UserIdsFragment()
    }
}
