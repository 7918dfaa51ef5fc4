/*
 * Shows a screen for editing one passenger's details and returns the edited passenger to the
 * screen that opened it. buildContentView builds the whole view tree in code: a toolbar with a
 * back button and title at the top, a scrolling passenger form in the middle, and a submit button
 * pinned to the bottom, all placed with ConstraintSet. setupListeners reads the passenger, the
 * form row and a position from the launching intent, and closes the screen at once if the
 * passenger or row is missing. Form edits arrive through onPassengerDataChanged and are copied
 * into that single lazily read Passenger. Picked dates arrive through onDateSet and are written
 * back to the form as text. A valid submit returns the passenger and its position as RESULT_OK,
 * and the back button returns RESULT_CANCELED.
 */
package ir.mimelin.android.ui.evrato.flight.passengers.info

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.flight.model.Passenger
import ir.mimelin.android.R
import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import com.mitavo.sundatepicker.DatePicker
import com.mitavo.sundatepicker.components.DateItem
import com.mitavo.sundatepicker.interfaces.DateSetListener
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.evrato.flight.passengers.PassengersInformationFragment
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.PassengerInformationView
import org.jetbrains.anko.backgroundColorResource
import java.util.Calendar
import java.util.Locale

/**
 * Acts as the form's listener for field changes and date-field clicks, and as the date picker's
 * DateSetListener for the picked value.
 */
