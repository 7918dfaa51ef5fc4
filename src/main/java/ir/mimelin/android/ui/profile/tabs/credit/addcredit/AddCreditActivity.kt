/*
 * Lets the user pick or type an amount for a credit increase and submit it. onCreate inflates the
 * layout, attaches the presenter and runs initToolbar, which builds the three-item amount grid,
 * asks the presenter to load content and then sets up the listeners. Grid taps and typed text are
 * kept in step: choosing a grid item writes its tomanPrice into etPrice, and typing text equal to
 * an item's tomanPrice selects that item. Terms given to showTerms are stored for the more-info
 * sheet, and submit wraps the typed amount in an IncreaseCreditRequest for the presenter.
 */
package ir.mimelin.android.ui.profile.tabs.credit.addcredit

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.credit.terms.CreditTermsPresenter
import app.credit.terms.CreditTermsView
import app.model.card.CardListResponse
import app.model.transaction.IncreaseCreditRequest
import app.payment.model.RadioThumbModel
import ir.mimelin.android.adapter.ChargeAmountAdapter
import ir.mimelin.android.utils.ViewUtils
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.helper.RtlGridLayoutManager
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_credit.*

class AddCreditActivity : BaseActivity(), CreditTermsView, HasSupportFragmentInjector, ChargeAmountAdapter.ChargeAmountListener {

    // Attached in onCreate and detached in onDestroy, so the presenter holds this view only
    // between those two calls.
    @Inject
    lateinit var mPresenter: CreditTermsPresenter<CreditTermsView>

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: ChargeAmountAdapter? = null
    // Position of the selected grid item, or null when none is selected; onItemSelected uses it to
    // ignore a repeat of the same position.
    private var selectedIndex: Int? = null
    // Latest terms from showTerms; it stays empty until then, and the more-info button does
    // nothing while it is empty.
    private val markups = arrayListOf<CardListResponse.Markup>()

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_credit)
        mPresenter.attachView(this)
        initToolbar()
    }

    // A call for the position already in selectedIndex does nothing, so typing the current item's
    // price again changes no state. For example, tapping position 1 after position 0 sets
    // selectedIndex to 1, highlights that item and writes its tomanPrice into the field.
    override fun onItemSelected(position: Int) {
        if (selectedIndex == null || selectedIndex != position) {
            if (adapter?.items?.size!! > 0) {
                selectedIndex = position
                adapter?.setSelectedPosition(position)
                adapter?.items?.get(position)?.tomanPrice?.let { price ->
                    // Detach the listener so setting the text does not trigger a new match
                    val textChangeListener = etPrice.mTextChangeListener
                    etPrice.mTextChangeListener = null
                    etPrice.setText(price)
                    etPrice.mTextChangeListener = textChangeListener
                }
            }
        }
    }

    // Clears the list before adding, so a second call leaves only the newest terms.
    override fun showTerms(markups: ArrayList<CardListResponse.Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }


    private fun initListeners() {

        btnMoreInfo.setOnClickListener {
            if (markups.isEmpty()) return@setOnClickListener
            val markupBottomSheet = MarkupBottomSheet(this)
            markupBottomSheet.setTitle(getString(R.string.increase_credit))
            markupBottomSheet.setItems(markups)
            markupBottomSheet.show()
        }

        // Runs on every edit: it clears any error, then looks for an item whose tomanPrice equals
        // the text exactly. Typing the third item's price calls onItemSelected(2); text that
        // matches no item resets selectedIndex to null and clears the adapter highlight.
        etPrice.mTextChangeListener = object : CustomEditText.CardTextChangeListener {
            override fun onTextChanged(text: String?) {
                etPrice.clearError()
                var matched = false
                adapter?.items?.forEachIndexed { index, radioThumbModel ->
                    if (text == radioThumbModel.tomanPrice) {
                        // onItemSelected detaches this listener before setting the text, so this
                        // call does not re-enter onTextChanged.
                        onItemSelected(index)
                        matched = true
                    }
                }
                if (!matched) {
                    selectedIndex = null
                    adapter?.clearSelection()
                }
            }

            override fun onTextCleared() {}
        }

        // An empty field shows an error and sends nothing. Otherwise the raw text becomes the
        // request amount, and the request and presenter are passed to the base class before
        // showRequest runs.
        btnSubmit.setOnClickListener {
            if (etPrice.text == "") {
                showErrorResId(R.string.error_empty_field)
            } else {
                val request = IncreaseCreditRequest()
                request.amount = etPrice.text
                setRequest(request)
                setPresenter(mPresenter)
                mPresenter.showRequest(request)
            }
        }
    }

    // Also drives the rest of setup: the grid is built before loadContent runs, and the listeners
    // are set last.
    private fun initToolbar() {

        mToolbar.setIcon(R.drawable.ic_back)
        mToolbar.setTitle(getString(R.string.increase_credit))
        mToolbar.setElevation(resources.getDimensionPixelSize(R.dimen.extra_low_elevation).toFloat())
        mToolbar.setBackgroundColor(ViewUtils.getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        initPriceList()
        mPresenter.loadContent()
        initListeners()
    }

    private fun initPriceList() {
        val toman = getString(R.string.thousand_toman)
        val items = arrayListOf<RadioThumbModel>()
        // Three fixed amounts; their order gives the positions passed to onItemSelected.
        items.add(RadioThumbModel(toman, "10", "100000", radioType = 2))
        items.add(RadioThumbModel(toman, "20", "200000", radioType = 2))
        items.add(RadioThumbModel(toman, "50", "500000", radioType = 2))

        rv?.setHasFixedSize(true)
        layoutManager = RtlGridLayoutManager(this, 6)

        // Every item spans the same configured number of the 6 grid columns
        (layoutManager as? RtlGridLayoutManager)?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return resources.getInteger(R.integer.charge_amount_center_item_span)
            }
        }
        rv?.layoutManager = layoutManager
        adapter = ChargeAmountAdapter(items, this)
        // Grid taps come back to onItemSelected through this listener.
        adapter?.setListener(this)
        rv.adapter = adapter
    }


    // Detaches the presenter before the base teardown, so it no longer holds this activity.
    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

}
