/*
 * Lets the user enter a mobile number by typing, picking a suggestion or choosing a contact, then
 * checks it and asks the injected presenter for the bills available for that number. The fragment
 * shows those bills as a single-choice list and starts either a bill payment or a direct top-up.
 * Two parallel lists, billItems for display and billInfoList for data, share their indices with
 * selectedIndex and selectedBill, so the list and the selection must change together. The
 * presenter is attached in onViewCreated and detached in onDestroyView. The "phone" argument read
 * in onCreate pre-fills the number in initViews.
 */
package app.topup.mobile

import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.ui.profile.tabs.others.numbers.add.view.AddNumberActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.ListItemView
import ir.mimelin.android.widget.OperatorListRadioGroup

import app.bill.model.BillInquiryPhone
import app.bill.model.BillMobileInfoRequest
import app.model.purchase.BillDetails
import app.model.user.UserPhoneNumber
import app.list.presenter.ItemListAdapter
import app.ui.base.BaseFragment

import app.enums.Operator
import ir.mimelin.android.listener.OnItemClickListener
import ir.mimelin.android.listener.RecyclerItemClickListener
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.utils.PhoneNumberUtils
import ir.mimelin.android.utils.ViewUtils

import javax.inject.Inject
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Implements BillLookupView so that the presenter, attached as this view in onViewCreated, can
 * hand back the suggestion lists through showBillDetails and the bills through showLandlineBills.
 */
class MobileTopUpFragment constructor() : BaseFragment(), BillLookupView {

    /**
     * Injected and lateinit, so it must be set before onCreate reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mPresenter: BillLookupPresenterContract<BillLookupView>
    
    /**
     * A single instance is reused for every fast top-up: each click overwrites its fields and
     * passes the same object to the activity and the presenter.
     */
    private var mobileTopUpRequest: MobileTopUpTransactionRequest = MobileTopUpTransactionRequest()
    /**
     * Set either from a number picked in the suggestions or from the operator radio group. It may
     * stay null when the number is only typed.
     */
    private var selectedOperator: Operator? = null
    /**
     * Index into billItems and billInfoList of the row currently selected. It is null until
     * showLandlineBills finds a bill, and reset to null on each new list.
     */
    private var selectedIndex: Int? = null
    private var phoneNumber: String = ""
    private var billAdapter: ItemListAdapter? = null
    private var billTouchListener: RecyclerView.OnItemTouchListener? = null
   /**
    * The BillDetails at selectedIndex. Both pay buttons refuse to continue while it is null.
    */
   private var selectedBill: BillDetails? = null
    /**
     * Copy of the last bills passed to showLandlineBills.
     */
    private var billList: ArrayList<BillInquiryPhone> = ArrayList<BillInquiryPhone>()
    /**
     * Display rows, parallel to billInfoList: row i shows the bill stored at billInfoList[i], so
     * both lists are cleared and filled in the same loop.
     */
    private var billItems: ArrayList<InfoItem> = ArrayList<InfoItem>()
    private var billInfoList: ArrayList<BillDetails> = ArrayList<BillDetails>()
    /**
     * Reused for the normal Pay path. billInfo changes with the selection, and phone, priceRial
     * and transferredTo are filled only when Pay is clicked.
     */
    private var paymentRequest: BillMobileInfoRequest = BillMobileInfoRequest("", null, "", "")


    /**
     * Wires all listeners, then puts the "phone" argument into the number field only when it is
     * non-empty, then asks the presenter to load content, which ends in showBillDetails supplying
     * suggestions.
     */
    public override fun initViews(view: View) {
        setupListeners()
        if (this.phoneNumber.length > 0) {
            (this.requireView().findViewById<View>(R.id.etNumber) as CustomEditText).setText(
                this.phoneNumber
            )
        }
        this.mPresenter.loadContent()
    }

