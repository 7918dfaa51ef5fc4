/*
 * Builds a vertical form that collects one flight passenger's details and keeps a bound Passenger
 * object in step with it. bindModel reads the PassengerModel flags to show or hide each group of
 * fields and to set the numbered title. setPassengerData fills the widgets from a Passenger and
 * keeps that same object for later edits. Every edit, selection or date set through the view
 * writes the matching field into that object in place, then passes it to the registered
 * PassengerInformationListener. Date clicks are only forwarded, dates arrive through setBirthDate
 * and setPassportExpDate, and validate checks just the fields the bound model asks for.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import ir.mimelin.android.helper.LayoutHelper
import app.enums.NationalityType
import app.enums.PassengerType
import app.enums.TitleType
import app.flight.model.FlightReserveResponse.PassengerModel
import app.flight.model.Passenger
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ResourceUtils.dpToPx
import ir.mimelin.android.utils.ViewUtils
import lib.widget.input.layout.util.InputLayoutUtils
import ir.mimelin.android.R
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.hintResource

/**
 * Only code can create this view, since the sole constructor takes a Context and no attributes;
 * the init block builds the whole child tree.
 */
class PassengerInformationView constructor(context: Context) : LinearLayout(context) {
    private val titleRow: LinearLayout
    private val passengerIcon: ImageView
    private val titleText: HSTextView
    private val firstNameInput: HSTextInputLayout
    private val lastNameInput: HSTextInputLayout
    private val firstNameLatinInput: HSTextInputLayout
    private val lastNameLatinInput: HSTextInputLayout
    private val birthDateLabel: HSTextView
    private val birthDateView: ClickableTextView
    private val passportExpLabel: HSTextView
    private val passportExpView: ClickableTextView
    private val nationalCodeInput: HSEditText
    private val passportNumberInput: HSEditText
    /**
     * Receives the change and date-click callbacks; while it is null, edits still update
     * passengerData, but no one is told.
     */
    private var listener: PassengerInformationListener? = null
    private val nationalityView: NationalityView
    /**
     * Set by bindModel; while it is null, validate skips every check and returns true.
     */
    private var passengerModel: PassengerModel? = null
    /**
     * The passenger being edited, set by setPassengerData. Until it is set, edits and selections
     * change only the widgets, because every write goes through passengerData?.
     */
    private var passengerData: Passenger? = null
    private val sexualityView: SexualityView

    /**
     * onPassengerDataChanged always receives the very Passenger instance given to
     * setPassengerData, already updated with the new value; the two click callbacks carry no data.
     */
    interface PassengerInformationListener {
        fun onPassengerDataChanged(passengerNew: Passenger)
        fun onBirthDateClick()
        fun onPassportDateClick()
    }

    fun setOnPassengerInformationChangeListener(listener: PassengerInformationListener) {
        this.listener = listener
    }

    /**
     * Applies the shared look to a name input: a single line of centered text in right-to-left
     * direction, coral error text and slate helper text. Each of the four name inputs comes
     * through here from its also block, after its own hint, helper text, input type and IME action
     * are set. The steps run in order: the edit text is added, the InputLayoutUtils defaults and
     * gravity are applied, and padding and cursor color come last.
     */
    fun styleInputLayout(input: HSTextInputLayout) {
        with(input) {
            setSingleLine()
            setHintTextColor(R.color.slate)
            setTextSize(16f)
            setTextTypeface(FontUtils.getTypeface(context))
            setTextGravity(Gravity.CENTER)
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            setErrorTextColor(
                ColorStateList.valueOf(
                    ResourceUtils.getColor(
                        context,
                        R.color.coral
                    )
                )
            )
            setHelperTextColor(
                ColorStateList.valueOf(
                    ResourceUtils.getColor(
                        context,
                        R.color.slate
                    )
                )
            )
            addEditText()
            InputLayoutUtils.applyDefaults(input)
            InputLayoutUtils.setGravity(
                this,
                Gravity.TOP or Gravity.RIGHT,
                Gravity.CENTER or Gravity.CENTER_VERTICAL
            )

            requestLayout()
            // The bottom padding is given in pixels, converted from 8dp by dpToPx, like every
            // margin in this class.
            bottomPadding = dpToPx(8)
            setCursorColor(R.color.cobalt)
        }
    }

