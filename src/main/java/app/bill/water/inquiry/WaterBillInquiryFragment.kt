/*
 * Builds, in code rather than XML, a screen for looking up a water bill by its ID, and shows the
 * result with a pay action. The presenter drives the screen through the BillView callbacks:
 * loadContent and loadSavedBills feed markups and saved bills back in, and inquireBill ends in
 * showBills, hideInquiryButton or showPayButton. The fragment keeps the first returned bill's ID,
 * payment ID and prices in fields, and the pay button hands these to the presenter. The presenter
 * must be attached in onViewCreated and detached in onDestroyView, around the view's whole life.
 */
package app.bill.water.inquiry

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bill.model.BillTransactionRequest
import app.bill.model.BillWater
import app.bills.response.SavedBill
import app.model.card.CardListResponse
import app.model.purchase.BillResponse
import app.model.user.UserPhoneNumber
import ir.mimelin.android.helper.LayoutHelper
import app.ui.base.BaseFragment
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.dp as dip
import ir.mimelin.android.utils.dpFloat
import ir.mimelin.android.utils.drawable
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
import org.jetbrains.anko.textColor
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.support.v4.intentFor

/**
 * Acts as the presenter's view and as the listener for the saved-bill bottom sheet's button and
 * item clicks.
 */
class WaterBillInquiryFragment : BaseFragment(), BillView, SelectBillInfoBottomSheet.OnButtonClickListener, SelectBillInfoBottomSheet.OnItemClickListener {
    @Inject
    lateinit var mPresenter: BillPresenter<BillView>

    /**
     * Bill ID passed through newInstance, read in onCreate and copied into the input in initViews;
     * empty means no prefill.
     */
    private var initialBillId: String = ""
    /**
     * Set only by onItemClick, from savedBillList.
     */
    private var selectedBill: SavedBill? = null
    /**
     * Extra bill data sent with the payment request; stays null until showBills or a tap on the
     * bill row fills it from billList[0].
     */
    private var selectedBillInfo: BillResponse.BillInfo? = null
    private lateinit var mScrollView: ScrollView
    private lateinit var llContainer: LinearLayout
    private lateinit var llInputBillIdContainer: FrameLayout
    private lateinit var ibBtnAddBillId: ImageView
    private lateinit var etInputBillId: CustomEditText
    private lateinit var btnInquiry: HSButton
    private lateinit var cvContainer: CardView
    private lateinit var llBillContainer: LinearLayout
    private lateinit var livBillFirst: ListItemView
    private lateinit var imgLogo: ImageView
    private lateinit var btnPay: HSButton
    private lateinit var llBillDetail: LinearLayout
    private lateinit var rcv: RecyclerView
    /**
     * Only saved bills that carry water info; emptied in onResume and refilled by setSavedBills.
     */
    private var savedBillList = ArrayList<SavedBill>()
    /**
     * Bills from the last inquiry; each showBills replaces its contents.
     */
    private var billList = ArrayList<BillWater>()
    /**
     * The three selected* strings become the BillTransactionRequest on pay; they stay empty until
     * a bill is shown.
     */
    private var selectedBillId: String = ""
    private var selectedBillTitle: String = ""
    private var selectedBillAmount: String = ""
    /**
     * Markups from the presenter, listed in the bottom sheet that opens while the input's side
     * icon is in its info state.
     */
    private var markupList = ArrayList<CardListResponse.Markup>()
    private lateinit var txtDetail: TextView
    private lateinit var imgDetail: ImageView
    private lateinit var cardviewpay: CardView
    private lateinit var linear: LinearLayout
    private lateinit var txt1Name: TextView
    private lateinit var txt2Name: TextView
    private lateinit var txt3Name: TextView
    private lateinit var txt4Name: TextView
    private lateinit var txt5Name: TextView
    private lateinit var txt1Value: TextView
    private lateinit var txt2Value: TextView
    private lateinit var txt3Value: TextView
    private lateinit var txt4Value: TextView
    private lateinit var txt5Value: TextView
    /**
     * Five label/value rows for the inquiry result, hidden until showBills makes all of them
     * visible at once.
     */
    private lateinit var horizLinearLayout1: LinearLayout
    private lateinit var horizLinearLayout2: LinearLayout
    private lateinit var horizLinearLayout3: LinearLayout
    private lateinit var horizLinearLayout4: LinearLayout
    private lateinit var horizLinearLayout5: LinearLayout

