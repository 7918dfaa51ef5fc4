/*
 * Builds a gas-bill screen entirely in code and drives it through an injected presenter. The user
 * types either a subscription code or a bill ID, chosen with the type view, and taps inquiry; the
 * presenter answers through the GasBillView callbacks implemented here. showBills fills a summary
 * card, five label/value rows and an expandable list of extra items. It also keeps the first
 * bill's ID, payment ID and amounts in fields that the pay button later sends back to the
 * presenter. Every view field is lateinit and assigned only in buildLayout or recreateBillIdInput,
 * so onCreateView must run before initViews or any callback.
 */
package app.ui.gas.bill

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.setPadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bill.model.BillGas
import app.bill.model.BillTransactionRequest
import app.bills.response.SavedBill
import app.enums.GasBillIdType
import ir.mimelin.android.helper.LayoutHelper
import app.model.card.CardListResponse
import app.model.purchase.BillResponse
import app.model.user.UserPhoneNumber
import app.ui.base.BaseFragment
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.dpFloat
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.drawable
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.utils.show
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.models.SelectBillInfoBottomSheet
import ir.mimelin.android.ui.evrato.bill.add_bill.AddBillActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.GasBillTypeView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.ListItemView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.textColor
import app.ui.bill.lookup.BillItemAdapter
import javax.inject.Inject

/**
 * Serves as the GasBillView the presenter drives and as the listener for
 * SelectBillInfoBottomSheet's button and item taps, so both sheet actions call back into
 * onButtonClick and onItemClick here.
 */
class GasBillFragment : BaseFragment(), GasBillView, SelectBillInfoBottomSheet.OnButtonClickListener, SelectBillInfoBottomSheet.OnItemClickListener {
    private lateinit var billContainer: LinearLayout
    private lateinit var detailCard: CardView
    private lateinit var gasIcon: ImageView
    /**
     * Summary item inside detailCard that shows the first bill's formatted price. It is hidden
     * before each inquiry and shown again by showBills.
     */
    private lateinit var firstBillItem: ListItemView
    @Inject
    lateinit var mPresenter: Presenter<GasBillView>
    private lateinit var payCardView: CardView
    private lateinit var payButtonContainer: LinearLayout
    private lateinit var payButton: HSButton
    private lateinit var inquiryButton: HSButton
    private lateinit var billDetailLayout: LinearLayout
    private lateinit var billRecyclerView: RecyclerView
    /**
     * Set only when the summary item is tapped; showBills leaves it untouched.
     */
    private var billPriceRial: String? = null
    private lateinit var billIdContainer: LinearLayout
    private lateinit var billTypeView: GasBillTypeView
    private lateinit var billIdInput: CustomEditText
    private lateinit var containerLayout: LinearLayout
    private lateinit var scrollView: ScrollView
    private lateinit var addBillIdButton: ImageView
    private lateinit var editTextContainer: FrameLayout
    private lateinit var titleText: TextView
    /**
     * billId and billNumber come from the first returned bill and become the first two fields of
     * the payment request. They stay empty until showBills receives at least one bill.
     */
    private var billId: String = ""
    private var billNumber: String = ""
    /**
     * Holds only saved entries that have gas info. onResume empties it and setSavedBills appends,
     * so its indexes match the positions SelectBillInfoBottomSheet reports to onItemClick.
     */
    private var savedBills: ArrayList<SavedBill> = arrayListOf()
    private lateinit var detailText: TextView
    private lateinit var detailImage: ImageView
    private lateinit var firstBillRow: LinearLayout
    private lateinit var secondBillRow: LinearLayout
    private lateinit var thirdBillRow: LinearLayout
    private lateinit var fourthBillRow: LinearLayout
    private lateinit var fifthBillRow: LinearLayout
    private lateinit var txt1Value: TextView
    private lateinit var txt2Value: TextView
    private lateinit var txt3Value: TextView
    private lateinit var txt4Value: TextView
    private lateinit var txt5Value: TextView
    private lateinit var txt1Name: TextView
    private lateinit var txt2Name: TextView
    private lateinit var txt3Name: TextView
    private lateinit var txt4Name: TextView
    private lateinit var txt5Name: TextView
    /**
     * Type, type id and both amounts of the first bill, passed alongside the transaction request.
     * It is null until a non-empty bill list arrives.
     */
    private var billInfo: BillResponse.BillInfo? = null
    private var selectedBill: SavedBill? = null
    /**
     * Copy of the last list given to showBills; the pay button and the summary item both read
     * index 0 from it.
     */
    private var bills: ArrayList<BillGas> = arrayListOf()
    /**
     * Replaced as a whole by showMarkups and shown in MarkupBottomSheet; it stays empty until the
     * presenter delivers markups.
     */
    private val markups: ArrayList<CardListResponse.Markup> = arrayListOf()
    /**
     * Read from the "id" argument in onCreate and copied into the input during initViews. An empty
     * value means no prefill.
     */
    private var initialBillId: String = ""

