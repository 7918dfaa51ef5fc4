/*
 * Shows the wallet history as a paged RecyclerView list. It asks the presenter for pages starting
 * at 0 and appends each batch that comes back through onItemsLoaded. Three fields track paging:
 * currentPage counts requested pages, loadingPending blocks requests while one is in flight, and
 * endReached stops them after a short page. Pull-to-refresh resets all three and clears the list
 * before reloading page 0.
 */
package ir.mimelin.android.ui.profile.tabs.credit.wallet

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.user.WalletItem
import ir.mimelin.android.helper.DividerDecoration
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.ui.base.view.BaseActivity
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : BaseActivity(), WalletView, WalletAdapter.Listener {

    @Inject
    lateinit var mPresenter: Presenter<WalletView>

    private var adapter: WalletAdapter? = null

    var loadingPending: Boolean = false
    var endReached: Boolean = false
    var currentPage: Int = 0


    // True while a further page is being loaded
    override val isLoading: Boolean
        get() = loadingPending

    private fun setupBackButton() {
        ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    // The adapter is created before loadPage(0), so the first showLoading sees an empty adapter
    // and shows the refresh spinner.
    private fun initViews() {
        setupRecyclerView()
        setupBackButton()
        mPresenter.loadPage(0)
    }

    private fun setupRecyclerView() {
        rv.addItemDecoration(DividerDecoration(this@WalletActivity, 62f))
        swipeRefreshLayout?.let {
            it.setColorSchemeResources(2131099737, 2131099751, 2131099760)
        }

        swipeRefreshLayout?.setOnRefreshListener {
            endReached = false
            loadingPending = false
            currentPage = 0
            adapter?.clear()
            mPresenter.loadPage(0)
        }
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = WalletAdapter(ArrayList(), this)
        adapter?.setListener(this)
        rv.adapter = adapter

    }

    // With an empty list the swipe spinner shows the load. Once rows exist, only loadingPending is
    // set, which makes onLoadMore ignore requests.
    override fun showLoading() {
        Logger.log("WalletActivity show loading")
        if (adapter != null && adapter?.itemCount == 0) {
            swipeRefreshLayout?.post { swipeRefreshLayout.isRefreshing = true }
        } else {
            loadingPending = true
        }
    }

    override fun hideLoading() {
        Logger.log("WalletActivity hide loading")
        if (adapter != null && adapter?.itemCount == 0) {
            swipeRefreshLayout?.let { it.isRefreshing = false }
        } else {
            loadingPending = false
        }
    }

    override fun showEmptyState() {}

    override fun showContent() {}

    override fun onItemsLoaded(data: ArrayList<WalletItem>) {
        // A batch of 0, or of any size not divisible by 10 such as 7, sets endReached. A batch of
        // 10 leaves it false, so a loading footer follows the items.
        if (data.size == 0 || data.size % 10 != 0) {
            endReached = true
        }
        adapter?.addItems(data)
        if (adapter!!.itemCount > 0) {
            showContent()
            if (!endReached) {
                adapter?.addLoadingFooter()
            }
        } else {
            showEmptyState()
        }
    }

    /******** ****** LifeCycle Methods  ****** *********/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558451)
        mPresenter.attachView(this)
        initViews()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun onLoadMore() {
        Logger.log("WalletActivity, onLoadMore")
        if (endReached) return
        if (loadingPending) return
        // Increment Current Page
        currentPage++
        mPresenter.loadPage(currentPage)
    }
}
