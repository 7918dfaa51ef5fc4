/*
 * Drives a screen where the user pays a charity once or sets up a recurring payment for the
 * Charity taken from the fragment arguments. The injected presenter loads content and calls back
 * through the ActivationView methods with credit, the active payment and changed settings, and
 * this fragment sends it activation, disabling, one-off payment and settings requests. The amount
 * comes either from a grid of preset amounts or from typed text; both paths set mAmount, recompute
 * payTimes against credit and refresh the credit texts. The state field records which of three
 * layouts is showing, and the settings switches only send updates in state 3.
 */
package app.charity.activation.ui

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import com.google.android.material.button.MaterialButton
import androidx.transition.TransitionManager
import ir.mimelin.android.R
import ir.mimelin.android.adapter.ChargeAmountAdapter
import app.model.charity.ActivationRequest
import app.model.charity.Charity
import app.model.charity.CharityModel
import app.model.charity.ContinuousPaymentSettings
import app.model.transaction.CharityTransactionRequest
import app.payment.model.RadioThumbModel
import ir.mimelin.android.helper.CustomTypefaceSpan
import ir.mimelin.android.helper.RtlGridLayoutManager
import app.ui.base.BaseFragment
import ir.mimelin.android.ui.charity.tabs.activation.presenter.CharityActivationPresenter
import ir.mimelin.android.ui.profile.tabs.credit.addcredit.AddCreditActivity
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.ListItemView
import ir.mimelin.android.widget.MyExpandableTextView
import ir.mimelin.android.widget.SpannableTextView
import javax.inject.Inject
import org.jetbrains.anko.intentFor

/**
 * Implements ActivationView so the presenter can switch layouts and push credit and settings, and
 * ChargeAmountListener so taps on the preset grid arrive in onItemSelected.
 */
class CharityActivationFragment : BaseFragment(), ActivationView, ChargeAmountAdapter.ChargeAmountListener {

    var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: ChargeAmountAdapter? = null
    /**
     * Position of the highlighted preset, or null when the typed amount matches no preset.
     */
    private var selectedIndex: Int? = null
    private var mCharity: Charity? = null
    /**
     * Account credit set by onCreditChanged; while it is 0, any positive amount gives payTimes
     * "0".
     */
    private var credit: Int = 0
    @Inject
    lateinit var mPresenter: CharityActivationPresenter<ActivationView>

    /**
     * Payments the credit covers, as text: "-" until first computed, "0" turns the credit texts
     * red and blocks btnActive, and any non-numeric value lets activation go ahead.
     */
    private var payTimes = "-"
    /**
     * String resource id of the period unit shown in texts, kept in step with periodDays, the day
     * count sent in ActivationRequest.
     */
    private var period = R.string.day
    private var periodDays = 1
    /**
     * Chosen amount in toman as text; "" and "-" both mean nothing chosen, and updateTexts turns
     * "" into "-".
     */
    private var mAmount = ""

    /**
     * Set to 1 by showDisabled and by switching activation off, 2 by switching it on, 3 by
     * showActivePayment.
     */
    private var state: Int = 1

    /**
     * 1 = not active and view continuousPayment
     * 2 = not active and view activation card
     * 3 = charity is active now
     */

    companion object {
        /**
         * Stores the charity under the caller's KEY, yet onCreate reads only "EXTRAS_CHARITY", so
         * callers must pass that key for the charity to be found.
         */
        fun newInstance(model: Charity, KEY: String): CharityActivationFragment {
            val fragment = CharityActivationFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY, model)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_charity_activation, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate; the non-null cast throws if the arguments hold no Charity
        // under this key.
        mCharity = arguments?.getSerializable("EXTRAS_CHARITY") as Charity
        super.onCreate(savedInstanceState)
        // Gives the host activity the same presenter this fragment uses.
        getBaseActivity()?.setPresenter(mPresenter)
    }