    /**
     * Wires listeners onto the views created by buildLayout, so it depends on onCreateView having
     * run; otherwise the lateinit fields throw. recreateBillIdInput repeats the input-specific
     * part for each replacement input.
     */
    override fun initViews(view: View) {
        billIdInput.setMListener(object : CustomEditText.CardInputListener {
            override fun onFocusLost(view: View) {
                // Empty text or fewer than 12 characters marks the field invalid when it loses
                // focus. For example, an 11-digit entry is flagged and a 12-digit one is not.
                if (billIdInput.text == "" || billIdInput.text.length < 12) {
                    billIdInput.showInvalid()
                }
            }

            override fun onLeftIconClick(view: View) {
                // The left icon's meaning depends on the drawable it currently shows. The
                // saved-bills icon opens saved bills; anything else, including the false result
                // for a missing context, opens the markup sheet.
                when (isInfoIconShown()) {
                    true -> {
                        // onBackPress runs first. Then, if no gas bills are saved, a confirm
                        // dialog appears whose action leads to onButtonClick; otherwise a sheet
                        // lists the saved bills.
                        onBackPress()
                        if (savedBills.isEmpty()) {
                            showConfirmDialog(
                                R.string.do_you_want_add_saved_bill,
                                R.string.add,
                                object : BaseActivity.SnackbarActionCallback {
                                    override fun onAction() {
                                        onButtonClick()
                                    }
                                })
                        } else {
                            SelectBillInfoBottomSheet(view.context).apply {
                                setTitle(getString(R.string.entities_bill_title))
                                setOnButtonClickListener(this@GasBillFragment)
                                setOnItemClickListener(this@GasBillFragment)
                                setSavedBills(this@GasBillFragment.savedBills)
                            }.show()
                        }
                    }

                    else -> MarkupBottomSheet(activity!!).apply {
                        setTitle(getString(R.string.bill_id))
                        setItems(markups)
                    }.show()
                }
            }

            // Phone-number selection has no behavior here; the method exists to satisfy the
            // listener interface.
            override fun onNumberSelected(phoneNumber: UserPhoneNumber?) {
            }
        })

        billIdInput.mTextChangeListener = object : CustomEditText.CardTextChangeListener {
            override fun onTextChanged(s: String?) {
                // Reaching exactly 16 characters drops focus from the input; other lengths leave
                // it focused.
                if (billIdInput.text.length == 16)
                    billIdInput.clearFocus()
            }

            override fun onTextCleared() {
            }
        }
        // Asks the presenter to load its content; recreateBillIdInput makes the same call for each
        // new input.
        mPresenter.loadContent()
        // Replaces the primary-color tint set in buildLayout with gray. SRC_IN recolors only the
        // icon's opaque shape.
        addBillIdButton.setColorFilter(
            ContextCompat.getColor(
                context!!,
                R.color.gray
            ), PorterDuff.Mode.SRC_IN
        )
        setupClickListeners()
        // Prefills the input from newInstance's argument; an empty string leaves the field empty.
        if (initialBillId.isNotEmpty()) {
            billIdInput.setText(initialBillId)
        }
        // The screen always starts in subscription-code mode, which matches the hint buildLayout
        // gave the first input.
        billTypeView.setState(GasBillIdType.SUBSCRIPTION_ID, false)

        // Each tap flips between the two ID types and swaps in a fresh input whose hint matches
        // the new mode. The typed text is not carried over.
        billTypeView.setOnClickListener {
            billTypeView.toggleState()
            recreateBillIdInput()
        }

        // Toggles the extra-items list. The arrow shows ic_expand_more while the list is open and
        // ic_expand_less while it is closed, which matches the initial icon because the list
        // starts GONE.
        billDetailLayout.setOnClickListener {
            if (billRecyclerView.visibility == View.GONE) {
                billRecyclerView.visibility = View.VISIBLE
                detailImage.setImageResource(R.drawable.ic_expand_more)
            } else {
                billRecyclerView.visibility = View.GONE
                detailImage.setImageResource(R.drawable.ic_expand_less)
            }
        }
    }