    companion object {
        /**
         * Stores the bill ID under the key "id", which onCreate reads back.
         */
        fun newInstance(billId: String): WaterBillInquiryFragment {
            val args = Bundle()
            args.putString("id", billId)
            val fragment = WaterBillInquiryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Wires the input listeners, the icon tint and the click handlers, prefills the bill ID and
     * asks the presenter for content, so every view from buildLayout must exist by the time this
     * runs.
     */
    override fun initViews(view: View) {
        etInputBillId.setMListener(object : CustomEditText.CardInputListener {
            override fun onFocusGained(view: View) {}
            override fun onNumberSelected(number: UserPhoneNumber?) {}
            override fun onFocusLost(view: View) {
                // The length check alone covers empty text too; for example 11 digits show the
                // error, while 12 or more do not.
                if (etInputBillId.text == "" || etInputBillId.text.length < 12) {
                    etInputBillId.showError()
                }
            }
        })
        etInputBillId.mTextChangeListener = object : CustomEditText.CardTextChangeListener {
            override fun onTextChanged(text: String?) {
                // At 16 characters the input drops focus, which in turn runs the onFocusLost
                // length check above.
                if (etInputBillId.text.length == 16) etInputBillId.clearFocus()
            }

            override fun onTextCleared() {}
        }

        // Overrides the accent tint set in buildLayout with the primary colour; context!! throws
        // if the fragment is not attached here.
        ibBtnAddBillId.setColorFilter(ContextCompat.getColor(context!!, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)

        setupClickListeners()

        // Prefills only; no inquiry is started until the user taps the inquiry button.
        if (initialBillId.isNotEmpty())
            etInputBillId.setText(initialBillId)

        // The presenter answers through callbacks such as setMarkups, which fills the list the
        // info bottom sheet shows.
        mPresenter.loadContent()

        // Toggles the extra-info list and flips the arrow to match; the list starts hidden, so the
        // first tap opens it.
        llBillDetail.setOnClickListener {
            if (rcv.visibility == View.GONE) {
                rcv.visibility = View.VISIBLE
                imgDetail.setImageResource(R.drawable.arrow_top)
            } else {
                rcv.visibility = View.GONE
                imgDetail.setImageResource(R.drawable.arrow_bottom)
            }
        }
    }

    /**
     * Opens the add-bill screen preset to the water type, the same intent the suggestion list's
     * add action sends.
     */
    override fun onButtonClick() {
        startActivity(intentFor<AddBillActivity>().putExtra("type", "water"))
    }

    /**
     * Replaces, rather than appends to, the markup list, so repeated loads do not duplicate
     * entries.
     */
    override fun setMarkups(markups: ArrayList<CardListResponse.Markup>) {
        markupList.clear()
        markupList.addAll(markups)
    }

    /**
     * Builds the whole view tree and assigns every lateinit view field as it goes, so it must run
     * before initViews or any presenter callback. A FrameLayout holds a scrolling column and,
     * pinned to the bottom over it, a card with the pay button.
     */
    private fun buildLayout(context: Context): View {
        return FrameLayout(context).apply {
            mScrollView = ScrollView(context).apply {
                llContainer = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL

                    // The side icon overlays the input's left edge inside this frame; both carry a
                    // 16dp left margin, so they start at the same point.
                    llInputBillIdContainer = FrameLayout(context).apply {
                        etInputBillId = CustomEditText(context).apply {
                            setHint(context.getString(R.string.fragment_bill_add_number_information))
                            setGravityCenter()
                            setImeOption(EditorInfo.IME_ACTION_DONE)
                            setInputType(InputType.TYPE_CLASS_NUMBER)
                            isFocusable = true
                            isFocusableInTouchMode = true
                        }
                        addView(etInputBillId, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                            rightMargin = 16.dip
                            leftMargin = 16.dip
                        })

                        ibBtnAddBillId = ImageView(context).apply {
                            setImageDrawable(context.drawable(R.drawable.info))
                            // The tag holds the icon's mode: "info" opens the guide sheet, and
                            // setupClickListeners switches it to "save" after an inquiry.
                            tag = "info"
                            scaleType = ImageView.ScaleType.CENTER
                            setColorFilter(context.getColorCompat(R.color.colorAccent))
                            ViewUtils.applyClickEffect(this)
                        }
                        addView(ibBtnAddBillId, FrameLayout.LayoutParams(36.dip, 36.dip, Gravity.LEFT or Gravity.CENTER_VERTICAL).apply {
                            leftMargin = 16.dip
                        })
                    }
                    addView(llInputBillIdContainer, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        topMargin = 16.dip
                    })

                    // Inquiry button: it checks the input and starts the lookup; hideInquiryButton
                    // removes it.
                    btnInquiry = HSButton(context, R.attr.iconLine, R.string.fragment_insurance_confirm_button)
                    btnInquiry.setTextColor(Color.WHITE)
                    btnInquiry.setBackColor(R.color.colorPrimaryDark)
                    addView(btnInquiry, LinearLayout.LayoutParams(MATCH_PARENT, 48.dip).apply {
                        leftMargin = 16.dip
                        rightMargin = 16.dip
                        topMargin = 24.dip
                        bottomMargin = 16.dip
                    })

                    // In each row the value is added before its label, so the value sits on the
                    // start side and the label on the end side.
                    horizLinearLayout1 = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        visibility = View.GONE
                        topPadding = 8.dip
                        bottomPadding = 8.dip
                        weightSum = 2f
                        txt1Value = TextView(context).apply {
                            gravity = Gravity.END
                            typeface = ResourcesCompat.getFont(context, R.font.iran_sans_mobile)
                        }
                        txt1Name = TextView(context).apply {
                            text = this@WaterBillInquiryFragment.getText(R.string.debt_inquiry_debtor_name)
                            gravity = Gravity.START
                            textColor = ContextCompat.getColor(context, R.color.colorPrimary)
                            typeface = ResourcesCompat.getFont(context, R.font.iran_sans_mobile)
                        }
                        addView(txt1Value, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                        addView(txt1Name, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                    }
                    horizLinearLayout2 = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        visibility = View.GONE
                        topPadding = 8.dip
                        bottomPadding = 8.dip
                        weightSum = 2f
                        backgroundColor = ContextCompat.getColor(context, R.color.colorPrimary2)
                        txt2Value = TextView(context).apply {
                            gravity = Gravity.START
                            typeface = ResourcesCompat.getFont(context, R.font.iran_sans_mobile)
                        }
                        txt2Name = TextView(context).apply {
                            text = this@WaterBillInquiryFragment.getText(R.string.debt_inquiry_debt_number)
                            gravity = Gravity.START
                            textColor = ContextCompat.getColor(context, R.color.colorPrimary)
                            typeface = ResourcesCompat.getFont(context, R.font.iran_sans_mobile)
                        }
                        addView(txt2Value, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                        addView(txt2Name, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                    }
                    horizLinearLayout3 = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        visibility = View.GONE
                        topPadding = 8.dip
                        bottomPadding = 8.dip
                        // Unlike the other rows, this one shares its width 9 to 1 through
                        // zero-width children, so the address gets most of the space; for example,
                        // in a 328dp row the value gets about 295dp and the label about 33dp.
                        weightSum = 10f
                        txt3Value = TextView(context).apply {
                            gravity = Gravity.END
                            typeface = ResourcesCompat.getFont(context, R.font.iran_sans_mobile)
                        }
                        txt3Name = TextView(context).apply {
                            text = this@WaterBillInquiryFragment.getText(R.string.debt_inquiry_address)
                            gravity = Gravity.START
                            textColor = ContextCompat.getColor(context, R.color.colorPrimary)
                            typeface = ResourcesCompat.getFont(context, R.font.iran_sans_mobile)
                        }
                        addView(txt3Value, LinearLayout.LayoutParams(0.dip, WRAP_CONTENT).apply {
                            weight = 9f
                        })
                        addView(txt3Name, LinearLayout.LayoutParams(0.dip, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                    }
                    horizLinearLayout4 = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        visibility = View.GONE
                        topPadding = 8.dip
                        bottomPadding = 8.dip
                        weightSum = 2f
                        backgroundColor = ContextCompat.getColor(context, R.color.colorPrimary2)
                        txt4Value = TextView(context).apply {
                            gravity = Gravity.START
                            typeface = ResourcesCompat.getFont(context, R.font.iran_sans_mobile)
                        }
                        txt4Name = TextView(context).apply {
                            text = this@WaterBillInquiryFragment.getText(R.string.debt_inquiry_last_payment_date_and_time)
                            gravity = Gravity.START
                            textColor = ContextCompat.getColor(context, R.color.colorPrimary)
                            typeface = ResourcesCompat.getFont(context, R.font.iran_sans_mobile)
                        }
                        addView(txt4Value, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                        addView(txt4Name, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                    }
                    horizLinearLayout5 = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        visibility = View.GONE
                        topPadding = 8.dip
                        bottomPadding = 8.dip
                        weightSum = 2f
                        txt5Value = TextView(context).apply {
                            gravity = Gravity.START
                            typeface = ResourcesCompat.getFont(context, R.font.iran_sans_mobile)
                        }
                        txt5Name = TextView(context).apply {
                            text = this@WaterBillInquiryFragment.getText(R.string.debt_inquiry_last_payment_deadline)
                            gravity = Gravity.START
                            textColor = ContextCompat.getColor(context, R.color.colorPrimary)
                            typeface = ResourcesCompat.getFont(context, R.font.iran_sans_mobile)
                        }
                        addView(txt5Value, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                        addView(txt5Name, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            weight = 1f
                        })
                    }

                    // Result card holding the first bill's summary and a logo; hidden until
                    // showBills, and hidden again when a new inquiry starts.
                    cvContainer = CardView(context).apply {
                        cardElevation = 2.dpFloat
                        visibility = View.GONE

                        radius = 8.dpFloat

                        llBillContainer = LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                            // The weights 3 and 1 share the row's spare width 3 to 1 between the
                            // bill summary and the water logo.
                            weightSum = 4f
                            setBackgroundColor(resources.getColor(R.color.bg))
                            livBillFirst = ListItemView(context).apply {
                                val item = InfoItem().apply {
                                    leftTextGravity = 4
                                    titleGravity = 1
                                    gravity = 1
                                }
                                setLeftTextColor(ContextCompat.getColor(context, R.color.hintText))
                                setItem(item)
                            }
                            val padding = 8.dip
                            setPadding(padding, padding, padding, padding)
                            addView(livBillFirst, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                                gravity = Gravity.CENTER
                                weight = 3f
                            })
                            imgLogo = ImageView(context).apply {
                                setImageResource(R.drawable.waterinfo)
                            }
                            addView(imgLogo, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                                gravity = Gravity.CENTER
                                weight = 1f
                            })
                        }
                        addView(llBillContainer, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                    }

                    // Header that expands and collapses the extra-info list below; the arrow is
                    // added before the text.
                    llBillDetail = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        weightSum = 4f
                        visibility = View.GONE
                        txtDetail = TextView(context).apply {
                            setText(R.string.debt_inquiry_details_more)
                            typeface = ResourcesCompat.getFont(context, R.font.iran_sans_mobile)
                        }
                        imgDetail = ImageView(context).apply {
                            setImageResource(R.drawable.arrow_bottom)
                        }
                        addView(imgDetail, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            topMargin = 16.dip
                            weight = 1f
                        })
                        addView(txtDetail, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            topMargin = 16.dip
                            weight = 3f
                            bottomMargin = 16.dip
                        })
                    }

                    // Views are added in a different order from the one they were built in: the
                    // result card, the five rows, the detail header, then the list.
                    addView(cvContainer, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        topMargin = 16.dip
                        bottomMargin = 16.dip

                        leftMargin = 16.dip
                        rightMargin = 16.dip
                    })

                    // Extra-info list with a fixed 250dp height, since it sits inside the
                    // ScrollView.
                    rcv = RecyclerView(context).apply {
                        visibility = View.GONE
                        leftPadding = 16.dip
                        rightPadding = 16.dip
                    }

                    addView(horizLinearLayout1, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        leftMargin = 16.dip
                        rightMargin = 16.dip
                    })
                    addView(horizLinearLayout2, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        leftMargin = 16.dip
                        rightMargin = 16.dip
                    })
                    addView(horizLinearLayout3, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        leftMargin = 16.dip
                        rightMargin = 16.dip
                    })
                    addView(horizLinearLayout4, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        leftMargin = 16.dip
                        rightMargin = 16.dip
                    })
                    addView(horizLinearLayout5, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        leftMargin = 16.dip
                        rightMargin = 16.dip
                    })
                    addView(llBillDetail, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        rightMargin = 32.dip
                    })
                    addView(rcv, LinearLayout.LayoutParams(MATCH_PARENT, 250.dip).apply {
                        bottomMargin = 24.dip
                    })
                }
                addView(llContainer, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            }
            // The scroll area is added first, so the pay card added after it draws on top at the
            // bottom edge.
            addView(mScrollView, ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

            // Pay card with a raised elevation; its button stays gone until showPayButton.
            cardviewpay = CardView(context).apply {
                cardElevation = 10.dpFloat
                linear = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    btnPay = HSButton(context, R.attr.iconLine, R.string.bill_pay)
                    btnPay.setBackColor(R.color.colorAccent)
                    btnPay.setTextColor(Color.WHITE)
                    btnPay.visibility = View.GONE
                    addView(btnPay, LinearLayout.LayoutParams(MATCH_PARENT, 48.dip).apply {
                        leftMargin = 16.dip
                        rightMargin = 16.dip
                        topMargin = 16.dip
                        bottomMargin = 16.dip
                    })
                }
                addView(linear, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()))
            }
            addView(cardviewpay, LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.wrapContent(), Gravity.BOTTOM).apply {
                topMargin = 8.dip
            })
        }
    }

    /**
     * The position indexes savedBillList, so it must follow that list's order; an index outside it
     * throws.
     */
    override fun onItemClick(position: Int) {
        selectedBill = savedBillList[position]
        // Calling toString on a nullable chain gives the text "null" when any link in the chain is
        // null.
        etInputBillId.setText(selectedBill?.info?.water?.billId.toString())
    }

    /**
     * Sets up four handlers: the icon's two modes, the inquiry, selecting the bill row and paying.
     */
    private fun setupClickListeners() {
        ibBtnAddBillId.setOnClickListener {
            // In save mode, sends the typed ID to the add-bill screen for a result under the given
            // request code.
            if (ibBtnAddBillId.tag.toString() == "save") {
                startActivityForResult(
                    intentFor<AddBillActivity>().putExtra("water", etInputBillId.text),
                    15273
                )
            } else if (ibBtnAddBillId.tag.toString() == "info") {
                // activity!! throws if the fragment is detached when the icon is tapped.
                val bottomSheet = MarkupBottomSheet(activity!!)

                bottomSheet.setTitle(getString(R.string.guide_to_find_bill_id))

                bottomSheet.setItems(
                    markupList
                )

                bottomSheet.show()
            }
        }

        btnInquiry.setOnClickListener {

            // Blank input starts no inquiry; the scroll is posted so that it runs after layout,
            // when the input's top is known.
            if (etInputBillId.text == "") {
                mScrollView.post {
                    mScrollView.smoothScrollTo(
                        0,
                        etInputBillId.top
                    )
                }
                return@setOnClickListener
            }

            // Hides the previous result before the new request; showBills makes it visible again.
            livBillFirst.hide()
            cvContainer.hide()

            // The result comes back through showBills; only empty text is blocked here, so short
            // IDs are still sent.
            mPresenter.inquireBill(etInputBillId.text)

            // After the first inquiry the icon switches to edit/save mode for good, since nothing
            // sets the tag back to "info".
            ibBtnAddBillId.setImageDrawable(context?.drawable(R.drawable.edit))
            ibBtnAddBillId.tag = "save"

        }

        // Re-selects the row and copies billList[0] into the selected fields again, the same
        // values showBills sets; with no bills, only the highlight changes.
        livBillFirst.setOnClickListener {
            livBillFirst.setItemSelected(true)
            if (billList.size > 0) {
                selectedBillId = billList[0].billId
                selectedBillTitle = billList[0].paymentId
                selectedBillAmount = billList[0].priceRial.toString()
                selectedBillInfo = BillResponse.BillInfo().apply {
                    type = billList[0].type
                    typeId = billList[0].typeId
                    priceToman = billList[0].price.toString()
                    priceRial = billList[0].priceRial.toString()
                }
            }
        }

        // Sends whatever is selected; before any bill is shown, that is three empty strings and
        // null info.
        btnPay.setOnClickListener {
            mPresenter.showBillInfo(BillTransactionRequest(selectedBillId, selectedBillTitle, selectedBillAmount), selectedBillInfo)
        }
    }

    /**
     * Shows a new inquiry result: it replaces billList, shows the card, header and rows, builds
     * the extra-info list and selects the first bill for payment.
     */
    override fun showBills(bills: java.util.ArrayList<BillWater>) {
        billList.clear()
        billList.addAll(bills)

        cvContainer.visibility = View.VISIBLE
        llBillDetail.visibility = View.VISIBLE
        horizLinearLayout1.visibility = View.VISIBLE
        horizLinearLayout2.visibility = View.VISIBLE
        horizLinearLayout3.visibility = View.VISIBLE
        horizLinearLayout4.visibility = View.VISIBLE
        horizLinearLayout5.visibility = View.VISIBLE

        // Each pass overwrites the same five views, so with more than one bill the last bill's
        // values are the ones shown.
        bills.forEach {
            txt1Value.text = it.ownerName
            txt2Value.text = it.persianDate
            txt3Value.text = it.address
            txt4Value.text = it.currentDate
            txt5Value.text = it.previousDate
        }

        rcv.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        // Collects the extra info of every bill into one list; for example, bills with 3 and 2
        // entries give 5 rows.
        val list2 = ArrayList<BillWater.WaterExtraInfo>()

        bills.forEach {
            it.extraInfo.forEach {
                list2.add(it)
            }
        }

        // The adapter is rebuilt on each call, so the rows from an earlier result are replaced.
        rcv.adapter = BillItemAdapter(list2.map { it.title to it.description }, rcv.context)

        // On an empty result the card and rows still show, but the bill row stays hidden and the
        // selected fields keep their old values.
        if (bills.size > 0) {
            livBillFirst.show()

            livBillFirst.let {
                // "\u0622\u0628" is the Persian word for water
                it.setTitle(getString(R.string.bill_water, "\u0622\u0628"))
                // Shows the price field, while payment uses priceRial; both are copied into
                // selectedBillInfo below.
                it.setLeftText(ViewUtils.formatPrice(bills[0].price.toString()))
                it.setItemSelected(true)

                it.setLeftTextColor(context?.getColorCompat(R.color.green))
            }

            // Selects the first bill by default, so pay works without tapping the row; the payment
            // ID is used as the request title.
            selectedBillId = billList[0].billId
            selectedBillTitle = billList[0].paymentId
            selectedBillAmount = billList[0].priceRial.toString()
            selectedBillInfo = BillResponse.BillInfo().apply {
                type = billList[0].type
                typeId = billList[0].typeId
                priceToman = billList[0].price.toString()
                priceRial = billList[0].priceRial.toString()
            }
        }
    }

    /**
     * Appends without clearing; onResume clears the list first, so each resume gives one fresh
     * copy. Bills without water info are skipped.
     */
    override fun setSavedBills(savedBills: List<SavedBill>) {
        savedBills.forEach { savedBill ->
            if (savedBill.info?.water != null) {
                savedBillList.add(savedBill)
            }
        }
    }

    /**
     * Called by the presenter once it no longer wants the inquiry button shown; nothing here shows
     * it again.
     */
    override fun hideInquiryButton() {
        btnInquiry.visibility = View.GONE
    }

    /**
     * The pay button starts gone, and only this callback reveals it.
     */
    override fun showPayButton() {
        btnPay.visibility = View.VISIBLE
    }

    /**
     * Gives the input the saved bills for its suggestion list, and sets its add action to open the
     * add-bill screen for the water type.
     */
    override fun showSuggestions(saved: ArrayList<SavedBill>) {
        etInputBillId.setSuggestionListBill(saved)
        etInputBillId.setMAddNumberListener(object : CustomEditText.AddNumberListener {
            override fun onAddNumberClick() {
                startActivity(intentFor<AddBillActivity>().putExtra("type", "water"))
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the ID before the view is built, so initViews can prefill it; a missing argument
        // gives an empty string.
        initialBillId = arguments?.getString("id") ?: ""

        // Hands the presenter to the host activity, if there is one.
        getBaseActivity()?.setPresenter(mPresenter)
    }

    /**
     * Ignores the container and saved state; the layout is always built fresh from code.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return buildLayout(inflater.context)
    }

    /**
     * Detaches before the base class tears the view down, so presenter callbacks stop before the
     * views go away.
     */
    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * Reloads saved bills on every resume, for example after returning from the add-bill screen,
     * and clears first to avoid duplicates.
     */
    override fun onResume() {
        super.onResume()
        savedBillList.clear()
        mPresenter.loadSavedBills()
    }

    /**
     * Attaches before calling super, so the view is already attached if the base class runs
     * initViews from there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }
}
