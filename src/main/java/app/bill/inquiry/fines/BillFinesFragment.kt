/*
 * Lets the user look up traffic fines by a numeric id of up to 13 digits, either typed or filled
 * in from a saved bill, and then view or pay each fine. The whole view tree is built in code by
 * buildLayout, which assigns every lateinit view field, so listeners and presenter callbacks can
 * only run after onCreateView. The presenter is attached in onViewCreated and detached in
 * onDestroyView. It feeds back saved bills through showPayments, help markups through
 * showFineItems and the inquiry result through showBillDetail, which fills the FinesAdapter list.
 * Taps on a list row come back through onDetailsClicked or onPayClicked.
 */
package app.bill.inquiry.fines

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.card.CardListResponse.Markup
import app.bill.model.BillTicketsInfo
import app.bill.model.BillTransactionRequest
import app.bill.model.Ticket
import app.bills.response.SavedBill
import app.model.purchase.BillResponse
import app.ui.base.BaseFragment
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.utils.ViewUtils.formatPrice
import ir.mimelin.android.utils.show
import lib.widget.input.layout.util.InputLayoutUtils
import ir.mimelin.android.utils.radius
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.InfoItemBottomSheet
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.models.SelectBillInfoBottomSheet
import ir.mimelin.android.ui.evrato.bill.add_bill.AddBillActivity
import ir.mimelin.android.widget.BillFinesCell
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import ir.mimelin.android.widget.HSTextView
import javax.inject.Inject
import org.jetbrains.anko.intentFor

/**
 * Implements the MVP view plus the adapter and selection-sheet callbacks, so the presenter, the
 * fine rows and the saved-bill sheet all call back into this one instance.
 */
