/*
 * Lets the user enter or pick a phone number, request a bill inquiry for it through the injected
 * presenter, and choose one of the returned bills to pay. The presenter is attached in
 * onViewCreated and detached in onDestroyView. Between those calls the fragment fills itself
 * through the view callbacks: showDetails supplies number suggestions, showCategories builds the
 * selectable bill list and the pay button, and showItems fills owner and date details. Selection
 * state is kept in billInfos, billItems, selectedBill, selectedIndex and paymentRequest, which
 * showCategories resets and the row click handler updates.
 */
package app.ui.bill.lookup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import ir.mimelin.android.ui.profile.tabs.others.numbers.add.view.AddNumberActivity
import ir.mimelin.android.widget.CustomEditText
import app.ui.base.BaseFragment
import app.list.presenter.ItemListAdapter
import app.bill.model.BillInquiryPhone
import app.bill.model.BillMobileInfoRequest
import app.bill.model.BillPhone
import app.model.purchase.BillDetails
import app.model.user.UserPhoneNumber
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.listener.RecyclerItemClickListener
import ir.mimelin.android.listener.OnItemClickListener
import ir.mimelin.android.utils.PhoneValidator
import ir.mimelin.android.utils.ViewUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_phone_bill_inquiry.*
import org.jetbrains.anko.intentFor

class BillInquiryFragment : BaseFragment(), ItemListView {
    /**
     * Read from the "phone" argument in onCreate; stays empty when none was given, and then
     * initViews leaves the field blank.
     */
    private var phone: String = ""
    /**
     * Last list passed to showItems, read by hasBills and by the detail toggle; only this class
     * can replace it.
     */
    var bills = arrayListOf<BillPhone>()
        private set
    private var billDetails = arrayListOf<BillInquiryPhone>()
    /**
     * billItems and billInfos are parallel lists filled in one loop, so a row position indexes the
     * same bill in both.
     */
    private var billItems = arrayListOf<InfoItem>()
    private var billInfos = arrayListOf<BillDetails>()
    private var billAdapter: ItemListAdapter? = null
    /**
     * Kept so showCategories can remove the previous touch listener before adding a new one;
     * otherwise each inquiry would stack another listener and one tap would run the handler
     * several times.
     */
    private var billClickListener: RecyclerItemClickListener? = null
    private var selectedBill: BillDetails? = null
    /**
     * Null until a non-empty bill list has been shown.
     */
    private var selectedIndex: Int? = null
    /**
     * Reused for every payment: billInfo is set on selection, and phone and priceRial are
     * overwritten when pay is pressed.
     */
    private var paymentRequest = BillMobileInfoRequest(phone = "", priceRial = "")

    companion object Factory {
        // Stores the number under the "phone" key that onCreate reads back.
        fun newInstance(telephone: String): BillInquiryFragment {
            val arguments = Bundle()
            arguments.putString("phone", telephone)
            val f = BillInquiryFragment()
            f.arguments = arguments
            return f
        }
    }

