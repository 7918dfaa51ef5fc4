/*
 * Shows a form for adding a bill: the user picks a bill type, enters an identifier and a title,
 * and submits. onCreate builds the whole view tree in code through createContentView, copies
 * intent extras into fields, and then setUp fills the form and wires its listeners. The billType
 * field drives both updateInputHints, which swaps the field titles and hints, and the submit
 * handler, which validates by type and puts the identifier into one field of UserBillsRequest
 * before passing it to the presenter. The presenter answers through onBillStatus, which closes the
 * screen with RESULT_OK on success.
 */
package ir.mimelin.android.ui.evrato.bill.add_bill

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.fragment.app.Fragment

import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSEditText
import ir.mimelin.android.widget.InputSelectable

import app.bill.model.UserBillsRequest
import app.bills.response.BillsStatusResponse
import app.enums.BillType
import app.enums.MobileOperator
import ir.mimelin.android.utils.PhoneValidator
import ir.mimelin.android.utils.ResourceUtils.dpToPx
import ir.mimelin.android.utils.getColorCompat

import javax.inject.Inject

/**
 * Acts as the MVP view for its presenter, and as a HasSupportFragmentInjector, so fragments it
 * hosts can receive Dagger injection.
 */
class AddBillActivity : BaseActivity(), AddBillMvpView, HasSupportFragmentInjector {

    @Inject
    lateinit var mPresenter: AddBillMvpPresenter<AddBillMvpView>

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    /**
     * Hands Dagger's fragment injector to any fragment that asks its host activity for injection.
     */
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    /**
     * The lateinit views are assigned only inside createContentView, so reading any of them before
     * that call throws UninitializedPropertyAccessException.
     */
    private lateinit var mContainer: LinearLayout
    private lateinit var mToolbar: CustomToolbar
    private lateinit var mScrollView: ScrollView
    private lateinit var llContainer: LinearLayout
    private lateinit var inputBillType: InputSelectable
    private lateinit var etBillId: HSEditText
    private lateinit var etInputBillTitle: HSEditText
    private lateinit var btnSubmit: HSButton
    /**
     * Holds a BillType value string, or null while no type is chosen; the hints and the submit
     * branches both compare against it.
     */
    private var billType: String? = null
    private var billId: String? = null
    /**
     * Read only by the TICKET branch of updateInputHints, which copies it into the identifier
     * field.
     */
    private var barcode: String? = null
    /**
     * Set only when a mobile number passes the operator check, and sent later as the request's
     * provider.
     */
    private var operator: String? = null

    /**
     * Builds a vertical root with a 56dp toolbar above a ScrollView; inside the ScrollView, the
     * type selector, identifier field, title field and a 48dp submit button are stacked with 16dp
     * side margins and no bottom margins.
     */
    private fun createContentView(): View {
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        mToolbar = CustomToolbar(this).apply {
            elevation = 0f
            setBackgroundColor(getColorCompat(2131100224))
            setIcon(2131231064)
            title = getString(2131887294)
        }
        mScrollView = ScrollView(this).apply {
            llContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL

                inputBillType = InputSelectable(context).apply {
                    title = getString(2131886259)
                }
                addView(
                    inputBillType,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = dpToPx(16)
                        rightMargin = dpToPx(16)
                        leftMargin = dpToPx(16)
                    }
                )

                etBillId = HSEditText(context).apply {
                    imeOption = EditorInfo.IME_ACTION_NEXT
                    inputType = InputType.TYPE_CLASS_NUMBER
                    textGravity = Gravity.CENTER
                }
                addView(
                    etBillId,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = dpToPx(16)
                        rightMargin = dpToPx(16)
                        leftMargin = dpToPx(16)
                    }
                )

