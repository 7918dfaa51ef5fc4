/*
 * Runs a screen where the user enters or picks a phone number, chooses a SIM type, loads internet
 * packages and picks one to buy. initViews wires the listeners, the SIM-type grid and the package
 * list, then asks mPresenter to load content. btnGetPackages builds a request from the phone field
 * and the chosen SIM type and hands it to mPresenter.buyPackage. showPackages stores the request
 * it receives and fills the list with category header rows (viewType 1). Tapping a header inserts
 * or removes its package rows (viewType 2) directly below it, and selecting a package shows the
 * buy button. btnBuy merges the stored request with the selected package and passes the result to
 * mPresenter.showRequestDetail.
 */
package app.ui.purchase.packages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import ir.mimelin.android.helper.RtlGridLayoutManager
import ir.mimelin.android.ui.profile.tabs.others.numbers.add.view.AddNumberActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.OperatorListRadioGroup
import app.model.purchase.PackagesResponse.PackageCategory
import app.model.transaction.NetPackageTransactionRequest
import app.model.user.UserPhoneNumber
import app.payment.model.RadioThumbModel
import app.ui.base.BaseFragment
import ir.mimelin.android.adapter.ChargeAmountAdapter
import app.enums.Operator
import app.enums.Operator.SimcardType
import ir.mimelin.android.listener.OnItemClickListener
import app.adapter.PackageAdapter
import ir.mimelin.android.listener.RecyclerItemClickListener
import app.ui.dialog.OperatorDialog
import app.ui.purchase.packages.presenter.MvpPresenter
import ir.mimelin.android.utils.PhoneNumberUtils
import ir.mimelin.android.utils.rotate
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_buy_package.*
import org.jetbrains.anko.support.v4.intentFor

class BuyPackageFragment : BaseFragment(), PackagesView, ChargeAmountAdapter.ChargeAmountListener {
    /**
     * Must be injected before onCreate runs, because onCreate hands it to the base activity.
     */
    @Inject
    lateinit var mPresenter: MvpPresenter<PackagesView>

    private var simTypeAdapter: ChargeAmountAdapter? = null
    private var packageAdapter: PackageAdapter? = null
    /**
     * Holds the request last passed to showPackages. btnBuy reads simType, mobile and operator
     * from it. It stays null until packages have been shown.
     */
    private var request: NetPackageTransactionRequest? = null

    companion object {
        fun newInstance(): BuyPackageFragment {
            return BuyPackageFragment()
        }
    }

