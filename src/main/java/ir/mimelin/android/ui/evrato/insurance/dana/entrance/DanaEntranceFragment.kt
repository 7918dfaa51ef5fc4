/*
 * Collects and checks a 10-digit national ID for a Dana insurance request, then hands the entrance
 * data to the presenter. The insurance info arrives serialized in the fragment arguments and is
 * read in onCreate. It then serves as shared state: submit writes the ID into it, onResume copies
 * that ID back into the field, and showCurrentRequests stores a request identifier on it. The view
 * tree is built in code by createLayout. The presenter answers through showCurrentRequests, which
 * moves on to the info form, or through showError.
 */
package ir.mimelin.android.ui.evrato.insurance.dana.entrance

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

import androidx.cardview.widget.CardView

import lib.widget.input.layout.util.InputLayoutUtils

import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.dana.DanaInsuranceInfo
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.evrato.insurance.dana.DanaActivity
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout

import app.insurance.general.model.InsuranceRequest
import app.ui.base.BaseFragment

import ir.mimelin.android.helper.LayoutHelper
import app.enums.InsuranceType
import app.insurance.dana.DanaEntrancePresenter
import app.insurance.dana.DanaEntranceView
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

import org.jetbrains.anko.padding

import javax.inject.Inject

class DanaEntranceFragment : BaseFragment(), DanaEntranceView {
    private lateinit var mRootLayout: LinearLayout
    private lateinit var mCardView: CardView
    private lateinit var etNationalId: HSTextInputLayout
    private lateinit var submit: HSButton
    /**
     * Read once in onCreate; later steps reach it only through safe calls, and submit falls back
     * to sending an empty map when it is absent.
     */
    private var insuranceInfo: DanaInsuranceInfo? = null

