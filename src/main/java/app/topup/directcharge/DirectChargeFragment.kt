/*
 * Runs a screen for buying a direct mobile top-up: the user picks a phone number, an amount (a
 * preset or typed in toman), a charge type and an optional transferred-to operator, then presses
 * buy. initViews wires the listeners and builds the amount and charge-type lists. It then
 * overwrites the lists and fields from a request passed in the arguments, if there is one. Changes
 * to the phone number, the transfer switch and the operator group all end in populateChargeTypes,
 * so the charge-type list always follows the current operator. The buy handler checks the inputs
 * and builds a MobileTopUpTransactionRequest, asking for an operator in a dialog when none can be
 * found from the number. It hands the request to the activity and to the presenter, and the
 * presenter is attached and detached along with the view.
 */
package app.topup.directcharge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.helper.RtlGridLayoutManager
import ir.mimelin.android.ui.profile.tabs.others.numbers.add.view.AddNumberActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.ListItemView
import ir.mimelin.android.widget.OperatorListRadioGroup

import ir.mimelin.android.adapter.ChargeAmountAdapter
import app.enums.Operator
import app.model.user.UserPhoneNumber
import app.payment.model.RadioThumbModel
import app.ui.base.BaseFragment
import app.ui.dialog.OperatorDialog
import app.base.presenter.TransactionPresenter
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.PhoneNumberUtils
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.show

import javax.inject.Inject

import org.jetbrains.anko.intentFor

/**
 * Implements ChargeAmountListener itself so that the price text handler can call onItemSelected
 * directly when typed text matches a preset.
 */
class DirectChargeFragment : BaseFragment(), DirectChargeView, ChargeAmountAdapter.ChargeAmountListener {
    /**
     * Preset amounts shown in rv; the price text handler and onItemSelected both read its items by
     * index.
     */
    private var amountAdapter: ChargeAmountAdapter? = null
    /**
     * Charge types for the current operator; its selectedItem becomes the request type on buy.
     */
    private var chargeTypeAdapter: ChargeAmountAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Set in onCreate only when the argument request has isDirect true; fillFromRequest copies it
     * into the views.
     */
    private var request: MobileTopUpTransactionRequest? = null
    /**
     * Price text from the "param_price" argument; onViewCreated puts it into etPrice when it is
     * not empty.
     */
    private var initialPrice = ""
    /**
     * Index of the highlighted preset amount, or null when the typed price matches none. It stops
     * the same preset from being selected again.
     */
    private var selectedIndex: Int? = null


    /**
     * The activity also gets this presenter in onCreate. It is attached in onViewCreated and
     * detached in onDestroyView.
     */
    @Inject
    lateinit var mPresenter: TransactionPresenter<DirectChargeView>

    /**
     * The order matters: setupAmountList creates amountAdapter before setupPresetAmounts fills it,
     * and fillFromRequest runs last so it can replace those presets.
     */
    override fun initViews(view: View) {
        setupListeners()
        setupAmountList()
        setupPresetAmounts()
        setupChargeTypeList()
        if (request != null) {
            fillFromRequest()
        }
        mPresenter.loadContent()

    }

