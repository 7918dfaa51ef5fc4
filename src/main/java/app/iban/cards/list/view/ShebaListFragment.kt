/*
 * Fragment that lists the user's IBANs and lets the user add, edit or delete them while keeping
 * its adapter in step. initViews wires pull-to-refresh to loadCards, row taps to an options menu
 * and the FAB to AddShebaActivity, then asks the presenter to show what is stored. Add and edit
 * run in AddShebaActivity and come back through onActivityResult, where request codes 12486 and
 * 48654 tell the two apart. Deletes go through the presenter, which answers with removeCard.
 */
package app.iban.cards.list.view

import android.app.Activity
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
import app.iban.cards.list.presenter.ShebaListPresenterContract
import app.model.user.BankAccount
import app.ui.base.BaseFragment
import ir.mimelin.android.ui.dialog.BottomMenuDialog
import ir.mimelin.android.ui.dialog.ConfirmDialog
import ir.mimelin.android.ui.dialog.menu.BottomMenuItem
import ir.mimelin.android.listener.OnItemClickListener
import ir.mimelin.android.listener.RecyclerItemClickListener
import ir.mimelin.android.utils.IntentBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.cards.sheba.add.view.AddShebaActivity
import ir.mimelin.android.widget.SpannableTextView
import javax.inject.Inject

class ShebaListFragment: BaseFragment(), ShebaListView{

    companion object {
        fun newInstance(): ShebaListFragment {
            return ShebaListFragment()
        }
    }

    /**
     * Filled by Dagger; PresenterWrapper maps this contract to ShebaListPresenterImpl.
     */
    @Inject
    lateinit var mPresenter: ShebaListPresenterContract<ShebaListView>

    private var adapter: ShebaAdapter? = null
    /**
     * Read only when the options menu is built, to choose the label of its first item.
     */
    var edit: Boolean = false

    /**
     * Both empty-state helpers do nothing while the fragment has no view, because of view?.
     */
    fun hideEmptyState() {
        view?.findViewById<LinearLayout>(R.id.emptyState)?.visibility = View.GONE
    }

    fun showEmptyState() {
        view?.findViewById<LinearLayout>(R.id.emptyState)?.visibility = View.VISIBLE
    }


    override fun initViews(view: View) {
        requireView().findViewById<TextView>(R.id.tvEmptyStateTitle)?.text = getString(2131886569)
        // INVISIBLE hides the description under the empty-state title but keeps its space in the
        // layout.
        requireView().findViewById<SpannableTextView>(R.id.tvEmptyStateDescription).visibility = View.INVISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setColorSchemeResources(2131099737, 2131099751, 2131099760)
        // Pull-to-refresh reloads from the server; on success loadCards ends in showCards, which
        // rebuilds the whole list.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            mPresenter.loadCards()
        }

        // handle item click
        requireView().findViewById<RecyclerView>(R.id.rv)?.addOnItemTouchListener(RecyclerItemClickListener(activity, requireView().findViewById<RecyclerView>(R.id.rv), object : OnItemClickListener {
            // The tapped position travels with the account into edit and delete, and is used later
            // to replace or remove that same row.
            override fun onItemClick(view: View, position: Int) {
                adapter?.getItem(position)?.let { it1 -> showItemOptions(it1, position) }
            }
            override fun onItemLongClick(view: View, position: Int) {
                // ignore long click
            }
        }))

        // setup list
        requireView().findViewById<RecyclerView>(R.id.rv)?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The adapter starts empty with its own ArrayList; lists from the presenter are copied
        // into it by addAll.
        adapter = ShebaAdapter(items = ArrayList(), context = getBaseActivity()!!)
        requireView().findViewById<RecyclerView>(R.id.rv)?.adapter = adapter

