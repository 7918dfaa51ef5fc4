/*
 * Builds a money-transfer form in code: a vertical layout with three digit-only inputs for origin,
 * destination and amount, plus a continue button. onCreateView calls createContentView, which
 * assigns the lateinit view fields, and styleInputLayout gives each input the same look. initViews
 * then hooks a check of the origin field to the button and asks the injected presenter to load
 * content. The view fields are only set by createContentView, so every method that reads them must
 * run after it.
 */
package ir.mimelin.android.ui.evrato.moneytransfer.tosan.verification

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
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout

import ir.mimelin.android.helper.LayoutHelper
import app.ui.base.BaseFragment
import app.ui.base.BaseView
import app.moneytransfer.di.cardguide.CardGuideMvpPresenter
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.getColorCompat

import org.jetbrains.anko.bottomPadding
import javax.inject.Inject

/**
 * Its views are built in createContentView rather than inflated, and it acts as the presenter's
 * BaseView.
 */
class TosanVerificationFragment : BaseFragment(), BaseView {
    private lateinit var mRootLayout: LinearLayout
    private lateinit var etOrigin: HSTextInputLayout
    private lateinit var etDestination: HSTextInputLayout
    private lateinit var etAmount: HSTextInputLayout
    private lateinit var submit: HSButton

    /**
     * Receives this fragment through attachView in onViewCreated, and initViews calls its
     * loadContent.
     */
    @Inject
    lateinit var presenter: CardGuideMvpPresenter<Any>

    /**
     * Override this method in Fragments.
     */
    override fun initViews(view: View) {
        // Reads submit and etOrigin, so initViews has to run after createContentView; otherwise
        // the lateinit access throws UninitializedPropertyAccessException.
        submit.setOnClickListener {
            // Only the origin field is checked. Empty input gets the "must not be empty" message,
            // "12345" (5 digits) gets card_error, and 10 to 16 digits set no error.
            if (etOrigin.text == "")
                etOrigin.error = getString(R.string.error_origin_must_not_be_empty)
            else if (etOrigin.text.length < 10)
                etOrigin.error = getString(R.string.card_error)
        }

        // The load starts as soon as the views are wired, not when the button is pressed.
        presenter.loadContent()
    }

    /**
     * Called from inside each field's apply block, after that field's hint, input type, key
     * listener and length filter are set, so every input gets the same styling.
     */
    fun styleInputLayout(layout: HSTextInputLayout) {
        with(layout) {
            setSingleLine()
            setHintTextColor(R.color.colorGrayLight)
            setTextSize(16f)
            setTextTypeface(FontUtils.getTypeface(context))
            setTextGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
            // Right-to-left direction fixes the field's layout direction, whatever the text
            // gravity set above.
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            setErrorTextColor(
                    ColorStateList.valueOf(
                            context.getColorCompat(
                                    R.color.colorRed
                            )
                    )
            )
            setHelperTextColor(
                    ColorStateList.valueOf(
                            context.getColorCompat(
                                    R.color.colorGrayLight
                            )
                    )
            )
            // addEditText runs after the text settings and before InputLayoutUtils.applyDefaults
            // and setGravity, which act on the layout once its edit text exists.
            addEditText()
            InputLayoutUtils.applyDefaults(this)
            InputLayoutUtils.setGravity(
                    this,
                    Gravity.TOP or Gravity.RIGHT,
                    Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
            )
            // requestLayout asks for a new measure pass after the gravity changes, and 8.dp of
            // bottom padding leaves space for the error and helper text.
            requestLayout()
            bottomPadding = 8.dp
        }
    }

    /**
     * Builds the form layout programmatically.
     * @param ctx Context for create content view
     */
    fun createContentView(ctx: Context): View {
        // The root is stored in mRootLayout and returned, and each child is assigned to its field
        // while it is being added.
        mRootLayout = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A clickable root takes taps on empty areas, so they don't reach views lying under
            // this fragment.
            isClickable = true

            etOrigin = HSTextInputLayout(ctx).apply {
                setHintRes(R.string.origin)
                setInputType(InputType.TYPE_TEXT_VARIATION_URI)
                setImeOption(EditorInfo.IME_ACTION_NEXT)
                // DigitsKeyListener lets only 0 to 9 be typed, and LengthFilter(16) caps the
                // origin at 16 characters. The click check needs at least 10 of them.
                setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(16)))
                styleInputLayout(this)
            }
            addView(etOrigin, LayoutHelper.createLinear(
                    LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                topMargin = 24.dp
                leftMargin = 16.dp
                rightMargin = 16.dp
            })

            etDestination = HSTextInputLayout(ctx).apply {
                setHintRes(R.string.destination)
                setInputType(InputType.TYPE_CLASS_NUMBER)
                setImeOption(EditorInfo.IME_ACTION_NEXT)
                setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                // Destination and amount are capped at 10 digits each.
                setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
                styleInputLayout(this)
            }
            addView(etDestination, LayoutHelper.createLinear(
                    LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                topMargin = 16.dp
                leftMargin = 16.dp
                rightMargin = 16.dp
            })

            etAmount = HSTextInputLayout(ctx).apply {
                setHintRes(R.string.amount)
                setInputType(InputType.TYPE_CLASS_NUMBER)
                setImeOption(EditorInfo.IME_ACTION_NEXT)
                setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
                styleInputLayout(this)
            }
            addView(etAmount, LayoutHelper.createLinear(
                    LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                topMargin = 16.dp
                leftMargin = 16.dp
                rightMargin = 16.dp
            })

            submit = HSButton(ctx, R.attr.materialButtonStyle, R.string.continuation).apply {
                setTextColor(ctx.getColorCompat(R.color.colorWhite))
                setBackColor(R.color.colorPrimaryDark)
            }
            // The button uses plain LinearLayout.LayoutParams with a fixed height of 56.dp, while
            // the inputs use LayoutHelper with wrap_content height.
            addView(submit, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 56.dp).apply {
                leftMargin = 16.dp
                rightMargin = 16.dp
                topMargin = 16.dp
                bottomMargin = 16.dp
            })
        }
        return mRootLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Builds the views with the inflater's context and ignores container, so nothing is
        // inflated from XML.
        return createContentView(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment is attached to the presenter before super.onViewCreated runs.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
