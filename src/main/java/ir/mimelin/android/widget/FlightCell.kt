/*
 * Builds a flight result card in code: a white rounded rectangle with a 2dp border, drawn behind
 * text views, an airline logo, a connector and a select button. The init block creates every
 * child, gives each one a generated id and adds them. It then applies constraints one view at a
 * time, and each step clones the current layout so earlier constraints are kept. onSizeChanged
 * computes the card rectangle that dispatchDraw paints under the children, and bind fills the
 * children from an AirlineData and a FlightInfo. Clicks on the button go to the listener set
 * through setOnItemClickListener.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.flight.model.AirlineData
import app.flight.model.FlightInfo
import app.enums.TripType
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.ResourceUtils.dpToPxFloat as dpFloat
import ir.mimelin.android.utils.ViewUtils.formatPrice
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.utils.setPaddingDp
import ir.mimelin.android.R

class FlightCell(context: Context) : ConstraintLayout(context) {

    /**
     * Prefix for the log line written by setOnItemClickListener.
     */
    private val TAG: String = "FlightCell"
    private val airlineLogo: ImageView
    private val airlineNameText: HSTextView
    private val classText: HSTextView
    private val flightTypeText: FlightTypeTextView
    private val stopsText: HSTextView
    private val durationText: HSTextView
    private val aircraftText: HSTextView
    private val priceText: HSTextView
    private val connectorView: ConnectorView
    private val terminalText: HSTextView
    private val regionText: HSTextView
    private val noteText: HSTextView
    private val selectButton: HSButton

    private val fillPaint: Paint
    /**
     * Card area: the view bounds inset by 16dp left and right and 8dp top and bottom, recomputed
     * in onSizeChanged.
     */
    private val fillRect: RectF
    /**
     * Same bounds as fillRect, so the 2dp border is centred on the card edge, half over the fill
     * and half outside it.
     */
    private val strokeRect: RectF

    // corner radius of the card
    private val cornerRadius: Float

    private val strokePaint: Paint
    /**
     * Both paths are rebuilt from the rects on every dispatchDraw, so they always follow the
     * latest size.
     */
    private val fillPath: Path
    private val strokePath: Path

    /**
     * Receives select-button clicks; while null, clicks do nothing.
     */
    private var listener: OnCellClickListener? = null

    init {

        id = View.generateViewId()

        fillRect = RectF()
        strokeRect = RectF()
        cornerRadius = dpFloat(6)

        fillPath = Path()
        strokePath = Path()
        strokePaint = Paint()
        strokePaint.color = context.getColorCompat(R.color.cell_border)
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = dpFloat(2)

        // The 8dp bottom padding matches the card's 8dp bottom inset, and constraints to the
        // parent bottom are measured from inside this padding.
        setPaddingDp(0, 0, 0, 8)
        clipToPadding = false
        // Full width and wrap-content height, so the cell's height comes from the vertical
        // constraints that end at noteText.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint.color = Color.WHITE
        fillPaint.style = Paint.Style.FILL

        airlineLogo = ImageView(context).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setPadding(8.dp, 8.dp, 8.dp, 8.dp)
        }

        stopsText = HSTextView(context, R.font.regular, 13f, R.color.grey_6).apply {
            id = View.generateViewId()
        }

        airlineNameText = HSTextView(context, R.font.regular, 16f, R.color.cell_key).apply {
            id = View.generateViewId()
        }

        classText = HSTextView(context, R.font.rmedium, 12f, R.color.grey_3).apply {
            id = View.generateViewId()
            textDirection = View.TEXT_DIRECTION_RTL
        }

        // FlightTypeTextView assigns its own id in its init block, so none is set here.
        flightTypeText = FlightTypeTextView(
            context,
            R.font.rmedium,
            12f,
            R.color.grey_3
        )

        durationText = HSTextView(context, R.font.regular, 14f, R.color.cell_val).apply {
            id = View.generateViewId()
        }

        aircraftText = HSTextView(context, R.font.rmedium, 14f, R.color.cell_val).apply {
            id = View.generateViewId()
        }

        regionText = HSTextView(context, R.font.rmedium, 14f, R.color.cell_val).apply {
            id = View.generateViewId()
        }

        priceText = HSTextView(context, R.font.regular, 14f, R.color.cell_val).apply {
            id = View.generateViewId()
        }

        // ConnectorView generates its own id in its init block.
        connectorView = ConnectorView(context, context)

        terminalText = HSTextView(context, R.font.medium, 12f, R.color.terminal).apply {
            id = View.generateViewId()
        }

        noteText = HSTextView(context, R.font.rmedium, 14f, R.color.can_cancel_note).apply {
            id = View.generateViewId()
        }

        selectButton = HSButton(context, R.attr.borderlessButtonStyle , 2131887369).apply {
            id = View.generateViewId()
            backgroundTintList = ColorStateList.valueOf(context.getColorCompat( R.color.btn_bg_select_flight ))
            setPaddingDp(16, 0, 16, 0)
        }

        // Every child must be added, with its id, before the first ConstraintSet.clone below,
        // because constraints refer to views by id.
        addView(airlineLogo, LayoutParams(80.dp, 80.dp))
        addView(stopsText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(airlineNameText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(classText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(flightTypeText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(durationText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Height 0 with top and bottom tied to durationText makes aircraftText, regionText and
        // priceText match durationText's height.
        addView(aircraftText, LayoutParams(LayoutParams.WRAP_CONTENT, 0))
        addView(regionText, LayoutParams(LayoutParams.WRAP_CONTENT, 0))
        addView(priceText, LayoutParams(LayoutParams.WRAP_CONTENT, 0))
        // Width 0 lets the connector stretch between priceText and aircraftText, and its own
        // onMeasure forces its height to 8dp.
        addView(connectorView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        addView(terminalText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(noteText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(selectButton, LayoutParams(LayoutParams.WRAP_CONTENT, 48.dp))

        //airlineLogo
        with(ConstraintSet()) {
            // Each block clones the layout as it stands, adds its connections and applies them, so
            // every later clone carries the constraints set by earlier blocks.
            clone(this@FlightCell)
            // The logo sits 14dp from the top and 32dp from the right, and most other views are
            // placed relative to it.
            connect(airlineLogo.id, ConstraintSet.TOP, this@FlightCell.id, ConstraintSet.TOP, 14.dp)
            connect(airlineLogo.id, ConstraintSet.RIGHT, this@FlightCell.id, ConstraintSet.RIGHT, 32.dp)
            applyTo(this@FlightCell)
        }

        //stopsText
        with(ConstraintSet()) {
            clone(this@FlightCell)
            connect(stopsText.id, ConstraintSet.TOP, airlineLogo.id, ConstraintSet.TOP, 8.dp)
            connect(stopsText.id, ConstraintSet.LEFT, this@FlightCell.id, ConstraintSet.LEFT, 32.dp)
            applyTo(this@FlightCell)
        }

        // flightTypeText
        with(ConstraintSet()) {
            clone(this@FlightCell)
            // Tying both left and right to stopsText centres flightTypeText horizontally under it.
            connect(flightTypeText.id, ConstraintSet.TOP, stopsText.id, ConstraintSet.BOTTOM, 8.dp)
            connect(flightTypeText.id, ConstraintSet.LEFT, stopsText.id, ConstraintSet.LEFT, 0)
            connect(flightTypeText.id, ConstraintSet.RIGHT, stopsText.id, ConstraintSet.RIGHT, 0)
            applyTo(this@FlightCell)
        }

        //airlineNameText
        with(ConstraintSet()) {
            clone(this@FlightCell)
            connect(airlineNameText.id, ConstraintSet.TOP, airlineLogo.id, ConstraintSet.TOP, 8.dp)
            // The name's right edge sits 16dp to the left of the logo.
            connect(airlineNameText.id, ConstraintSet.RIGHT, airlineLogo.id, ConstraintSet.LEFT, 16.dp)
            applyTo(this@FlightCell)
        }

        //classText
        with(ConstraintSet()) {
            clone(this@FlightCell)
            connect(classText.id, ConstraintSet.TOP, airlineNameText.id, ConstraintSet.BOTTOM, 8.dp)
            connect(classText.id, ConstraintSet.RIGHT, airlineNameText.id, ConstraintSet.RIGHT, 0)
            applyTo(this@FlightCell)
        }

        //durationText
        with(ConstraintSet()) {
            clone(this@FlightCell)
            // A 32dp margin from the logo's right edge puts durationText's right edge inside the
            // logo's span, 4dp below the logo.
            connect(durationText.id, ConstraintSet.RIGHT, airlineLogo.id, ConstraintSet.RIGHT, 32.dp)
            connect(durationText.id, ConstraintSet.TOP, airlineLogo.id, ConstraintSet.BOTTOM, 4.dp)
            applyTo(this@FlightCell)
        }

        //aircraftText
        with(ConstraintSet()) {
            clone(this@FlightCell)
            connect(aircraftText.id, ConstraintSet.RIGHT, durationText.id, ConstraintSet.LEFT, 8.dp)
            connect(aircraftText.id, ConstraintSet.TOP, durationText.id, ConstraintSet.TOP, 0)
            connect(aircraftText.id, ConstraintSet.BOTTOM, durationText.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@FlightCell)
        }

        //regionText
        with(ConstraintSet()) {
            clone(this@FlightCell)
            // regionText starts 64dp from the left and, like priceText and the connector, shares
            // durationText's row.
            connect(regionText.id, ConstraintSet.LEFT, this@FlightCell.id, ConstraintSet.LEFT, 64.dp)
            connect(regionText.id, ConstraintSet.TOP, durationText.id, ConstraintSet.TOP, 0)
            connect(regionText.id, ConstraintSet.BOTTOM, durationText.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@FlightCell)
        }

        //priceText
        with(ConstraintSet()) {
            clone(this@FlightCell)
            connect(priceText.id, ConstraintSet.LEFT, regionText.id, ConstraintSet.RIGHT, 8.dp)
            connect(priceText.id, ConstraintSet.TOP, durationText.id, ConstraintSet.TOP, 0)
            connect(priceText.id, ConstraintSet.BOTTOM, durationText.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@FlightCell)
        }

        //connectorView
        with(ConstraintSet()) {
            clone(this@FlightCell)
            // The connector fills the gap between priceText and aircraftText and is centred
            // vertically on durationText.
            connect(connectorView.id, ConstraintSet.LEFT, priceText.id, ConstraintSet.RIGHT, 8.dp)
            connect(connectorView.id, ConstraintSet.RIGHT, aircraftText.id, ConstraintSet.LEFT, 8.dp)
            connect(connectorView.id, ConstraintSet.TOP, durationText.id, ConstraintSet.TOP, 0)
            connect(connectorView.id, ConstraintSet.BOTTOM, durationText.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@FlightCell)
        }

        //terminalText
        with(ConstraintSet()) {
            clone(this@FlightCell)
            connect(terminalText.id, ConstraintSet.RIGHT, airlineLogo.id, ConstraintSet.RIGHT, 16.dp)
            // terminalText and noteText are tied to each other top to bottom, and noteText is
            // pinned 16dp above the parent bottom, which sets where the wrap-content cell ends.
            connect(terminalText.id, ConstraintSet.TOP, durationText.id, ConstraintSet.BOTTOM, 0)
            connect(terminalText.id, ConstraintSet.BOTTOM, noteText.id, ConstraintSet.TOP, 16.dp)
            applyTo(this@FlightCell)
        }

        //noteText
        with(ConstraintSet()) {
            clone(this@FlightCell)
            connect(noteText.id, ConstraintSet.RIGHT, airlineLogo.id, ConstraintSet.RIGHT, 16.dp)
            connect(noteText.id, ConstraintSet.TOP, terminalText.id, ConstraintSet.BOTTOM, 0)
            connect(noteText.id, ConstraintSet.BOTTOM, this@FlightCell.id, ConstraintSet.BOTTOM, 16.dp)
            applyTo(this@FlightCell)
        }

        //selectButton
        with(ConstraintSet()) {
            clone(this@FlightCell)
            connect(selectButton.id, ConstraintSet.LEFT, this@FlightCell.id, ConstraintSet.LEFT, 32.dp)
            // The button is centred vertically on noteText, and its fixed 48dp height can reach
            // above and below a shorter noteText.
            connect(selectButton.id, ConstraintSet.TOP, noteText.id, ConstraintSet.TOP, 0)
            connect(selectButton.id, ConstraintSet.BOTTOM, noteText.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@FlightCell)
        }

        selectButton.setOnClickListener {
            // The listener is read at click time, so a listener set after construction still
            // receives clicks.
            listener?.onCellClick()
        }
    }


    public override fun dispatchDraw(canvas: Canvas?) {
        // Painting here, before super.dispatchDraw, puts the card under the children; the fill is
        // drawn before the stroke so the border lies on top.
        fillPath.reset()
        strokePath.reset()
        // Eight equal radii give every corner the same 6dp rounding.
        strokePath.addRoundRect(strokeRect, floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius), Path.Direction.CW)
        fillPath.addRoundRect(fillRect, floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius), Path.Direction.CW)
        canvas?.drawPath(fillPath, fillPaint)
        canvas?.drawPath(strokePath, strokePaint)
        super.dispatchDraw(canvas)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        fillRect.set(0f, 0f, w.toFloat(), h.toFloat())
        // Example: at 360x200dp the card spans 16 to 344dp horizontally and 8 to 192dp vertically.
        fillRect.inset(dpFloat(16), dpFloat(8))

        // A copy of fillRect with zero offsets.
        strokeRect.set(fillRect.left + 0f, fillRect.top + 0f, fillRect.right + 0f, fillRect.bottom + 0f)

    }

    /**
     * Overwrites every text from the model. durationText shows departureTime, aircraftText and
     * regionText show the origin and destination regions, priceText shows the arrival time and
     * noteText shows the formatted price, with "-", "_" or an empty string for missing parts.
     * with(context) lets getString resolve against the cell's context.
     */
    fun bind(model: AirlineData, info: FlightInfo, isReturnCellDeparture: Boolean, isReturnCellReturn: Boolean) {

        with(context) {
            // A missing logo is passed to loadImage as an empty string.
            ViewUtils.loadImage(airlineLogo, context, model.airline?.logo ?: "")
            airlineNameText.text = model.airline?.name ?: ""

            val aircraft: String = model.aircraft?.name ?: ""
            val seatClass: String = getString(AirlineData.SeatClass.getTitleRes(model.ticket?.seatClass ?: "")) ?: ""

            // Blank parts become "-". Example: an empty seat class and aircraft "A320" give "- ،
            // A320".
            classText.text = (if (seatClass == "") "-" else seatClass) + " ، " + (if (aircraft == "") "-" else aircraft)
            // The stop count is put into an HTML string resource and rendered with Html.fromHtml,
            // and a missing count shows as 0.
            stopsText.text = Html.fromHtml(
                getString(
                    R.string.line_flight,
                    model.stops?.toInt() ?: 0
                )
            )
            flightTypeText.text = getString(AirlineData.FlightType.getTitleRes(model.ticket?.flightType ?: ""))

            // Only tickets whose flightType equals the CHARTER value get the highlighted outline.
            flightTypeText.highLighted =
                model.ticket?.flightType == AirlineData.FlightType.CHARTER.value

            durationText.text = model.departureTime
            aircraftText.text = model.origin?.region ?: "-"
            regionText.text = model.destination?.region ?: "_"
            priceText.text = model.arrivalTime.toString()
            // Set to null when the price is missing.
            noteText.text = model.price?.let { formatPrice("${it.amount}") }

            // The terminal suffix is added only when the terminal is non-null, non-empty and not
            // "--". Otherwise only the origin name, or an empty string, is shown.
            terminalText.text = (model.origin?.name ?: "") +
            if (model.origin?.terminal.let { it != null && it.isNotEmpty() && it != "--" }) "-ترمینال${model.origin?.terminal}" else ""

            // The button text changes only on round trips and only when a flag is set, and
            // departure wins if both flags are true. In every other case the button keeps its
            // current text.
            if (info.tripType == TripType.ROUND_TRIP) {
                if (isReturnCellDeparture) {
                    selectButton.text = getContext().getString(R.string.buy_departure)
                } else if (isReturnCellReturn) {
                    selectButton.text = getContext().getString(R.string.buy_return)
                }
            }
        }
    }

    /**
     * A text view that draws a rounded outline behind its text, coloured by highLightColor or
     * normalColor according to highLighted.
     */
    class FlightTypeTextView constructor(context: Context, @FontRes fontResourceId: Int, fontSize: Float, @ColorRes textColorResourceId: Int) :
        HSTextView(context, fontResourceId, fontSize, textColorResourceId) {

        private val highLightColor : Int
        private val normalColor: Int

        // if view is highLight ? view border with highLightColor : view border with normalColor
        var highLighted: Boolean = false
            set(value) {
                // Skipping unchanged values avoids a needless redraw.
                if (value == highLighted) {
                    return
                }
                field = value
                // The text colour stays normalColor in both states, and only the outline colour
                // changes in onDraw.
                setTextColor(normalColor)
                invalidate()
            }


        private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val rect = RectF()

        init {

            highLightColor = context.getColorCompat(R.color.btn_bg_select_flight)

            strokePaint.color = highLightColor
            strokePaint.alpha = 200
            strokePaint.strokeWidth = dpFloat(1)
            strokePaint.style = Paint.Style.STROKE

            id = View.generateViewId()
            gravity = Gravity.CENTER

            // The padding keeps the text clear of the rounded outline.
            setPaddingDp(12, 2, 12, 4)
            normalColor = context.getColorCompat(R.color.grey_3)

        }

        
        /**
         * The outline colour is chosen on every draw, and the outline is drawn before super.onDraw
         * so the text sits above it. The 24dp radius rounds off the short ends.
         */
        public override fun onDraw(canvas: Canvas?) {
            if (highLighted) {
                strokePaint.color = highLightColor
            } else {
                strokePaint.color = normalColor
            }
            canvas?.drawRoundRect(rect, dpFloat(24), dpFloat(24), strokePaint)
            super.onDraw(canvas)
        }

        
        public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // Insetting by 1dp keeps the 1dp stroke, which is centred on the rect edge, inside the
            // view bounds.
            rect.set(dpFloat(1), dpFloat(1), w.toFloat() - 1.dp, h.toFloat() - 1.dp)
        }
    }

    fun setOnItemClickListener (listener: OnCellClickListener?) {
        // The log line is written whenever no listener was set before this call, and passing null
        // removes the current listener.
        if(this.listener == null){
            Logger.log("$TAG , listener is null.")
        }
        this.listener = listener
    }

    /**
     * Implemented by the cell's owner to react to the select button.
     */
    interface OnCellClickListener {
        fun onCellClick()
    }
}