    /**
     * Opens AddBillActivity with type "gas" as a plain start, so no result comes back here. The
     * saved-bills sheet's button and the confirm dialog both lead here.
     */
    override fun onButtonClick() {
        startActivity(requireActivity().intentFor<AddBillActivity>().putExtra("type", "gas"))
    }

    /**
     * Clears and then copies, so the same list object handed to the sheets holds only the newest
     * markups.
     */
    override fun showMarkups(markups: ArrayList<CardListResponse.Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    /**
     * position indexes savedBills, the same filtered list given to the sheet; an out-of-range
     * position throws IndexOutOfBoundsException. The input then shows that entry's subscription
     * code as text, and selectedBill keeps the entry.
     */
    override fun onItemClick(position: Int) {
        selectedBill = savedBills[position]
        billIdInput.setText(selectedBill?.info?.gas?.subscriptionCode.toString())
    }

    /**
     * Called with the inquiry result. It un-hides the card, the toggle and all five rows on every
     * call, whatever the list size.
     */
    override fun showBills(bills: ArrayList<BillGas>) {
        this.bills.clear()
        this.bills.addAll(bills)
        detailCard.visibility = View.VISIBLE
        billDetailLayout.visibility = View.VISIBLE
        firstBillRow.visibility = View.VISIBLE
        secondBillRow.visibility = View.VISIBLE
        thirdBillRow.visibility = View.VISIBLE
        fourthBillRow.visibility = View.VISIBLE
        fifthBillRow.visibility = View.VISIBLE
        // Each pass overwrites the same five text views. With several bills the rows therefore
        // show the last bill, while the summary and payment fields below use the first.
        for (bill in bills) {
            txt1Value.text = bill.ownerName
            txt2Value.text = bill.persianDate
            txt3Value.text = bill.address
            txt4Value.text = bill.currentDate
            txt5Value.text = bill.previousDate
        }

        // A new layout manager and adapter are installed on every call, so the list never keeps
        // items from an earlier inquiry.
        billRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        // Joins the extra items of all bills in order. For example, bills with 2 and 3 extra items
        // give a 5-row list of title-description pairs.
        val allItems = bills.flatMap { it.extraInfo }

        billRecyclerView.adapter = BillItemAdapter(
            items = allItems.map { it.title to it.description },
            context = billRecyclerView.context
        )

        // Payment data is filled only when at least one bill arrived. An empty list leaves billId,
        // billNumber and billInfo as an earlier inquiry set them.
        if (bills.size > 0) {
            firstBillItem.show()
            firstBillItem.setTitle(getString(R.string.bill_of_month, "گاز"))
            // The summary shows the bill's price field formatted by ViewUtils. The same price,
            // along with priceRial, is also kept as strings in billInfo.
            firstBillItem.setLeftText(ViewUtils.formatPrice(bills[0].price.toString()))
            firstBillItem.setBold(true)
            firstBillItem.setLeftTextColor(context?.getColorCompat(R.color.darkGreen))
            billId = this.bills[0].billId
            billId = this.bills[0].billId
            billNumber = this.bills[0].paymentId
            var priceRial = this.bills[0].priceRial.toString()
            billInfo = BillResponse.BillInfo().also {
                it.type = this.bills[0].type
                it.typeId = this.bills[0].typeId
                it.priceToman = this.bills[0].price.toString()
                it.priceRial = this.bills[0].priceRial.toString()
            }
        }
    }

    /**
     * Appends without clearing; onResume empties the list first, so each refresh rebuilds it.
     * Entries whose gas info is null are dropped.
     */
    override fun setSavedBills(savedBills: List<SavedBill>) {
        for (bill in savedBills) {
            if (bill.info?.gas != null) {
                this.savedBills.add(bill)
            }
        }
    }

    /**
     * Compares drawables by constant state, which is shared by icons loaded from the same
     * resource, rather than by object identity. It returns false without a context. It looks the
     * input up by R.id.etPhone in the fragment's view, so requireView throws if the view is gone.
     */
    fun isInfoIconShown(): Boolean {
        val savedIcon = context?.let { ContextCompat.getDrawable(it, R.drawable.ic_saved_bills) } ?: return false
        return requireView().findViewById<CustomEditText>(R.id.etPhone).getLeftIcon()?.constantState ==
                savedIcon.constantState
    }

    /**
     * Builds the whole view tree and assigns every lateinit view field. A FrameLayout root stacks
     * the scrolling form and a pay card pinned to the bottom; the card is added second, so it is
     * drawn above the scroll content.
     */
    @SuppressLint("ResourceAsColor")
    private fun buildLayout(context: Context): View {
        return FrameLayout(context).apply {
            scrollView = ScrollView(context).apply {
                containerLayout = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL

                    // Top block: a title, the ID-type switch, and a frame holding the input with
                    // the icon button overlaid on its left edge.
                    billIdContainer = LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL

                        billTypeView = GasBillTypeView(context)

                        titleText = TextView(context).apply {
                            text = "برداخت قبض با:"
                            textColor = ContextCompat.getColor(context, R.color.darkBlue)
                            textSize = 14f
                        }
                        // The title is added before the type view, so it appears above it even
                        // though it is created second.
                        addView(titleText, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            rightMargin = 16.dp
                            leftMargin = 16.dp
                            gravity = Gravity.RIGHT
                        })
                        addView(billTypeView, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            rightMargin = 16.dp
                            leftMargin = 16.dp
                            topMargin = 16.dp
                            gravity = Gravity.CENTER
                        })

                        // A FrameLayout lets the 36dp icon overlap the input. recreateBillIdInput
                        // swaps only the input inside this frame.
                        editTextContainer = FrameLayout(context).apply {
                            billIdInput = CustomEditText(context).apply {
                                setHint(context.getString(R.string.hint))
                                setImeOption(EditorInfo.IME_ACTION_DONE)
                                setInputType(InputType.TYPE_CLASS_NUMBER)
                                setGravityCenter()
                                isFocusable = true
                                isFocusableInTouchMode = true
                            }
                            addView(billIdInput, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                                rightMargin = 16.dp
                                leftMargin = 16.dp
                            })

                            addBillIdButton = ImageView(context).apply {
                                setImageDrawable(context.drawable(R.drawable.ic_info))
                                // The tag drives setupClickListeners: "info" shows markups, and an
                                // inquiry switches it to "save".
                                tag = "info"
                                scaleType = ImageView.ScaleType.CENTER
                                setColorFilter(context.getColorCompat(R.color.colorPrimary))
                                ViewUtils.applyClickEffect(this)
                            }
                            addView(
                                addBillIdButton,
                                FrameLayout.LayoutParams(36.dp, 36.dp, Gravity.LEFT or Gravity.CENTER_VERTICAL)
                            )
                        }
                        addView(editTextContainer, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                            topMargin = 16.dp
                            rightMargin = 16.dp
                            leftMargin = 16.dp
                        })
                    }
                    addView(billIdContainer, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        topMargin = 16.dp
                    })

                    // The inquiry button, which hideInquiryButton removes from the layout when the
                    // presenter asks.
                    inquiryButton = HSButton(
                        context,
                        R.attr.button_response, R.string.inquiry
                    ).apply {
                        setTextColor(Color.WHITE)
                        setBackColor(R.color.lightBlue)
                    }
                    addView(inquiryButton, LinearLayout.LayoutParams(MATCH_PARENT, 48.dp).apply {
                        leftMargin = 16.dp
                        rightMargin = 16.dp
                        topMargin = 24.dp
                        bottomMargin = 16.dp
                    })

                    // Summary card, hidden until showBills. Its horizontal row has weightSum 4:
                    // the summary item gets 3 parts and the gas icon 1 part of the width left
                    // after wrapping their content. For example, 200px of spare width splits into
                    // 150px and 50px.
                    detailCard = CardView(context).apply {
                        cardElevation = 2.dpFloat
                        visibility = View.GONE
                        radius = 8.dpFloat

                        billContainer = LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                            setBackgroundColor(resources.getColor(R.color.white))
                            weightSum = 4f

                            firstBillItem = ListItemView(context).apply {
                                setItem(InfoItem().apply {
                                    style = 4
                                    viewType = 1
                                })
                            }

                            gasIcon = ImageView(context).apply {
                                setImageResource(R.drawable.ic_empty_gas)
                            }
                            addView(
                                firstBillItem,
                                LayoutHelper.createLinear(
                                    WRAP_CONTENT,
                                    WRAP_CONTENT,
                                    Gravity.CENTER_VERTICAL
                                ).apply {
                                    weight = 3f
                                    gravity = Gravity.CENTER
                                    // applies to the enclosing row layout
                                    setPadding(8.dp)
                                })
                            addView(gasIcon, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                                weight = 1f
                                gravity = Gravity.CENTER
                            })
                        }
                        addView(billContainer, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                    }

                    // All five rows follow the same pattern: hidden until showBills, value added
                    // before label, and each child given weight 1 of weightSum 2, so the spare
                    // width splits evenly. The second and fourth rows get a grey background.
                    firstBillRow = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        visibility = View.GONE
                        topPadding = 4.dp
                        bottomPadding = 4.dp
                        weightSum = 2f
                        txt1Value = TextView(context).apply {
                            gravity = Gravity.END
                            typeface = ResourcesCompat.getFont(
                                context,
                                R.font.iran_yekan_light
                            )
                        }
                        txt1Name = TextView(context).apply {
                            text = this@GasBillFragment.getText(R.string.name_family)
                            gravity = Gravity.START
                            textColor = ContextCompat.getColor(context, R.color.gray)
                            typeface = ResourcesCompat.getFont(
                                context,
                                R.font.iran_yekan_light
                            )
                        }
                        addView(txt1Value, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                        addView(txt1Name, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                    }
                    secondBillRow = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        visibility = View.GONE
                        topPadding = 4.dp
                        bottomPadding = 4.dp
                        weightSum = 2f
                        backgroundColor = ContextCompat.getColor(context, R.color.grey)
                        txt2Value = TextView(context).apply {
                            gravity = Gravity.START
                            typeface = ResourcesCompat.getFont(
                                context,
                                R.font.iran_yekan_light
                            )
                        }
                        txt2Name = TextView(context).apply {
                            text = this@GasBillFragment.getText(R.string.phone_number)
                            gravity = Gravity.START
                            textColor = ContextCompat.getColor(context, R.color.gray)
                            typeface = ResourcesCompat.getFont(
                                context,
                                R.font.iran_yekan_light
                            )
                        }
                        addView(txt2Value, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                        addView(txt2Name, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                    }
                    thirdBillRow = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        visibility = View.GONE
                        topPadding = 4.dp
                        bottomPadding = 4.dp
                        // The address row uses zero widths with weights 9 and 1, so the value
                        // takes 90% of the row. On a 300px row that is 270px for the address and
                        // 30px for its label.
                        weightSum = 10f
                        txt3Value = TextView(context).apply {
                            gravity = Gravity.END
                            typeface = ResourcesCompat.getFont(
                                context,
                                R.font.iran_yekan_light
                            )
                        }
                        txt3Name = TextView(context).apply {
                            text = this@GasBillFragment.getText(R.string.address)
                            gravity = Gravity.START
                            textColor = ContextCompat.getColor(context, R.color.gray)
                            typeface = ResourcesCompat.getFont(
                                context,
                                R.font.iran_yekan_light
                            )
                        }
                        addView(txt3Value, LinearLayout.LayoutParams(0.dp, WRAP_CONTENT).apply {
                            weight = 9f
                        })
                        addView(txt3Name, LinearLayout.LayoutParams(0.dp, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                    }
                    fourthBillRow = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        visibility = View.GONE
                        topPadding = 4.dp
                        bottomPadding = 4.dp
                        weightSum = 2f
                        backgroundColor = ContextCompat.getColor(context, R.color.grey)
                        txt4Value = TextView(context).apply {
                            gravity = Gravity.START
                            typeface = ResourcesCompat.getFont(
                                context,
                                R.font.iran_yekan_light
                            )
                        }
                        txt4Name = TextView(context).apply {
                            text = this@GasBillFragment.getText(R.string.last_bill_number)
                            gravity = Gravity.START
                            textColor = ContextCompat.getColor(context, R.color.gray)
                            typeface = ResourcesCompat.getFont(
                                context,
                                R.font.iran_yekan_light
                            )
                        }
                        addView(txt4Value, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                        addView(txt4Name, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                    }
                    fifthBillRow = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        visibility = View.GONE
                        topPadding = 4.dp
                        bottomPadding = 4.dp
                        weightSum = 2f
                        txt5Value = TextView(context).apply {
                            gravity = Gravity.START
                            typeface = ResourcesCompat.getFont(
                                context,
                                R.font.iran_yekan_light
                            )
                        }
                        txt5Name = TextView(context).apply {
                            text = this@GasBillFragment.getText(R.string.last_bill_date)
                            gravity = Gravity.START
                            textColor = ContextCompat.getColor(context, R.color.gray)
                            typeface = ResourcesCompat.getFont(
                                context,
                                R.font.iran_yekan_light
                            )
                        }
                        addView(txt5Value, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                        addView(txt5Name, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                    }
                    // Expand toggle for the extra-items list, hidden until showBills. The arrow is
                    // added first with 1 of 4 weight parts, and the caption gets the other 3.
                    billDetailLayout = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        weightSum = 4f
                        visibility = View.GONE
                        detailText = TextView(context).apply {
                            setText(R.string.more_detail)
                            typeface = ResourcesCompat.getFont(
                                context,
                                R.font.iran_yekan_light
                            )
                        }
                        detailImage =
                            ImageView(context).apply { setImageResource(R.drawable.ic_expand_less) }
                        addView(detailImage, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            topMargin = 16.dp
                            weight = 1f
                        })
                        addView(detailText, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            topMargin = 16.dp
                            weight = 3f
                            bottomMargin = 16.dp
                        })
                    }
                    // The add order fixes the on-screen order below the inquiry button: card, five
                    // rows, toggle, then the list.
                    addView(detailCard, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        bottomMargin = 16.dp
                        leftMargin = 16.dp
                        rightMargin = 16.dp
                    })
                    // setPadding in the blocks below applies to the container layout
                    addView(firstBillRow, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        leftMargin = 16.dp
                        rightMargin = 16.dp
                        setPadding(8.dp)
                    })
                    addView(secondBillRow, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        leftMargin = 16.dp
                        rightMargin = 16.dp
                        setPadding(8.dp)
                    })
                    addView(thirdBillRow, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        leftMargin = 16.dp
                        rightMargin = 16.dp
                        setPadding(8.dp)
                    })
                    addView(fourthBillRow, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        leftMargin = 16.dp
                        rightMargin = 16.dp
                        setPadding(8.dp)
                    })
                    addView(fifthBillRow, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        leftMargin = 16.dp
                        rightMargin = 16.dp
                        setPadding(8.dp)
                    })

                    // The list starts collapsed and is shown by the toggle's click handler. Its
                    // fixed 250dp height keeps it the same size inside the ScrollView however many
                    // items it holds.
                    billRecyclerView = RecyclerView(context).apply {
                        visibility = View.GONE
                        leftPadding = 16.dp
                        rightPadding = 16.dp
                    }
                    addView(billDetailLayout, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        rightMargin = 32.dp
                        setPadding(8.dp)
                    })
                    addView(billRecyclerView, LinearLayout.LayoutParams(MATCH_PARENT, 250.dp).apply {
                        bottomMargin = 24.dp
                    })
                }
                addView(containerLayout, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            }
            addView(scrollView, ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

            // Pay card pinned to the bottom of the root FrameLayout. Its button stays GONE until
            // showPayButton.
            payCardView = CardView(context).apply {
                cardElevation = 10.dpFloat

                payButtonContainer = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    payButton = HSButton(
                        context,
                        R.attr.button_response, R.string.pay
                    ).apply {
                        setBackColor(R.color.colorPrimary)
                        setTextColor(Color.WHITE)
                        visibility = View.GONE
                    }
                    addView(payButton, LinearLayout.LayoutParams(MATCH_PARENT, 48.dp).apply {
                        leftMargin = 16.dp
                        rightMargin = 16.dp
                        topMargin = 16.dp
                        bottomMargin = 16.dp
                    })
                }

                this.addView(
                    payButtonContainer,
                    LayoutHelper.createLinear(
                        LayoutHelper.matchParent(),
                        LayoutHelper.wrapContent()
                    )
                )
            }
            addView(
                payCardView,
                LayoutHelper.createFrame(
                    LayoutHelper.matchParent(),
                    LayoutHelper.wrapContent(),
                    Gravity.BOTTOM
                ).apply {
                    topMargin = 8.dp
                }
            )
        }
    }

    /**
     * Hides the inquiry button at the presenter's request; nothing in this class shows it again.
     */
    override fun hideInquiryButton() {
        inquiryButton.visibility = View.GONE
    }

    /**
     * Exposes the injected presenter to callers outside the fragment.
     */
    fun getPresenter(): Presenter<GasBillView> {
        return mPresenter
    }

    /**
     * Reveals the pay button, which buildLayout creates hidden.
     */
    override fun showPayButton() {
        payButton.visibility = View.VISIBLE
    }

    /**
     * Attaches click handlers for the side icon, inquiry, summary item and pay button. It is
     * called once from initViews. The handlers read billIdInput at click time, so they follow
     * whichever input recreateBillIdInput has swapped in.
     */
    private fun setupClickListeners() {
        // Behavior follows the tag; any tag other than "save" or "info" does nothing.
        addBillIdButton.setOnClickListener {
            when {
                // 15273: request code for adding a bill
                (addBillIdButton.tag.toString() == "save") -> startActivityForResult(
                    requireActivity().intentFor<AddBillActivity>()
                        .putExtra("gas", billIdInput.text), 15273
                )
                (addBillIdButton.tag.toString() == "info") ->
                    MarkupBottomSheet(activity!!).apply {
                        setTitle(getString(R.string.bill_id))
                        setItems(
                            markups
                        )
                    }.show()
            }
        }

        // Both modes validate the same way and differ only in the presenter call: subscription
        // codes go to inquireBill, and bill IDs go to inquireBillByType with type "billId".
        inquiryButton.setOnClickListener {
            if (billTypeView.currentState == GasBillIdType.SUBSCRIPTION_ID) {
                if (billIdInput.text == "") {
                    // The scroll is posted to the view's queue, so it runs after any pending
                    // layout and brings the empty input into view. The early return also leaves
                    // the icon and tag unchanged.
                    scrollView.post {
                        scrollView.smoothScrollTo(
                            0,
                            billIdInput.top
                        )
                    }
                    return@setOnClickListener
                }
                // The previous result's summary, card and toggle stay hidden until showBills
                // answers with new data.
                firstBillItem.hide()
                detailCard.hide()
                billDetailLayout.hide()
                mPresenter.inquireBill(billIdInput.text)
            } else {
                if (billIdInput.text == "") {
                    scrollView.post {
                        scrollView.smoothScrollTo(
                            0,
                            billIdInput.top
                        )
                    }
                    return@setOnClickListener
                }
                firstBillItem.hide()
                detailCard.hide()
                billDetailLayout.hide()
                mPresenter.inquireBillByType(
                    billIdInput.text,
                    "billId"
                )
            }
            // After any non-empty inquiry, the icon switches to the saved-bills drawable and the
            // "save" tag, so the next tap opens AddBillActivity instead of the markup sheet.
            // Nothing in this class switches it back.
            addBillIdButton.setImageDrawable(
                context?.let { context ->
                    context.drawable(R.drawable.ic_saved_bills)
                }
            )
            addBillIdButton.tag = "save"
        }

        // Re-derives the payment fields from the first bill as showBills does, and also sets
        // billPriceRial. With no bills held, the tap only bolds the item.
        firstBillItem.setOnClickListener {
            firstBillItem.setBold(true)
            if (bills.size > 0) {
                billId = bills[0].billId
                billNumber = bills[0].paymentId
                billPriceRial = bills[0].priceRial.toString()
                billInfo = BillResponse.BillInfo().also {
                    it.type = bills[0].type
                    it.typeId = bills[0].typeId
                    it.priceToman = bills[0].price.toString()
                    it.priceRial = bills[0].priceRial.toString()
                }
            }
        }
        // Builds the amount from the payment ID: the characters before its last five, times 1000.
        // For example, paymentId "123400056" (9 characters) keeps "1234" and sends "1234000". With
        // no bills the amount stays an empty string.
        payButton.setOnClickListener {
            var list = bills
            var price = ""
            // Every bill overwrites price, so only the last one counts, and each is cut at the
            // first bill's ID length minus 5. A first ID shorter than 5 characters makes substring
            // throw. Non-digit text makes toInt throw NumberFormatException. Products above
            // Int.MAX_VALUE wrap around.
            for (bill in list) {
                price = (bill.paymentId.substring(
                    0,
                    list[0].paymentId.length - 5
                ).toInt() * 1000).toString()
            }
            // The request carries billId, billNumber and the computed amount. billInfo is still
            // null if no bill has arrived.
            mPresenter.showBillInfo(
                BillTransactionRequest(
                    billId,
                    billNumber,
                    price
                ), billInfo
            )
        }
    }

    /**
     * Replaces the input with a new one whose hint fits the current mode. The old view and its
     * text are discarded, so the field starts empty.
     */
    private fun recreateBillIdInput() {
        val oldInput = billIdInput
        editTextContainer.removeView(oldInput)

        val newInput = CustomEditText(requireContext()).apply {
            setHint(
                if (billTypeView.currentState == GasBillIdType.SUBSCRIPTION_ID)
                    context.getString(R.string.hint)
                else
                    context.getString(R.string.hint_id)
            )
            setImeOption(EditorInfo.IME_ACTION_DONE)
            setInputType(InputType.TYPE_CLASS_NUMBER)
            setGravityCenter()
            isFocusable = true
            isFocusableInTouchMode = true
        }
        // Reassigning the field before adding the view means every handler that reads billIdInput,
        // including those set in initViews and setupClickListeners, now acts on the new view.
        billIdInput = newInput
        // The new input gets a 16dp top margin and no side margins, while the first one built in
        // buildLayout had 16dp side margins and no top margin.
        editTextContainer.addView(billIdInput, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            topMargin = 16.dp
        })
        // The icon was added before the new input, so without this the input would be drawn over
        // it and would take its touches first.
        addBillIdButton.bringToFront()

        // Same focus-loss and left-icon behavior as the listener set in initViews, attached again
        // because the new view starts with no listeners.
        newInput.setMListener(object : CustomEditText.CardInputListener {
            override fun onFocusLost(view: View) {
                if (billIdInput.text == "" || billIdInput.text.length < 12) {
                    billIdInput.showInvalid()
                }
            }

            override fun onLeftIconClick(view: View) {
                when (isInfoIconShown()) {
                    true -> {
                        onBackPress()
                        if (savedBills.isEmpty()) {
                            showConfirmDialog(
                                R.string.do_you_want_add_saved_bill,
                                R.string.add,
                                object : BaseActivity.SnackbarActionCallback {
                                    override fun onAction() {
                                        onButtonClick()
                                    }
                                })
                        } else {
                            SelectBillInfoBottomSheet(view.context).apply {
                                setTitle(getString(R.string.entities_bill_title))
                                setOnButtonClickListener(this@GasBillFragment)
                                setOnItemClickListener(this@GasBillFragment)
                                setSavedBills(this@GasBillFragment.savedBills)
                            }.show()
                        }
                    }

                    else -> MarkupBottomSheet(activity!!).apply {
                        setTitle(getString(R.string.bill_id))
                        setItems(markups)
                    }.show()
                }
            }

            override fun onNumberSelected(phoneNumber: UserPhoneNumber?) {
            }
        })

        newInput.mTextChangeListener = object : CustomEditText.CardTextChangeListener {
            override fun onTextChanged(s: String?) {
                if (billIdInput.text.length == 16)
                    billIdInput.clearFocus()
            }

            override fun onTextCleared() {}
        }

        // Reloads presenter content after the new listeners are in place, as initViews does for
        // the first input.
        mPresenter.loadContent()
    }

    /**
     * Gives the current input its suggestion list and an add action that opens AddBillActivity for
     * gas. An input created later by recreateBillIdInput does not carry these over.
     */
    override fun setSavedBillSuggestions(saved: ArrayList<SavedBill>) {
        billIdInput.setSuggestionListBill(saved)
        billIdInput.setMAddNumberListener(object : CustomEditText.AddNumberListener {
            override fun onAddNumberClick() {
                startActivity(requireActivity().intentFor<AddBillActivity>().putExtra("type", "gas"))
            }
        })
    }

    /**
     * Reads the prefill argument and hands the presenter to the base activity. mPresenter must
     * already be injected here, or the lateinit access throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialBillId = arguments?.getString("id") ?: ""
        getBaseActivity()?.setPresenter(mPresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view tree is built in code rather than inflated. The inflater supplies only the
        // context, and container is not used.
        return buildLayout(inflater.context)
    }

    /**
     * Detaches before the base teardown, pairing with attachView in onViewCreated.
     */
    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * Empties savedBills before refreshing, so setSavedBills rebuilds the list instead of adding
     * duplicates each time the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        savedBills.clear()
        mPresenter.refresh()
    }

    /**
     * Attaches the view before calling super, so the presenter is bound before anything the base
     * class runs on view creation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        /**
         * Stores the code under "id", the key onCreate reads into initialBillId.
         */
        fun newInstance(gasSubscriptionCode: String): GasBillFragment = GasBillFragment().apply {
            arguments = Bundle().apply { putString("id", gasSubscriptionCode) }
        }
    }
}