    override fun initViews(view: View) {
        // Asks the presenter for content first; its results arrive later through the view
        // callbacks such as onCreditChanged.
        mPresenter.loadContent()
        mCharity?.let { item ->
            requireView().findViewById<TextView?>(R.id.tvTitle)?.text = item.title
            requireView().findViewById<MyExpandableTextView?>(R.id.tvDescription)?.setMainText(item.description)
        } ?: run {
            requireView().findViewById<MyExpandableTextView>(R.id.tvDescription).visibility = View.GONE
        }
        // Listeners and the preset grid must exist before showActivePayment, which reads views and
        // calls calculatePayTimes.
        setupClickListeners()
        setupRecycler()
        // A charity that already has a recurring payment opens straight into the active layout,
        // state 3.
        mCharity?.continuousPayment?.let {
            showActivePayment(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached here and detached in onDestroyView, so its callbacks reach the
        // view only while it exists.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onFragmentResume()
    }

    /**
     * Returns to the plain payment layout and drops the held recurring payment, so later settings
     * taps are ignored.
     */
    override fun showDisabled(model: CharityModel?) {
        TransitionManager.beginDelayedTransition(requireView().findViewById<RelativeLayout?>(R.id.root), Slide())
        requireView().findViewById<CardView>(R.id.cvDisabling).visibility = View.GONE
        requireView().findViewById<CardView>(R.id.cvActivation).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llCheckedContinuousPayment).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.viewDetailWhenActive).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.viewForPayment).visibility = View.VISIBLE
        mCharity?.continuousPayment = null
        state = 1
    }

    /**
     * Adopts the model only if none is held; otherwise it copies just the id, and the other fields
     * of the held payment stay as they were.
     */
    override fun showActivePayment(model: CharityModel) {
        if (mCharity?.continuousPayment == null)
            mCharity?.continuousPayment = model
        //check for update id
        if (mCharity?.continuousPayment?.id != model.id) {
            mCharity?.continuousPayment?.id = model.id
        }
        TransitionManager.beginDelayedTransition(requireView().findViewById<RelativeLayout?>(R.id.root), Slide())
        requireView().findViewById<CardView>(R.id.cvDisabling).visibility = View.VISIBLE
        requireView().findViewById<CardView>(R.id.cvActivation).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.viewForPayment).visibility = View.GONE
        // Clears the activation switch so that the layout shown after a later disable starts
        // unchecked.
        requireView().findViewById<ListItemView>(R.id.livActiveContinuousPayment).setSwitchCheck(false)
        requireView().findViewById<MaterialButton>(R.id.btnPay).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llCheckedContinuousPayment).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.viewDetailWhenActive).visibility = View.VISIBLE
        showActiveText(model)
        requireView().findViewById<ListItemView>(R.id.livNotifyAfterEachPayment).setSwitchCheck(model.notifyAfterEachPayment)
        requireView().findViewById<ListItemView>(R.id.livNotifyAfterOverCredit).setSwitchCheck(model.notifyAfterOverCredit)
        // The amount field shows the active price, which calculatePayTimes then parses to compute
        // how many payments remain.
        requireView().findViewById<CustomEditText>(R.id.etAmount).setText(model.priceToman.toString())
        calculatePayTimes()
        updateTexts()
        state = 3
    }

    /**
     * Builds a three-line summary; a period of 1 reads daily, 7 weekly, and any other value
     * monthly.
     */
    private fun showActiveText(model: CharityModel) {
        val t1 = getString(R.string.recurring_payment_for_charity_x, mCharity?.title)

        val periodStr = when (model.period) {
            1 -> getString(R.string.daily)
            7 -> getString(R.string.weekly)
            else -> getString(R.string.monthly)
        }
        val t2 = getString(R.string.activation_every_period, periodStr, model.priceToman)
        val t3 = getString(R.string.periodic_payment)

        val finalString = "$t1\n$t2\n$t3"

        val firstLineTextSize = resources.getDimensionPixelSize(R.dimen.small_label_font).toFloat()
        val secondLineTextSize = resources.getDimensionPixelSize(R.dimen.smaller_size).toFloat()

        val spannable = SpannableStringBuilder(finalString)
        // Line one in the regular face at smaller_size; the first-line size variable is in fact
        // used for line two.
        spannable.setSpan(CustomTypefaceSpan("", FontUtils.getTypeface(getBaseActivity()!!), secondLineTextSize),
                0,
                t1.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        // Offsets skip the newline: with t1 of 10 chars and t2 of 8, line two spans 11 to 19 and
        // line three starts at 20.
        spannable.setSpan(CustomTypefaceSpan("", FontUtils.getBoldTypeface(getBaseActivity()!!), firstLineTextSize),
                t1.length + 1,
                t1.length + t2.length + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(CustomTypefaceSpan("", FontUtils.getTypeface(getBaseActivity()!!), secondLineTextSize),
                t1.length + t2.length + 2,
                finalString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        requireView().findViewById<TextView>(R.id.tvYourCharityIsActive).text = spannable
    }

    private fun setupClickListeners() {
        // One-off payment: the request is stored on the activity and handed to the presenter;
        // mCharity?.id!! throws when no charity is held.
        requireView().findViewById<MaterialButton>(R.id.btnPay).setOnClickListener {
            if (mAmount == "" || mAmount == "-") {
                showMessage(R.string.choose_amount)
                return@setOnClickListener
            }
            val request = CharityTransactionRequest(mAmount, mCharity?.id!!, mCharity)
            getBaseActivity()?.setRequest(request)
            mPresenter.showCreditRequest(request)
        }

        requireView().findViewById<MaterialButton>(R.id.btnActive).setOnClickListener {
            if (mAmount == "" || mAmount == "-") {
                showMessage(R.string.choose_amount)
                return@setOnClickListener
            }
            // A "-" or other non-numeric payTimes throws here, is swallowed, and activation
            // proceeds.
            try {
                if (payTimes.toInt() == 0) {
                    showMessage(R.string.you_dont_have_enough_credit_to_activate)
                    return@setOnClickListener
                }
            } catch (e: NumberFormatException) {
            }
            mPresenter.activateContinuousPayment(ActivationRequest().apply {
                charityId = mCharity?.id
                period = periodDays
                notifyAfterOverCredit = false
                notifyAfterEachPayment = true
                // The typed toman amount is multiplied by 10, so 5000 is sent as 50000; "" and "-"
                // were rejected above.
                amount = mAmount.toInt() * 10
            })
        }

        requireView().findViewById<MaterialButton>(R.id.btnDisable).setOnClickListener {
            // Passes the held payment, which is null after showDisabled.
            mPresenter.disableContinuousPayment(mCharity?.continuousPayment)
        }

        // Sends the flipped value of this switch with the current value of the other; the switch
        // itself only changes when onPaymentSettingsChanged applies the result.
        requireView().findViewById<ListItemView>(R.id.livNotifyAfterEachPayment).setOnClickListener {
            if (state == 3) {
                val settings = ContinuousPaymentSettings()
                settings.notifyAfterEachPayment = !requireView().findViewById<ListItemView>(R.id.livNotifyAfterEachPayment).isSwitchChecked()
                settings.notifyAfterOverCredit = requireView().findViewById<ListItemView>(R.id.livNotifyAfterOverCredit).isSwitchChecked()
                mPresenter.updatePaymentSettings(settings, mCharity?.continuousPayment?.id)
            }
        }
        requireView().findViewById<ListItemView>(R.id.livNotifyAfterOverCredit).setOnClickListener {
            if (state == 3) {
                val settings = ContinuousPaymentSettings()
                settings.notifyAfterEachPayment = requireView().findViewById<ListItemView>(R.id.livNotifyAfterEachPayment).isSwitchChecked()
                settings.notifyAfterOverCredit = !requireView().findViewById<ListItemView>(R.id.livNotifyAfterOverCredit).isSwitchChecked()
                mPresenter.updatePaymentSettings(settings, mCharity?.continuousPayment?.id)
            }
        }

        // Each option sets the unit string and its day count together: day 1, week 7, month 30.
        requireView().findViewById<RadioGroup>(R.id.rgPeriod).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbDaily -> {
                    period = R.string.day
                    periodDays = 1
                }
                R.id.rbMonthly -> {
                    period = R.string.month
                    periodDays = 30
                }
                R.id.rbWeekly -> {
                    period = R.string.week
                    periodDays = 7
                }
            }
            updateTexts()
        }

        // Toggles first, then reads the new checked state to show the activation card (state 2) or
        // go back to the payment layout (state 1).
        requireView().findViewById<ListItemView>(R.id.livActiveContinuousPayment).setOnClickListener {
            requireView().findViewById<ListItemView>(R.id.livActiveContinuousPayment).toggle()
            if (requireView().findViewById<ListItemView>(R.id.livActiveContinuousPayment).isSwitchChecked()) {
                TransitionManager.beginDelayedTransition(requireView().findViewById<RelativeLayout?>(R.id.root), Slide())
                requireView().findViewById<MaterialButton>(R.id.btnPay).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.cvActivation).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llCheckedContinuousPayment).visibility = View.VISIBLE
                // Recomputed on opening the card so the count matches the current amount and
                // credit.
                calculatePayTimes()
                updateTexts()
                state = 2
            } else {
                TransitionManager.beginDelayedTransition(requireView().findViewById<RelativeLayout?>(R.id.root), Slide())
                requireView().findViewById<MaterialButton>(R.id.btnPay).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.cvActivation).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llCheckedContinuousPayment).visibility = View.GONE
                state = 1
            }
        }

        // Typed amounts are matched against the presets so that the grid highlight follows the
        // text field.
        requireView().findViewById<CustomEditText>(R.id.etAmount).mTextChangeListener = object : CustomEditText.CardTextChangeListener {
            override fun onTextChanged(text: String?) {
                if (text != null) {
                    try {
                        Integer.parseInt(text)
                        requireView().findViewById<CustomEditText>(R.id.etAmount).clearError()

                        mAmount = text
                        // Select the list item whose value matches the typed amount
                        var foundSelection = false
                        // On a match, onItemSelected sets the text with this listener detached, so
                        // the change does not loop back here.
                        adapter?.items?.forEachIndexed { index, item ->
                            if (text == item.tomanPrice) {
                                onItemSelected(index)
                                foundSelection = true
                            }
                        }
                        // No preset matches, so the highlight is cleared and texts are refreshed
                        // for the free amount.
                        if (!foundSelection) {
                            calculatePayTimes()
                            updateTexts()
                            adapter?.clearSelection()
                            selectedIndex = null
                        }
                    } catch (nfe: NumberFormatException) {
                        nfe.printStackTrace()
                    }
                }
            }

            override fun onTextCleared() {

            }
        }

        requireView().findViewById<MaterialButton>(R.id.btnAddCreditWhenActive).setOnClickListener {
            // onActivityResult below only passes the result to super, so this fragment does
            // nothing itself with what AddCreditActivity returns.
            startActivityForResult(requireActivity().intentFor<AddCreditActivity>(), 13054)
        }

        requireView().findViewById<MaterialButton>(R.id.btnAddCreditForActive).setOnClickListener {
            startActivityForResult(requireActivity().intentFor<AddCreditActivity>(), 13054)
        }
    }

    /**
     * Four presets, each with a unit label, the displayed number and the toman price that is
     * matched against typed text.
     */
    private fun setupRecycler() {
        val items = ArrayList<RadioThumbModel>()
        val t1 = getString(R.string.thousand_toman)
        val t2 = getString(R.string.toman)
        items.add(RadioThumbModel(t2, "500", "5000", radioType = 2))
        items.add(RadioThumbModel(t1, "1", "10000", radioType = 2))
        items.add(RadioThumbModel(t1, "2", "20000", radioType = 2))
        items.add(RadioThumbModel(t1, "5", "50000", radioType = 2))

        requireView().findViewById<RecyclerView?>(R.id.rv)?.setHasFixedSize(true)
        // Six-span grid; a single item takes all six spans, otherwise each item takes column_count
        // spans.
        layoutManager = RtlGridLayoutManager(context, 6)

        (layoutManager as? RtlGridLayoutManager)?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter?.items?.size) {
                    1 -> 6
                    else -> resources.getInteger(R.integer.column_count)
                }
            }
        }

        requireView().findViewById<RecyclerView?>(R.id.rv)?.layoutManager = layoutManager!!

        adapter = ChargeAmountAdapter(items, getBaseActivity()!!).apply {
            setListener(this@CharityActivationFragment)
        }

        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    /**
     * Fills both credit texts and the per-period deduction text, e.g. payTimes "3" with the day
     * unit and mAmount "10000".
     */
    private fun updateTexts() {
        if (period != 0) {
            val periodStrig = getString(period)
            if (mAmount == "") mAmount = "-"
            // Only the exact text "0" turns both highlights red; "-" and positive counts use the
            // primary color.
            if (payTimes == "0") {
                requireView().findViewById<SpannableTextView>(R.id.tvCurrentCreditForActive).setHighlightedTextColor(ResourceUtils.getColor(getBaseActivity()!!, R.color.red))
                requireView().findViewById<SpannableTextView>(R.id.tvCurrentCreditWhenActive).setHighlightedTextColor(ResourceUtils.getColor(getBaseActivity()!!, R.color.red))
            } else {
                requireView().findViewById<SpannableTextView>(R.id.tvCurrentCreditForActive).setHighlightedTextColor(ResourceUtils.getColor(getBaseActivity()!!, R.color.primary_color))
                requireView().findViewById<SpannableTextView>(R.id.tvCurrentCreditWhenActive).setHighlightedTextColor(ResourceUtils.getColor(getBaseActivity()!!, R.color.primary_color))
            }
            requireView().findViewById<SpannableTextView>(R.id.tvCurrentCreditForActive).setMainText(getString(R.string.your_account_has_credit_for_charge, "$payTimes" , periodStrig))
            requireView().findViewById<SpannableTextView>(R.id.tvCurrentCreditWhenActive).setMainText(getString(R.string.your_account_has_credit_for_charge, "$payTimes" , periodStrig))
            requireView().findViewById<SpannableTextView>(R.id.tvDecreaseYourAccountCreditEveryTime).setMainText(getString(R.string.decrease_your_account_credit_every_time, mAmount, periodStrig))
        }
    }

    /**
     * Divides credit by the field's amount: credit 25000 and amount 10000 give "2", amount 30000
     * gives "0".
     */
    private fun calculatePayTimes() {
        val editText = requireView().findViewById<CustomEditText>(R.id.etAmount)
        // A field showing an error leaves payTimes unchanged.
        if (editText.hasError()) return
        val amt = try {
            Integer.parseInt(editText.text)
        } catch (e: NumberFormatException) {
            0
        }
        // An amount of 0, including unparseable text, returns early and keeps the previous
        // payTimes.
        payTimes = if (amt == 0) return
        else if (amt > credit) "0"
        else (credit / amt).toString()
    }

    /**
     * Tapping the already selected preset does nothing; chargeCount!! throws if the adapter is not
     * yet set.
     */
    override fun onItemSelected(selectedPosition: Int) {
        if (selectedIndex == null || selectedIndex != selectedPosition) {
            val chargeCount = adapter?.items?.size
            if (chargeCount!! > 0) {
                selectedIndex = selectedPosition
                adapter?.setSelectedPosition(selectedPosition)
                val newAmount = adapter?.items?.get(selectedPosition)?.tomanPrice
                newAmount?.let { item ->
                    requireView().findViewById<CustomEditText>(R.id.etAmount).apply {
                        // Detaches the text listener while setting the text so the typed-text
                        // handler does not re-run the preset match.
                        val listener = mTextChangeListener
                        mTextChangeListener = null
                        setText(item)
                        mAmount = item
                        calculatePayTimes()
                        updateTexts()
                        mTextChangeListener = listener
                    }
                }
            }
        }
    }

    /**
     * New credit from the presenter recomputes payTimes and refreshes the texts at once.
     */
    override fun onCreditChanged(credit: Int) {
        Logger.debug("CharityTabFragment , credit is = $credit")

        this.credit = credit
        calculatePayTimes()
        updateTexts()
    }

    /**
     * Applies results only while a payment is held and the active layout (state 3) shows, updating
     * both the model and the switches.
     */
    override fun onPaymentSettingsChanged(settings: ContinuousPaymentSettings) {
        if (mCharity?.continuousPayment != null && state == 3) {
            mCharity?.continuousPayment?.notifyAfterOverCredit = settings.notifyAfterOverCredit
            mCharity?.continuousPayment?.notifyAfterEachPayment = settings.notifyAfterEachPayment

            requireView().findViewById<ListItemView>(R.id.livNotifyAfterOverCredit)
                    .setSwitchCheck(settings.notifyAfterOverCredit)
            requireView().findViewById<ListItemView>(R.id.livNotifyAfterEachPayment)
                    .setSwitchCheck(settings.notifyAfterEachPayment)
        }
    }

    override fun onDestroyView() {
        // Detached before super so no presenter callback touches a view being torn down.
        mPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * Only defers to the superclass, so no request code, including 13054, is handled here.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