class BillFinesFragment : BaseFragment(), FinesMvpView, FinesAdapter.OnFineClickListener,
    SelectBillInfoBottomSheet.OnButtonClickListener, SelectBillInfoBottomSheet.OnItemClickListener {

    /**
     * Handed to the base activity in onCreate, attached in onViewCreated and detached in
     * onDestroyView, so presenter calls made outside that window reach no view.
     */
    @Inject
    lateinit var mPresenter: FinesMvpPresenter<FinesMvpView>
    /**
     * The lateinit view fields are assigned only inside buildLayout; reading any of them before
     * onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var etInputBillId: HSTextInputLayout
    private lateinit var btnAddBill: ImageView
    private lateinit var btnInfo: ImageView
    private lateinit var inputBillIdContainer: FrameLayout
    private lateinit var btnInquiry: HSButton
    private lateinit var billContainer: LinearLayout
    private lateinit var rvBills: RecyclerView
    private lateinit var mainInfoContainer: LinearLayout
    private lateinit var tvPlateNumber: HSTextView
    private lateinit var tvPlateNumberTitle: HSTextView
    private lateinit var ivMainInfoIcon: ImageView
    private lateinit var vDivider: View

    private lateinit var scrollView: ScrollView
    private lateinit var container: LinearLayout

    /**
     * Created in bindListeners, so showBillDetail reaches it through safe calls and skips the
     * update while it is null.
     */
    private var adapter: FinesAdapter? = null
    /**
     * Holds the last inquiry result; onDetailsClicked reads the plate number from it, which stays
     * null until showBillDetail has run.
     */
    private var billTicketsInfo: BillTicketsInfo? = null
    /**
     * Holds the BillInfo built on the most recent pay tap.
     */
    private var paymentInfo: BillResponse.BillInfo? = null
    /**
     * Set when a saved bill is picked from the selection sheet.
     */
    private var selectedBill: SavedBill? = null
    /**
     * Passed unchanged to the InfoItemBottomSheet constructor when fine details are shown.
     */
    private val infoSheetType = 1

    /**
     * showPayments only appends to this list, so the clear in onResume keeps bills reported again
     * after each resume from piling up as duplicates.
     */
    private var savedBills = arrayListOf<SavedBill>()
    /**
     * Reused for every detail sheet and cleared at the start of each onDetailsClicked call.
     */
    private val infoItems = arrayListOf<InfoItem>()

    /**
     * Filled by showFineItems and shown by the info button's MarkupBottomSheet.
     */
    private val markups = arrayListOf<Markup>()
    /**
     * Read from the fragment arguments in onCreate; it stays empty when no barcode was passed.
     */
    private var barcode: String = ""

    /**
     * bindListeners runs first so that the adapter exists and the buttons respond before the
     * presenter starts loading content.
     */
    override fun initViews(view: View) {
        bindListeners(view)

        etInputBillId.requestFocus()
        // a barcode passed in the arguments pre-fills the input
        if (barcode.isNotEmpty()) {
            etInputBillId.setText(barcode)
        }

        mPresenter.loadContent()
    }

    companion object Factory {
        /**
         * The "barcode" key must match the one read back in onCreate, otherwise the input starts
         * empty.
         */
        fun newInstance(barcode: String): BillFinesFragment {
            val fragment = BillFinesFragment()
            val args = Bundle().apply {
                putString("barcode", barcode)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Applies the shared look of the id field: single line, centred right-to-left text with the
     * app typeface, red error and gray helper colours, and 8dp rounded corners.
     */
    private fun configureInputLayout(v: HSTextInputLayout) {
        v.apply {
            setSingleLine()
            setHintTextColor(R.color.gray)
            setTextSize(16f)
            setTextTypeface(FontUtils.getTypeface(context))
            setTextGravity(Gravity.CENTER)
            layoutDirection = View.LAYOUT_DIRECTION_RTL

            setErrorTextColor(ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.red60)))
            setHelperTextColor(ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.gray)))
            addEditText()
            InputLayoutUtils.applyDefaults(this)
            InputLayoutUtils.setGravity(this, Gravity.TOP or Gravity.RIGHT, Gravity.CENTER)
            requestLayout()

            radius = 8.dp
        }
    }

    /**
     * Every view is stored in its field from inside its own apply block. Other methods reach views
     * only through these fields, never by id lookup. The layout is a scroll view holding, top to
     * bottom, the input row, the inquiry button, the plate row, a divider and the fines list.
     */
    private fun buildLayout(context: Context) = ScrollView(context).apply {
        scrollView = this

        addView(LinearLayout(context).apply {
            container = this

            orientation = LinearLayout.VERTICAL

            addView(FrameLayout(context).apply {
                inputBillIdContainer = this

                addView(HSTextInputLayout(context).apply {
                    etInputBillId = this
                    setHintRes(R.string.input_hint_id)
                    configureInputLayout(this)
                    setImeOption(EditorInfo.IME_ACTION_DONE)
                    // Only digits are accepted, and the LengthFilter below caps the input at 13
                    // characters.
                    setInputType(InputType.TYPE_CLASS_NUMBER)
                    setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(13)))
                }, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    rightMargin = 16.dp
                    leftMargin = 16.dp
                })

                // Both icons sit over the left end of the input inside the FrameLayout: the add
                // icon at 16dp, the info icon at 58dp, which is 16dp plus the 36dp icon plus a 6dp
                // gap.
                addView(ImageView(context).apply {
                    btnAddBill = this
                    val v = this
                    setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_add_box))
                    scaleType = ImageView.ScaleType.CENTER
                    setColorFilter(ResourceUtils.getColor(context, R.color.lightBlue))
                    ViewUtils.applyClickEffect(v)
                }, FrameLayout.LayoutParams(36.dp, 36.dp, Gravity.LEFT or Gravity.CENTER_VERTICAL).apply {
                    leftMargin = 16.dp
                })

                addView(ImageView(context).apply {
                    btnInfo = this
                    val v = this
                    setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_info))
                    scaleType = ImageView.ScaleType.CENTER
                    ViewUtils.applyClickEffect(v)
                    setColorFilter(ResourceUtils.getColor(context, R.color.lightBlue))
                }, FrameLayout.LayoutParams(36.dp, 36.dp, Gravity.LEFT or Gravity.CENTER_VERTICAL).apply {
                    leftMargin = 58.dp
                })

            }, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = 8.dp
            })

            addView(HSButton(context, R.attr.selector_button_rounded_main, R.string.inquery_bills)
                .apply {
                    btnInquiry = this
                    setBackColor(R.color.colorAccent)
                    setTextColor(Color.WHITE)
                }, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 48.dp
            ).apply {
                leftMargin = 16.dp
                rightMargin = 16.dp
                topMargin = 24.dp
            })

            // Stays GONE until showBillDetail reveals it together with the divider.
            addView(LinearLayout(context).apply {
                mainInfoContainer = this
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                visibility = View.GONE

                addView(HSTextView(context, R.font.medium, 16f, R.color.colorAccent)
                    .apply {
                        tvPlateNumber = this
                        gravity = Gravity.LEFT
                    }, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    leftMargin = 16.dp
                    // Weight 1 lets the plate number take all the spare width, pushing the title
                    // and the icon to the right end of the row.
                    weight = 1f
                })

                addView(HSTextView(context, R.font.medium, 16f, R.color.colorAccent)
                    .apply {
                        tvPlateNumberTitle = this
                        text = getString(R.string.plate_number)
                    }, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    rightMargin = 24.dp
                })

                addView(ImageView(context).apply {
                    ivMainInfoIcon = this
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_side_menu_electricity_plugged))
                }, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    rightMargin = 16.dp
                })
            }, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 56.dp
            ).apply {
                topMargin = 16.dp
            })

            addView(View(context).apply {
                vDivider = this

                // Reuses the divider id declared by BillFinesCell.
                id = BillFinesCell.ViewIds.divider
                setBackground(ResourceUtils.getDrawable(context, R.color.divider))
                visibility = View.GONE
            }, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1.dp
            ))

            addView(LinearLayout(context).apply {
                billContainer = this
                orientation = LinearLayout.VERTICAL

                addView(RecyclerView(context).apply {
                    rvBills = this
                }, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                ))
            }, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ))
    }

    /**
     * Builds eight label and value rows from the tapped fine plus the plate number of the last
     * inquiry. The price row formats the Toman price, not the Rial one. activity!! throws if the
     * fragment is no longer attached.
     */
    override fun onDetailsClicked(fine: Ticket) {
        infoItems.clear()
        infoItems.add(InfoItem().apply {
            title = getString(R.string.plate_number)
            value = billTicketsInfo?.plateNumber
            titleMaxLines = 1
            valueMaxLines = 4
            titleColor = R.color.dark40
            valueColor = R.color.dark60
        })
        infoItems.add(InfoItem().apply {
            title = getString(R.string.description)
            value = fine.description
            titleMaxLines = 1
            valueMaxLines = 4
            titleColor = R.color.dark40
            valueColor = R.color.dark60
        })
        infoItems.add(InfoItem().apply {
            title = getString(R.string.date)
            value = fine.persianDate
            titleMaxLines = 1
            valueMaxLines = 4
            titleColor = R.color.dark40
            valueColor = R.color.dark60
        })
        infoItems.add(InfoItem().apply {
            title = getString(R.string.city)
            value = fine.city
            titleMaxLines = 1
            valueMaxLines = 4
            titleColor = R.color.dark40
            valueColor = R.color.dark60
        })
        infoItems.add(InfoItem().apply {
            title = getString(R.string.location)
            value = fine.location
            titleMaxLines = 1
            valueMaxLines = 4
            titleColor = R.color.dark40
            valueColor = R.color.dark60
        })
        infoItems.add(InfoItem().apply {
            title = getString(R.string.deliveryTypeString)
            value = fine.deliveryType
            titleMaxLines = 1
            valueMaxLines = 4
            titleColor = R.color.dark40
            valueColor = R.color.dark60
        })
        infoItems.add(InfoItem().apply {
            title = getString(R.string.billId)
            value = fine.billId
            titleMaxLines = 1
            valueMaxLines = 4
            titleColor = R.color.dark40
            valueColor = R.color.dark60
        })
        infoItems.add(InfoItem().apply {
            title = getString(R.string.price)
            value = formatPrice(fine.price.toString()).toString()
            titleMaxLines = 1
            valueMaxLines = 4
            titleColor = R.color.dark40
            valueColor = R.color.dark60
        })
        InfoItemBottomSheet(activity!!, infoSheetType)
            .apply {
                title = getString(R.string.fine_detail)
                setItems(infoItems)
            }
            .show()
    }

    /**
     * The transaction request carries the Rial amount as a string plus the current input text as
     * its barcode. The BillInfo carries both the Toman and the Rial amounts. The presenter
     * receives both to show the payment info.
     */
    override fun onPayClicked(fine: Ticket) {

        val request = BillTransactionRequest(fine.billId, fine.paymentId, fine.priceRial.toString())
            .apply { barcode = etInputBillId.text }
        val info = BillResponse.BillInfo().apply {
            type = fine.type
            typeId = fine.typeId
            priceToman = fine.price.toString()
            priceRial = fine.priceRial.toString()
        }
        paymentInfo = info

        mPresenter.showBillInfo(request, info)
    }

    /**
     * Wires the help button, the add or select button, the fines list and the inquiry button.
     */
    private fun bindListeners(view: View) {
        btnInfo.setOnClickListener {
            MarkupBottomSheet(activity!!).apply {
                setTitle(getString(R.string.guide_to_find_car_card_number))
                setItems(markups)
            }.show()
        }
        // With no saved ticket bills, a confirm dialog is shown whose action leads to
        // AddBillActivity through onButtonClick. Otherwise a selection sheet lists savedBills and
        // reports the button and item taps back to this fragment.
        btnAddBill.setOnClickListener {
            onBackPress()
            // without saved bills the user is offered to add one first
            if (savedBills.isEmpty())
                showConfirmDialog(R.string.bill_add, R.string.add,
                    object : BaseActivity.SnackbarActionCallback {
                        override fun onAction() {
                            onButtonClick()
                        }
                    })
            else
                SelectBillInfoBottomSheet(it.context).apply {
                    setTitle(getString(R.string.selectBillTitle))
                    setOnButtonClickListener(this@BillFinesFragment)
                    setOnItemClickListener(this@BillFinesFragment)
                    setSavedBills(savedBills)
                }.show()
        }

        // The adapter gets this fragment as its listener, which is how row taps reach
        // onDetailsClicked and onPayClicked.
        view.context.let { ctx ->
            rvBills.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            adapter = FinesAdapter(ctx).apply {
                setListener(this@BillFinesFragment)
            }

            rvBills.adapter = adapter
        }
        btnInquiry.setOnClickListener {
            // An empty input sets an error and scrolls the field into view instead of searching.
            // The scroll is posted so that it runs after the pending layout pass.
            if (etInputBillId.text == "") {
                etInputBillId.error = getString(R.string.errorString)
                scrollView.post {
                    scrollView.smoothScrollTo(0, etInputBillId.top)
                }
                return@setOnClickListener
            }
            mPresenter.searchByBarcode(etInputBillId.text)
        }
    }

    /**
     * The "ticket" extra tells AddBillActivity which kind of bill it is adding.
     */
    override fun onButtonClick() {
        startActivity(requireActivity().intentFor<AddBillActivity>().putExtra("type", "ticket"))
    }

    /**
     * Copies into the existing list rather than replacing it, so the markups field keeps the same
     * list instance.
     */
    override fun showFineItems(markups: ArrayList<Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    /**
     * pos indexes savedBills, the same list handed to the selection sheet. The picked bill is
     * remembered and its car card number is written into the input.
     */
    override fun onItemClick(pos: Int) {
        etInputBillId.setText((savedBills[pos].apply {
            this@BillFinesFragment.selectedBill = this
        }.info?.ticket?.carCardNumber).toString())
    }

    /**
     * Stores the result, reveals the plate row and divider, and replaces the adapter's fines with
     * clearFines followed by setFines, so rows from an earlier inquiry do not remain.
     */
    override fun showBillDetail(billTicketsInfo: BillTicketsInfo) {
        this.billTicketsInfo = null
        this.billTicketsInfo = billTicketsInfo
        onBackPress()
        vDivider.show()
        mainInfoContainer.show()
        tvPlateNumber.text = billTicketsInfo.plateNumber
        adapter?.clearFines()
        adapter?.setFines(billTicketsInfo.tickets)
    }

    override fun showPayments(savedBills: List<SavedBill>) {
        // only bills carrying ticket info can be picked here
        savedBills.forEach {
            if (it.info?.ticket != null)
                this.savedBills.add(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty string so initViews can test the barcode with isNotEmpty.
        barcode = arguments?.getString("barcode") ?: ""
        getBaseActivity()?.setPresenter(mPresenter)
    }

    /**
     * The layout is built in code from the inflater's context; the container and saved state are
     * not used.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = buildLayout(inflater.context)

    override fun onDestroyView() {
        // Detaching before super stops the presenter from reaching views that are being torn down.
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Clearing before loadFines means the list holds only what the presenter reports after
        // this resume.
        savedBills.clear()
        mPresenter.loadFines()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attaching before super makes the presenter available to any view setup done by the base
        // class.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }
}