    init {
            // Builds each child once, styles it, adds it in display order and wires its callbacks.
            // Nothing here reads passengerModel or passengerData, so the fields start empty and,
            // except nationalityView, visible until bindModel runs.
            setOrientation(VERTICAL)
            setId(generateViewId())
            setGravity(Gravity.RIGHT)
            setClipToPadding(false)
            setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            titleRow = LinearLayout(context).apply {
                setOrientation(HORIZONTAL)
                setGravity(Gravity.CENTER_VERTICAL)
            }

            passengerIcon = ImageView(context).apply {
                setId(generateViewId())
                setScaleType(ImageView.ScaleType.CENTER)
                // The tint is set before any image exists, and a color filter also applies to
                // drawables set later, so each icon chosen in bindModel gets the same color.
                setColorFilter(
                    ResourceUtils.getColor(
                        context,
                        R.color.midnightShade
                    )
                )
            }

            titleText = HSTextView(
                context,
                R.font.samim_bold,
                16f,
                R.color.midnightShade
            ).apply {
                setId(generateViewId())
            }

            firstNameInput = HSTextInputLayout(context).apply {
                setHintRes(R.string.hint_first_name)
                setHelperText(ViewUtils.getString(this, R.string.first_name_help))
                setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                setImeOption(EditorInfo.IME_ACTION_NEXT)
                setSingleLine()
            }.also {
                styleInputLayout(it)
            }

            lastNameInput = HSTextInputLayout(context).apply {
                setHintRes(R.string.hint_last_name)
                setHelperText(ViewUtils.getString(this, R.string.last_name_help))
                setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                setImeOption(EditorInfo.IME_ACTION_NEXT)
            }.also {
                styleInputLayout(it)
            }

            firstNameLatinInput = HSTextInputLayout(
                context
            ).apply {
                setHintRes(R.string.hint_first_name_latin)
                setHelperText(ViewUtils.getString(this, R.string.first_name_latin_help))
                setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                setImeOption(EditorInfo.IME_ACTION_NEXT)
            }.also {
                styleInputLayout(it)
            }

            lastNameLatinInput = HSTextInputLayout(
                context
            ).apply {
                setHintRes(R.string.hint_last_name_latin)
                setHelperText(ViewUtils.getString(this, R.string.last_name_latin_help))
                setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                setImeOption(EditorInfo.IME_ACTION_NEXT)

                setId(generateViewId())
            }.also {
                styleInputLayout(it)
            }

            birthDateLabel = HSTextView(context, R.font.samim, 12f, R.color.ash).apply {
                setId(generateViewId())
                setText(R.string.label_birthdate)
            }

            birthDateView = ClickableTextView(context, R.drawable.ic_calendar, R.color.deepCerulean).apply {
                setId(generateViewId())
                hintResource = R.string.select_birth_date
            }

            passportExpLabel = HSTextView(
                context,
                R.font.samim,
                12f,
                R.color.ash
            ).apply {
                setId(generateViewId())
                setText(R.string.label_passport_exp)
            }

            passportExpView = ClickableTextView(context, R.drawable.ic_calendar, R.color.deepCerulean).apply {
                setId(generateViewId())
                hintResource = R.string.select_passport_exp_date
            }

            nationalCodeInput = HSEditText(context).apply {
                setId(generateViewId())
                hint = R.string.help_national_code
                title = R.string.help_national_code
                setSingleLine()
                setMaxLines(1)
                // Only digits are accepted, and the length filter caps input at ten characters.
                // validate then requires exactly ten, so an entry such as 12345 fails with the
                // length error.
                keyListener = DigitsKeyListener.getInstance("0123456789")
                textGravity = Gravity.CENTER
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
            }

            passportNumberInput = HSEditText(context).apply {
                setId(generateViewId())
                hint = R.string.help_passport_number
                title = R.string.help_passport_number
                textGravity = Gravity.CENTER
                // The passport number is capped at ten characters but accepts any characters, and
                // validate sets no minimum length for it.
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
            }

            sexualityView = SexualityView(context).apply {
                setId(generateViewId())
            }

            nationalityView = NationalityView(context).apply {
                // Added hidden. setPassengerData still sets its state and the passenger's
                // nationality, whether or not it is shown.
                setVisibility(View.GONE)
                setId(generateViewId())
            }

            // Children are added top to bottom in the order the form reads: title row, title
            // selector, names, Latin names, national code, passport number, nationality, then the
            // two date groups, each label directly above its picker.
            var params = LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                40
            ).apply {
                topMargin = dpToPx(8)
            }
            addView(titleRow, params)

