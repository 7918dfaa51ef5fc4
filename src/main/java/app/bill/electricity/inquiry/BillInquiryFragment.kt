/*
 * Builds a screen in code for looking up an electricity bill by its number, showing the result,
 * and starting payment through an injected presenter. The fragment and presenter call each other
 * in a loop: the fragment sends the typed number with requestBillInfo, and the presenter answers
 * through the view callbacks with bills, saved bills, markups and visibility changes. Fragment
 * fields hold the shared state: the received bills, the first bill's id, payment id and price
 * info, the saved electricity bills and the guide markups. The presenter must be attached in
 * onViewCreated before callbacks arrive, and it is detached in onDestroyView.
 */
package app.bill.electricity.inquiry

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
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
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.helper.LayoutHelper
import app.bill.model.BillElectricity
import app.bill.model.BillTransactionRequest
import app.bills.response.SavedBill
import app.model.card.CardListResponse
import app.model.purchase.BillResponse
import app.model.user.UserPhoneNumber
import app.ui.base.BaseFragment
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.dpFloat
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.show
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.models.SelectBillInfoBottomSheet
import ir.mimelin.android.ui.evrato.bill.add_bill.AddBillActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.ListItemView
import app.ui.bill.lookup.BillItemAdapter
import javax.inject.Inject
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.margin
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding

/**
 * Acts as the presenter's view and also takes clicks from the saved-bill bottom sheet. Every view
 * is built in buildLayout and held in lateinit fields, so no field may be touched before
 * onCreateView has run.
 */
