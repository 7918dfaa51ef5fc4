/*
 * Shows a transfer form with origin card, destination card and amount fields plus a submit button,
 * all built in code by createLayout. onCreateView returns that layout, onViewCreated attaches the
 * injected presenter, and initViews wires the submit button and asks the presenter to load
 * content. On submit, the two card fields are checked in order. Once both pass, an
 * ItemPickerDialog with five fixed entries opens, with this fragment as its listener. The lateinit
 * view fields are assigned only inside createLayout, so they must not be touched before
 * onCreateView.
 */
package ir.mimelin.android.ui.evrato.moneytransfer.tosan.info

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import lib.widget.input.layout.util.InputLayoutUtils

import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout

import ir.mimelin.android.text.NumberFormatWatcher
import app.base.core.helper.DashedBorderDrawable
import ir.mimelin.android.helper.LayoutHelper
import app.ui.base.BaseFragment
import app.ui.base.BaseView
import ir.mimelin.android.ui.dialog.item.DialogItem
import app.base.core.ui.dialog.picker.ItemPickerDialog
import app.moneytransfer.di.presenter.TransferMvpPresenter
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils

import lib.view.spacing.ViewSpacing

import javax.inject.Inject

class TosanInfoFragment : BaseFragment(), BaseView, SelectItemBottomSheet.OnItemClickListener, ItemPickerDialog.OnItemSelectedListener {
    @Inject
    lateinit var presenter: TransferMvpPresenter<Any>
    private lateinit var mRootLayout: LinearLayout
    private lateinit var etOrigin: HSTextInputLayout
    private lateinit var etDestination: HSTextInputLayout
    private lateinit var etAmount: HSTextInputLayout
    private lateinit var btnAddOriginCard: HSButton
    private lateinit var submit: HSButton


    override fun hideProgress() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = createLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached before super.onViewCreated runs, so it already holds this view
        // for anything the base class does during that call.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }


    override fun initViews(view: View) {
        // The checks run top to bottom and stop at the first failing one, so each tap shows at
        // most one error. The amount field is not checked here.
        submit.setOnClickListener {
            when {
                etOrigin.text == "" -> etOrigin.error = getString(R.string.getSourceCardNoError)
                // The LengthFilter caps input at 16 characters, so a card passes only at exactly
                // 16. For example, 15 digits sets getSourceCard16Error.
                etOrigin.text.length < 16 -> etOrigin.error = getString(R.string.getSourceCard16Error)
                etDestination.text == "" -> etDestination.error = getString(R.string.getSourceCardNoError)
                etDestination.text.length < 16 -> etDestination.error = getString(R.string.getSourceCard16Error)
                else -> {
                    val context = it.context
                    // Opens only when both cards pass. The fragment is registered as the picker's
                    // listener, so a selection comes back through its
                    // ItemPickerDialog.OnItemSelectedListener callbacks.
                    val dialog = ItemPickerDialog(context).also {
                        it.setTitle(getString(R.string.select_source_card))
                        it.setListener(this@TosanInfoFragment)

                        // The entries are fixed; each pairs a display title and a value string
                        // with a bank icon.
                        it.addItem(DialogItem(title = "کاربر نمونه یک", value = "1234 1234 1234 1234", icon = R.drawable.ic_bank_meli))
                        it.addItem(DialogItem(title = "کاربر نمونه دو", value = "1234 1234 1234 1234"
                            , icon = R.drawable.ic_bank_saman))
                        it.addItem(DialogItem(title = "کاربر نمونه سه", value = "1234 1234 1234 1234"
                            , icon = R.drawable.ic_bank_keshavarzi))
                        it.addItem(DialogItem(title = "کاربر نمونه چهار", value = "1234 1234 1234 1234"
                            , icon = R.drawable.ic_bank_ansar_aljadid))
                        it.addItem(DialogItem(title = "کاربر نمونه پنج", value = "1234 1234 1234 1234"
                            , icon = R.drawable.ic_bank_mellat))
                    }
                    dialog.show()
                }
            }
        }
        // Runs on each initViews call, after the submit listener is set.
        presenter.loadContent()
    }

