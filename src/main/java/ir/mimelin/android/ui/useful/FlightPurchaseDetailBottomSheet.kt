/*
 * Builds and shows a bottom-sheet dialog that lists flight and passenger rows between dividers,
 * with phone, email and action buttons. Creating the sheet inflates its layout and wires the
 * buttons at once. Callers then chain setters to queue rows, a title, a callback and button flags,
 * and finally call show(), which builds the rows into the layout's rootView and opens the dialog
 * expanded. Each queued ItemRow becomes a FlightInfoCell or a PassengersCell according to its type
 * tag; both cells lay out their children in code with ConstraintSet and fill them from AirlineData
 * and Passenger in a bind method. A button tap dismisses the dialog and forwards to the callback.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.widget.FlightCell
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.VerticalLinearLayout
import app.flight.model.AirlineData
import app.flight.model.FlightInfo
import app.flight.model.Passenger
import app.enums.PassengerType
import app.module.base.ui.helper.PermissionHelper
import ir.mimelin.android.utils.ResourceUtils.dpToPx
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.drawable
import ir.mimelin.android.utils.ViewUtils.loadImage
import ir.mimelin.android.utils.setPaddingDp
import ir.mimelin.android.utils.ViewUtils

/**
 * Every public setter returns the same instance, and nothing is laid out until show(). Rows, title
 * and showButton set after show() therefore change nothing on screen, while listener and
 * actionEnabled are still read at tap time.
 */
class FlightPurchaseDetailBottomSheet(private val context: Context) {

    companion object {

        /**
         * Row type tags matched in populate(); ItemRow.type defaults to -1, which matches neither
         * tag and yields an empty View.
         */
        const val FLIGHT: Int = 1
        const val PASSENGER: Int = 2
    }

    /**
     * Created in createDialog() and cleared by dismiss(); once it is null, show() skips
     * setContentView and show on it.
     */
    private var dialog: BottomSheetDialog? = null
    /**
     * Set in show() from the sheet container that BottomSheetDialog puts around contentView; it is
     * only used there to expand the sheet.
     */
    private var behavior: BottomSheetBehavior<*>? = null
    /**
     * Inflated once in the constructor, and every lookup in this class goes through it. Its layout
     * must contain rootView, contentTitleView and the three buttons, or those steps quietly do
     * nothing because of the safe calls.
     */
    private var contentView: View? = null

    /**
     * Rows queued by addRow and addRows in call order; duplicates are kept and each one is drawn.
     */
    private val rows = mutableListOf<ItemRow>()
    /**
     * Written into contentTitleView by populate(); a null value leaves the title text empty.
     */
    private var title: String? = ""

    /**
     * Read only when a button is tapped, so it may be set at any time before then; while it is
     * null, a tap just dismisses the sheet.
     */
    private var listener: PermissionHelper.PermissionCallback? = null
    /**
     * Read in show() only, where false hides ideaButton.
     */
    private var showButton = true
    /**
     * Read twice: in show() to relabel and dim ideaButton, and at tap time to choose
     * onDisabledActionClick over onActionClick.
     */
    private var actionEnabled = true

    /**
     * Inflating and binding happen here, so the buttons have listeners before any setter runs.
     */
    init {
        createDialog()
    }

    /**
     * Appends a new ImageView to rootView on each call, since one view can have only one parent.
     */
    private fun addDivider() {
        (contentView?.findViewById(R.id.rootView) as VerticalLinearLayout?)?.addView(createDivider())
    }