    @Inject
    lateinit var mPresenter: MessageView<ItemListView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        phone = bundle?.getString("phone") ?: ""
        // Skipped when no base activity is available.
        getBaseActivity()?.setPresenter(mPresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_phone_bill_inquiry, container, false)
    }

    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached before the super call, so the presenter already holds this view when the base
        // class's onViewCreated runs.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View) {
        etNumber.setLeftIconColorTint(R.color.colorPrimary)
        setupListeners()
        // Set after the listeners are installed, so the text watcher also sees the prefilled
        // number.
        if (phone.isNotEmpty()) etNumber.setText(phone)
        mPresenter.loadContent()
    }

    fun setupListeners() {
        etNumber.setMListener(object : CustomEditText.CardInputListener {
            // Ignores the number it receives; it resets the field and hides the detail card and
            // pay button, but only once an adapter exists, that is, after showCategories has run
            // at least once.
            override fun onNumberSelected(phone: UserPhoneNumber?) {
                onBackPress()
                etNumber.clearInput()
                billAdapter?.let {
                    it.clearItems()
                    cvDetail.visibility = View.INVISIBLE
                    btnPay.visibility = View.INVISIBLE
                }
            }

            override fun onFocusLost(view: View) {
                // A number shorter than 11 characters, for example 10 digits, is marked as an
                // error when focus leaves.
                if (etNumber.text == "" || etNumber.text.length < 11) {
                    etNumber.showError()
                }
            }

            override fun onLeftIconClick(view: View) {

                // The field's tag picks the action. "contact" opens the contacts picker with
                // request code 105. "save" opens AddNumberActivity with the typed number under
                // "land_line" and code 15273. Any other tag does nothing.
                if (etNumber.tag.toString() == "contact") {
                    val contactPickerIntent = Intent(
                        Intent.ACTION_PICK,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                    )
                    // Verify that the intent will resolve to an activity
                    if (contactPickerIntent.resolveActivity(getBaseActivity()?.packageManager!!) != null)
                        // Started only when some activity can handle the pick intent; otherwise an
                        // error message is shown.
                        startActivityForResult(contactPickerIntent, 105)
                    else {
                        showErrorResId(R.string.error_contact)
                    }
                } else if (etNumber.tag.toString() == "save") {
                    startActivityForResult(
                        requireActivity().intentFor<AddNumberActivity>()
                            .putExtra("land_line", etNumber.text), 15273
                    )

                }
            }
        })
        etNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val length = s?.length
                // Shows the inquiry button again while the text is at most 10 characters; longer
                // text leaves its visibility unchanged. For example, after showProgress hides it,
                // deleting one digit from 11 down to 10 brings it back.
                if (length != null && length <= 10)
                    btnInquiry.visibility = View.VISIBLE
            }
        })
        etNumber.mTextChangeListener = object : CustomEditText.CardTextChangeListener {
            override fun onTextChanged(text: String?) {}

            override fun onTextCleared() {}
        }
        btnInquiry.setOnClickListener {
            // Checks emptiness before validity. Only a valid number triggers the inquiry, and it
            // also switches the left icon to save mode through the "save" tag.
            if (etNumber.isEmptyInput())
                showErrorResId(R.string.text_enter_number)
            else if (!PhoneValidator.isValid(etNumber.text))
                showErrorResId(R.string.error_invalid_number)
            else {
                mPresenter.inquirePhoneBill(etNumber.text)
                etNumber.setLeftIcon(R.drawable.vector_save)
                etNumber.tag = "save"
            }
        }
        etNumber.requestFocus()
    }

    override fun showProgress() {
        // Hides the inquiry button while a request runs.
        btnInquiry.visibility = View.GONE
    }

    override fun hideProgress() {
        // Reveals the pay button once loading ends.
        btnPay.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        cnt.visibility = View.VISIBLE
    }

    /**
     * Rebuilds the bill rows from a fresh inquiry result. For example, three bills give three
     * rows, with the first preselected and its description shown in the pay button's title.
     */
    override fun showCategories(bills: ArrayList<BillInquiryPhone>) {
        billDetails.clear()
        billDetails.addAll(bills)
        ViewUtils.hide(
            view = cvDetail
        )
        ViewUtils.hide(
            view = btnPay
        )
        billItems.clear()
        billInfos.clear()
        for (item in bills) {
            billItems.add(
                InfoItem(
                    title = item.persianDescription,
                    valueColor = R.color.colorTextPrimary,
                    isSelected = false,
                    value = ViewUtils.formatPrice(item.price.toString()),
                    titleWeight = 6,
                    valueWeight = 4,
                    viewType = 1
                )
            )
            val bill = BillDetails()
            bill.billId = item.billId
            bill.paymentId = item.paymentId
            // Duration is fixed at 0, and typeId and price are stored as strings.
            bill.duration = 0
            bill.persianDescription = item.persianDescription
            bill.priceRial = item.priceRial
            bill.type = item.type
            bill.typeId = item.typeId.toString()
            bill.price = item.price.toString()
            billInfos.add(bill)
        }
        // With no bills, no row is preselected and the pay button title is left as it was.
        if (billItems.isNotEmpty()) {
            billItems[0].isSelected = true
            selectedBill = billInfos[0]
            selectedIndex = 0
            paymentRequest.billInfo = billInfos[0]
            btnPay.text = getString(R.string.pay_bill, billInfos[0].persianDescription)
        }

        rvBillInfo.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        billAdapter = ItemListAdapter(
            items = billItems,
            context = requireActivity()
        )
        billAdapter?.let {
            rvBillInfo.adapter = it
        }
        rvBillInfo?.let {
            // Removes the listener from the previous call before adding the new one.
            billClickListener?.let { old -> it.removeOnItemTouchListener(old) }
            it.addOnItemTouchListener(
                RecyclerItemClickListener(
                    context = activity,
                    recyclerView = rvBillInfo,
                    listener = object : OnItemClickListener {
                        override fun onItemClick(view: View, position: Int) {
                            btnPay.text = getString(R.string.pay_bill, billInfos[position].persianDescription)
                            paymentRequest.billInfo = billInfos[position]
                            // Clears the old selection and refreshes only the old row and the new
                            // row, not the whole list.
                            selectedIndex?.let {
                                billItems[it].isSelected = false
                                rvBillInfo.adapter?.notifyItemChanged(it)
                            }
                            selectedBill = billInfos[position]
                            selectedIndex = position
                            billItems[position].isSelected = true
                            rvBillInfo.adapter?.notifyItemChanged(position)

                            // Tapping the row at position 1 starts a fixed-line inquiry with the
                            // current text; tapping any other row hides the content container.
                            if (position == 1)
                                mPresenter.inquireFixedLineBill(etNumber.text)
                            else {
                                hideContent()
                            }
                        }

                        override fun onItemLongClick(view: View, position: Int) {
                        }
                    }
                ).also { l -> billClickListener = l }
            )
        }

        btnPay.setOnClickListener {
            // Pay needs a selection. The phone comes from the field and the price from the
            // selected bill, then the request goes to the base activity and the presenter.
            if (selectedBill == null)
                showErrorResId(R.string.error_select_bill)
            else {
                paymentRequest.phone = etNumber.text
                paymentRequest.priceRial = selectedBill!!.priceRial.toString()
                paymentRequest?.let { request ->
                    getBaseActivity()?.setRequest(request)
                    mPresenter.showPaymentResult(request, selectedBill)
                }
            }
        }
    }

    fun hideContent() {
        cnt.visibility = View.GONE
    }

    /**
     * Each pass of the loop overwrites the same header views, so with several bills the last one's
     * owner and dates stay on screen; an empty list leaves them unchanged.
     */
    override fun showItems(bills: ArrayList<BillPhone>) {
        this.bills = bills
        for (item in bills) {
            owner_name.text = item.ownerName
            persian_date.text = item.persianDate
            current_date.text = item.currentDate
            prev_date.text = item.previousDate
        }

        // Toggles the extra-info list and its arrow icon. On every click it rebuilds the adapter
        // from all bills' extraInfo, flattened in order into title and description pairs.
        detail.setOnClickListener {
            if (rcv.visibility == View.GONE) {
                rcv.visibility = View.VISIBLE
                detail.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_down,
                    0,
                    0,
                    0
                )
            } else {
                rcv.visibility = View.GONE
                detail.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_right_arrow,
                    0,
                    0,
                    0
                )
            }

            rcv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            val extraInfo = arrayListOf<BillPhone.PhoneExtraInfo>()
            for (item in this.bills) {
                for (extra in item.extraInfo) {
                    extraInfo.add(extra)
                }
            }
            rcv.adapter = BillItemAdapter(
                items = extraInfo.map { it.title to it.description },
                context = rcv.context
            )
        }
    }

    /**
     * True once showItems has received a non-empty list.
     */
    override fun hasBills(): Boolean {
        return bills.isNotEmpty()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 105 is the contacts picker. A cancelled pick or missing data is ignored, and a
        // picked number that fails validation shows a snackbar instead of filling the field.
        if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val phone = parseActivityResult(data)
                if (phone != null && PhoneValidator.isValid(phone.phoneNumber)) {
                    etNumber.setPhoneText(phone)
                } else {
                    showSnackbarMessage(getString(R.string.incorrect_selected_number))
                }
            }
        } else if (requestCode == 15273 && resultCode == Activity.RESULT_OK) {
            // Code 15273 is shared by both AddNumberActivity launches, so a successful save
            // reloads the content and its suggestions.
            mPresenter.loadContent()
        }
    }

    override fun showDetails(
        saved: ArrayList<UserPhoneNumber>,
        recently: ArrayList<UserPhoneNumber>,
        userPhone: String
    ) {
        // Offers the saved and recent numbers as suggestions under the field.
        etNumber.setSuggestionListPhone(
            savedPhones = saved,
            resencePhones = recently
        )
        // Opens AddNumberActivity without a prefilled number, using the same code 15273, so
        // onActivityResult reloads content after a save.
        etNumber.setMAddNumberListener(object : CustomEditText.AddNumberListener {
            override fun onAddNumberClick() {
                startActivityForResult(
                    requireActivity().intentFor<AddNumberActivity>(),
                    15273
                )
            }
        })
    }
}