            // Zero width with a weight of 1 lets the title take whatever width the 24dp icon and
            // the margins leave in the row.
            titleRow.addView(titleText, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = dpToPx(16)
                rightMargin = dpToPx(16)
            })
            titleRow.addView(passengerIcon, LinearLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply {
                gravity = Gravity.CENTER_VERTICAL
                rightMargin = dpToPx(16)
            })

            addView(sexualityView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(16)
                leftMargin = dpToPx(16)
                rightMargin = dpToPx(16)
            })

            addView(firstNameInput, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(8)
                leftMargin = dpToPx(16)
                rightMargin = dpToPx(16)
            })
            addView(lastNameInput, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(8)
                leftMargin = dpToPx(16)
                rightMargin = dpToPx(16)
            })

            addView(
                firstNameLatinInput, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = dpToPx(8)
                    leftMargin = dpToPx(16)
                    rightMargin = dpToPx(16)
                })
            addView(
                lastNameLatinInput, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = dpToPx(8)
                    leftMargin = dpToPx(16)
                    rightMargin = dpToPx(16)
                })

            addView(
                nationalCodeInput,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = dpToPx(8)
                    leftMargin = dpToPx(16)
                    rightMargin = dpToPx(16)
                })

            addView(
                passportNumberInput, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = dpToPx(16)
                    leftMargin = dpToPx(16)
                    rightMargin = dpToPx(16)
                })

            addView(
                nationalityView,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = dpToPx(16)
                    leftMargin = dpToPx(16)
                    rightMargin = dpToPx(16)
                })

            addView(birthDateLabel, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(16)
                leftMargin = dpToPx(16)
                rightMargin = dpToPx(16)
            })
            // No top margin here, so the picker sits directly under its label; the passport expiry
            // picker is placed the same way.
            addView(birthDateView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = dpToPx(16)
                rightMargin = dpToPx(16)
            })

            addView(passportExpLabel, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(16)
                leftMargin = dpToPx(16)
                rightMargin = dpToPx(16)
            })
            addView(passportExpView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = dpToPx(16)
                rightMargin = dpToPx(16)
            })

            // Opens the selector's dialog, then copies the selector's currentState value into the
            // passenger's nationality and notifies. With no bound passenger, only the dialog
            // opens.
            nationalityView.setOnClickListener {
                with(nationalityView) {
                    showDialog()
                    passengerData?.nationality = currentState.value
                    passengerData?.let { listener?.onPassengerDataChanged(it) }
                }
            }

            // Same flow as the nationality selector, but the value is written into the passenger's
            // title.
            sexualityView.setOnClickListener {
                with(sexualityView) {
                    showDialog()
                    passengerData?.title = currentState.value
                    passengerData?.let { listener?.onPassengerDataChanged(it) }
                }
            }

            // The error is cleared first, so a message left by validate goes away as soon as the
            // user edits the field. The text is then stored on the passenger and reported; the
            // other three name inputs work the same way.
            firstNameInput.setTextChangeListener { text ->
                with(firstNameInput) {
                    setErrorEnabled(false)
                    passengerData?.run {
                        firstName = text
                        listener?.onPassengerDataChanged(this)
                    }
                }
            }
            lastNameInput.setTextChangeListener { text ->
                with(lastNameInput) {
                    setErrorEnabled(false)
                    passengerData?.run {
                        lastName = text
                        listener?.onPassengerDataChanged(this)
                    }
                }
            }
            firstNameLatinInput.setTextChangeListener { text ->
                with(firstNameLatinInput) {
                    setErrorEnabled(false)
                    passengerData?.run {
                        firstNameLatin = text
                        listener?.onPassengerDataChanged(this)
                    }
                }
            }
            lastNameLatinInput.setTextChangeListener { text ->
                with(lastNameLatinInput) {
                    setErrorEnabled(false)
                    passengerData?.run {
                        lastNameLatin = text
                        listener?.onPassengerDataChanged(this)
                    }
                }
            }

            // Unlike the name inputs, this listener and the passport number listener leave any
            // error from validate in place while they store the text.
            nationalCodeInput.setTextChangeListener { text ->
                with(nationalCodeInput) {
                    passengerData?.run {
                        nationalCode = text
                        listener?.onPassengerDataChanged(this)
                    }
                }
            }
            passportNumberInput.setTextChangeListener { text ->
                with(passportNumberInput) {
                    passengerData?.run {
                        passportNumber = text
                        listener?.onPassengerDataChanged(this)
                    }
                }
            }

            // No picker is opened here; the clicks are only forwarded, so with no listener
            // registered nothing happens.
            birthDateView.setOnClickListener { listener?.onBirthDateClick() }
            passportExpView.setOnClickListener { listener?.onPassportDateClick() }
    }

    /**
     * Configures the view for one passenger slot. index is zero based and is shown plus one, so
     * index 0 gives a title numbered 1. Each has-flag toggles its group both ways, so a reused
     * view can be bound again to a different model without stale visibility.
     */
    fun bindModel(model: PassengerModel, index: Int) {
        passengerModel = model

        with(model) {
            // passengerType is compared with each enum's value. A type that matches none of adult,
            // child or infant leaves the icon and title as they were.
            if (passengerType == PassengerType.ADULT.value) {
                passengerIcon.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_adult))
                titleText.setText(context.getString(R.string.label_passenger_adult_format, index + 1))
            } else if (passengerType == PassengerType.CHILD.value) {
                passengerIcon.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_child))
                titleText.setText(context.getString(R.string.label_passenger_child_format, index + 1))
            } else if (passengerType == PassengerType.INFANT.value) {
                passengerIcon.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_baby))
                titleText.setText(context.getString(R.string.label_passenger_baby_format, index + 1))
            }

            if (!hasNames) {
                firstNameInput.setVisibility(View.GONE)
                lastNameInput.setVisibility(View.GONE)
            } else {
                firstNameInput.setVisibility(View.VISIBLE)
                lastNameInput.setVisibility(View.VISIBLE)
            }
            if (!hasLatinNames) {
                firstNameLatinInput.setVisibility(View.GONE)
                lastNameLatinInput.setVisibility(View.GONE)
            } else {
                firstNameLatinInput.setVisibility(View.VISIBLE)
                lastNameLatinInput.setVisibility(View.VISIBLE)
            }
            // The label and picker are hidden or shown together, keeping each date group whole.
            if (!hasBirthDate) {
                birthDateView.setVisibility(View.GONE)
                birthDateLabel.setVisibility(View.GONE)
            } else {
                birthDateView.setVisibility(View.VISIBLE)
                birthDateLabel.setVisibility(View.VISIBLE)
            }
            if (!hasNationalCode) {
                nationalCodeInput.setVisibility(View.GONE)
            } else {
                nationalCodeInput.setVisibility(View.VISIBLE)
            }
            if (!hasPassportNumber) {
                passportNumberInput.setVisibility(View.GONE)
            } else {
                passportNumberInput.setVisibility(View.VISIBLE)
            }
            if (!hasPassportExp) {
                passportExpLabel.setVisibility(View.GONE)
                passportExpView.setVisibility(View.GONE)
            } else {
                passportExpView.setVisibility(View.VISIBLE)
                passportExpLabel.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Checks the fields in display order and returns false at the first failure, after setting an
     * error on that field only, so one call shows at most one error. The flags come from the last
     * bindModel. Apart from the national code length, only emptiness is checked; the content of
     * names and dates is not.
     */
    fun validate(): Boolean {
        if (passengerModel?.hasNames == true) {
            if (firstNameInput.isEmpty()) {
                firstNameInput.setError(ViewUtils.getString(this@PassengerInformationView, R.string.error_first_name))
                return false
            }
            if (lastNameInput.isEmpty()) {
                lastNameInput.setError(ViewUtils.getString(this@PassengerInformationView, R.string.error_last_name))
                return false
            }
        }

        if (passengerModel?.hasLatinNames == true) {
            if (firstNameLatinInput.isEmpty()) {
                firstNameLatinInput.setError(ViewUtils.getString(this@PassengerInformationView, R.string.error_first_name))
                return false
            }
            if (lastNameLatinInput.isEmpty()) {
                lastNameLatinInput.setError(ViewUtils.getString(this@PassengerInformationView, R.string.error_last_name))
                return false
            }
        }

        if (passengerModel?.hasBirthDate == true) {
            val birthDate = birthDateView.text
            // An empty picker text means no date has been set through setBirthDate or
            // setPassengerData.
            if (birthDate.isEmpty()) {
                birthDateView.setError(context.getString(R.string.error_birthdate))
                return false
            }
        }

        if (passengerModel?.hasNationalCode == true) {
            if (nationalCodeInput.isEmpty()) {
                nationalCodeInput.error = R.string.error_national_code
                return false
            } else if (nationalCodeInput.text.length < 10) {
                nationalCodeInput.error = R.string.error_input_text_lenght
                return false
            }
        }

        if (passengerModel?.hasPassportNumber == true) {
            if (passportNumberInput.isEmpty()) {
                passportNumberInput.error = R.string.error_passport_number
                return false
            }
        }

        if (passengerModel?.hasPassportExp == true) {
            val passportExp = passportExpView.text
            if (passportExp.isEmpty()) {
                passportExpView.setError(context.getString(R.string.error_ppexp))
                return false
            }
        }

        return true
    }

    /**
     * Shows the date and writes the same string into the passenger, then notifies. The string is
     * stored as given, with no parsing or format check. With no bound passenger, only the picker
     * text changes.
     */
    fun setBirthDate(date: String) {
        birthDateView.setText(date)
        passengerData?.run {
            birthDate = date
            listener?.onPassengerDataChanged(this)
        }
    }

    /**
     * Keeps data as the object that later edits write into, then fills the widgets from it.
     * passengerData is assigned first, so the default corrections below land on this object. Those
     * corrections write directly to it and do not call onPassengerDataChanged themselves.
     */
    fun setPassengerData(data: Passenger) {
        passengerData = data

        // Any title other than MS or MR, null included, shows MS on the selector and rewrites the
        // stored title to MS. For example, an empty title leaves the passenger with MS's value.
        data.title.let {
            if (it == TitleType.MS.value) {
                sexualityView.setState(TitleType.MS, false)
            } else if (it == TitleType.MR.value) {
                sexualityView.setState(TitleType.MR, false)
            } else {
                sexualityView.setState(TitleType.MS, false)
                passengerData?.title = TitleType.MS.value
            }
        }

        // Null first and last names fall back to empty text. The Latin names and the dates are
        // passed to their widgets as they are.
        firstNameInput.setText(data.firstName ?: "")
        lastNameInput.setText(data.lastName ?: "")
        firstNameLatinInput.setText(data.firstNameLatin)
        lastNameLatinInput.setText(data.lastNameLatin)

        birthDateView.setText(data.birthDate)

        // Same defaulting as the title: any nationality other than IR or OTHER shows IR and stores
        // IR's value on the passenger.
        data.nationality.let {
            if (it == NationalityType.IR.value) {
                nationalityView.setState(NationalityType.IR, false)
            } else if (it == NationalityType.OTHER.value) {
                nationalityView.setState(NationalityType.OTHER, false)
            } else {
                nationalityView.setState(NationalityType.IR, false)
                passengerData?.nationality = NationalityType.IR.value
            }
        }

        nationalCodeInput.text = data.nationalCode ?: ""
        passportNumberInput.text = data.passportNumber ?: ""
        passportExpView.setText(data.passportExpDate)
    }

    /**
     * Counterpart of setBirthDate for the passport expiry date. The string is stored unparsed and
     * reported, and with no bound passenger only the picker text changes.
     */
    fun setPassportExpDate(date: String) {
        passportExpView.setText(date)
        passengerData?.run {
            passportExpDate = date
            listener?.onPassengerDataChanged(this)
        }
    }
}