                etInputBillTitle = HSEditText(context).apply {
                    title = 2131886256
                    imeOption = EditorInfo.IME_ACTION_DONE
                    textGravity = Gravity.CENTER
                }
                addView(
                    etInputBillTitle,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = dpToPx(16)
                        rightMargin = dpToPx(16)
                        leftMargin = dpToPx(16)
                    }
                )

                // The button gets a 24dp top margin, where the inputs above it use 16dp.
                btnSubmit = HSButton(context, R.attr.materialButtonStyle, 2131887293)
                btnSubmit.setTextColor(Color.WHITE)
                btnSubmit.setBackColor(2131099725)
                addView(
                    btnSubmit,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dpToPx(48)
                    ).apply {
                        leftMargin = dpToPx(16)
                        rightMargin = dpToPx(16)
                        topMargin = dpToPx(24)
                    }
                )
            }
            addView(
                llContainer,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }

        // toolbar first, then the scrollable form
        layout.addView(
            mToolbar,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(56))
        )
        // The ScrollView wraps its content height, so the form takes only as much space below the
        // toolbar as it needs.
        layout.addView(
            mScrollView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        mContainer = layout
        return mContainer
    }

    /**
     * The order matters: the content view must exist before setUp touches the lateinit views, the
     * presenter is attached before the submit button can call addBill, and the extras are read
     * before setUp, which uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAppLanguage("fa")
        setContentView(createContentView())
        mPresenter.attachView(this)
        billType = intent.getStringExtra("type")
        billId = intent.getStringExtra("billId")
        barcode = intent.getStringExtra("barcode")
        setUp()
    }

    /**
     * fills the form from the intent and wires up the listeners
     */
    private fun setUp() {
        // When several of the gas, electricity and water extras are present, each one overwrites
        // the last, so the water check, which runs last, decides billType and the identifier. Any
        // of them also replaces the type read from the "type" extra.
        if (null != intent.extras) {
            // A present key whose value is null still sets the type; only the identifier text is
            // left unchanged.
            if (intent.extras?.containsKey("gas")!!) {
                intent.getStringExtra("gas")?.let {
                    etBillId.text = it
                }
                billType = BillType.getValue(3)
                inputBillType.setValues(BillType.getTitle(billType))
            }
            if (intent.extras?.containsKey("electricity")!!) {
                intent.getStringExtra("electricity")?.let {
                    etBillId.text = it
                }

                billType = BillType.getValue(2)
                inputBillType.setValues(BillType.getTitle(billType))
            }
            if (intent.extras?.containsKey("water")!!) {
                intent.getStringExtra("water")?.let {
                    etBillId.text = it
                }

                billType = BillType.getValue(1)
                inputBillType.setValues(BillType.getTitle(billType))
            }
        }
        // Runs after the keyed extras, so a non-empty billId extra replaces any identifier they
        // put in the field.
        if (null != billId && "" != billId) {
            etBillId.text = billId ?: ""
        }
        // A null and an empty billType both show the choose prompt in the same colour; only a
        // non-empty value shows a type title.
        if (null == billType) {
            inputBillType.setValues(getString(R.string.choose))
            inputBillType.setTextColor(2131099744)
        } else if ("" != billType) {
            inputBillType.setValues(BillType.getTitle(billType))
        } else {
            inputBillType.setValues(getString(R.string.choose))
            inputBillType.setTextColor(2131099744)
        }
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })
        // Each tap opens a fresh bottom sheet with six fixed entries. The picked index goes
        // straight to BillType.getValue, and the hints are refreshed so the labels match the new
        // type.
        inputBillType.setOnClickListener {
            val dialog = SelectionBottomSheet(this@AddBillActivity)
            dialog.item(SelectionItem(0, icon = 2131231115, title = 2131887612, type = 1))
            dialog.item(SelectionItem(0, icon = 2131231107, title = 2131886557, type = 2))
            dialog.item(SelectionItem(0, icon = 2131231110, title = 2131886761, type = 3))
            dialog.item(SelectionItem(0, icon = 2131231258, title = 2131886962, type = 4))
            dialog.item(SelectionItem(0, icon = 2131231232, title = 2131887011, type = 5))
            dialog.item(SelectionItem(0, icon = 2131231306, title = 2131886712, type = 9))
            dialog.onClick(object : SelectionBottomSheet.OnItemClickListener {
                override fun onItemClick(index: Int) {
                    billType = BillType.getValue(index)
                    inputBillType.setValues(BillType.getTitle(billType))
                    inputBillType.setTextColor(2131099724)
                    updateInputHints()
                }
            })
            dialog.build()
        }
        // Checks run top to bottom and return at the first failure, so only one error shows at a
        // time. The title is checked only after the identifier passes.
        btnSubmit.setOnClickListener {
            // submit add bill form
            when {
                // An empty identifier is rejected for every type. The scroll is posted to the
                // ScrollView's queue, so it runs after the click handler returns and brings the
                // field with the error into view.
                etBillId.text == "" -> {
                    etBillId.error = 2131886616
                    mScrollView.post(Runnable {
                        mScrollView.smoothScrollTo(
                            0,
                            etBillId.top
                        )
                    })
                    return@setOnClickListener
                }
                // A mobile number must pass PhoneValidator.isMobile and then resolve to an
                // operator that is neither empty nor MOKHABERAT. The operator string is kept only
                // after both checks pass.
                billType == BillType.MOBILE.value -> {
                    if (!PhoneValidator.isMobile(etBillId.text)) {
                        etBillId.error = 2131886827
                        mScrollView.post(Runnable {
                            mScrollView.smoothScrollTo(
                                0,
                                etBillId.top
                            )
                        })
                        return@setOnClickListener
                    } else {
                        val op = MobileOperator.getValue(etBillId.text)?.value
                        if (op != "" &&
                            op != MobileOperator.MOKHABERAT.value
                        ) {
                            operator = op
                        } else {
                            etBillId.error = 2131886827
                            mScrollView.post(Runnable {
                                mScrollView.smoothScrollTo(
                                    0,
                                    etBillId.top
                                )
                            })
                            return@setOnClickListener
                        }
                    }
                }
                // Landline numbers need only pass PhoneValidator.isTelephone; no operator is
                // looked up.
                billType == BillType.LANDLINE.value -> {

                    if (!PhoneValidator.isTelephone(etBillId.text)) {
                        etBillId.error = 2131886827
                        mScrollView.post(Runnable {
                            mScrollView.smoothScrollTo(
                                0,
                                etBillId.top
                            )
                        })
                        return@setOnClickListener
                    }

                }
            }
            when {
                etInputBillTitle.text == "" -> {
                    etInputBillTitle.error = 2131886574
                    mScrollView.post(Runnable {
                        mScrollView.smoothScrollTo(
                            0,
                            etInputBillTitle.top
                        )
                    })
                    return@setOnClickListener
                }
            }
            // The identifier goes into a different request field for each type: LANDLINE and
            // MOBILE use phoneNumber (MOBILE also sets provider), GAS uses gasSubscriptionCode,
            // TICKET uses carCardNumber, and every other type, including none, uses billId. A null
            // billType is sent as an empty string.
            val addBillRequestModel = UserBillsRequest().apply {
                this.billType = this@AddBillActivity.billType ?: ""
                if (this@AddBillActivity.billType == BillType.LANDLINE.value) {
                    phoneNumber = this@AddBillActivity.etBillId.text
                } else if (this@AddBillActivity.billType == BillType.MOBILE.value) {
                    phoneNumber = this@AddBillActivity.etBillId.text
                    provider = this@AddBillActivity.operator ?: ""
                } else if (this@AddBillActivity.billType == BillType.GAS.value) {
                    gasSubscriptionCode = this@AddBillActivity.etBillId.text
                } else if (this@AddBillActivity.billType == BillType.TICKET.value) {
                    carCardNumber = this@AddBillActivity.etBillId.text

                } else {
                    billId = this@AddBillActivity.etBillId.text

                }
                billTitle = etInputBillTitle.text
            }
            // The screen stays open here; it closes only when the presenter reports success
            // through onBillStatus.
            mPresenter.addBill(addBillRequestModel)
        }
        // Sets the starting labels from whatever type the intent gave, or the default branch when
        // there is none.
        updateInputHints()
    }

    /**
     * prepare hints according to billType
     */
    private fun updateInputHints() {
        // Electricity, water and the fallback share the same identifier title and hint. They
        // differ only in the title hint, and water and the fallback are the same in all three.
        when (billType) {
            BillType.MOBILE.value -> {
                etBillId.title = 2131887207
                etBillId.hint = 2131886703
                etInputBillTitle.hint = 2131887012
            }
            BillType.LANDLINE.value -> {
                etBillId.title = 2131887494
                etBillId.hint = 2131886705
                etInputBillTitle.hint = 2131886963
            }
            BillType.GAS.value -> {
                etBillId.title = 2131887470
                etBillId.hint = 2131886704
                etInputBillTitle.hint = 2131886762
            }
            BillType.ELECTRICITY.value -> {
                etBillId.title = 2131886250
                etBillId.hint = 2131886573
                etInputBillTitle.hint = 2131886558
            }
            BillType.WATER.value -> {
                etBillId.title = 2131886250
                etBillId.hint = 2131886573
                etInputBillTitle.hint = 2131887613
            }
            BillType.TICKET.value -> {
                etBillId.title = 2131886308
                etBillId.hint = 2131886696
                etInputBillTitle.hint = 2131887515
                // This runs on every refresh to TICKET, including a later pick in the sheet, so a
                // non-empty barcode replaces whatever identifier the user has typed.
                if (barcode != null && "" != barcode) {
                    etBillId.text = barcode ?: ""

                }
            }
            else -> {
                etBillId.title = 2131886250
                etBillId.hint = 2131886573
                etInputBillTitle.hint = 2131887613
            }
        }
    }

    /**
     * The view is detached before the activity is torn down, so the presenter stops calling back
     * into this activity.
     */
    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    /**
     * A null or unsuccessful response leaves the form open and untouched. Only success sets
     * RESULT_OK for the caller and finishes.
     */
    override fun onBillStatus(response: BillsStatusResponse?) {
        if (response != null && response.success) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
