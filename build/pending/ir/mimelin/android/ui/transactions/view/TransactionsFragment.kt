package ir.mimelin.android.ui.transactions.view

import androidx.fragment.app.Fragment

/** Placeholder until the real transactions tab compiles (see build/pending/README.md). */
class TransactionsFragment : Fragment() {
    fun setLoadingListener(listener: (Boolean) -> Unit) {}

    fun showEmptyStateFilter() {}

    fun reloadData() {}

    companion object {
        fun newInstance(): TransactionsFragment = TransactionsFragment()
    }
}