    private fun setupAmountList() {
        // Six spans per row; every amount item takes the span count stored in the four_span_value
        // resource.
        layoutManager = RtlGridLayoutManager(context, 6)
        (layoutManager as RtlGridLayoutManager).setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return resources.getInteger(R.integer.four_span_value)
            }
        })
        view?.findViewById<RecyclerView>(R.id.rv)?.layoutManager = layoutManager!!
        amountAdapter = ChargeAmountAdapter(ArrayList(), getBaseActivity()!!)
        amountAdapter?.setListener(object : ChargeAmountAdapter.ChargeAmountListener {
            override fun onItemSelected(position: Int) {
                // Same rule as the fragment's own onItemSelected: pressing the preset that is
                // already selected does nothing.
                if (selectedIndex == null || selectedIndex != position) {
                    if (amountAdapter?.items?.size!! > 0) {
                        selectedIndex = position
                        amountAdapter?.apply {
                            setSelectedPosition(position)
                            // The text listener is saved, set to null while the preset's price is
                            // written, then restored. Any change callback from setText then cannot
                            // reach the price handler that matches text back to presets.
                            val mTextChangeListener = requireView().findViewById<CustomEditText>(R.id.etPrice).mTextChangeListener
                            requireView().findViewById<CustomEditText>(R.id.etPrice).mTextChangeListener =  null
                            requireView().findViewById<CustomEditText>(R.id.etPrice).setText(items!![position].tomanPrice)
                            requireView().findViewById<CustomEditText>(R.id.etPrice).mTextChangeListener =  mTextChangeListener
                        }
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = amountAdapter
    }

    /**
     * Rebuilds the charge-type list. With an operator it lists all of that operator's charge types
     * and checks only NORMAL. With null it lists NORMAL alone, checked.
     */
    private fun populateChargeTypes(operator: Operator?) {
        chargeTypeAdapter?.clearItems()

        if (operator != null) {
            operator.chargeTypes.forEach { chargeType ->
                chargeTypeAdapter?.items?.let { list ->
                    val isSelected = chargeType == Operator.ChargeType.NORMAL
                    list.add(RadioThumbModel(
                        displayText = getString(chargeType.chargeNameFa),
                        serverValue = chargeType.value,
                        checked = isSelected,
                        radioType = 1))

                }
            }
        } else {
            chargeTypeAdapter?.items?.let { list ->
                list.add(RadioThumbModel(
                    displayText =  getString(Operator.ChargeType.NORMAL.chargeNameFa),
                    serverValue =  Operator.ChargeType.NORMAL.value,
                    checked = true,
                    radioType = 1))
            }
        }
        // Items are changed in place on the adapter's list, so the adapter has to be notified
        // afterwards.
        chargeTypeAdapter?.notifyDataSetChanged()
    }

    /**
     * Copies a passed-in request into the form: the amount, the phone number and the transfer
     * switch with its operator.
     */
    private fun fillFromRequest() {
        val request = request ?: return
        val title = getString(R.string.thousand_toman)
        run {
            val amounts = ArrayList<RadioThumbModel>()
            // The request's toman price is shown in thousands with integer division: 25000 gives
            // "25" and 2500 gives "2". toInt throws if priceToman is not plain digits.
            val displayPrice = (request.priceToman().toInt() / 1000).toString()
            amounts.add(RadioThumbModel(
                displayText = title,
                displayPrice = displayPrice,
                serverValue = request.priceRial,
                radioType = 2))
            // When isFCM is false, the preset list is replaced by this single amount; otherwise
            // the presets stay as they were.
            if (!request.isFCM) {
                amountAdapter?.apply {
                    clearItems()
                    items = amounts
                }
            }
        }
        requireView().findViewById<CustomEditText>(R.id.etPrice).setText(request.priceToman())
        requireView().findViewById<CustomEditText>(R.id.etPrice).setValidState()
        if (request.mobile != null) requireView().findViewById<CustomEditText>(R.id.etPhone).setText(request.mobile?.phoneNumber ?: "")
        // An empty phone number turns the switch off. A null mobile gives null here, not "", so
        // that case falls through to the else branch.
        if (request.mobile?.phoneNumber == "") {
            requireView().findViewById<ListItemView>(R.id.transportSwitch).setSwitchCheck(false)
        } else {
            // The switch is turned on and an operator checked only when transferredTo is not
            // empty; otherwise the switch is left as it is.
            if (request.transferredTo != "") {
                requireView().findViewById<ListItemView>(R.id.transportSwitch).setSwitchCheck(true)
                requireView().findViewById<OperatorListRadioGroup>(R.id.rgTransport).setCheckedOperator(Operator.getTransferredOperator(request.transferredTo))
            }
        }
    }

    /**
     * Starts the charge-type list with NORMAL alone until an operator is known.
     */
    private fun setupChargeTypeList() {
        val list = ArrayList<RadioThumbModel>()

        list.add(RadioThumbModel(
            displayText =  getString(Operator.ChargeType.NORMAL.chargeNameFa),
            serverValue =  Operator.ChargeType.NORMAL.value,
            checked = true,
            radioType = 1))


        view?.findViewById<RecyclerView>(R.id.rvChargeType)?.setHasFixedSize(true)
       view?.findViewById<RecyclerView>(R.id.rvChargeType)?.layoutManager = RtlGridLayoutManager(context, 6)
       val layoutManagerToHandeGridItem = view?.findViewById<RecyclerView>(R.id.rvChargeType)?.layoutManager
        (layoutManagerToHandeGridItem as? GridLayoutManager)?.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {

                // The grid has six spans. Two items take 3 spans each, one row of two. Three items
                // take 2 each (one row of three), but take 3 when any title is longer than 9
                // characters. For example, a 12-character title gives rows of two. Any other count
                // uses 2 spans, three per row.
                return when (chargeTypeAdapter?.items?.size) {
                    2 -> {
                        3
                    }
                    3 -> {
                        // wide span when the longest title doesn't fit a third of the row
                        var maxLengthText = chargeTypeAdapter?.items?.get(0)?.displayText?.length ?: 0
                        chargeTypeAdapter?.items?.forEach {
                            if (it.displayText.length > maxLengthText)
                                maxLengthText = it.displayText.length

                        }
                        if (maxLengthText > 9) {
                            3
                        } else
                            2
                    }
                    else -> {
                        2
                    }
                }

            }
        })
        // Set after the span lookup is installed; the lookup reads chargeTypeAdapter only when it
        // runs, so it sees this adapter and its later item changes.
        chargeTypeAdapter = ChargeAmountAdapter(list, getBaseActivity()!!)
        chargeTypeAdapter?.setListener(object : ChargeAmountAdapter.ChargeAmountListener {
            override fun onItemSelected(position: Int) {
                // Single choice: the tapped item is checked and every other item is unchecked.
                chargeTypeAdapter?.items?.forEachIndexed { index, radioThumbModel ->
                    radioThumbModel.checked = index == position
                    chargeTypeAdapter?.notifyDataSetChanged()
                }
                val selectedItem = chargeTypeAdapter?.selectedItem
                // The postpaid bill charge type shows an info alert and any other type hides it.
                // beginDelayedTransition on llRoot animates the change in visibility.
                if (selectedItem?.serverValue == Operator.ChargeType.IRANCELL_POSTPAID_BILL.value) {
                    requireView().findViewById<TextView>(R.id.tvAlert).setText(R.string.msg_info_irancell_post_paid)
                    TransitionManager.beginDelayedTransition(requireView().findViewById<LinearLayout>(R.id.llRoot))
                    requireView().findViewById<TextView>(R.id.tvAlert).show()
                } else {
                    TransitionManager.beginDelayedTransition(requireView().findViewById<LinearLayout>(R.id.llRoot))
                    requireView().findViewById<TextView>(R.id.tvAlert).hide()
                }

            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvChargeType).adapter = chargeTypeAdapter
    }

    private fun setupListeners() {
        requireView().findViewById<CustomEditText>(R.id.etPhone).setMListener(object : CustomEditText.CardInputListener {
            // A suggested number sets the operator in the transport group and the charge types
            // from that number's prefix, then closes the suggestions.
            override fun onNumberSelected(userPhone: UserPhoneNumber?) {
                userPhone?.let { phone ->
                    val operator = Operator.fromPhoneNumber(phone.phoneNumber)
                    requireView().findViewById<OperatorListRadioGroup>(R.id.rgTransport).setOperatorVisibility(operator)
                    populateChargeTypes(operator)

                    onBackPress()
                    requireView().findViewById<CustomEditText>(R.id.etPhone).hideSuggestions()
                }
            }

            override fun onFocusLost(view: View) {
                // Fewer than 11 characters, including empty text, puts the phone field into its
                // error state; a longer number is not checked here.
                if (requireView().findViewById<CustomEditText>(R.id.etPhone).text == "" ||
                        requireView().findViewById<CustomEditText>(R.id.etPhone).text.length < 11) {
                    requireView().findViewById<CustomEditText>(R.id.etPhone).setErrorState()
                }
            }

            override fun onLeftIconClick(view: View) {
                // Request code 105 is answered in onActivityResult. When no app can handle the
                // contact picker, an error is shown instead.
                val pickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
                if (pickContactIntent.resolveActivity(getBaseActivity()?.packageManager!!) != null)
                    startActivityForResult(pickContactIntent, 105)
                else
                    showErrorResId(R.string.msg_service_not_available)
            }
        })
        requireView().findViewById<CustomEditText>(R.id.etPhone).mTextChangeListener = object : CustomEditText.CardTextChangeListener {
            override fun onTextChanged(text: String?) {

            }

            // Clearing the number turns off the transfer switch and hides its operator group if it
            // was on. It always sets the charge types back to NORMAL only.
            override fun onTextCleared() {
                if (requireView().findViewById<ListItemView>(R.id.transportSwitch).isSwitchChecked()) {
                    requireView().findViewById<ListItemView>(R.id.transportSwitch).setSwitchCheck(false)
                    requireView().findViewById<ListItemView>(R.id.transportSwitch).setTitle(R.string.lbl_transport_type)

                    requireView().findViewById<OperatorListRadioGroup>(R.id.rgTransport).clearCheck()
                    requireView().findViewById<OperatorListRadioGroup>(R.id.rgTransport).visibility = View.GONE
                }
                populateChargeTypes(null)

            }
        }
        requireView().findViewById<ListItemView>(R.id.transportSwitch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The operator detected for the current number. When the switch opens it is
                // checked in the group, and when the switch closes its charge types are restored.
                val operator = requireView().findViewById<CustomEditText>(R.id.etPhone).getSelectedOperator()
                // The switch cannot be toggled without a selected phone number.
                if (requireView().findViewById<CustomEditText>(R.id.etPhone)?.getSelectedUserPhoneNumber() == null) {
                    showErrorResId(R.string.err_empty)
                    return
                }
                requireView().findViewById<ListItemView>(R.id.transportSwitch).toggle()
                if (requireView().findViewById<ListItemView>(R.id.transportSwitch).isSwitchChecked()) {
                    requireView().findViewById<ListItemView>(R.id.transportSwitch).setTitle(R.string.lbl_transferred_to)

                    requireView().findViewById<OperatorListRadioGroup>(R.id.rgTransport).visibility = View.VISIBLE
                    requireView().findViewById<OperatorListRadioGroup>(R.id.rgTransport).setCheckedOperator(operator)
                } else {
                    requireView().findViewById<ListItemView>(R.id.transportSwitch).setTitle(R.string.lbl_transport_type)

                    requireView().findViewById<OperatorListRadioGroup>(R.id.rgTransport).clearCheck()
                    requireView().findViewById<OperatorListRadioGroup>(R.id.rgTransport).visibility = View.GONE
                    populateChargeTypes(operator)
                }

            }
        })
        requireView().findViewById<OperatorListRadioGroup>(R.id.rgTransport).setMCheckedChangeListener(object : OperatorListRadioGroup.OperatorSelectionListener {
            // Choosing a transferred-to operator sets the phone field's icon and caption, and the
            // charge types, from that operator instead of from the number.
            override fun onOperatorSelected(selectedOperator: Operator?) {
                requireView().findViewById<CustomEditText>(R.id.etPhone).setRightIcon(Operator.getIcon(selectedOperator))
                requireView().findViewById<CustomEditText>(R.id.etPhone).setBottomInfo(selectedOperator?.persianName,
                    selectedOperator?.operatorNameTextColor,
                    R.drawable.ic_asterisk)
                populateChargeTypes(selectedOperator)
            }
        })
        requireView().findViewById<MaterialButton>(R.id.btnBuy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The number must pass isValidMobile before any request is built.
                if (!PhoneNumberUtils.isValidMobile(requireView().findViewById<CustomEditText>(R.id.etPhone).text)) {
                    showSnackbarMessage(getString(R.string.incorrect_phone))
                    return
                }
                val request = MobileTopUpTransactionRequest()
                request.isDirect = true
                request.type = chargeTypeAdapter?.selectedItem?.serverValue
                request.mobile = requireView().findViewById<CustomEditText>(R.id.etPhone).getSelectedUserPhoneNumber()
                // An empty string means the operator could not be found from the number; the
                // dialog below then asks for one.
                request.operator = Operator.fromPhoneNumber(request.mobile?.phoneNumber)?.value ?: ""
                // A price is taken only when etPrice has text and a state other than 2; otherwise
                // err_charge_amount_empty is shown.
                if (requireView().findViewById<CustomEditText>(R.id.etPrice).state != 2 && requireView().findViewById<CustomEditText>(R.id.etPrice).text != "") {
                    request.priceRial = requireView().findViewById<CustomEditText>(R.id.etPrice).inputAsPriceRial
                    if (requireView().findViewById<ListItemView>(R.id.transportSwitch).isSwitchChecked()) {
                        // transferredTo is set only while the switch is on; otherwise the request
                        // keeps its default.
                        request.transferredTo = requireView().findViewById<OperatorListRadioGroup>(R.id.rgTransport).getSelectedOperator()?.value ?: ""
                    }
                    if (request.operator == null || request.operator == "") {
                        val dialog = OperatorDialog(activity!!)
                        dialog.setOnOperatorSelectedListener(object : OperatorDialog.OnOperatorSelectedListener {
                            override fun onOperatorSelected(operator: Operator) {
                                request.operator = operator.value
                                // With the switch off, the operator chosen in the dialog is also
                                // shown on the phone field.
                                if (!requireView().findViewById<ListItemView>(R.id.transportSwitch).isSwitchChecked()) {
                                    requireView().findViewById<CustomEditText>(R.id.etPhone).setCustomOperator(operator)
                                }
                                // Both branches end the same way: the activity stores the request
                                // before the presenter shows the top-up details.
                                getBaseActivity()?.setRequest(request)
                                mPresenter.showTopUpDetail(request)
                            }
                        })
                        dialog.show()
                    } else {
                        getBaseActivity()?.setRequest(request)
                        mPresenter.showTopUpDetail(request)
                    }
                } else showErrorResId(R.string.err_charge_amount_empty)
            }
        })
        requireView().findViewById<CustomEditText>(R.id.etPrice).mTextChangeListener = object : CustomEditText.CardTextChangeListener {
            override fun onTextCleared() {

            }

            override fun onTextChanged(text: String?) {
                // Any typed price clears the error state. The text is then compared with each
                // preset's tomanPrice, and a match selects that preset through onItemSelected.
                requireView().findViewById<CustomEditText>(R.id.etPrice).setNormalState()
                var isPrice = false
                amountAdapter?.items?.forEachIndexed { index, radioThumbModel ->
                    if (text == radioThumbModel.tomanPrice) {
                        onItemSelected(index)
                        isPrice = true
                    }
                }
                // No preset matches, so the highlight is cleared and selectedIndex is reset,
                // letting a later match select again.
                if (!isPrice) {
                    amountAdapter?.clearSelection()
                    selectedIndex = null
                }
            }
        }
        // The phone field takes focus first when the screen opens.
        requireView().findViewById<CustomEditText>(R.id.etPhone).requestFocus()
    }


    /**
     * Highlights the preset at position and writes its tomanPrice into etPrice with the text
     * listener off. It ignores the already-selected index, and the `!!` throws if amountAdapter or
     * its items are null.
     */
    override fun onItemSelected(position: Int) {
        if (selectedIndex == null || selectedIndex != position) {
            if (amountAdapter?.items?.size!! > 0) {
                selectedIndex = position
                amountAdapter?.setSelectedPosition(position)
                amountAdapter?.items?.get(position)?.tomanPrice?.let { tomanPrice ->
                    val mTextChangeListener = requireView().findViewById<CustomEditText>(R.id.etPrice).mTextChangeListener
                    requireView().findViewById<CustomEditText>(R.id.etPrice).mTextChangeListener = null
                    requireView().findViewById<CustomEditText>(R.id.etPrice).setText(tomanPrice)
                    requireView().findViewById<CustomEditText>(R.id.etPrice).mTextChangeListener =  mTextChangeListener
                }
            }
        }
    }


    /**
     * Six presets. displayPrice is in thousands of toman and serverValue is the same amount in
     * rial: "1" under the thousand-toman title is 1,000 toman, which is 10,000 rial.
     */
    private fun setupPresetAmounts() {

        val list = ArrayList<RadioThumbModel>()
        val title = getString(R.string.thousand_toman)
        list.add(RadioThumbModel(
            displayText = title,
            displayPrice = 1.toString(),
            serverValue = "10000",
            radioType = 2))
        list.add(RadioThumbModel(
            displayText =  title,
            displayPrice =  2.toString(),
            serverValue =  "20000",
            radioType = 2))
        list.add(RadioThumbModel(
            displayText =  title,
            displayPrice =  5.toString(),
            serverValue =  "50000",
            radioType = 2))
        list.add(RadioThumbModel(
            displayText =  title,
            displayPrice =  10.toString(),
            serverValue =  "100000",
            radioType = 2))
        list.add(RadioThumbModel(
            displayText =  title,
            displayPrice =  20.toString(),
            serverValue =  "200000",
            radioType = 2))
        list.add(RadioThumbModel(
            displayText =  title,
            displayPrice =  50.toString(),
            serverValue =  "500000",
            radioType = 2))
        // Has no effect if amountAdapter is still null, which is why setupAmountList runs first.
        amountAdapter?.items = list
    }

    /**
     * Called through DirectChargeView. A non-empty userPhone is inserted at index 0 of the
     * caller's saved list, with the "me" string as its nickname.
     */
    override fun showSuggestions(saved: ArrayList<UserPhoneNumber>, recently: ArrayList<UserPhoneNumber>, userPhone: String) {
        if (userPhone != "") {
            val myNumberText = getString(R.string.me)
            saved.add(0, UserPhoneNumber(userPhone, nickname = myNumberText))
        }
        requireView().findViewById<CustomEditText>(R.id.etPhone).setSuggestionListPhone(saved, recently)
        requireView().findViewById<CustomEditText>(R.id.etPhone).setMAddNumberListener(object : CustomEditText.AddNumberListener {
            override fun onAddNumberClick() {
                // Request code 15274; a successful result reloads the content in onActivityResult.
                startActivityForResult(requireActivity().intentFor<AddNumberActivity>(), 15274)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 105: contact picked, 15274: number added
        if (requestCode == 105) {
            // A cancelled pick or missing data is ignored without a message. A picked number that
            // cannot be parsed or is not a valid mobile shows a snackbar.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val phone = parseActivityResult(data)
                if (phone != null && PhoneNumberUtils.isValidMobile(phone.phoneNumber))
                    requireView().findViewById<CustomEditText>(R.id.etPhone).setPhoneText(phone)
                else showSnackbarMessage(getString(R.string.incorrect_selected_number))
            }
        } else if (requestCode == 15274) {
            // The presenter loads the content again so that the newly added number appears in the
            // suggestions.
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.loadContent()
            }
        }
    }

    override fun onDestroyView() {
        Logger.debug("DirectChargeFragment , onDestroyView")

        // The presenter is detached before the base class tears the view down.
        mPresenter.detachView()

        super.onDestroyView()

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached before the base class's onViewCreated runs. The initial price
        // is written after it.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
        if (initialPrice.isNotEmpty()) {
            requireView().findViewById<CustomEditText>(R.id.etPrice).setText(initialPrice)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getBaseActivity()?.setPresenter(mPresenter)
        // "param_request" holds the request as JSON text. It is kept only when it parses and its
        // isDirect flag is true.
        if (arguments != null && arguments!!.containsKey("param_request")) {
            val req = Gson().fromJson(arguments?.getString("param_request"), MobileTopUpTransactionRequest::class.java)
            if (req != null && req is MobileTopUpTransactionRequest)
                if (req.isDirect)
                    request = req
        }
        if (arguments != null && arguments!!.containsKey("param_price")) {
            initialPrice = arguments?.getString("param_price").orEmpty()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_topup_direct, container, false)
    }

    companion object {
        /**
         * args may carry "param_request" (a request as JSON) and "param_price" (price text); both
         * are read in onCreate.
         */
        fun newInstance(args: Bundle?): DirectChargeFragment {
            val fragment = DirectChargeFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