    /**
     * Shared styling for every input: single line, 16sp centred text in the app font,
     * right-to-left layout, red error text and secondary-colour helper text. addEditText is called
     * after these setters and before the InputLayoutUtils calls. requestLayout then remeasures the
     * field, and 8dp of horizontal spacing is added last.
     */
    fun styleInputLayout(layout: HSTextInputLayout) {
        layout.setSingleLine()
        layout.setHintTextColor(R.color.TextSecondary)
        layout.setTextSize(16f)
        layout.setTextTypeface(FontUtils.getTypeface(layout.context))
        layout.setTextGravity(Gravity.CENTER)
        layout.layoutDirection = View.LAYOUT_DIRECTION_RTL
        layout.setErrorTextColor(ColorStateList.valueOf(ResourceUtils.getColor(layout.context, R.color.RedError)))
        layout.setHelperTextColor(ColorStateList.valueOf(ResourceUtils.getColor(layout.context, R.color.TextSecondary)))
        layout.addEditText()
        InputLayoutUtils.applyDefaults(layout)
        InputLayoutUtils.setGravity(layout, Gravity.TOP or Gravity.RIGHT, Gravity.CENTER)
        layout.requestLayout()
        ViewSpacing.setSpacing(layout, horizontal = ResourceUtils.dpToPx(8))
    }

    fun createLayout(context: Context): View {
        /* Content Layout */
        val contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Consumes touches so taps on empty space do not fall through to views behind the
            // fragment.
            isClickable = true

            /* Origin Card Layout */
            etOrigin = HSTextInputLayout(context).apply {
                setHintRes(R.string.originCard)
                setInputType(InputType.TYPE_CLASS_NUMBER)
                // IME_ACTION_NEXT on both card fields moves the keyboard on to the following
                // field, while the amount field uses IME_ACTION_DONE.
                setImeOption(EditorInfo.IME_ACTION_NEXT)
                // Only digits 0 to 9 can be typed and at most 16 characters are kept.
                // styleInputLayout runs last in the block, after the filters and the
                // NumberFormatWatcher are set.
                setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                setFilters(arrayOf(InputFilter.LengthFilter(16)))
                addTextWatcher(NumberFormatWatcher(context, 1f))
                styleInputLayout(this)
            }
            val etOriginLayoutParams = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            // The first field gets a 24dp top margin, and the fields below it use 16dp; all fields
            // have 16dp side margins.
            etOriginLayoutParams.topMargin = ResourceUtils.dpToPx(24)
            etOriginLayoutParams.leftMargin = ResourceUtils.dpToPx(16)
            etOriginLayoutParams.rightMargin = ResourceUtils.dpToPx(16)
            addView(etOrigin, etOriginLayoutParams)

            /* Destination Card Layout */
            etDestination = HSTextInputLayout(context).apply {
                setHintRes(R.string.destinationCard)
                setInputType(InputType.TYPE_CLASS_NUMBER)
                setImeOption(EditorInfo.IME_ACTION_NEXT)
                setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                setFilters(arrayOf(InputFilter.LengthFilter(16)))
                addTextWatcher(NumberFormatWatcher(context, 1f))
                styleInputLayout(this)
            }
            val etDestinationLayoutParams = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            etDestinationLayoutParams.topMargin = ResourceUtils.dpToPx(16)
            etDestinationLayoutParams.leftMargin = ResourceUtils.dpToPx(16)
            etDestinationLayoutParams.rightMargin = ResourceUtils.dpToPx(16)
            addView(etDestination, etDestinationLayoutParams)

            /* Amount Layout */
            etAmount = HSTextInputLayout(context).apply {
                setHintRes(R.string.money_amount)
                setInputType(InputType.TYPE_CLASS_NUMBER)
                setImeOption(EditorInfo.IME_ACTION_DONE)
                setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                // The amount is limited to 8 characters, so the largest value that can be typed is
                // 99999999.
                setFilters(arrayOf(InputFilter.LengthFilter(8)))
                addTextWatcher(DashedBorderDrawable(mEditText, 1f))
                styleInputLayout(this)
            }
            val etAmountLayoutParams = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            etAmountLayoutParams.topMargin = ResourceUtils.dpToPx(16)
            etAmountLayoutParams.leftMargin = ResourceUtils.dpToPx(16)
            etAmountLayoutParams.rightMargin = ResourceUtils.dpToPx(16)
            addView(etAmount, etAmountLayoutParams)

            /* Submit Button Layout */
            submit = HSButton(context, R.attr.materialButtonStyle, R.string.submitTitle).apply {
                setTextColor(ResourceUtils.getColor(context, R.color.Grey100))
                setBackColor(R.color.Blue)
            }
            // -1 is MATCH_PARENT width. The button is 56dp tall with a 16dp margin on every side.
            val dpSubmitSize = LinearLayout.LayoutParams(-1, ResourceUtils.dpToPx(56))
            dpSubmitSize.setMargins(ResourceUtils.dpToPx(16) /*left*/, ResourceUtils.dpToPx(16) /*top*/, ResourceUtils.dpToPx(16) /*right*/, ResourceUtils.dpToPx(16) /*bottom*/)
            addView(submit, dpSubmitSize)

        }

        // Kept as the fragment's root reference; the same view is returned to onCreateView.
        mRootLayout = contentLayout

        return contentLayout
    }

    override fun onItemClick(position: Int, tag: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
