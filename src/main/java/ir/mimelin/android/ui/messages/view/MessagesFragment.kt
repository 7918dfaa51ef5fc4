/*
 * Lists the user's messages in a swipe-to-refresh RecyclerView and keeps the loaded list in an
 * activity-scoped MessagesViewModel, so a recreated view can show it again without another server
 * call. The presenter is attached in onViewCreated and detached in onDestroyView. It drives the
 * view through showMessages, markItemRead and the refresh-indicator callbacks. Tapping a message
 * opens ShowMessageActivity and, for an unread message, hands the message and its position to the
 * presenter. An empty result shows the EmptyStateView in place of the list.
 */
package ir.mimelin.android.ui.messages.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ir.mimelin.android.Base
import ir.mimelin.android.R
import app.model.user.MessagesResponse
import app.ui.base.BaseFragment
import app.messages.presenter.MessagesPresenter
import app.messages.ui.MessagesAdapter
import app.messages.ui.MessagesView
import app.messages.ui.MessagesViewModel
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.helper.DividerDecoration
import ir.mimelin.android.widget.EmptyStateView
import javax.inject.Inject
import org.jetbrains.anko.internals.AnkoInternals

class MessagesFragment : BaseFragment(), MessagesView {

    companion object {
        fun newInstance(): MessagesFragment {
            return MessagesFragment()
        }
    }

    @Inject
    lateinit var mPresenter: MessagesPresenter<MessagesView>

    /**
     * Lets the click listener and the presenter callbacks reach the adapter created in initViews;
     * it stays null until then, so those calls do nothing before it is set.
     */
    private var adapter: MessagesAdapter? = null

    lateinit var mViewModel: MessagesViewModel

    override fun initViews(view: View) {
        requireView().findViewById<RecyclerView>(R.id.rv).addItemDecoration(
                DividerDecoration(
                        getBaseActivity() ?: activity
                        ?: Base.get(), 88f))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            // The cached list is cleared before reloading, so stale entries are not reused if the
            // reload does not replace them.
            mViewModel.messages.clear()
            mPresenter.loadMessages()
        }

        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        val messages = ArrayList<MessagesResponse.Message>()

        val adapter = MessagesAdapter(messages, getBaseActivity()!!, null)

        this.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        requireView().findViewById<EmptyStateView>(R.id.emptyState)?.setLogo(R.drawable.ic_message_empty_state_logo)
        requireView().findViewById<EmptyStateView>(R.id.emptyState)?.setDescription(getString(R.string.empty_state_messages))

        adapter.setListener(object : MessagesAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                this@MessagesFragment.adapter?.getItem(position)?.also {
                    startActivity(AnkoInternals.createIntent(requireActivity(), ShowMessageActivity::class.java, arrayOf()).putExtra("extra_message", it))
                    // Only unread messages are passed to the presenter, together with their
                    // adapter position.
                    if (!it.isRead)
                        mPresenter.removeMessage(it, position)
                }
            }
        })
    }

    override fun markItemRead(position: Int) {
        // Flags the adapter's item in place and redraws only that row.
        adapter?.getItem(position)?.isRead = true
        adapter?.notifyItemChanged(position)
    }

    override fun showMessages(data: ArrayList<MessagesResponse.Message>) {
        adapter?.clearItems()
        // Storing the list in the view model lets onActivityCreated show it again after the view
        // is recreated. For example, two messages hide the empty state and zero messages show it.
        mViewModel.messages = data
        adapter?.addItems(data)
        if (data.size > 0) {
            hideEmptyState()
        } else {
            showEmptyState()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.d("MessagesFragment onActivityCreated")
        val data = mViewModel.messages
        // An empty cache is treated as not loaded, so an inbox that really is empty is fetched
        // again each time the view is created.
        if (data.size == 0) {
            Logger.d("MessagesFragment , ViewModel data is empty. fetch from server")
            mPresenter.loadMessages()
        } else {
            Logger.d("MessagesFragment , ViewModel data is not empty.")
            showMessages(data)
        }
    }


    // The view model is scoped to the hosting activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(activity!!).get(MessagesViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_view, container, false)
    }

    override fun onDestroyView() {
        Logger.d("MessagesFragment onDestroyView")
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paired with onDetach in onDestroyView, so the presenter holds this view only while the
        // view exists.
        mPresenter.onAttach(this)
        super.onViewCreated(view, savedInstanceState)
    }

    fun showEmptyState() {
        view?.findViewById<EmptyStateView>(R.id.emptyState)?.also {
            it.visibility = View.VISIBLE
        }
    }

    fun hideEmptyState() {
        view?.findViewById<EmptyStateView>(R.id.emptyState)?.also {

            it.visibility = View.GONE
        }
    }

    override fun stopRefreshing() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
    }

    override fun startRefreshing() {
        // Posting delays turning on the spinner until the queued layout work has run.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.post{
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
        }
    }

}