class SelectInformationActivity : BaseActivity(), PassengerInformationView.PassengerInformationListener,
    DateSetListener {

    private lateinit var llButtonContainer: LinearLayout

    private lateinit var btnSubmit: HSButton

    private lateinit var shadow: View

    /**
     * The root that buildContentView returns; its generated id is the parent target in the
     * ConstraintSet connections.
     */
    private lateinit var mRootLayout: ConstraintLayout

    private lateinit var flToolbar: FrameLayout

    private lateinit var sv: ScrollView

    private lateinit var llScrollViewContainer: LinearLayout

    private lateinit var toolbarShadow: View

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: HSTextView

    /**
     * The form the user fills in; setupListeners binds it to the row's form data and to the
     * incoming passenger.
     */
    private lateinit var passengerInfoView: PassengerInformationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setAppLanguage("fa")

        // The view tree must be built before setupListeners runs, because that method uses the
        // lateinit views assigned here.
        setContentView(buildContentView())

        setupListeners()
    }

    private fun buildContentView(): View {

        // Each child that is constrained gets a generated id, since ConstraintSet.connect
        // addresses views only by id.
        mRootLayout = ConstraintLayout(this).apply {
            id = View.generateViewId()

            flToolbar = FrameLayout(context).apply {
                id = View.generateViewId()
                backgroundColorResource = 2131099748
                ivBack = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER
                    setImageDrawable(ResourceUtils.getDrawable(context, 2131231064))
                    setColorFilter(ResourceUtils.getColor(context, 2131099768))
                    ViewUtils.setPaddingDp(this, 8, 8, 8, 8)
                    ViewUtils.applyClickEffect(this)
                }

                tvTitle = HSTextView(context, 2131296264, 16F, 2131099768)
                tvTitle.setText(2131886413)

                // The back button is 32dp wide with an 8dp right margin, so the title's 48dp right
                // margin leaves an 8dp gap between the two (8 + 32 + 8 = 48).
                addView(ivBack, LayoutHelper.createFrame(32, 32, Gravity.RIGHT or Gravity.CENTER_VERTICAL).apply {
                    rightMargin = ResourceUtils.dpToPx(8)
                })
                addView(
                    tvTitle,
                    LayoutHelper.createFrame(
                        LayoutHelper.wrapContent(),
                        LayoutHelper.wrapContent(),
                        Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    ).apply {
                        rightMargin = ResourceUtils.dpToPx(48)
                        leftMargin = ResourceUtils.dpToPx(16)
                    })
            }

            this.addView(
                flToolbar,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ViewUtils.getToolbarHeight(context)
                )
            )

            sv = ScrollView(context).apply {
                id = View.generateViewId()

                llScrollViewContainer = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL

                    passengerInfoView = PassengerInformationView(context)
                    addView(
                        passengerInfoView,
                        LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                            topMargin = ResourceUtils.dpToPx(16)
                        })
                }
                addView(
                    llScrollViewContainer,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
            }

            // A height of 0 together with the top and bottom constraints set further down makes
            // the scroll view fill exactly the space between the toolbar and the button bar.
            this.addView(sv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0))

            // This shadow is tied only to the toolbar's bottom edge, so it overlaps the top 3dp of
            // the scroll view instead of pushing it down. Because it is added after the scroll
            // view, it is drawn over it.
            toolbarShadow = View(this@SelectInformationActivity).apply {
                id = View.generateViewId()
                setBackgroundResource(2131231051)
            }
            this.addView(
                toolbarShadow,
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(3))
            )

            // The bar is a fixed 78dp tall and centres its 48dp button vertically, which leaves
            // 15dp above and 15dp below the button.
            llButtonContainer = LinearLayout(this@SelectInformationActivity).apply {
                id = View.generateViewId()
                orientation = LinearLayout.VERTICAL
                clipToPadding = false
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundColor(Color.WHITE)

                btnSubmit = HSButton(context, R.attr.materialButtonStyle, 2131887467)
                btnSubmit.setBackColor(2131099760)
                btnSubmit.setTextColor(Color.WHITE)
                addView(btnSubmit, LayoutHelper.createLinear(LayoutHelper.matchParent(), 48).apply {
                    leftMargin = ResourceUtils.dpToPx(16)
                    rightMargin = ResourceUtils.dpToPx(16)
                })
            }
            this.addView(
                llButtonContainer,
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(78))
            )


            // Tied to the top of the button bar, so it covers the bottom 3dp of the scroll view
            // and is drawn over it.
            shadow = View(this@SelectInformationActivity).apply {
                id = View.generateViewId()
                setBackgroundResource(2131231052)
            }
            this.addView(
                shadow,
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(3))
            )
        }

        // Each block clones the constraints the layout already has before adding its own, so
        // connections applied by earlier blocks are kept.
        ConstraintSet().apply {
            clone(mRootLayout)
            connect(flToolbar.id, ConstraintSet.LEFT, mRootLayout.id, ConstraintSet.LEFT, 0)
            connect(flToolbar.id, ConstraintSet.RIGHT, mRootLayout.id, ConstraintSet.RIGHT, 0)
            connect(flToolbar.id, ConstraintSet.TOP, mRootLayout.id, ConstraintSet.TOP, 0)
            applyTo(mRootLayout)
        }

        ConstraintSet().apply {
            clone(mRootLayout)
            connect(toolbarShadow.id, ConstraintSet.LEFT, mRootLayout.id, ConstraintSet.LEFT, 0)
            connect(toolbarShadow.id, ConstraintSet.RIGHT, mRootLayout.id, ConstraintSet.RIGHT, 0)
            connect(toolbarShadow.id, ConstraintSet.TOP, flToolbar.id, ConstraintSet.BOTTOM, 0)
            applyTo(mRootLayout)
        }

        ConstraintSet().apply {
            clone(mRootLayout)
            connect(llButtonContainer.id, ConstraintSet.LEFT, mRootLayout.id, ConstraintSet.LEFT, 0)
            connect(llButtonContainer.id, ConstraintSet.RIGHT, mRootLayout.id, ConstraintSet.RIGHT, 0)
            connect(llButtonContainer.id, ConstraintSet.BOTTOM, mRootLayout.id, ConstraintSet.BOTTOM, 0)
            applyTo(mRootLayout)
        }

        ConstraintSet().apply {
            clone(mRootLayout)
            connect(sv.id, ConstraintSet.LEFT, mRootLayout.id, ConstraintSet.LEFT, 0)
            connect(sv.id, ConstraintSet.TOP, flToolbar.id, ConstraintSet.BOTTOM, 0)
            connect(sv.id, ConstraintSet.RIGHT, mRootLayout.id, ConstraintSet.RIGHT, 0)
            connect(sv.id, ConstraintSet.BOTTOM, llButtonContainer.id, ConstraintSet.TOP, 0)
            applyTo(mRootLayout)
        }

        ConstraintSet().apply {
            clone(mRootLayout)
            connect(shadow.id, ConstraintSet.LEFT, mRootLayout.id, ConstraintSet.LEFT, 0)
            connect(shadow.id, ConstraintSet.RIGHT, mRootLayout.id, ConstraintSet.RIGHT, 0)
            connect(shadow.id, ConstraintSet.BOTTOM, llButtonContainer.id, ConstraintSet.TOP, 0)
            applyTo(mRootLayout)
        }

        return mRootLayout
    }

    private fun setupListeners() {
        // Stays -1 when the caller passed no position, and is handed back unchanged in the result.
        passengerPosition = intent.getIntExtra("position", -1)
        // When either extra is missing, the screen finishes without calling setResult, so the
        // caller gets the activity's default result of RESULT_CANCELED.
        if (info == null || passenger == null) {
            finish()
            return
        }

        ivBack.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        passengerInfoView.setOnPassengerInformationChangeListener(this)
        // formData must be non-null here, or the !! throws before the form is shown.
        passengerInfoView.bindModel(info!!.formData!!, info!!.passengerPosition)
        passengerInfoView.setPassengerData(passenger!!)

        btnSubmit.setOnClickListener {

            // When validation fails, nothing else happens and the screen stays open.
            if (passengerInfoView.validate()) {

                // Falls back to an empty string when the row's passengerType is null. This is the
                // only place passengerType is set, because onPassengerDataChanged does not copy
                // it.
                passenger?.passengerType = info?.passengerType ?: ""

                val bundle = Bundle()
                // This is the same instance that onPassengerDataChanged has been updating, so the
                // result carries every edit made on the form.
                bundle.putSerializable("passenger", passenger!!)
                bundle.putInt("position", passengerPosition)
                Logger.log("BaseActivity , passenger = $passenger")
                Logger.log("BaseActivity , position = $passengerPosition")
                val returnIntent = Intent()
                returnIntent.putExtras(bundle)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }
    }

    /**
     * Assigned in setupListeners from the "position" extra, and only read again when the result is
     * built.
     */
    private var passengerPosition = -1

    /**
     * Read from the intent on first access. The as? cast turns a missing extra, or one of another
     * type, into null, which makes setupListeners close the screen.
     */
    private val passenger: Passenger? by lazy {
        intent?.getSerializableExtra("passenger") as? Passenger
    }

    private val info: PassengersInformationFragment.PassengerRow? by lazy {
        intent?.getSerializableExtra("info") as? PassengersInformationFragment.PassengerRow
    }

    /**
     * Opens a picker for the passport expiry date. If the current year is Y, the range runs from
     * today's day and month in Y-50 to the same day and month in Y+100.
     */
    override fun onPassportDateClick() {

        val defaultDate = Calendar.getInstance()

        val maxDate = Calendar.getInstance()
        // Only the year moves; the month, day and time of day stay at the current moment.
        maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) + 100)
        defaultDate.set(
            defaultDate.get(Calendar.YEAR) - 50, defaultDate.get(Calendar.MONTH), defaultDate.get(
                Calendar.DAY_OF_MONTH
            )
        )

        DatePicker.Builder().apply {
            // Picker id 2 is the number onDateSet checks to route the result to the passport
            // expiry field.
            id(2)
            this.maxDate(maxDate)
            minDate(defaultDate)
            closeYearAutomatically(true)
            showYearFirst(true)
            future(true)
            build(this@SelectInformationActivity).show(supportFragmentManager, "")
        }

    }

    /**
     * Opens a picker for the birth date. The range runs from the same day and month 100 years ago
     * up to the current moment.
     */
    override fun onBirthDateClick() {

        val defaultDate = Calendar.getInstance()

        val maxDate = Calendar.getInstance()
        // Sets the year to its own value, so maxDate stays at the current moment.
        maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR))
        defaultDate.set(
            defaultDate.get(Calendar.YEAR) - 100, defaultDate.get(Calendar.MONTH), defaultDate.get(
                Calendar.DAY_OF_MONTH
            )
        )

        DatePicker.Builder().apply {
            // Picker id 1 is the number onDateSet checks to route the result to the birth-date
            // field.
            id(1)
            this.maxDate(maxDate)
            minDate(defaultDate)
            closeYearAutomatically(true)
            showYearFirst(true)
            future(true)
            build(this@SelectInformationActivity).show(supportFragmentManager, "")
        }
    }

    /**
     * Copies the ten edited fields into the passenger read from the intent, so later edits
     * overwrite earlier ones on the same object. A null passenger leaves the input ignored.
     */
    override fun onPassengerDataChanged(passengerInputData: Passenger) {
        val p = passenger
        if (p != null) {
            p.firstName = passengerInputData.firstName
            p.lastName = passengerInputData.lastName
            p.firstNameLatin = passengerInputData.firstNameLatin
            p.lastNameLatin = passengerInputData.lastNameLatin
            p.title = passengerInputData.title
            p.birthDate = passengerInputData.birthDate
            p.nationalCode = passengerInputData.nationalCode
            p.nationality = passengerInputData.nationality
            p.passportExpDate = passengerInputData.passportExpDate
            p.passportNumber = passengerInputData.passportNumber
        }
    }

    override fun onDateSet(
        dateType: Int,
        calendar: Calendar?,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        // Any dateType other than 1 or 2 is ignored.
        when (dateType) {

            1 -> {
                // Each pick gets a fresh DateFormatter, so no date state carries over between
                // picks.
                val dateFormatter = DateFormatter()
                dateFormatter.setDate(year, monthOfYear, dayOfMonth)
                passengerInfoView.setBirthDate(dateFormatter.formatDate())
            }

            2 -> {
                val dateFormatter = DateFormatter()
                dateFormatter.setDate(year, monthOfYear, dayOfMonth)
                passengerInfoView.setPassportExpDate(dateFormatter.formatDate())
            }

        }
    }

    /**
     * Reuses DateItem's year, month and day fields only to turn a picked date into the text the
     * form shows.
     */
    private inner class DateFormatter : DateItem() {

        /**
         * Pads the month and day to two digits but leaves the year as it is. For example, year
         * 2000, month 3 and day 7 give "2000-03-07", and month 11 with day 25 give "2000-11-25".
         * Locale.US keeps the digits ASCII whatever the app language is.
         */
        fun formatDate(): String {
            return String.format(Locale.US, "%d-%s-%s", this.year,
                if (this.month < 10) "0" + this.month else this.month.toString(),
                if (this.day < 10) "0" + this.day else this.day.toString())
        }

    }

}