    /**
     * Only appends to rootView and never clears it, so a second show() on the same instance adds
     * every row and divider again. With two rows, rootView receives divider, divider, cell,
     * divider, cell, divider; with no rows, only the single first divider is added.
     */
    private fun populate() {
        contentView?.findViewById<TextView>(R.id.contentTitleView)?.text = title

        (contentView?.findViewById(R.id.rootView) as VerticalLinearLayout?)?.addView(createDivider())

        // an extra divider before the first row, then one after every row
        rows.forEachIndexed { index, itemRow ->

            if (index == 0)
                addDivider()

            // FLIGHT needs flightModel, and PASSENGER needs both flightModel and passenger; the !!
            // throws NullPointerException when a required field is null. Any other type becomes an
            // empty placeholder View.
            val view = when (itemRow.type) {
                FLIGHT -> FlightInfoCell(context).apply {
                    bindFlight(itemRow.flightModel!!)
                }
                PASSENGER -> PassengersCell(context).apply {
                    bindPassenger(itemRow.flightModel!!, itemRow.passenger!!)
                }
                else -> View(context)
            }

            // Added without LayoutParams, so the parent keeps the params each cell set on itself
            // in its init, or generates defaults for the placeholder View.
            contentView?.findViewById<VerticalLinearLayout?>(R.id.rootView)?.addView(view)

            addDivider()
        }
    }

