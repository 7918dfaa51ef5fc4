/*
 * Lets the user withdraw credit to a chosen bank account. It shows the current credit and the
 * rules, then builds a TopUpRequest once the form passes its checks. The presenter pushes data
 * back through showCredit, showMarkups and showShebaList. These fill the credit, markups and
 * selectedSheba fields that the submit and info buttons read later. onCreate sets the layout and
 * attaches the presenter before setupToolbar wires the listeners and calls loadContent. The
 * account picker is a dialog whose list ends with an extra row that opens AddShebaActivity.
 */
package ir.mimelin.android.ui.profile.tabs.credit.withdrawal.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.card.model.DebitCard
import app.favorites.view.FavoritesAdapter
import app.model.card.CardListResponse
import app.model.transaction.TopUpRequest
import app.model.user.BankAccount
import ir.mimelin.android.listener.OnItemClickListener
import ir.mimelin.android.listener.RecyclerItemClickListener
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.ui.profile.tabs.credit.withdrawal.presenter.Presenter
import ir.mimelin.android.utils.PriceFormatter
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.utils.DensityUtils
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.evrato.cards.sheba.add.view.AddShebaActivity
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_withdrawal.*
import org.jetbrains.anko.intentFor

class WithdrawalActivity : BaseActivity(), WithdrawalView, HasSupportFragmentInjector {

    @Inject
    lateinit var mPresenter: Presenter<WithdrawalView>

    /**
     * Set only by tapping an account row in the picker dialog. Submit refuses to continue while it
     * is null.
     */
    var selectedSheba: BankAccount? = null
    /**
     * Last value from showCredit. Until it arrives it is 0, so any positive amount is rejected on
     * submit.
     */
    private var credit: Int = 0
    private val markups = ArrayList<CardListResponse.Markup>()

    /**
     * The elements are copied into the activity's own list, so the info sheet does not depend on
     * the caller's list object.
     */
    override fun showMarkups(markups: ArrayList<CardListResponse.Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    private fun setupToolbar() {
        mToolbar.setIcon(2131231322)
        mToolbar.setTitle(getString(R.string.withdrawal))
        mToolbar.setBackgroundColor(ViewUtils.getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        btnMoreInfo.setOnClickListener {
            // Until markups are loaded, the button does nothing rather than open an empty sheet.
            if (markups.isEmpty()) return@setOnClickListener
            val bottomSheetFragment = MarkupBottomSheet(this@WithdrawalActivity)
            bottomSheetFragment.setTitle(getString(R.string.withdrawall_policies))
            bottomSheetFragment.setItems(markups)
            bottomSheetFragment.show()
        }

        tvSheba.setOnClickListener {
            mPresenter.loadShebaList()
        }

        ivDropDown.setOnClickListener {
            mPresenter.loadShebaList()
        }

        // Checks run in order: account chosen, then the amount field, then amount not above
        // credit. Only after all three is the request built.
        btnSubmit.setOnClickListener {
            if (selectedSheba == null)
                showErrorResId(2131886811)

            else if (etPrice.text == "")
                showErrorResId(2131886587)

            else if (etPrice.text.toInt() > credit)
                showErrorResId(2131886441)
            else {
                val request = TopUpRequest()
                request.bankAccount = selectedSheba
                // The amount sent is the typed text with a 0 appended, so 500 becomes "5000". The
                // credit check above compares the typed value without it.
                request.amount = "${etPrice.text}0"
                setPresenter(mPresenter)
                setRequest(request)
                showRequestDialog(request)
            }
        }
        mPresenter.loadContent()
    }

    /******** ****** Dependency Injection  ****** *********/

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    /******** ****** Interaction Methods  ****** *********/

    override fun showShebaList(list: ArrayList<BankAccount>) {
        val customView = View.inflate(this, 2131558504, null)
        val rv = customView.findViewById<RecyclerView>(R.id.rv)

        rv.layoutManager = LinearLayoutManager(this@WithdrawalActivity, LinearLayoutManager.VERTICAL, false)
        val itemList = ArrayList<InfoItem>()
        val adapter = FavoritesAdapter(itemList, this@WithdrawalActivity)
        rv.adapter = adapter


        val items = ArrayList<InfoItem>()

        // One row per account in list order, so a tapped row's position indexes straight into
        // list.
        for (bank in list) {
            items.add(InfoItem(title = "${bank.bankNameFa} - ${bank.fullName}", icon = DebitCard.getLogoByName(bank.bank), subtitle = bank.iban, subtitleFont = 2131296261, color = 2131099721, titleMaxLines = 2, subtitleMaxLines = 1, iconSize = 1, titleGravity = 2, viewType = 1))
        }
        // The action row is appended last, which is how the click handler tells it apart from the
        // accounts.
        items.add(InfoItem(iconTint = 2131099760, icon = 2131231160, title = getString(2131886141), titleColor = ResourceUtils.getColor(this, 2131099760), titleFont = 2131296262, subtitle = null, color = 2131099721, titleMaxLines = 2, subtitleMaxLines = 1, iconSize = 1, titleGravity = 1, viewType = 2))


        adapter.addItems(items)

        /************* ********* BottomSheet ************ ************/

        val dialog = DensityUtils.showDialog(this@WithdrawalActivity, customView)
        rv.addOnItemTouchListener(RecyclerItemClickListener(this, rv, object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // With 3 accounts, positions 0–2 select list[position] and position 3 opens
                // AddShebaActivity.
                if (position == adapter.itemCount - 1) {
                    dialog?.dismiss()
                    startActivity(intentFor<AddShebaActivity>())
                } else {

                    selectedSheba = list[position]
                    dialog?.dismiss()
                    tvSheba.text = selectedSheba?.let { "${it.bankNameFa} - ${it.fullName}" }
                        ?: ""
                    tvShebaInfo.text = list[position].iban
                }
            }

            override fun onItemLongClick(view: View, position: Int) {
            }

        }))

    }

    override fun showCredit(credit: Int) {
        this.credit = credit
        tvCredit.text = ViewUtils.formatPrice(credit.toString())
        // Below 10000 the text shows the shortfall, e.g. credit 7500 gives 10000 - 7500 = 2500. At
        // 10000 or more, another colour and message are used.
        if (credit < 10000) {
            tvCredit.setTextColor(ResourceUtils.getColor(this, 2131099737))
            tvExplains.setTextColor(ResourceUtils.getColor(this, 2131099737))
            tvExplains.text = getString(2131887636, PriceFormatter.format((10000 - credit).toLong()))
        } else {
            tvCredit.setTextColor(ResourceUtils.getColor(this, 2131099713))
            tvExplains.setTextColor(ResourceUtils.getColor(this, 2131099713))
            tvExplains.text = getString(2131887634)
        }
    }

    /******** ****** LifeCycle Methods  ****** *********/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558452)
        mPresenter.attachView(this)
        setupToolbar()

    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