    @Inject
    internal lateinit var presenter: DanaEntrancePresenter<DanaEntranceView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must hold a DanaInsuranceInfo under the key "info"; the cast is to a
        // non-null type, so a missing value fails here rather than later.
        insuranceInfo = arguments?.getSerializable("info") as DanaInsuranceInfo
    }

    override fun initViews(view: View) {
        // Checks run in order and stop at the first match. Input is digits only and capped at 10
        // characters, so only a full 10-digit ID reaches the presenter; for example, "12345" has
        // length 5 and gets the length error.
        submit.setOnClickListener {
            when {
                etNationalId.text == "" -> etNationalId.error = getString(R.string.dana_error_empty_national_id)
                etNationalId.text.length < 10 -> etNationalId.error = getString(R.string.dana_error_national_id)
                else -> {
                    // The ID is written to the shared info before entranceMapData is read, and it
                    // stays there so onResume can put it back into the field.
                    insuranceInfo?.nationalId = etNationalId.text
                    presenter.sendEntranceData(insuranceInfo?.entranceMapData ?: hashMapOf())
                }
            }
        }
        // Any edit hides the error left by the last failed submit.
        etNationalId.setTextChangeListener {
            etNationalId.isErrorEnabled = false
        }
    }

    /**
     * Called from createLayout after the hint, helper text, input type, key listener and length
     * filter are already set on the input.
     */
    private fun styleInputLayout(inputLayout: HSTextInputLayout) {
        inputLayout.apply {
            setSingleLine()
            setHintTextColor(R.color.colorPrimaryLight)
            setTextSize(16f)
            setTextTypeface(FontUtils.getTypeface(context))
            setTextGravity(Gravity.CENTER)
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            setErrorTextColor(ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.error)))
            setHelperTextColor(ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.colorPrimaryLight)))
            addEditText()
            InputLayoutUtils.applyDefaults(this)
            InputLayoutUtils.setGravity(this, Gravity.TOP or Gravity.RIGHT, Gravity.CENTER)
            requestLayout()
            padding = ResourceUtils.dpToPx(8)
            ViewUtils.tintEditText(mEditText, ResourceUtils.getColor(context, R.color.primaryText))
        }
    }

    private fun createLayout(context: Context): View {
        mRootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A clickable root consumes touches, so taps on empty space do not fall through to
            // views beneath this fragment.
            isClickable = true
        }

        mCardView = CardView(context).apply {
            radius = ResourceUtils.dpToPxFloat(6)
        }

        etNationalId = HSTextInputLayout(context).apply {
            setHintRes(R.string.national_id)
            // insuranceInfo is already set here because onCreate runs before onCreateView.
            // PERSONAL gets the account hint; THIRDPARTY, BODY and DISASTERS share the accident
            // hint; any other or missing type gets no helper text.
            helperText = when (insuranceInfo?.insuranceType) {
                InsuranceType.PERSONAL.value -> ViewUtils.getString(this, R.string.dana_national_id_insurance_account_help)
                InsuranceType.THIRDPARTY.value, InsuranceType.BODY.value, InsuranceType.DISASTERS.value -> ViewUtils.getString(this, R.string.dana_national_id_insurance_accident_help)
                else -> ""
            }

            setInputType(InputType.TYPE_CLASS_NUMBER)
            setImeOption(EditorInfo.IME_ACTION_NEXT)
            // Digits-only keys plus a 10-character length filter mean the field never holds more
            // than 10 digits, which the submit length check relies on.
            setKeyListener(DigitsKeyListener.getInstance("0123456789"))
            setFilters(arrayOf(InputFilter.LengthFilter(10)))
            styleInputLayout(this)
        }

        mCardView.addView(etNationalId, LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
        ).apply {
            topMargin = ResourceUtils.dpToPx(16)
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
        })

        submit = HSButton(
                context,
                R.attr.colorPrimary,
                R.string.calculate
        )
        submit.apply {
            setTextColor(ResourceUtils.getColor(context, R.color.colorPrimaryDark))
            setBackColor(R.color.colorPrimary)
            // The card is added before the button, so the vertical root shows the ID card above
            // the 56dp submit button, each with 16dp side margins.
            mRootLayout.addView(mCardView, LayoutHelper.createLinear(
                    LayoutHelper.matchParent(),
                    LayoutHelper.wrapContent()
            ).apply {
                topMargin = ResourceUtils.dpToPx(16)
                leftMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
            })
            mRootLayout.addView(submit, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ResourceUtils.dpToPx(56)
            ).apply {
                leftMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
                topMargin = ResourceUtils.dpToPx(16)
                bottomMargin = ResourceUtils.dpToPx(16)
            })
        }

        return mRootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached before the base call, so this view is registered with it
        // before the base class handles view creation.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Restores the last submitted ID when returning to this screen; a null ID clears the
        // field.
        insuranceInfo?.apply {
            this@DanaEntranceFragment.etNationalId.setText(nationalId ?: "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createLayout(inflater.context)
    }

    override fun showCurrentRequests(currentRequests: ArrayList<InsuranceRequest>) {
        if (currentRequests.isNotEmpty()) {
            insuranceInfo?.apply {
                // single() throws unless the list has exactly one element, so two or more requests
                // fail here. An empty list leaves the identifier unchanged and still opens the
                // info form.
                mCurrentRequestIdentifier = currentRequests.single().uniqueIdentification
            }
        }
        (getBaseActivity() as DanaActivity).openInfoForm()
    }

    override fun showError(error: String, code: Int) {
        when (code) {
            // This error code offers a shortcut to the user's insurances
            100000 -> {
                // Code 100000 adds a snackbar action that opens the user's current insurances;
                // every other code shows only the message.
                showMessageWithCallback(
                        message = error,
                        actionText = R.string.my_insurances,
                        callback = object : BaseActivity.SnackbarActionCallback {
                            override fun onAction() {
                                (getBaseActivity() as DanaActivity).openCurrentInsurances()
                            }
                        })
            }
            else -> {
               showSnackbarMessage(error)
            }
        }
    }
}
