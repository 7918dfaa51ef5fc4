/*
 * Shows the wallet credit and the one-click payment state that CreditPresenter delivers, and its
 * buttons start the add, withdraw, wallet and authorize activities. The presenter is attached
 * before the views are set up, asked to load on every resume, and detached along with the view.
 */
package app.ui.credit.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.credit.presenter.CreditPresenter
import app.payment.model.RequestSetting
import app.ui.base.BaseFragment
import ir.mimelin.android.R
import ir.mimelin.android.ui.profile.tabs.credit.addcredit.AddCreditActivity
import ir.mimelin.android.ui.profile.tabs.credit.authorize.view.AuthorizeActivity
import ir.mimelin.android.ui.profile.tabs.credit.wallet.WalletActivity
import ir.mimelin.android.ui.profile.tabs.credit.withdrawal.view.WithdrawalActivity
import ir.mimelin.android.utils.PriceFormatter
import javax.inject.Inject
import org.jetbrains.anko.support.v4.startActivity

/** The profile's credit page: the wallet's credit, and the ways to add, withdraw, follow and verify it. */
class CreditFragment : BaseFragment(), ProfileView {

    /**
     * Injected in BaseFragment.onAttach, so it is set before onViewCreated uses it.
     */
    @Inject
    lateinit var mPresenter: CreditPresenter<ProfileView>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_credit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached before super, whose initViews runs next, so the presenter already has its view
        // by then.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View) {
        view.findViewById<View>(R.id.btnAddCredit).setOnClickListener { startActivity<AddCreditActivity>() }
        view.findViewById<View>(R.id.btnWithdrawal).setOnClickListener { startActivity<WithdrawalActivity>() }
        view.findViewById<View>(R.id.btnWallet).setOnClickListener { startActivity<WalletActivity>() }
        view.findViewById<View>(R.id.btnAuthorize).setOnClickListener { startActivity<AuthorizeActivity>() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the credit is loaded again after returning from the screens the
        // buttons open.
        mPresenter.loadContent()
    }

    override fun onDestroyView() {
        // Detached while the view still exists; the show methods below rely on requireView, which
        // throws once the view is gone.
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun showUserCredit(credit: String?, title: String?) {
        // A null credit is formatted as 0, and a null title shows as empty text.
        requireView().findViewById<TextView>(R.id.tvCredit).text =
            getString(R.string.credit_toman, PriceFormatter.format(credit ?: "0"))
        requireView().findViewById<TextView>(R.id.tvTitle).text = title ?: ""
    }

    override fun showCreditRequest(setting: RequestSetting) {
        // Only the one-click payment flag of the settings is shown.
        requireView().findViewById<TextView>(R.id.tvPayWithOneClick).setText(
            if (setting.payWithOneClick) R.string.pay_with_one_click_on else R.string.pay_with_one_click_off
        )
    }
}