    /**
     * Nothing happens here; SIM-type taps go to the listener installed in setupSimTypes.
     */
    override fun onItemSelected(position: Int) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is attached before the base class's onViewCreated runs, and detachView in
        // onDestroyView reverses it.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there is no base activity yet, the presenter is not registered with it.
        getBaseActivity()?.setPresenter(mPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_buy_package, container, false)
    }

    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun initViews(view: View) {
        setupListeners()
        setupSimTypes()
        setupPackagesList()

        etPhone.requestFocus()

        // onActivityResult calls this again when AddNumberActivity returns RESULT_OK.
        mPresenter.loadContent()
    }

    override fun showPackages(request: NetPackageTransactionRequest, packages: ArrayList<PackageCategory>?) {
        // A null list leaves both the current rows and the stored request untouched.
        if (packages == null) return
        this.request = request
        packageAdapter?.clearItems()
        // Each category becomes one header row only; its package rows are inserted later by
        // expandOrCollapseGroup.
        for (category in packages) {
            packageAdapter?.getItems()?.add(PackageListItem(viewType = 1, category = category))
        }
    }

    override fun showPhoneSuggestions(saved: ArrayList<UserPhoneNumber>, recently: ArrayList<UserPhoneNumber>, userPhone: String) {
        with(etPhone) {
            // Adds the user's own number at index 0 of the caller's saved list, labelled with the
            // "me" string, so it is listed before the other saved numbers.
            saved.add(0, UserPhoneNumber(userPhone, nickname = getString(R.string.me)))
            setSuggestionListPhone(saved, recently)
            setMAddNumberListener(object : CustomEditText.AddNumberListener {
                override fun onAddNumberClick() {
                    // 15332: add-number request code
                    startActivityForResult(intentFor<AddNumberActivity>(), 15332)
                }
            })
        }
    }

    private fun setupListeners() {
        // Picking a suggestion derives the operator from the number. That operator drives both the
        // transport radio group and the SIM-type options, and a null operator falls back to the
        // default prepaid and postpaid pair in updateSimTypes.
        etPhone.setMListener(object : CustomEditText.CardInputListener {
            override fun onNumberSelected(number: UserPhoneNumber?) {
                number?.let {
                    val operator = Operator.fromPhoneNumber(number.phoneNumber)
                    rgTransport.setOperatorVisibility(operator)
                    updateSimTypes(operator)

                    onBackPress()
                    etPhone.hideSuggestions()
                }
            }

            override fun onFocusLost(view: View) {
                // The length check alone catches empty text, so a 10-character entry shows the
                // error and an 11-character one does not.
                if (etPhone.text == "" || etPhone.text.length < 11) etPhone.showError()
            }

            override fun onLeftIconClick(view: View) {
                val pickIntent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
                // The contact picker opens only when some app can handle ACTION_PICK on phone
                // contacts. The result returns with request code 105 in onActivityResult.
                if (pickIntent.resolveActivity(getBaseActivity()?.packageManager!!) != null) {
                    // 105: contact picker request code
                    startActivityForResult(pickIntent, 105)
                } else {
                    showErrorResId(R.string.error_no_contact_app)
                }
            }

        })

        etPhone.mTextChangeListener = object : CustomEditText.CardTextChangeListener {
            override fun onTextCleared() {
                // Clearing the number turns off the transport option if it was on, hides and
                // unchecks its radio group, and resets the SIM types to the default pair.
                if (transportSwitch.isSwitchChecked()) {
                    transportSwitch.setSwitchCheck(false)
                    transportSwitch.setTitle(R.string.transport_service_request_disabled)
                    rgTransport.clearCheck()
                    rgTransport.setVisibility(View.GONE)
                }
                updateSimTypes(null)
            }

            override fun onTextChanged(text: String?) {
            }
        }

        transportSwitch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The operator is read before the switch is toggled. The null-number check stops
                // the switch from toggling at all until a number is selected.
                val operator = etPhone.getSelectedOperator()
                val phoneNumber = etPhone?.getSelectedUserPhoneNumber()
                if (phoneNumber == null) {
                    showErrorResId(R.string.please_select_card_number)
                    return
                }
                transportSwitch.toggle()

                // Turning the switch on preselects the field's operator in the radio group.
                // Turning it off hides the group and rebuilds the SIM types for that same
                // operator.
                if (transportSwitch.isSwitchChecked()) {
                    transportSwitch.setTitle(R.string.transport_service_request_enabled)
                    rgTransport.setVisibility(View.VISIBLE)
                    rgTransport.setCheckedOperator(operator)
                } else {
                    transportSwitch.setTitle(R.string.transport_service_request_disabled)
                    rgTransport.clearCheck()
                    rgTransport.setVisibility(View.GONE)
                    updateSimTypes(operator)
                }
            }
        })

        rgTransport.setMCheckedChangeListener(object : OperatorListRadioGroup.OperatorSelectionListener {
            override fun onOperatorSelected(operator: Operator?) {
                run {
                    // A radio choice updates the field's icon, the bottom label and the SIM-type
                    // options together.
                    etPhone.setRightIcon(Operator.getIcon(operator))
                    etPhone.setBottomInfo(operator?.persianName, operator?.operatorNameTextColor, R.drawable.border_green)
                    updateSimTypes(operator)
                }
            }
        })


        btnBuy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!PhoneNumberUtils.isValid(etPhone.text)) {
                    val err = getString(R.string.incorrect_phone)
                    showSnackbarMessage(err)
                    return
                }

                val request = NetPackageTransactionRequest()
                // These fields come from the request stored by showPackages, not from the current
                // field. If no packages were shown, mobile and operator are null and simType falls
                // back to the PREPAID value.
                request.simType = this@BuyPackageFragment.request?.simType ?: Operator.SimcardType.PREPAID.value
                request.mobile = this@BuyPackageFragment.request?.mobile
                request.operator = this@BuyPackageFragment.request?.operator

                val selectedPackage = packageAdapter?.getSelectedPackage()
                // With no package selected, the request gets an empty name, id "0" and price "0".
                request.packageName = selectedPackage?.title ?: ""
                request.packageId = selectedPackage?.id ?: "0"
                request.priceRial = selectedPackage?.priceWithTaxRial ?: "0"


                // With no operator, the request is finished inside the dialog callback. The return
                // stops setRequest and showRequestDetail from also running below, so each runs
                // once per tap.
                if (request.operator == null || request.operator == "") {
                    val operatorDialog = OperatorDialog(activity!!)
                    operatorDialog.setOnOperatorSelectedListener(object : OperatorDialog.OnOperatorSelectedListener {
                        override fun onOperatorSelected(operator: Operator) {
                            request.operator = operator.value

                            getBaseActivity()?.setRequest(request)
                            mPresenter.showRequestDetail(request)
                        }
                    })
                    operatorDialog.show()
                    return
                }

                getBaseActivity()?.setRequest(request)
                mPresenter.showRequestDetail(request)
            }
        })
        btnGetPackages.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!PhoneNumberUtils.isValid(etPhone.text)) {
                    val err = getString(R.string.incorrect_phone)
                    showSnackbarMessage(err)
                    return
                }

                val request = NetPackageTransactionRequest()
                request.mobile = etPhone.getSelectedUserPhoneNumber()
                // Falls back to PREPAID when the adapter has no selected item, for example after
                // updateSimTypes built a list with nothing checked.
                request.simType = simTypeAdapter?.selectedItem?.serverValue ?: Operator.SimcardType.PREPAID.value
                // An undetected operator becomes "", which sends the flow into the OperatorDialog
                // branch below.
                request.operator = Operator.fromPhoneNumber(request.mobile?.phoneNumber)?.value ?: ""


                if (request.operator == null || request.operator == "") {
                    val operatorDialog = OperatorDialog(activity!!)
                    operatorDialog.setOnOperatorSelectedListener(object : OperatorDialog.OnOperatorSelectedListener {
                        override fun onOperatorSelected(operator: Operator) {
                            request.operator = operator.value
                            // When the transport switch is on, the radio group's operator replaces
                            // the one picked in the dialog. The phone field is still given the
                            // dialog's operator.
                            if (transportSwitch.isSwitchChecked()) {
                                val selectedOperator = rgTransport.getSelectedOperator()
                                if (selectedOperator != null) {
                                    val `val` = selectedOperator.value
                                    `val`?.let { request.operator = it }
                                }
                            }
                            etPhone.setCustomOperator(operator)

                            mPresenter.buyPackage(request)
                        }
                    })
                    operatorDialog.show()
                    return
                }

                // The same override as in the dialog branch: with the switch on and a radio
                // chosen, its operator wins over the one detected from the number.
                if (transportSwitch.isSwitchChecked()) {
                    val selectedOperator = rgTransport.getSelectedOperator()
                    if (selectedOperator != null) {
                        val `val` = selectedOperator.value
                        `val`?.let { request.operator = it }
                    }
                }

                // The request sent here is separate from the one showPackages stores, and btnBuy
                // reads from the stored one.
                mPresenter.buyPackage(request)
            }
        })
    }

    private fun setupPackagesList() {
        rvPackages?.setHasFixedSize(false)
        rvPackages?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvPackages?.addOnItemTouchListener(RecyclerItemClickListener(activity, rvPackages, object : OnItemClickListener {
            override fun onItemClick(view: View, pos: Int) {
                // Header rows (viewType 1) expand or collapse, package rows (viewType 2) toggle
                // selection, and any other type is ignored.
                when (packageAdapter?.getItem(pos)?.viewType) {
                    1 -> {
                        expandOrCollapseGroup(pos, view)
                    }
                    2 -> {
                        togglePackageSelection(pos)
                    }
                }


            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        }))
        val packages: ArrayList<PackageListItem> = ArrayList()
        // The click listener reads packageAdapter only when a tap happens, so creating the adapter
        // after the listener is registered still works.
        packageAdapter = PackageAdapter(packages, getBaseActivity()!!)
        rvPackages.adapter = packageAdapter
    }

    private fun setupSimTypes() {
        val list: ArrayList<RadioThumbModel> = ArrayList()
        list.add(RadioThumbModel(getString(SimcardType.PREPAID.simTypeFa), "", SimcardType.PREPAID.value, "", "", 0, true, 1, 0))
        list.add(RadioThumbModel(getString(SimcardType.POSTPAID.simTypeFa), "", SimcardType.POSTPAID.value, "", "", 0, false, 1, 0))
        rvSimType?.setHasFixedSize(true)
        // The grid has 12 spans, and the span lookup divides them by item count. One or two items
        // take 6 spans each, giving two per row. Three or four take 4, giving three per row. More
        // take 3, giving four per row.
        rvSimType?.layoutManager = RtlGridLayoutManager(context, 12)
        val layoutManager = rvSimType?.layoutManager as? GridLayoutManager
        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (simTypeAdapter?.items?.size) {
                    1, 2 -> 6
                    3, 4 -> 4
                    else -> 3
                }
            }
        }
        simTypeAdapter = ChargeAmountAdapter(list, getBaseActivity()!!)

        simTypeAdapter?.setListener(object : ChargeAmountAdapter.ChargeAmountListener {
            override fun onItemSelected(position: Int) {
                // Only the tapped position ends up checked, so exactly one SIM type is selected
                // after a tap.
                simTypeAdapter?.items?.let {
                    it.forEachIndexed { index, radioThumbModel ->
                        radioThumbModel.checked = index == position
                        simTypeAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })

        rvSimType.adapter = simTypeAdapter
    }

    private fun updateSimTypes(operator: Operator?) {
        // The list is cleared and rebuilt in place. For a known operator, PREPAID starts checked
        // only if that operator offers it; otherwise nothing is checked. A null operator gives the
        // same two entries as setupSimTypes, with PREPAID checked.
        simTypeAdapter?.clearItems()
        if (operator != null) {
            operator.simcardTypes.forEach { type ->
                simTypeAdapter?.items
                        ?.add(RadioThumbModel(
                                getString(type.simTypeFa),
                                "", type.value, "", "", 0,
                                type == SimcardType.PREPAID, 1, 0
                        ))
            }
        } else {
            simTypeAdapter?.items?.add(RadioThumbModel(
                    getString(SimcardType.PREPAID.simTypeFa),
                    "", SimcardType.PREPAID.value, "", "", 0,
                    true, 1, 0
            ))
            simTypeAdapter?.items?.add(RadioThumbModel(
                    getString(SimcardType.POSTPAID.simTypeFa),
                    "", SimcardType.POSTPAID.value, "", "", 0,
                    false, 1, 0
            ))
        }
        simTypeAdapter?.notifyDataSetChanged()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A picked contact is used only if it parses and its number passes
        // PhoneNumberUtils.isValid; otherwise a snackbar is shown. A cancelled pick is ignored.
        if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val contact = parseActivityResult(data)
                if (contact != null && PhoneNumberUtils.isValid(contact.phoneNumber)) {
                    etPhone.setPhoneText(contact)
                } else {
                    val msg = getString(R.string.incorrect_selected_number)
                    showSnackbarMessage(msg)
                }
            }

        } else if (requestCode == 15332) {
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.loadContent()
            }
        }
    }


    /**
     * category.selected serves as the expanded flag. The code relies on an expanded category's
     * package rows sitting directly after its header, one row per entry in category.packages.
     */
    private fun expandOrCollapseGroup(pos: Int, view: View?) {
        val item = packageAdapter?.getItem(pos)
        if (item != null && item.viewType == 1) {
            val category = packageAdapter?.getItem(pos)?.category
            if (category != null) {
                val expanded = category.selected
                if (expanded) {
                    // Collapsing clears the flag and turns the toggle icon from 180 back to 360
                    // degrees.
                    category.selected = false

                    if (view != null) {


                        val iconView = view.findViewById<View>(R.id.buttonToggleGroup)
                        if (iconView != null) {
                            iconView.rotate(180f, 360f)
                        }
                    }


                    val packages = category.packages
                    // Rows are removed from the last to the first so that each index below stays
                    // valid. For example, a header at pos 2 with three packages removes rows 5, 4
                    // and 3. Each package's selection is cleared as well, so the buy button may
                    // hide afterwards.
                    var i = packages.size - 1

                    while (i >= 0) {
                        packages.get(i).selected = false
                        packageAdapter?.getItems()?.removeAt(pos + i + 1)
                        packageAdapter?.notifyItemRemoved(pos + i + 1)

                        i--
                    }
                    updateBuyButtonVisibility()


                } else {
                    // Expanding sets the flag, turns the icon from 360 to 180 degrees and inserts
                    // the package rows in order. A header at pos 2 with three packages gets rows
                    // 3, 4 and 5.
                    category.selected = true

                    if (view != null) {
                        val iconView = view.findViewById<View>(R.id.buttonToggleGroup)
                        if (iconView != null) {
                            iconView.rotate(360f, 180f)
                        }
                    }


                    var i = 0

                    for (packageItem in category.packages) {
                        packageAdapter?.getItems()?.add(pos + i + 1, PackageListItem(
                                viewType = 2,
                                pr = packageItem))
                        packageAdapter?.notifyItemInserted(pos + i + 1)

                        i++
                    }


                }
            }
        }
    }

    /**
     * Selection is single across all categories. Tapping a package that is already selected does
     * nothing, so a tap never deselects.
     */
    private fun togglePackageSelection(pos: Int) {
        packageAdapter?.getItems()?.get(pos)?.let { item ->
            if (item.viewType == 2) {
                val pr = item.pr
                if (pr!!.selected) {
                    return
                } else {
                    if (packageAdapter != null && packageAdapter!!.getItems() != null) {
                        var i = 0
                        // Walks every row with a running index. Any selected package is cleared,
                        // and the package at pos is then selected; each change is reported to the
                        // adapter.
                        for (listItem in packageAdapter!!.getItems()) {
                            if (listItem.viewType == 2) {
                                listItem.pr?.let { packageItem ->
                                    if (packageItem.selected) {
                                        packageItem.selected = false
                                        packageAdapter?.notifyItemChanged(i)
                                    }

                                    if (!packageItem.selected && i == pos) {
                                        packageItem.selected = true
                                        packageAdapter?.notifyItemChanged(i)
                                    }
                                }
                            }


                            i++
                        }
                    }

                    updateBuyButtonVisibility()
                }
            }
        }


    }

    /**
     * The buy button is shown exactly when some row's package is selected. Header rows have no pr
     * and are skipped, and visibility is only changed when it differs.
     */
    private fun updateBuyButtonVisibility() {
        var anySelected = false

        packageAdapter?.getItems()?.let {
            for (listItem in it) {
                listItem.pr?.let {
                    if (it.selected) {
                        anySelected = true
                    }
                }
            }
        }

        if (anySelected) {
            if (cvBuyButton.visibility == View.GONE)
                cvBuyButton.visibility = View.VISIBLE
        } else {
            if (cvBuyButton.visibility == View.VISIBLE)
                cvBuyButton.visibility = View.GONE
        }
    }
}