    /**
     * Every lookup goes through requireView, so this must run only after the view exists;
     * otherwise requireView throws IllegalStateException.
     */
    fun setupListeners() {

        (this.requireView().findViewById<View>(R.id.etNumber) as CustomEditText).setMListener(
            object : CustomEditText.CardInputListener {
        
                // A new number makes any shown bill list stale, so the adapter is emptied and the
                // visibility of the detail card and both pay buttons is changed. The operator is
                // then derived from the picked number and checked in the radio group. A null pick
                // leaves selectedOperator as it was.
                override fun onNumberSelected(userPhoneNumber: UserPhoneNumber?) {
                    this@MobileTopUpFragment.onBackPress()
                    (this@MobileTopUpFragment.requireView().findViewById<View>(R.id.etNumber) as CustomEditText).clearError()
                    if (this@MobileTopUpFragment.billAdapter != null) {
                        val nullableBillAdapter: ItemListAdapter? = this@MobileTopUpFragment.billAdapter
                        nullableBillAdapter!!.clearItems()
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.cvDetail) as CardView).setVisibility(4)
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.btnPay) as Button).setVisibility(4)
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.btnPayfast) as Button).setVisibility(4)
                    }
                    if (userPhoneNumber != null) {
                        this@MobileTopUpFragment.selectedOperator =
                            Operator.fromPhoneNumber(userPhoneNumber.phoneNumber)
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.rgTransport) as OperatorListRadioGroup).setCheckedOperator(
                            this@MobileTopUpFragment.selectedOperator
                        )
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.rgTransport) as OperatorListRadioGroup).setOperatorVisibility(
                            this@MobileTopUpFragment.selectedOperator
                        )
                    }
                }

                // Shows the field error when the text is shorter than 11 characters; for example
                // "0912345" (7 characters) fails, and so does an empty field. The transport switch
                // is hidden whether or not the check fails.
                override fun onFocusLost(view: View) {
                    if ((this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.etNumber) as CustomEditText).text == "" || (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.etNumber) as CustomEditText).text.length < 11
                    ) {
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.etNumber) as CustomEditText).showError()
                    }
                    ViewUtils.hide((this@MobileTopUpFragment.requireView()
                        .findViewById<View>(R.id.transportSwitch) as ListItemView))
                }

                // Builds a pick intent over phone contacts and starts it only if some activity can
                // resolve it; otherwise an error is shown. The request code 105 is the one
                // onActivityResult matches to read the picked contact.
                override fun onLeftIconClick(view: View) {
                    val intent: Intent = Intent(
                        "android.intent.action.PICK",
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                    )
                    if (intent.resolveActivity(
                            this@MobileTopUpFragment.getBaseActivity()?.getPackageManager()!!
                        ) != null
                    ) {
                        this@MobileTopUpFragment.startActivityForResult(intent, 105)
                    } else {
                        this@MobileTopUpFragment.showErrorResId(2131886296)
                    }
                }
            })

        (this.requireView().findViewById<View>(R.id.etNumber) as CustomEditText).mTextChangeListener =
            object : CustomEditText.CardTextChangeListener {
                // Acts only when the transport switch is checked: it unchecks the switch, resets
                // its title and clears the radio group, so a transfer choice does not survive once
                // the number is gone.
                override fun onTextCleared() {
                    if ((this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.transportSwitch) as ListItemView)
                            .isSwitchChecked()
                    ) {
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.transportSwitch) as ListItemView).setSwitchCheck(
                            false
                        )
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.transportSwitch) as ListItemView).setTitle(
                            2131887548
                        )
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.rgTransport) as OperatorListRadioGroup).clearCheck()
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.rgTransport) as OperatorListRadioGroup).setVisibility(
                            8
                        )
                    }
                }

                // Any edit hides the transport switch. Only showLandlineBills shows it again, so a
                // changed number needs a new inquiry before transfer can be chosen.
                override fun onTextChanged(text: String?) {
                    ViewUtils.hide((this@MobileTopUpFragment.requireView()
                        .findViewById<View>(R.id.transportSwitch) as ListItemView))
                }
            }
        (this.requireView().findViewById<View>(R.id.btnInquiry) as MaterialButton).setOnClickListener(
            object : View.OnClickListener {
                
                // Checks run in order: empty number, then PhoneNumberUtils.isValid, and only a
                // number passing both reaches onBillSelected. The presenter gets the raw field
                // text and selectedOperator, which may be null.
                override fun onClick(view: View?) {
                    if ((this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.etNumber) as CustomEditText).isEmptyNumber
                    ) {
                        this@MobileTopUpFragment.showErrorResId(2131886703)
                    } else if (!PhoneNumberUtils.isValid(
                            (this@MobileTopUpFragment.requireView()
                                .findViewById<View>(R.id.etNumber) as CustomEditText).text
                        )
                    ) {
                        this@MobileTopUpFragment.showErrorResId(2131886827)
                    } else {
                        val nullablePresenter: BillLookupPresenterContract<BillLookupView> =
                            this@MobileTopUpFragment.mPresenter
                        nullablePresenter.onBillSelected(
                            this@MobileTopUpFragment.selectedOperator,
                            (this@MobileTopUpFragment.requireView()
                                .findViewById<View>(R.id.etNumber) as CustomEditText).text
                        )
                    }
                }
            })
        (this.requireView().findViewById<View>(R.id.etNumber) as CustomEditText).requestFocus()
        (this.requireView().findViewById<View>(R.id.rgTransport) as OperatorListRadioGroup).setMCheckedChangeListener(
            object : OperatorListRadioGroup.OperatorSelectionListener {

                // Stores the chosen operator and updates the field's icon and bottom info. A null
                // operator passes null name and colour through the safe calls.
                public override fun onOperatorSelected(operator: Operator?) {
                    this@MobileTopUpFragment.selectedOperator = operator
                    (this@MobileTopUpFragment.requireView()
                        .findViewById<View>(R.id.etNumber) as CustomEditText).setRightIcon(
                        Operator.getIcon(operator)
                    )
                    (this@MobileTopUpFragment.requireView()
                        .findViewById<View>(R.id.etNumber) as CustomEditText).setBottomInfo(
                        operator?.persianName,
                        operator?.operatorNameTextColor,
                        2131296262
                    )
                }
            })
        (this.requireView().findViewById<View>(R.id.transportSwitch) as ListItemView).setOnClickListener(
            object : View.OnClickListener{
                
                // Transfer needs a number chosen from the suggestions; a typed number has no
                // selected UserPhoneNumber, so the error is shown and the switch is left
                // unchanged. Otherwise the switch is toggled and the branch follows its new state.
                // When checked, the radio group is shown and preset to the field's operator. When
                // unchecked, the group is cleared and its visibility changed.
                override fun onClick(view: View?) {
                    val customEditText: CustomEditText? =
                        this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.etNumber) as CustomEditText?
                    if (customEditText?.getSelectedUserPhoneNumber() == null) {
                        this@MobileTopUpFragment.showErrorResId(2131887651)
                        return
                    }
                    (this@MobileTopUpFragment.requireView()
                        .findViewById<View>(R.id.transportSwitch) as ListItemView).toggle()
                    if ((this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.transportSwitch) as ListItemView)
                            .isSwitchChecked()
                    ) {
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.transportSwitch) as ListItemView).setTitle(
                            2131887551
                        )
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.rgTransport) as OperatorListRadioGroup).setVisibility(
                            0
                        )
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.rgTransport) as OperatorListRadioGroup).setCheckedOperator(
                            (this@MobileTopUpFragment.requireView()
                                .findViewById<View>(R.id.etNumber) as CustomEditText).getSelectedOperator()
                        )
                    } else {
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.transportSwitch) as ListItemView).setTitle(
                            2131887548
                        )
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.rgTransport) as OperatorListRadioGroup).clearCheck()
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.rgTransport) as OperatorListRadioGroup).setVisibility(
                            8
                        )
                    }
                }
            })
    }

    /**
     * Receives the bills for the entered number. It shows the transport switch and detail views,
     * rebuilds both parallel lists with the first bill preselected, installs a fresh adapter and
     * touch listener, and wires both pay buttons.
     */
    override fun showLandlineBills(bills: ArrayList<BillInquiryPhone>) {
        this.billList.clear()
        this.billList.addAll(bills)
        ViewUtils.show((this.requireView().findViewById<View>(R.id.transportSwitch) as ListItemView))
        // Compares operator values, not objects. If selectedOperator and the number's derived
        // operator are both null, the values are equal and the first branch runs.
        if (this.selectedOperator?.value == Operator.fromPhoneNumber(
                (this.requireView().findViewById<View>(R.id.etNumber) as CustomEditText).text
            )?.value
        ) {
            (this.requireView()
                .findViewById<View>(R.id.rgTransport) as OperatorListRadioGroup).setVisibility(8)
        } else {
            ViewUtils.show((this.requireView()
                .findViewById<View>(R.id.rgTransport) as OperatorListRadioGroup))
        }
        ViewUtils.showViewAnimated((this.requireView().findViewById<View>(R.id.cvDetail) as CardView))
        ViewUtils.showViewAnimated((this.requireView().findViewById<View>(R.id.btnPay) as MaterialButton))
        // The fast-pay button is animated in only for this one operator value; for others its
        // visibility is left as set earlier.
        if (this.selectedOperator?.value == "irancell") {
            ViewUtils.showViewAnimated((this.requireView()
                .findViewById<View>(R.id.btnPayfast) as MaterialButton))
        }
        // Clears the old selection before refilling, so a previous selectedIndex cannot point past
        // the end of a shorter new list.
        this.billItems.clear()
        this.billInfoList.clear()
        this.selectedBill = null
        this.selectedIndex = null
        for (billInquiryPhone: BillInquiryPhone in bills) {
            // Each row shows the bill's description and formatted price, with the title and value
            // sharing width in a 6 to 4 ratio.
            val infoItem: InfoItem = InfoItem(
                title = billInquiryPhone.persianDescription,
                valueColor = 2131099751,
                isSelected = false,
                value = ViewUtils.formatPrice(billInquiryPhone.price.toString()),
                titleWeight = 6,
                valueWeight = 4,
                viewType = 1
            )
            this.billItems.add(infoItem)
            // Builds the payment-side record from the same bill, with duration fixed at 0 and
            // price and typeId turned into strings.
            val details: BillDetails? = BillDetails()
            details!!.billId = billInquiryPhone.billId
            details!!.paymentId = billInquiryPhone.paymentId
            details!!.duration = 0
            details!!.persianDescription = infoItem.title
            details!!.priceRial = billInquiryPhone.priceRial
            details!!.type = billInquiryPhone.type
            details!!.typeId = billInquiryPhone.typeId.toString()
            details!!.price = billInquiryPhone.price.toString()
            this.billInfoList.add(details)
            // This runs on every pass, so each pass selects index 0 again. After the loop the
            // first bill is selected and named on the Pay button. An empty list skips this and
            // leaves nothing selected.
            if (!this.billItems.isEmpty()) {
                this.billItems.get(0).isSelected = true
                this.selectedBill = this.billInfoList.get(0)
                this.selectedIndex = 0
                this.paymentRequest.billInfo = this.billInfoList.get(0)
                (this.requireView().findViewById<View>(R.id.btnPay) as
                        MaterialButton).setText(
                        this.getString(
                            2131887174,
                            this.billInfoList.get(0).persianDescription + this.getString(2131886923)
                        )
                    )

            }
        }
        (this.requireView()
            .findViewById<View>(R.id.btnPayfast) as MaterialButton).setText(
            getString(
                2131887174,
                getString(2131886918)
            )
        )

        // A new adapter is built over billItems on every call, so the list always reflects the
        // latest bills.
        val ins: RecyclerView =
            this.requireView().findViewById<View>(R.id.rvBillInfo) as RecyclerView

        ins.setLayoutManager(LinearLayoutManager(this.activity, 1, false))
        this.billAdapter = ItemListAdapter(
            this.billItems,
            this.activity!!
        )
        (this.requireView().findViewById<View>(R.id.rvBillInfo) as RecyclerView).setAdapter(
            this.billAdapter
        )
        // Removes the listener added by an earlier call first; without this, each repeated inquiry
        // would stack another listener and one tap would run several handlers.
        this.billTouchListener?.let {
            (this.requireView().findViewById<View>(R.id.rvBillInfo) as RecyclerView).removeOnItemTouchListener(it)
        }
        (this.requireView().findViewById<View>(R.id.rvBillInfo) as RecyclerView?)?.addOnItemTouchListener(
            RecyclerItemClickListener(
                this.activity,
                this.requireView().findViewById<View>(R.id.rvBillInfo) as RecyclerView,
                object : OnItemClickListener {
                    

                    // Moves the selection. For example, with selectedIndex 0 and a tap on position
                    // 2, row 0 is unselected and redrawn, row 2 is selected and redrawn,
                    // selectedIndex becomes 2, and the Pay button names bill 2.
                    // paymentRequest.billInfo follows the tapped bill.
                    public override fun onItemClick(view: View, position: Int) {
                        this@MobileTopUpFragment.paymentRequest.billInfo =
                            this@MobileTopUpFragment.billInfoList.get(
                                position
                            )
                        if (this@MobileTopUpFragment.selectedIndex != null) {
                            this@MobileTopUpFragment.billItems.get(
                                this@MobileTopUpFragment.selectedIndex!!
                            ).isSelected = false
                            val nullableAdapterItem: RecyclerView.Adapter<*>? =
                                (this@MobileTopUpFragment.requireView()
                                    .findViewById<View>(R.id.rvBillInfo) as RecyclerView).getAdapter()
                            nullableAdapterItem?.notifyItemChanged(this@MobileTopUpFragment.selectedIndex!!)
                        }
                        this@MobileTopUpFragment.selectedBill =
                            this@MobileTopUpFragment.billInfoList.get(position)
                        this@MobileTopUpFragment.selectedIndex = position
                        this@MobileTopUpFragment.billItems.get(position).isSelected = true
                        val nullableAdapterItem2: RecyclerView.Adapter<*>? =
                            (this@MobileTopUpFragment.requireView()
                                .findViewById<View>(R.id.rvBillInfo) as RecyclerView).getAdapter()
                        nullableAdapterItem2?.notifyItemChanged(position)
                        (this@MobileTopUpFragment.requireView()
                            .findViewById<View>(R.id.btnPay) as MaterialButton).setText(
                            this@MobileTopUpFragment.getString(
                                2131887174,
                                this@MobileTopUpFragment.billInfoList.get(
                                    position
                                ).persianDescription + this@MobileTopUpFragment.getString(
                                    2131886923
                                )
                            )
                        )
                    }

                    // Long presses are ignored.
                    override public fun onItemLongClick(view: View, position: Int) {
                    }
                }).also { this@MobileTopUpFragment.billTouchListener = it }
        )
        (this.requireView().findViewById<View>(R.id.btnPay) as MaterialButton).setOnClickListener(
            object : View.OnClickListener {
                // With a bill selected, fills phone and priceRial and works out transferredTo. For
                // example, if the number's operator value is A and B is checked, it sends "B". If
                // A is checked, or nothing is checked, the result is "". The request is then
                // handed to the activity and then to the presenter.
                public override fun onClick(view: View?) {
                    if (this@MobileTopUpFragment.selectedBill == null) {
                        this@MobileTopUpFragment.showErrorResId(2131887098)
                    } else {
                        this@MobileTopUpFragment.paymentRequest.phone =
                            (this@MobileTopUpFragment.requireView()
                                .findViewById<View>(R.id.etNumber) as CustomEditText).text
                        this@MobileTopUpFragment.paymentRequest.priceRial = this@MobileTopUpFragment.selectedBill!!.priceRial.toString()
                        // Transfer only applies when the chosen operator differs from the number's own operator
                        val numberOperatorValue: String? = Operator.fromPhoneNumber(
                            (this@MobileTopUpFragment.requireView()
                                .findViewById<View>(R.id.etNumber) as CustomEditText).text
                        )?.value
                        val selectedOperatorValue: String? =
                            (this@MobileTopUpFragment.requireView()
                                .findViewById<View>(R.id.rgTransport) as OperatorListRadioGroup).getSelectedOperator()?.value
                        this@MobileTopUpFragment.paymentRequest.transferredTo =
                            if (numberOperatorValue != selectedOperatorValue) selectedOperatorValue ?: "" else ""
                        val billSelectorRequest: BillMobileInfoRequest =
                            this@MobileTopUpFragment.paymentRequest
                        this@MobileTopUpFragment.getBaseActivity()?.setRequest(billSelectorRequest)
                        val nullablePresenter: BillLookupPresenterContract<BillLookupView> =
                            this@MobileTopUpFragment.mPresenter
                        nullablePresenter.showPaymentResult(
                            billSelectorRequest,
                            this@MobileTopUpFragment.selectedBill
                        )
                    }
                }
            })
        (this.requireView().findViewById<View>(R.id.btnPayfast) as MaterialButton).setOnClickListener(
            object : View.OnClickListener {
                // Unlike Pay, transferredTo here is the radio group's value whenever one is
                // checked, even if it matches the number's own operator. mobile and operator come
                // from the suggestion the user picked, so a typed number leaves them null.
                public override fun onClick(view: View?) {
                    if (this@MobileTopUpFragment.selectedBill == null) {
                        this@MobileTopUpFragment.showErrorResId(2131887098)
                    } else {
                        this@MobileTopUpFragment.mobileTopUpRequest.operator =
                            (this@MobileTopUpFragment.requireView()
                                .findViewById<View>(R.id.etNumber) as CustomEditText).getSelectedOperator()?.value
                        this@MobileTopUpFragment.mobileTopUpRequest.isDirect = true
                        this@MobileTopUpFragment.mobileTopUpRequest.mobile =
                            (this@MobileTopUpFragment.requireView()
                                .findViewById<View>(R.id.etNumber) as CustomEditText).getSelectedUserPhoneNumber()
                        this@MobileTopUpFragment.mobileTopUpRequest.priceRial = this@MobileTopUpFragment.selectedBill!!.priceRial.toString()
                        val topUpTransactionRequest: MobileTopUpTransactionRequest =
                            this@MobileTopUpFragment.mobileTopUpRequest
                        topUpTransactionRequest.transferredTo =
                            (this@MobileTopUpFragment.requireView()
                                .findViewById<View>(R.id.rgTransport) as OperatorListRadioGroup).getSelectedOperator()?.value
                                ?: ""
                        this@MobileTopUpFragment.getBaseActivity()?.setRequest(
                            this@MobileTopUpFragment.mobileTopUpRequest
                        )
                        val nullablePresenter: BillLookupPresenterContract<BillLookupView> =
                            this@MobileTopUpFragment.mPresenter
                        nullablePresenter.showTopUpDetail(this@MobileTopUpFragment.mobileTopUpRequest)
                    }
                }
            })
    }

    /**
     * A non-empty userPhone is put at the front of saved with a nickname, changing the caller's
     * list in place, before both lists go to the field's suggestions.
     */
    override fun showBillDetails(saved: ArrayList<UserPhoneNumber>, recently: ArrayList<UserPhoneNumber>, userPhone: String) {
        if (userPhone != "") {
            saved.add(
                0,
                UserPhoneNumber(
                    userPhone,
                    nickname = this.getString(2131887000)
                )
            )
        }
        (this.requireView().findViewById<View>(R.id.etNumber) as CustomEditText).setSuggestionListPhone(
            saved,
            recently
        )
        (this.requireView().findViewById<View>(R.id.etNumber) as CustomEditText).setMAddNumberListener(
            object : CustomEditText.AddNumberListener {
                // Opens AddNumberActivity with no extras under request code 15274, which
                // onActivityResult uses to reload content.
                public override fun onAddNumberClick() {
                    val fragment: Fragment = this@MobileTopUpFragment
                    val pairs: Array<Pair<String, Any?>> = arrayOf()
                    val activity: FragmentActivity = fragment.requireActivity()
                    fragment.startActivityForResult(
                        AnkoInternals.createIntent(
                            activity,
                            AddNumberActivity::class.java,
                            pairs
                        ), 15274
                    )
                }
            })
    }

    /**
     * Handles two request codes. For 105, a result of -1 with data is parsed into a contact
     * number; a null or invalid number shows a snackbar, and a valid one fills the field. For
     * 15274 with result -1, it reruns loadContent, the same call initViews makes.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 105) {
            if (resultCode == -1 && data != null) {
                val userPhoneNumber: UserPhoneNumber? = this.parseActivityResult(data)
                if (userPhoneNumber == null || !PhoneNumberUtils.isValid(
                        userPhoneNumber.phoneNumber
                    )
                ) {
                    this.showSnackbarMessage(this.getString(2131886828))
                } else {
                    (this.requireView().findViewById<View>(R.id.etNumber) as CustomEditText).setPhoneText(
                        userPhoneNumber
                    )
                }
            }
        } else if (requestCode == 15274 && resultCode == -1) {
            this.mPresenter.loadContent()
        }
    }

    /**
     * The phone is stored under "phone", the key onCreate reads back.
     */
    companion object Factory {
        fun newInstance(phone: String): MobileTopUpFragment {
            val bundle: Bundle = Bundle()
            bundle.putString("phone", phone)
            val mobileTopUpFragment: MobileTopUpFragment = MobileTopUpFragment()
            mobileTopUpFragment.setArguments(bundle)
            return mobileTopUpFragment
        }
    }


    /**
     * A missing argument becomes "", which initViews treats as nothing to pre-fill. The presenter
     * is also handed to the base activity.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.phoneNumber = arguments?.getString("phone") ?: ""
        this.getBaseActivity()?.setPresenter(this.mPresenter)
    }

    override public fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false; the container only supplies layout parameters, and the
        // fragment manager adds the view.
        val view: View = inflater.inflate(2131558530, container, false)
        return view
    }

    /**
     * Detaches the presenter before the base class tears down the view, so presenter callbacks are
     * no longer routed to this view while requireView is going away.
     */
    override public fun onDestroyView() {
        this.mPresenter.detachView()
        super.onDestroyView()
        releaseViews()
    }

    /**
     * Attaches before super.onViewCreated, so the presenter already holds this view by the time
     * the base class runs its view setup.
     */
    override public fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this as BillLookupView)
        super.onViewCreated(view, savedInstanceState)
    }


    fun releaseViews() {
        // Views are looked up directly, so there is no cache to clear.
    }
}