class BillInquiryFragment : BaseFragment(), BillInquiryView, SelectBillInfoBottomSheet.OnButtonClickListener,
    SelectBillInfoBottomSheet.OnItemClickListener {

    private lateinit var recyclerView: RecyclerView
    /**
     * Only saved bills that carry electricity info are kept. onItemClick indexes into this list by
     * position, so the sheet's positions must come from this same filtered order.
     */
    private var savedBills: ArrayList<SavedBill> = arrayListOf()
    /**
     * The five name/value text pairs and their rows stay hidden (GONE) until showBills makes all
     * five rows visible together.
     */
    private lateinit var firstNameText: TextView
    private lateinit var secondNameText: TextView
    private lateinit var thirdNameText: TextView
    private lateinit var fourthNameText: TextView
    private lateinit var fifthNameText: TextView
    private lateinit var firstValueText: TextView
    private lateinit var secondValueText: TextView
    private lateinit var thirdValueText: TextView
    private lateinit var fourthValueText: TextView
    private lateinit var fifthValueText: TextView
    private lateinit var firstRow: LinearLayout
    private lateinit var secondRow: LinearLayout
    private lateinit var thirdRow: LinearLayout
    private lateinit var fourthRow: LinearLayout
    private lateinit var fifthRow: LinearLayout
    private lateinit var logoImage: ImageView
    private lateinit var payCard: CardView
    private lateinit var payLayout: LinearLayout
    @Inject
    lateinit var mPresenter: Presenter<BillInquiryView>

    /**
     * billId, billNumber and payInfo stay at their defaults until showBills or a tap on
     * firstBillItem copies them from the first received bill. payButton then sends them.
     */
    private var billId:String = ""

    private var billNumber:String = ""

    /**
     * Written only by the firstBillItem click handler, as the first bill's Rial price turned into
     * a string.
     */
    private var selectedAmount: String? = null

    private var payInfo: BillResponse.BillInfo? = null

    private lateinit var scrollView: ScrollView
    private lateinit var container: LinearLayout
    private lateinit var inputContainer: FrameLayout
    private lateinit var addBillButton: ImageView
    private lateinit var billIdInput: CustomEditText
    private lateinit var inquiryButton: HSButton
    private lateinit var billCard: CardView
    private lateinit var billContainer: LinearLayout
    private lateinit var firstBillItem: ListItemView
    private lateinit var payButton: HSButton
    private lateinit var billDetailLayout: LinearLayout
    private lateinit var detailText: TextView
    private lateinit var detailImage: ImageView
    /**
     * Set when a saved bill is picked from the sheet; its electricity billId is copied into the
     * input.
     */
    private var selectedBill: SavedBill? = null
    /**
     * A copy of the presenter's last result. Index 0 is the bill that gets selected and paid.
     */
    private var bills = ArrayList<BillElectricity>()
    /**
     * Filled by showMarkups and shown as the bill-id guide when addBillButton is still in "info"
     * mode.
     */
    private val markups = ArrayList<CardListResponse.Markup>()
    /**
     * Read from the "id" argument in onCreate and put into the input in initViews. An empty value
     * leaves the input as it was.
     */
    private var initialBillId = ""

    companion object {
        /**
         * Stores billId under the "id" key, which is the same key onCreate reads back into
         * initialBillId.
         */
        fun newInstance(billId: String): BillInquiryFragment {
            val args = Bundle()
            args.putString("id", billId)
            val billInquiryFragment = BillInquiryFragment()
            billInquiryFragment.arguments = args
            return billInquiryFragment
        }
    }

    /**
     * Layout tree: a root FrameLayout holds a ScrollView with all the inquiry content, plus a pay
     * card pinned to the bottom over it. Every view that a callback later shows, hides or fills is
     * assigned to a field as it is created.
     */
    private fun buildLayout(ctx: Context): View {
        val root = FrameLayout(ctx)


        scrollView = ScrollView(ctx).apply {
            container = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL

                inputContainer = FrameLayout(ctx).apply {

                    // Accepts digits only, and IME_ACTION_DONE sets the keyboard's action button.
                    // Length checks live in the listeners set up in initViews.
                    billIdInput = CustomEditText(ctx).apply {
                        setHint(context.getString(R.string.enterBillNumber))
                        setImeOption(EditorInfo.IME_ACTION_DONE)
                        setInputType(InputType.TYPE_CLASS_NUMBER)
                        setGravityCenter()
                        isFocusable = true
                        isFocusableInTouchMode = true
                    }
                    addView(billIdInput, FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        rightMargin = 16.dp
                        leftMargin = 16.dp
                    })

                    addBillButton = ImageView(ctx).apply {
                        setImageDrawable(
                                ResourceUtils.getDrawable(ctx, R.drawable.ic_add)
                        )
                        // The tag switches the click behaviour. It starts as "info" (opens the
                        // guide) and the inquiry button changes it to "save" (opens the add-bill
                        // screen).
                        tag = "info"
                        scaleType = ImageView.ScaleType.CENTER
                        // initViews later puts a red SRC_IN filter on this button, which replaces
                        // this icon tint.
                        setColorFilter(ResourceUtils.getColor(ctx, R.color.iconColor))
                        ViewUtils.applyClickEffect(this)
                    }
                    addView(addBillButton, FrameLayout.LayoutParams(
                            36.dp, 36.dp, Gravity.LEFT or Gravity.CENTER_VERTICAL
                    ).apply {
                        leftMargin = 16.dp
                    })
                }
                addView(inputContainer, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = 16.dp
                })

                inquiryButton = HSButton(ctx, R.attr.buttonStyle, R.string.inquiry).apply {
                    setTextColor(Color.WHITE)
                    setBackColor(R.color.blue)
                }
                addView(inquiryButton, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        48.dp
                ).apply {
                    leftMargin = 16.dp
                    rightMargin = 16.dp
                    topMargin = 24.dp
                    bottomMargin = 16.dp
                })

                billCard = CardView(ctx).apply {
                    radius = 10.dpFloat
                    cardElevation = 2.dpFloat
                    // Stays hidden until showBills has data. A new inquiry hides it again.
                    visibility = View.GONE

                    billContainer = LinearLayout(ctx).apply {
                        orientation = LinearLayout.HORIZONTAL
                        // The bill item and the logo share the width in a 3:1 ratio against this
                        // sum of 4.
                        weightSum = 4f
                        setBackgroundColor(resources.getColor(R.color.colorSilver))

                        firstBillItem = ListItemView(ctx).apply {
                            setItem(InfoItem().apply {
                                style = 4
                                viewType = 1
                            })
                        }
                        addView(firstBillItem, LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            weight = 3f
                            gravity = Gravity.CENTER
                            val size = 8.dp
                            // LayoutParams has no setPadding, so the call resolves to the
                            // enclosing billContainer. The 8dp padding therefore goes on the
                            // container, not on the item.
                            setPadding(size, size, size, size)
                        })

                        logoImage = ImageView(ctx).apply {
                            setImageResource(R.drawable.ic_bill_circle_outlined)
                        }
                        addView(logoImage, LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER
                            // rightPadding is a View extension, so inside this LayoutParams block
                            // it also resolves to billContainer.
                            rightPadding = 16.dp
                            weight = 1f
                        })
                    }
                    addView(billContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT))
                }
                addView(billCard, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { margin = 8.dp })

                firstRow = LinearLayout(ctx).apply {
                    orientation = LinearLayout.HORIZONTAL
                    visibility = View.GONE
                    topPadding = 8.dp
                    bottomPadding = 8.dp
                    weightSum = 2f
                    firstValueText = TextView(ctx).apply {
                        gravity = Gravity.END
                        typeface = ResourcesCompat.getFont(context, R.font.iransansmobile_bold)
                    }
                    firstNameText = TextView(ctx).apply {
                        text = getText(R.string.customer_name)
                        gravity = Gravity.START
                        textColor = ContextCompat.getColor(ctx, R.color.red)
                        typeface = ResourcesCompat.getFont(context, R.font.iransansmobile_bold)
                    }
                    // The value view is added before the name view, so the value comes first in
                    // layout order. Both have WRAP_CONTENT widths, so their equal weights split
                    // only the space left after measuring.
                    addView(firstValueText, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { weight = 1f })
                    addView(firstNameText, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { weight = 1f })

                }
                addView(firstRow, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = 16.dp
                    rightMargin = 16.dp
                })

                secondRow = LinearLayout(ctx).apply {
                    orientation = LinearLayout.HORIZONTAL
                    visibility = View.GONE
                    topPadding = 8.dp
                    bottomPadding = 8.dp
                    weightSum = 2f
                    // The second and fourth rows get the light silver background, which alternates
                    // with the plain rows.
                    backgroundColor = ContextCompat.getColor(ctx, R.color.colorLightSilver)
                    secondValueText = TextView(ctx).apply {
                        gravity = Gravity.START
                        typeface = ResourcesCompat.getFont(context, R.font.iransansmobile_bold)
                    }
                    secondNameText = TextView(ctx).apply {
                        text = getText(R.string.current_date)
                        gravity = Gravity.START
                        textColor = ContextCompat.getColor(ctx, R.color.red)
                        typeface = ResourcesCompat.getFont(context, R.font.iransansmobile_bold)
                    }
                    addView(secondValueText, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { weight = 1f })
                    addView(secondNameText, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { weight = 1f })
                }
                addView(secondRow, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = 16.dp
                    rightMargin = 16.dp
                })

                thirdRow = LinearLayout(ctx).apply {
                    orientation = LinearLayout.HORIZONTAL
                    visibility = View.GONE
                    topPadding = 8.dp
                    bottomPadding = 8.dp
                    // The address row uses 0-width children with weights 9 and 1 out of 10. The
                    // address value gets nine tenths of the row, so long addresses wrap instead of
                    // pushing the label out.
                    weightSum = 10f
                    thirdValueText = TextView(ctx).apply {
                        gravity = Gravity.END
                        typeface = ResourcesCompat.getFont(context, R.font.iransansmobile_bold)
                    }
                    thirdNameText = TextView(ctx).apply {
                        text = getText(R.string.address)
                        gravity = Gravity.START
                        textColor = ContextCompat.getColor(ctx, R.color.red)
                        typeface = ResourcesCompat.getFont(context, R.font.iransansmobile_bold)
                    }
                    addView(thirdValueText, LinearLayout.LayoutParams(
                            0.dp,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { weight = 9f })
                    addView(thirdNameText, LinearLayout.LayoutParams(
                            0.dp,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { weight = 1f })
                }
                addView(thirdRow, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = 16.dp
                    rightMargin = 16.dp
                })


                fourthRow = LinearLayout(ctx).apply {
                    orientation = LinearLayout.HORIZONTAL
                    visibility = View.GONE
                    topPadding = 8.dp
                    bottomPadding = 8.dp
                    weightSum = 2f
                    backgroundColor = ContextCompat.getColor(ctx, R.color.colorLightSilver)


                    fourthValueText = TextView(ctx).apply {
                        gravity = Gravity.START
                        typeface = ResourcesCompat.getFont(context, R.font.iransansmobile_bold)
                    }
                    fourthNameText = TextView(ctx).apply {
                        text = getText(R.string.current_date_persian)
                        gravity = Gravity.START
                        textColor = ContextCompat.getColor(ctx, R.color.red)
                        typeface = ResourcesCompat.getFont(context, R.font.iransansmobile_bold)
                    }
                    addView(fourthValueText, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { weight = 1f })
                    addView(fourthNameText, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { weight = 1f })
                }
                addView(fourthRow, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = 16.dp
                    rightMargin = 16.dp
                })

                fifthRow = LinearLayout(ctx).apply {
                    orientation = LinearLayout.HORIZONTAL
                    visibility = View.GONE
                    topPadding = 8.dp
                    bottomPadding = 8.dp
                    weightSum = 2f
                    fifthValueText = TextView(ctx).apply {
                        gravity = Gravity.START
                        typeface = ResourcesCompat.getFont(context, R.font.iransansmobile_bold)
                    }
                    fifthNameText = TextView(ctx).apply {
                        text = getText(R.string.previous_date)
                        gravity = Gravity.START
                        textColor = ContextCompat.getColor(ctx, R.color.red)
                        typeface = ResourcesCompat.getFont(context, R.font.iransansmobile_bold)
                    }
                    addView(fifthValueText, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { weight = 1f })
                    addView(fifthNameText, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { weight = 1f })
                }
                addView(fifthRow, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = 16.dp
                    rightMargin = 16.dp
                })

                billDetailLayout = LinearLayout(ctx).apply {
                    orientation = LinearLayout.HORIZONTAL
                    // The icon and the text share the width in a 1:3 ratio against this sum of 4.
                    weightSum = 4f
                    visibility = View.GONE

                    detailText = TextView(ctx).apply {
                        setText(R.string.bill_details)
                        typeface = ResourcesCompat.getFont(context, R.font.iransansmobile_bold)

                    }

                    detailImage = ImageView(ctx).apply {
                        setImageResource(R.drawable.ic_bookmark_outlined)
                    }
                    addView(detailImage, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        topMargin = 16.dp
                        weight = 1f
                    })

                    addView(detailText, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        topMargin = 16.dp
                        weight = 3f
                        bottomMargin = 16.dp
                    })

                }
                addView(billDetailLayout, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    rightMargin = 32.dp
                    val size = 8.dp
                    // As above, this setPadding resolves to the enclosing container and not to
                    // billDetailLayout. It pads the whole scrolling column by 8dp.
                    setPadding(size, size, size, size)
                })

                // The bill's extra info list stays hidden until billDetailLayout is tapped. Its
                // height is fixed at 250dp, so it scrolls inside the outer ScrollView.
                recyclerView = RecyclerView(ctx).apply {
                    visibility = View.GONE
                    leftPadding = 16.dp
                    rightPadding = 16.dp
                }

                addView(recyclerView, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        250.dp
                ).apply {
                    margin = 8.dp
                })

            }

            addView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
        }

        root.addView(scrollView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))

        // Pinned to the bottom of the root over the scroll content. Its pay button stays GONE
        // until the presenter calls showPayButton.
        payCard = CardView(ctx).apply {
            cardElevation = 10.dpFloat
            payLayout = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                payButton = HSButton(ctx, R.attr.buttonStyle, R.string.pay).apply {
                    setBackColor(R.color.iconColor)
                    setTextColor(Color.WHITE)
                    visibility = View.GONE
                }
                addView(payButton, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        48.dp
                ).apply {
                    leftMargin = 16.dp
                    rightMargin = 16.dp
                    topMargin = 16.dp
                    bottomMargin = 16.dp
                })
            }
            addView(payLayout, LayoutHelper.createLinear(
                    LayoutHelper.matchParent(), LayoutHelper.wrapContent()))
        }

        root.addView(payCard, LayoutHelper.createFrame(
                LayoutHelper.matchParent(), LayoutHelper.wrapContent(), Gravity.BOTTOM).apply {
            topMargin = 8.dp
        })
        return root
    }

    /**
     * Wires the four clicks that drive the flow: the guide or add-bill button, the inquiry,
     * picking the first bill, and paying.
     */
    private fun setupListeners() {

        addBillButton.setOnClickListener {
            // In "save" mode (set after an inquiry), the add-bill screen opens for a result with
            // the typed number under the "electricity" extra. In "info" mode, the markup guide
            // opens. Any other tag does nothing.
            if (addBillButton.tag.toString() == "save") {
                startActivityForResult(requireActivity().intentFor<AddBillActivity>()
                        .putExtra("electricity", billIdInput.text), 15273)
            } else if (addBillButton.tag.toString() == "info") {
                // activity!! throws if the fragment is not attached when the button is clicked.
                val dialog = MarkupBottomSheet(activity!!).apply {
                    setTitle(getString(R.string.guide_to_find_bill_id))
                    setItems(markups)
                }
                dialog.show()
            }
        }

        inquiryButton.setOnClickListener {
            // An empty input sends no request. The scroll is posted so that it runs on a later
            // turn of the UI loop, then brings the input to the top.
            if (billIdInput.text == "") {
                scrollView.post {
                    scrollView.smoothScrollTo(0, billIdInput.top)
                }
            } else {
                // The previous result is hidden before the new request, so a stale bill is not
                // shown while the answer is pending. showBills makes them visible again.
                firstBillItem.hide()
                billCard.hide()
                mPresenter.requestBillInfo(billIdInput.text)
                // The button switches to edit-icon "save" mode as soon as a request is sent,
                // whatever the answer turns out to be.
                addBillButton.setImageDrawable(context?.let { ResourceUtils.getDrawable(it, R.drawable.ic_edit_outline) })
                addBillButton.tag = "save"
            }
        }

        firstBillItem.setOnClickListener {
            // The item is marked selected even when no bills are held. The payment fields change
            // only if at least one bill exists.
            firstBillItem.setItemSelected(true)
            if (bills.size > 0){
                billId = bills[0].billId
                billNumber = bills[0].paymentId
                // Only this handler sets selectedAmount. showBills fills the same fields without
                // it.
                selectedAmount = bills[0].priceRial.toString()
                payInfo = BillResponse.BillInfo().apply {
                    type = bills[0].type
                    typeId = bills[0].typeId
                    priceToman = bills[0].price.toString()
                    priceRial = bills[0].priceRial.toString()
                }
            }
        }

        payButton.setOnClickListener {
            // The list is created empty here, so the amount is the Rial price of the bill in payInfo
            val paidBills = ArrayList<BillElectricity>()
            var amount = payInfo?.priceRial ?: ""
            paidBills.forEach {
                amount = (it.paymentId.substring(0, paidBills[0].paymentId.length - 5).toInt() * 1000).toString()
            }
            // Sends the first bill's id, payment id and amount, together with payInfo, to the
            // presenter. For example, a bill with priceRial 250000 gives amount "250000". Before
            // any bill arrives, payInfo is null and the amount is empty.
            mPresenter.showBillInfo(BillTransactionRequest(billId, billNumber, amount), payInfo)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        // The layout is built from the inflater's context; no XML or container parent is used.
        return buildLayout(inflater.context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the argument set by newInstance is read. A fragment made without it starts with an
        // empty input.
        initialBillId = arguments?.getString("id") ?: ""
        // Registers the injected presenter with the hosting activity. The safe call skips this
        // when getBaseActivity returns null.
        getBaseActivity()?.setPresenter(mPresenter)
    }

    override fun onDestroyView() {
        // The presenter is detached before the views go away, so later presenter callbacks do not
        // reach views that are no longer on screen.
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // setSavedBills only appends, so clearing here before loadBills keeps each resume from
        // adding a second copy of the same saved bills.
        savedBills.clear()
        mPresenter.loadBills()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is attached before super.onViewCreated runs.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Sets up input validation and auto-blur, tints the add button, wires the click handlers,
     * pre-fills the bill number and asks the presenter for content. setupListeners needs the views
     * from buildLayout to exist.
     */
    override fun initViews(view: View) {
        billIdInput.setMListener(object : CustomEditText.CardInputListener {
            override fun onFocusLost(view: View) {
                // Any number shorter than 12 digits, including an empty one, shows the error state
                // when focus leaves. Lengths of 12 and up pass.
                if (billIdInput.text == "" || billIdInput.text.length < 12)
                    billIdInput.showError()
            }

            override fun onNumberSelected(userCard: UserPhoneNumber?) {
            }

            override fun onFocusGained(view: View) {
            }

        })
        billIdInput.mTextChangeListener = object : CustomEditText.CardTextChangeListener {
            override fun onTextChanged(text: String?) {
                // Focus is cleared at exactly 16 characters. For example, typing the 16th digit
                // blurs the field, while 15 digits keep the keyboard open.
                if (billIdInput.text.length == 16) {
                    billIdInput.clearFocus()
                }
            }

            override fun onTextCleared() {

            }

        }
        // The red SRC_IN filter replaces the iconColor tint that buildLayout set on this button.
        addBillButton.setColorFilter(ContextCompat.getColor(context!!, R.color.red),
                PorterDuff.Mode.SRC_IN)
        setupListeners()
        // Set after setupListeners, so the pre-filled number is in place before the user can press
        // inquiry.
        if (initialBillId.isNotEmpty()) {
            billIdInput.setText(initialBillId)
        }
        mPresenter.loadContent()

        billDetailLayout.setOnClickListener {
            // Only the GONE state counts as closed. Any other state is treated as open and the
            // list is hidden again, with the outlined icon restored.
            if (recyclerView.visibility == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE)
                detailImage.setImageResource(R.drawable.ic_bookmark_selected)
            } else {
                recyclerView.setVisibility(View.GONE)
                detailImage.setImageResource(R.drawable.ic_bookmark_outlined)
            }
        }
    }

    /**
     * Shows the inquiry result. It copies the list, reveals the card, the detail toggle and the
     * five info rows, fills the rows, builds the extra-info list, and selects the first bill for
     * payment.
     */
    override fun showBills(bills: ArrayList<BillElectricity>) {
        this.bills.clear()
        this.bills.addAll(bills)
        billCard.visibility = View.VISIBLE
        billDetailLayout.visibility = View.VISIBLE
        firstRow.visibility = View.VISIBLE
        secondRow.visibility = View.VISIBLE
        thirdRow.visibility = View.VISIBLE
        fourthRow.visibility = View.VISIBLE
        fifthRow.visibility = View.VISIBLE
        // Each bill overwrites the same five texts, so the last bill's values remain. With two
        // bills, for example, the rows show the second bill's owner and address, while the pay
        // fields use the first bill.
        bills.forEach {
            firstValueText.text = it.ownerName
            secondValueText.text = it.persianDate
            thirdValueText.text = it.address
            fourthValueText.text = it.currentDate
            fifthValueText.text = it.previousDate

        }
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val electricityList = arrayListOf<BillElectricity.ElectricityExtraInfo>()
        // Extra info from every bill is flattened in order (the first bill's entries, then the
        // next bill's) into title/description pairs for the adapter.
        bills.forEach {
            it.extraInfo.forEach {
                electricityList.add(it)
            }
        }
        recyclerView.adapter = BillItemAdapter(electricityList.map { it.title to it.description }, recyclerView.context)
        // With an empty list, the item stays hidden and the earlier billId, billNumber and payInfo
        // values are kept.
        if (bills.isNotEmpty()) {
            firstBillItem.show()
            // A fixed literal is passed as the format argument of the ticket-payment title.
            firstBillItem.setTitle(getString(R.string.titleTicketPayment, "برق"))
            // The item's price text comes from the bill's price field, which also becomes
            // priceToman below.
            firstBillItem.setLeftText(ViewUtils.formatPrice(bills[0].price.toString()))
            firstBillItem.setItemSelected(true)
            firstBillItem.setLeftTextColor(context?.let { ResourceUtils.getColor(it, R.color.textColorGray) })

            // These match what the firstBillItem click sets. The bill at index 0 is the one paid,
            // although selectedAmount is not set here.
            billId = this.bills[0].billId
            billNumber = this.bills[0].paymentId
            payInfo = BillResponse.BillInfo().apply {
                type = this@BillInquiryFragment.bills[0].type
                typeId = this@BillInquiryFragment.bills[0].typeId
                priceToman = this@BillInquiryFragment.bills[0].price.toString()
                priceRial = this@BillInquiryFragment.bills[0].priceRial.toString()
            }

        }
    }


    /**
     * Keeps only entries whose info has electricity data, appending to the list that onResume
     * clears.
     */
    override fun setSavedBills(savedBills: List<SavedBill>) {
        for (saved in savedBills) {
            if (saved.info?.electricity != null) {
                this.savedBills.add(saved)
            }
        }
    }

    override fun onButtonClick() {
        // Opens the add-bill screen for a new electricity bill, without a result request.
        // showSuggestions' add action starts the same screen.
        startActivity(requireActivity().intentFor<AddBillActivity>().putExtra("type", "electricity"))
    }



    override fun showMarkups(markups: ArrayList<CardListResponse.Markup>) {
        // Replaces the guide items rather than appending to them, so only the latest markups
        // appear in the sheet.
        this.markups.clear()
        this.markups.addAll(markups)
    }

    override fun onItemClick(position: Int) {
        // Throws if position is outside savedBills. When the electricity info or its billId is
        // null, toString gives the text "null" in the input.
        selectedBill = savedBills[position]
        billIdInput.setText(selectedBill?.info?.electricity?.billId.toString())
    }

    override fun hideInquiryButton() {
        // The inquiry button is only hidden here; nothing in this class shows it again.
        inquiryButton.visibility = View.GONE
    }

    override fun showPayButton() {
        // This is the only place that shows the pay button; it starts GONE in buildLayout.
        payButton.visibility = View.VISIBLE
    }

    /**
     * Hands the saved bills to the input as suggestions. The input's add action opens
     * AddBillActivity with type "electricity", the same as onButtonClick.
     */
    override fun showSuggestions(saved: ArrayList<SavedBill>) {
        billIdInput.setSuggestionListBill(saved)
        billIdInput.setMAddNumberListener(object : CustomEditText.AddNumberListener {
            override fun onAddNumberClick() {
                startActivity(requireActivity().intentFor<AddBillActivity>().putExtra("type","electricity"))
            }
        })
    }
}