        setupFab()
        // Shows what is already stored without a network call; in this class loadCards runs only
        // from the swipe listener.
        mPresenter.displayCards()
    }

    fun setupFab() {
        view?.findViewById<FloatingActionButton>(R.id.fab)?.setOnClickListener {
            // Request code 12486 marks an add, so onActivityResult puts the returned account at
            // the top.
            startActivityForResult(IntentBuilder.build(requireActivity(),AddShebaActivity::class.java, arrayOf()), 12486)
        }
    }

    private fun showItemOptions(userIban: BankAccount, position: Int) {
        val dialog = BottomMenuDialog(getBaseActivity()!!)
        dialog.setListener(object : BottomMenuDialog.BottomMenuListener {
            override fun onItemSelected(id: Int) {
                // Ids 1, 2 and 3 show the account's display string, open AddShebaActivity in edit
                // mode, or ask to confirm deletion.
                when (id) {
                    1 -> showMessage(userIban.toDisplayString())
                    // The edit request sends position and account under param_position and
                    // param_object; onActivityResult reads the same keys from the returned Intent
                    // for request 48654.
                    2 -> startActivityForResult(IntentBuilder.build(requireActivity(),AddShebaActivity::class.java, arrayOf())
                            .putExtra("param_position", position)
                            .putExtra("param_object", userIban)
                            .setAction("action_edit"), 48654)
                    3 -> showDeleteDialog(userIban, position)
                }
            }
        })
        dialog.addItem(BottomMenuItem(0, 0, 2131231287, if (edit) 2131887391 else 2131887390, 1))
        dialog.addItem(BottomMenuItem(0, 0, 2131231174, 2131886545, 2))
        dialog.addItem(BottomMenuItem(2131099737, 2131099737, 2131231117, 2131886470, 3))

        dialog.show()
    }


    private fun showDeleteDialog(userIban: BankAccount, position: Int) {
        val dialog = ConfirmDialog(getBaseActivity()!!)
        this.let {
            dialog.setMessage(getString(2131887268, userIban.iban))
            dialog.setButtonText(2131886470)
            dialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onConfirm() {
                    // The list is not changed here; the row goes only when the presenter calls
                    // removeCard after the server confirms.
                    mPresenter.deleteSheba(userIban, position)
                }
            })
            dialog.show()
        }
    }

    override fun showCards(cards: List<BankAccount>) {
        // Replaces all rows: clear, then addAll, each notifying the RecyclerView; an empty list
        // shows the empty-state layout, any other hides it.
        adapter?.clear()
        adapter?.addAll(cards)

        if (cards.size == 0){
            showEmptyState()
        } else {
            hideEmptyState()
        }
    }

    override fun showLoading() {
        // Turning the spinner on is posted to the SwipeRefreshLayout's message queue, so it takes
        // effect after the current work on the UI thread; turning it off below happens at once.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.post { requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(true) }
    }

    override fun hideLoading() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(false)
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results are ignored; a RESULT_OK that carries no extras shows an error instead.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.extras != null) {
                // Add result: the empty state is hidden when the list had no rows, then the
                // account goes to row 0. Example: rows [A] plus returned B give [B, A].
                if (requestCode == 12486) {
                    val userIban = data.getSerializableExtra("param_object") as BankAccount?
                    if (adapter?.itemCount == 0) {
                        hideEmptyState()
                    }
                    if (userIban != null) {
                        adapter?.addFirst(userIban)
                    }
                } else if (requestCode == 48654){
                    val userIban = data.getSerializableExtra("param_object") as BankAccount?
                    val position = data.getIntExtra("param_position",-1)
                    // -1 is the default for a missing position, so an edit result without one is
                    // dropped; any other value must still be inside the list for replaceAt.
                    if (position != -1) {
                        if (userIban != null) {
                            adapter?.replaceAt(userIban, position)
                        }
                    }
                }

            } else showErrorResId(2131887506)
        }
    }
    /**
     * Removes the row at the position captured when the menu opened; removing the last row brings
     * the empty state back.
     */
    override fun removeCard(userIban: BankAccount, position: Int) {
        adapter?.removeAt(position)
        if (adapter?.itemCount == 0) {
            showEmptyState()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131558518, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter's view?. calls do nothing until this attach, so it must come before any
        // presenter call whose result should reach the screen.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }
}