    /**
     * Full width, with its height taken from R.dimen.divider_height and its background set to a
     * fixed color id.
     */
    private fun createDivider(): ImageView {

        return ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.divider_height))
            setBackgroundColor(context.getColorCompat(2131099715))
        }
    }

    /**
     * Runs before each listener callback, so the sheet is already closing when the callback runs.
     * Dropping the reference makes this instance single-use: a later show() builds views but never
     * opens a dialog.
     */
    private fun dismiss() {

        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    /**
     * Only prepares views; nothing is attached to the dialog until show(), which must therefore
     * come after all setters.
     */
    private fun createDialog() {

        contentView = View.inflate(context, R.layout.view_flight_purchase_detail_sheet, null)

        contentView?.let { it.setBackgroundColor(context.getColorCompat(2131100201)) }

        dialog = BottomSheetDialog(context, R.style.BottomSheetStyle)

        bindClickListeners()
    }

    /**
     * Appends one row; it only has an effect if called before show().
     */
    fun addRow(model: ItemRow): FlightPurchaseDetailBottomSheet {
        rows.add(model)
        return this
    }

    /**
     * The callback receives onPhoneClick, onEmailClick, onActionClick or onDisabledActionClick,
     * one per tap.
     */
    fun setListener(onButtonClick: PermissionHelper.PermissionCallback): FlightPurchaseDetailBottomSheet {
        listener = onButtonClick
        return this
    }

    /**
     * false hides ideaButton; it must be set before show().
     */
    fun setShowButton(value: Boolean): FlightPurchaseDetailBottomSheet {
        showButton = value
        return this
    }

    /**
     * Also changes what a tap on ideaButton reports, even after show().
     */
    fun setActionEnabled(value: Boolean): FlightPurchaseDetailBottomSheet {
        actionEnabled = value
        return this
    }

    private fun bindClickListeners() {
        // Each handler closes the sheet first and then forwards to the current listener.
        contentView?.findViewById<View>(R.id.connectPhoneButton)?.setOnClickListener { view ->
            dismiss()
            listener?.onPhoneClick()
        }
        contentView?.findViewById<View>(R.id.connectEmailButton)?.setOnClickListener { view ->
            dismiss()
            listener?.onEmailClick()
        }
        contentView?.findViewById<View>(R.id.ideaButton)?.setOnClickListener { view ->
            dismiss()
            // actionEnabled is read here at tap time, so a disabled button stays clickable and
            // routes to the disabled callback instead.
            if (!actionEnabled)
                listener?.onDisabledActionClick()
            else
                listener?.onActionClick()
        }
    }

    fun setTitle(value: String?): FlightPurchaseDetailBottomSheet {
        title = value
        return this
    }

    fun setFlightInfo(flightInfo: FlightInfo): FlightPurchaseDetailBottomSheet {

        return this
    }

    /**
     * Appends the list in order after any rows already queued.
     */
    fun addRows(models: List<ItemRow>): FlightPurchaseDetailBottomSheet {
        rows.addAll(models)
        return this
    }

    /**
     * Order matters here. Rows are built first and the button state is adjusted, then contentView
     * goes into the dialog. Only after that step does contentView have the sheet container as its
     * parent, which BottomSheetBehavior.from needs.
     */
    fun show() {
        populate()

        if (!showButton) {
            contentView?.let {
                it.findViewById<View>(R.id.ideaButton)?.visibility = View.GONE
            }
        }

        // The disabled state only changes the look: the label becomes click_here and purchase_desc
        // joined by one space, and alpha 0.6 dims the button. It keeps its click listener.
        if (!actionEnabled) {
            contentView?.let {
                (it.findViewById(R.id.ideaButton) as Button?)?.text = String.format("%s %s",  context.getString(R.string.click_here), context.getString(R.string.purchase_desc))
            }
            contentView?.let {
                (it.findViewById(R.id.ideaButton) as MaterialButton?)?.alpha = 0.6f
            }
        }

        // contentView is always inflated in the constructor, so the !! holds. setContentView wraps
        // it in the sheet container, whose CoordinatorLayout params carry the BottomSheetBehavior
        // read on the next line.
        dialog?.setContentView(contentView!!)

        // open the sheet fully expanded
        behavior = BottomSheetBehavior.from(contentView?.parent as View)

        // Expanding before dialog.show() makes the sheet open at full height rather than at its
        // peek height.
        if (behavior != null) {
            behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }

        dialog?.show()
    }

    /**
     * One queued entry for populate(); which fields must be non-null depends on type.
     */
    data class ItemRow(
            val type: Int = -1,
            val flightModel: AirlineData? = null,
            val passenger: Passenger? = null
    )

    /**
     * Passenger row built in code. The top line has the type icon at the right edge, the name to
     * its left and the fare at the left edge, all centred on the icon's height; below it sit three
     * label-over-value columns. Constraints use RIGHT and LEFT, not START and END, so the
     * arrangement does not mirror in right-to-left layouts.
     */
    class PassengersCell(context: Context) : ConstraintLayout(context) {

        /**
         * Gets a generated id because ConstraintSet addresses views by id; the tint applies one
         * fixed color to whichever icon bindPassenger sets.
         */
        private val typeIcon: ImageView = ImageView(context).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setColorFilter(context.getColorCompat(2131099748))
        }
        private val nameView = HSTextView(context, R.font.haravan_black, 14f, R.color.background).apply {

        }
        private val fareView = HSTextView(context, R.font.haravan_regular, 12f, R.color.additional).apply {

        }
        private val labelView = HSTextView(context, R.font.haravan_regular, 12f, R.color.primaryLight).apply {
            text = context.getString(R.string.birthDate)
        }
        private val birthDateView = HSTextView(context, R.font.haravan_black, 13f, R.color.backgroundCloudy).apply {

        }
        private val nationalityLabelView = HSTextView(context, R.font.haravan_regular, 12f, R.color.primaryLight).apply {
            text = context.getString(R.string.nationality)
        }
        private val ticketNumberView = HSTextView(context, R.font.haravan_black, 13f, R.color.backgroundCloudy).apply {

        }
        private val seatLabelView = HSTextView(context, R.font.haravan_regular, 12f, R.color.primaryLight).apply {
            text = context.getString(R.string.ticketNumber)
        }
        private val documentNumberView = HSTextView(context, R.font.haravan_black, 13f, R.color.backgroundCloudy).apply {

        }

        /**
         * The cell's own id is generated first because several constraints below anchor to it as
         * the parent.
         */
        init {
            id = View.generateViewId()
            // Full width, with height from content; these params carry over when a parent adds the
            // cell without params.
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            setPaddingDp(0, 0, 0, 8)

            // Children must be added before any ConstraintSet.clone, since clone copies
            // constraints only for the current children. The icon is 18dp square.
            addView(typeIcon, LayoutParams(dpToPx(18), dpToPx(18)))
            addView(nameView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(fareView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(labelView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(birthDateView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(nationalityLabelView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(ticketNumberView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(seatLabelView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(documentNumberView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))

            // Each block clones the current constraints, adds its own connections and applies them
            // back, so later blocks build on earlier ones. A later connection on the same anchor
            // would overwrite an earlier one.
            ConstraintSet().run {
                clone(this@PassengersCell)

                connect(typeIcon.id, ConstraintSet.TOP, id, ConstraintSet.TOP, dpToPx(12))
                connect(typeIcon.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, dpToPx(16))

                applyTo(this@PassengersCell)
            }

            ConstraintSet().run {
                clone(this@PassengersCell)

                // Tying both top and bottom to the icon centres the name vertically on the icon's
                // 18dp height.
                connect(nameView.id, ConstraintSet.TOP, typeIcon.id, ConstraintSet.TOP, 0)
                connect(nameView.id, ConstraintSet.BOTTOM, typeIcon.id, ConstraintSet.BOTTOM, 0)
                connect(nameView.id, ConstraintSet.RIGHT, typeIcon.id, ConstraintSet.LEFT, dpToPx(12))

                applyTo(this@PassengersCell)
            }

            ConstraintSet().run {
                clone(this@PassengersCell)

                connect(fareView.id, ConstraintSet.TOP, typeIcon.id, ConstraintSet.TOP, 0)
                connect(fareView.id, ConstraintSet.BOTTOM, typeIcon.id, ConstraintSet.BOTTOM, 0)
                // The fare sits 12dp from the left edge, on the same line as the icon.
                connect(fareView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, dpToPx(12))

                applyTo(this@PassengersCell)
            }

            ConstraintSet().run {
                clone(this@PassengersCell)

                // The right column starts 12dp below the icon, right-aligned with the name.
                connect(labelView.id, ConstraintSet.TOP, typeIcon.id, ConstraintSet.BOTTOM, dpToPx(12))
                connect(labelView.id, ConstraintSet.RIGHT, nameView.id, ConstraintSet.RIGHT, 0)

                applyTo(this@PassengersCell)
            }

            ConstraintSet().run {
                clone(this@PassengersCell)

                connect(birthDateView.id, ConstraintSet.TOP, labelView.id, ConstraintSet.BOTTOM, dpToPx(4))
                connect(birthDateView.id, ConstraintSet.RIGHT, labelView.id, ConstraintSet.RIGHT, 0)

                applyTo(this@PassengersCell)
            }

            ConstraintSet().run {
                clone(this@PassengersCell)

                // The left column mirrors it, 12dp from the left edge.
                connect(seatLabelView.id, ConstraintSet.TOP, typeIcon.id, ConstraintSet.BOTTOM, dpToPx(12))
                connect(seatLabelView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, dpToPx(12))

                applyTo(this@PassengersCell)
            }

            ConstraintSet().run {
                clone(this@PassengersCell)

                connect(documentNumberView.id, ConstraintSet.TOP, seatLabelView.id, ConstraintSet.BOTTOM, dpToPx(4))
                connect(documentNumberView.id, ConstraintSet.LEFT, seatLabelView.id, ConstraintSet.LEFT, 0)

                applyTo(this@PassengersCell)
            }

            ConstraintSet().run {
                clone(this@PassengersCell)

                // Tied on both sides to the two outer columns, so with the default bias this label
                // centres in the gap between them, keeping 8dp from each.
                connect(nationalityLabelView.id, ConstraintSet.TOP, typeIcon.id, ConstraintSet.BOTTOM, dpToPx(12))
                connect(nationalityLabelView.id, ConstraintSet.RIGHT, labelView.id, ConstraintSet.LEFT, dpToPx(8))
                connect(nationalityLabelView.id, ConstraintSet.LEFT, seatLabelView.id, ConstraintSet.RIGHT, dpToPx(8))

                applyTo(this@PassengersCell)
            }

            ConstraintSet().run {
                clone(this@PassengersCell)

                // Tying both edges to the label above centres this value under it.
                connect(ticketNumberView.id, ConstraintSet.TOP, nationalityLabelView.id, ConstraintSet.BOTTOM, dpToPx(4))
                connect(ticketNumberView.id, ConstraintSet.RIGHT, nationalityLabelView.id, ConstraintSet.RIGHT, 0)
                connect(ticketNumberView.id, ConstraintSet.LEFT, nationalityLabelView.id, ConstraintSet.LEFT, 0)

                applyTo(this@PassengersCell)
            }
        }

        fun bindPassenger(flightModel: AirlineData, passenger: Passenger) {
            // Unknown passengerType values fall back to the adult icon.
            typeIcon.setImageResource(when (passenger.passengerType) {
                PassengerType.ADULT.value -> R.drawable.ic_adult
                PassengerType.CHILD.value -> R.drawable.ic_child
                PassengerType.INFANT.value -> R.drawable.ic_infant
                else -> R.drawable.ic_adult
            })

            nameView.text = passenger.fullName.toUpperCase()

            // The fare is picked from flightPrice by passenger type and passed to
            // ViewUtils.formatPrice as a string. A null flightPrice gives null text, and an
            // unknown type gives an empty string.
            fareView.text = when (passenger.passengerType) {
                PassengerType.ADULT.value -> flightModel.flightPrice?.run { ViewUtils.formatPrice(this.adultFare.toString()) }
                PassengerType.CHILD.value -> flightModel.flightPrice?.run { ViewUtils.formatPrice(this.childFare.toString()) }
                PassengerType.INFANT.value -> flightModel.flightPrice?.run { ViewUtils.formatPrice(this.infantFare.toString()) }
                else -> ""
            }

            birthDateView.text = passenger.birthDate
            // A null or empty ticket number shows as "-"; a missing documentNumber shows as empty.
            ticketNumberView.text = passenger.ticketNumber.run { if (this.isNullOrEmpty()) "-" else this }
            documentNumberView.text = passenger.documentNumber?.toUpperCase() ?: ""
        }
    }

    /**
     * Flight summary row on a backgroundMoon background. A top band holds the logo at the right,
     * the origin city and airport beside it, the destination at the left edge and an arrow centred
     * between the two cities. Below it sit three columns, each a main value over a smaller one.
     */
    class FlightInfoCell(context: Context) : ConstraintLayout(context) {

        /**
         * A 64dp box with 8dp padding on every side leaves 48dp for the logo.
         */
        private val logoView: ImageView = ImageView(context).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8))
        }
        private val iconView: ImageView = ImageView(context).apply {
            id = View.generateViewId()
            setImageDrawable(context.drawable(R.drawable.ic_double_right))
            setColorFilter(context.getColorCompat(R.color.primaryLight))
        }
        private val originCityView = HSTextView(context, R.font.haravan_black, 14f, R.color.background).apply {

        }
        private val originAirportView = HSTextView(context, R.font.haravan_regular, 12f, R.color.additionalMoon).apply {

        }
        private val destinationCityView = HSTextView(context, R.font.haravan_black, 14f, R.color.background).apply {

        }
        private val destinationAirportView = HSTextView(context, R.font.haravan_regular, 12f, R.color.additionalMoon).apply {

        }
        private val durationView = HSTextView(context, R.font.haravan_regular, 15f, R.color.background).apply {
            gravity = Gravity.CENTER
        }
        /**
         * This class exposes highLighted, which bindFlight sets for charter tickets.
         */
        private val flightTypeView = FlightCell.FlightTypeTextView(context, R.font.haravan_regular, 13f, R.color.additionalMoon).apply {
            gravity = Gravity.CENTER
        }
        private val classView = HSTextView(context, R.font.haravan_regular, 15f, R.color.background).apply {
            gravity = Gravity.CENTER
        }
        private val flightNumberView = HSTextView(context, R.font.haravan_regular, 13f, R.color.additionalMoon).apply {
            gravity = Gravity.CENTER
        }
        private val dateView = HSTextView(context, R.font.haravan_regular, 15f, R.color.background).apply {
            gravity = Gravity.CENTER
        }
        private val timeView = HSTextView(context, R.font.haravan_regular, 13f, R.color.additionalMoon).apply {
            gravity = Gravity.CENTER
        }

        init {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            setPaddingDp(0, 0, 0, 8)

            setBackgroundColor(context.getColorCompat(R.color.backgroundMoon))

            // Added before any clone so that every child is included in the ConstraintSet copies.
            addView(logoView, LayoutParams(dpToPx(64), dpToPx(64)))
            addView(iconView, LayoutParams(dpToPx(32), dpToPx(32)))
            addView(originCityView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(originAirportView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(destinationCityView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(destinationAirportView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(durationView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(flightTypeView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(classView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(flightNumberView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(dateView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
            addView(timeView, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))

            ConstraintSet().run {
                clone(this@FlightInfoCell)

                connect(logoView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, dpToPx(12))
                connect(logoView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, dpToPx(16))

                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().run {
                clone(this@FlightInfoCell)

                // The origin city starts at the logo's top, 16dp to its left.
                connect(originCityView.id, ConstraintSet.TOP, logoView.id, ConstraintSet.TOP, 0)
                connect(originCityView.id, ConstraintSet.RIGHT, logoView.id, ConstraintSet.LEFT, dpToPx(16))

                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().run {
                clone(this@FlightInfoCell)

                // With its top tied to the city and its bottom tied to the logo's bottom, the
                // airport line centres in the space between them.
                connect(originAirportView.id, ConstraintSet.TOP, originCityView.id, ConstraintSet.BOTTOM, 0)
                connect(originAirportView.id, ConstraintSet.RIGHT, originCityView.id, ConstraintSet.RIGHT, 0)
                connect(originAirportView.id, ConstraintSet.BOTTOM, logoView.id, ConstraintSet.BOTTOM, 0)

                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().run {
                clone(this@FlightInfoCell)

                // The destination city shares the origin's top line and is pinned 16dp from the
                // left edge.
                connect(destinationCityView.id, ConstraintSet.TOP, originCityView.id, ConstraintSet.TOP, 0)
                connect(destinationCityView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, dpToPx(16))

                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().run {
                clone(this@FlightInfoCell)

                connect(destinationAirportView.id, ConstraintSet.TOP, destinationCityView.id, ConstraintSet.BOTTOM, 0)
                connect(destinationAirportView.id, ConstraintSet.LEFT, destinationCityView.id, ConstraintSet.LEFT, 0)
                connect(destinationAirportView.id, ConstraintSet.BOTTOM, logoView.id, ConstraintSet.BOTTOM, 0)

                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().run {
                clone(this@FlightInfoCell)

                // Tied left to the destination and right to the origin, the arrow centres in the
                // gap between the cities, and vertically on the origin city line.
                connect(iconView.id, ConstraintSet.TOP, originCityView.id, ConstraintSet.TOP, 0)
                connect(iconView.id, ConstraintSet.BOTTOM, originCityView.id, ConstraintSet.BOTTOM, 0)
                connect(iconView.id, ConstraintSet.LEFT, destinationCityView.id, ConstraintSet.RIGHT, 0)
                connect(iconView.id, ConstraintSet.RIGHT, originCityView.id, ConstraintSet.LEFT, 0)

                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().run {
                clone(this@FlightInfoCell)

                // The lower band starts 8dp under the logo; durationView is its rightmost column
                // and sets the band's top.
                connect(durationView.id, ConstraintSet.TOP, logoView.id, ConstraintSet.BOTTOM, dpToPx(8))
                connect(durationView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, dpToPx(16))

                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().run {
                clone(this@FlightInfoCell)

                connect(flightTypeView.id, ConstraintSet.TOP, durationView.id, ConstraintSet.BOTTOM, dpToPx(8))
                connect(flightTypeView.id, ConstraintSet.LEFT, durationView.id, ConstraintSet.LEFT, 0)
                connect(flightTypeView.id, ConstraintSet.RIGHT, durationView.id, ConstraintSet.RIGHT, 0)

                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().run {
                clone(this@FlightInfoCell)

                // The class column shares the top with duration and sits to its left.
                connect(classView.id, ConstraintSet.TOP, durationView.id, ConstraintSet.TOP, 0)
                connect(classView.id, ConstraintSet.RIGHT, durationView.id, ConstraintSet.LEFT, 0)

                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().run {
                clone(this@FlightInfoCell)

                connect(flightNumberView.id, ConstraintSet.RIGHT, classView.id, ConstraintSet.RIGHT, 0)
                connect(flightNumberView.id, ConstraintSet.LEFT, classView.id, ConstraintSet.LEFT, 0)
                connect(flightNumberView.id, ConstraintSet.TOP, classView.id, ConstraintSet.BOTTOM, dpToPx(8))

                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().run {
                clone(this@FlightInfoCell)

                // The date column shares the same top line, between the left edge and the class
                // column.
                connect(dateView.id, ConstraintSet.TOP, classView.id, ConstraintSet.TOP, 0)
                connect(dateView.id, ConstraintSet.RIGHT, classView.id, ConstraintSet.LEFT, 0)
                connect(dateView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, dpToPx(16))

                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().run {
                clone(this@FlightInfoCell)

                connect(timeView.id, ConstraintSet.RIGHT, dateView.id, ConstraintSet.RIGHT, 0)
                connect(timeView.id, ConstraintSet.LEFT, dateView.id, ConstraintSet.LEFT, 0)
                connect(timeView.id, ConstraintSet.TOP, dateView.id, ConstraintSet.BOTTOM, dpToPx(8))

                applyTo(this@FlightInfoCell)
            }

            // spread the three bottom columns evenly across the width
            ConstraintSet().run {
                clone(this@FlightInfoCell)

                // The chain overwrites the left and right anchors set above for date, class and
                // duration, linking them to each other and to both edges. CHAIN_SPREAD then splits
                // the free width into equal gaps. The smaller lines under each column follow,
                // since they are tied to both edges of their column.
                createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, intArrayOf(dateView.id, classView.id, durationView.id), null, ConstraintSet.CHAIN_SPREAD)

                applyTo(this@FlightInfoCell)
            }
        }

        /**
         * with(context) makes the context the receiver, which loadImage takes as its second
         * argument.
         */
        fun bindFlight(model: AirlineData) {

            with(context) {
                // A null airline or logo passes an empty string.
                loadImage(logoView, this, model.airline?.logo.run { this.orEmpty() })

                // A null origin or destination leaves its two views empty, since populate() makes
                // a new cell for each row.
                model.origin?.apply {
                    originCityView.text = this.region
                    // Every occurrence of the R.string.airport text is removed, matched
                    // case-sensitively, leaving the rest of the name; a null name gives null text.
                    originAirportView.text = this.name?.replace(context.getString(R.string.airport), "", false)
                }

                model.destination?.apply {
                    destinationCityView.text = this.region
                    destinationAirportView.text = this.name?.replace(context.getString(R.string.airport), "", false)
                }

                // The airline name goes into durationView, or an empty string when the airline or
                // its name is null.
                durationView.text = model.airline?.name.run { this.orEmpty() }

                // A null ticket or flightType passes an empty string to getTitleRes, whose result
                // is used as a string resource id.
                flightTypeView.text = context.getString(AirlineData.FlightType.getTitleRes(model.ticket?.flightType.orEmpty()))
                // true only when the ticket's flightType equals FlightType.CHARTER.value; with no
                // ticket, the left side is null.
                flightTypeView.highLighted = model.ticket?.flightType == AirlineData.FlightType.CHARTER.value

                classView.text = context.getString(AirlineData.SeatClass.getTitleRes(model.ticket?.seatClass.orEmpty()))

                flightNumberView.text = model.flight?.number.run { this.orEmpty() }

                // date and departureTime are shown exactly as given, with no formatting.
                dateView.text = model.date
                timeView.text = model.departureTime
            }
        }
    }
}
