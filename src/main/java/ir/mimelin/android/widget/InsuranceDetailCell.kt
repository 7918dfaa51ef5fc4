/*
 * Builds, in code, a card-style list cell for an insurance offer: an icon, a discount badge, a
 * column of price and detail rows, a row of two payment buttons, and an info button. The
 * constructor creates each child and pins it with a fresh ConstraintSet after each addView.
 * onSizeChanged sizes the rounded rectangle that dispatchDraw paints behind the children. One of
 * two bind methods then fills the cell from either a body-insurance invoice or a third-party
 * invoice. Each bind rebuilds the detail rows, toggles the discount and installment views, and
 * prepares the installment list for a bottom sheet. Button clicks go to an InsuranceActionListener
 * set through setOnItemClickListener.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.insurance.body.model.BodyInsuranceInvoice
import app.insurance.model2.ThirdpartyInsuranceInvoice
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.InfoItemBottomSheet
import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.PriceFormatter
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

/**
 * Only a Context constructor exists, so the cell can only be built in code; it cannot be inflated
 * from XML, which needs a constructor that also takes an AttributeSet.
 */
class InsuranceDetailCell: ConstraintLayout {

    /**
     * Passed unchanged to every InfoItemBottomSheet the info button opens.
     */
    private val viewType = 1
    private val logTag = "InsuranceDetailCell"

    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Stays empty until the first onSizeChanged, so any draw before layout adds a zero-size path.
     */
    private val backgroundRect: RectF = RectF()
    private val strokeRect: RectF = RectF()
    /**
     * The same 6dp radius is used for all four corners of both the fill and the stroke.
     */
    private val cornerRadius = ResourceUtils.dpToPxFloat(6)
    private val backgroundPath: Path = Path()
    private val strokePath: Path = Path()
    private val strokePaint: Paint = Paint()

    private val iconView: ImageView
    private val discountView: DiscountView
    private val detailsContainer: LinearLayout
    private val barrier: Barrier
    private val buttonRow: LinearLayout
    private val primaryButton: HSButton
    private val secondaryButton: HSButton
    private val strikeThroughText: TextView
    private val infoButton: RightIconButton

    /**
     * Read at click time, so a listener set after construction still receives clicks; while it is
     * null, clicks do nothing.
     */
    private var listener: InsuranceActionListener? = null

    constructor(context: Context): super(context) {
        // Every constraint that pins a child to the cell's edges refers to this id.
        id = ViewIds.rootId

        // set stroke
        strokePaint.color = ResourceUtils.getColor(context, R.color.green_asheghi_light)
        strokePaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = ResourceUtils.dpToPxFloat(2)
        }

        // Full width and content height; the height comes from the constraint chain, from the icon
        // at the top down to the info button at the bottom.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)


        backgroundPaint.apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        // iconView
        val iconView = ImageView(context)
        iconView.id = ViewIds.iconId
        iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        iconView.setPadding(0, ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(16), ResourceUtils.dpToPx(8))
        this.iconView = iconView
        // An 88dp square. Its padding of 8dp top and bottom and 16dp on the right shrinks the area
        // where CENTER_INSIDE places the image.
        addView(this.iconView, ConstraintLayout.LayoutParams(ResourceUtils.dpToPx(88), ResourceUtils.dpToPx(88)))


        // clone copies the constraints of the children already added, so it must run after
        // addView. Cloning earlier would leave out the new view, and applyTo would then drop its
        // constraints.
        val iconViewConstraints = ConstraintSet()
        iconViewConstraints.clone(this)

        iconViewConstraints.apply {

            connect(iconView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dpToPx(14))
            connect(iconView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(32))
        }

        iconViewConstraints.applyTo(this)

        // discount view
        val discountView = DiscountView(context)
        // Starts INVISIBLE, which keeps its space; each bind then sets it VISIBLE or GONE.
        discountView.visibility = View.INVISIBLE
        discountView.id = ViewIds.discountId
        this.discountView = discountView

        addView(this.discountView)
        val discountViewConstraints = ConstraintSet()
        discountViewConstraints.clone(this)
        discountViewConstraints.apply {
            connect(this@InsuranceDetailCell.discountView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dpToPx(8))
            connect(this@InsuranceDetailCell.discountView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dpToPx(32))
        }
        discountViewConstraints.applyTo(this)

        // details container
        val detailsContainer = LinearLayout(context)
        detailsContainer.id = ViewIds.detailsId
        detailsContainer.orientation = LinearLayout.VERTICAL
        detailsContainer.gravity = Gravity.RIGHT
        detailsContainer.clipToPadding = false
        detailsContainer.setPadding(ResourceUtils.dpToPx(8), 0, 0, ResourceUtils.dpToPx(8))
        this.detailsContainer = detailsContainer

        // Zero width means it stretches between its two horizontal anchors: 40dp left of the icon
        // and 16dp from the cell's left edge.
        addView(detailsContainer, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.MATCH_PARENT))

        val concernsConstraints = ConstraintSet()
        concernsConstraints.clone(this)

        concernsConstraints.apply {
            connect(detailsContainer.id, ConstraintSet.TOP, iconView.id, ConstraintSet.TOP, 0)
            connect(detailsContainer.id, ConstraintSet.RIGHT, iconView.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(40))
            connect(detailsContainer.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
        }

        concernsConstraints.applyTo(this)

        // barrier
        val barrier = Barrier(context)
        barrier.id = ViewIds.barrierId
        // Sits at the lower bottom edge of the icon and the details column, so the button row
        // always starts under whichever of the two is taller.
        barrier.referencedIds = intArrayOf(ViewIds.iconId, ViewIds.detailsId)

        barrier.type = Barrier.BOTTOM

        this.barrier = barrier
        addView(barrier)

        // buttons
        val buttonRow = LinearLayout(context)
        buttonRow.id = ViewIds.buttonRowId
        buttonRow.orientation = LinearLayout.HORIZONTAL
        buttonRow.gravity = Gravity.CENTER
        buttonRow.clipToPadding = false
        this.buttonRow = buttonRow

        val primaryButton = HSButton(context, R.attr.buttonHS, R.string.full_payment)
        primaryButton.setTextColor(Color.WHITE)
        primaryButton.backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.green_asheghi))
        this.primaryButton = primaryButton

        val secondaryButton = HSButton(context, R.attr.buttonHS, R.string.installment_payment)
        secondaryButton.setTextColor(Color.WHITE)
        secondaryButton.backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.purple))
        this.secondaryButton = secondaryButton

        // Both buttons have width 0 and weight 1, so they share the row's free width equally after
        // margins. The primary button has 16dp on both sides; the secondary has 16dp on its right
        // only.
        val primaryButtonParams = LayoutHelper.createLinear(0, 48)
        primaryButtonParams.weight = 1f
        primaryButtonParams.rightMargin = ResourceUtils.dpToPx(16)
        primaryButtonParams.leftMargin = ResourceUtils.dpToPx(16)
        primaryButtonParams.bottomMargin = ResourceUtils.dpToPx(8)
        buttonRow.addView(this.primaryButton, primaryButtonParams)

        val secondaryButtonParams = LayoutHelper.createLinear(0, 48)
        secondaryButtonParams.weight = 1f
        secondaryButtonParams.rightMargin = ResourceUtils.dpToPx(16)
        secondaryButtonParams.bottomMargin = ResourceUtils.dpToPx(8)
        buttonRow.addView(this.secondaryButton, secondaryButtonParams)

        // strike through text
        class StrikeThroughText(context: Context) : TextView(context) {
            private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

            init {
                paint.color = ResourceUtils.getColor(context, R.color.green_asheghi_silver)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = ResourceUtils.dpToPxFloat(1)

                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                setTypeface(FontUtils.getBoldTypeface(context))
                setTextColor(ResourceUtils.getColor(context, R.color.green_asheghi_silver))
            }

            override fun onDraw(canvas: Canvas?) {
                super.onDraw(canvas)
                // Drawn after super.onDraw, so the line lies on top of the text. It spans the full
                // measured width, padding included, at half the measured height.
                canvas?.drawLine(0f, measuredHeight / 2f, measuredWidth.toFloat(), measuredHeight / 2f, paint)
            }
        }

        // Not yet added here; each bind adds it to detailsContainer only when there is a discount.
        strikeThroughText = StrikeThroughText(context)

        addView(buttonRow, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        val buttonRowConstraints = ConstraintSet()
        buttonRowConstraints.clone(this)

        buttonRowConstraints.apply {
            // Hangs the button row 8dp below the barrier, not below a single view.
            connect(buttonRow.id, ConstraintSet.TOP, barrier.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(8))
            connect(buttonRow.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            connect(buttonRow.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
        }

        buttonRowConstraints.applyTo(this)

        // Both handlers use a safe call, so clicks before setOnItemClickListener, or after it is
        // set to null, are ignored.
        this.primaryButton.setOnClickListener {
            listener?.onPrimaryAction()
        }

        this.secondaryButton.setOnClickListener {
            listener?.onSecondaryAction()
        }

        // info button
        infoButton = RightIconButton(context)
        infoButton.id = ViewIds.infoButtonId
        infoButton.setValues(
                R.drawable.ic_left_chevron,
                ViewUtils.getString(infoButton, R.string.lbl_installment_description),
                R.color.green_asheghi_semi_light,
                R.color.green_asheghi_semi_light
        )
        // Hidden until a bind finds that installment payment is available.
        infoButton.visibility = View.GONE

        addView(infoButton, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))

        val infoButtonConstraints = ConstraintSet()
        infoButtonConstraints.clone(this)

        infoButtonConstraints.apply {
            // The top anchors to the button row's bottom, and the bottom pins to the cell's bottom
            // with 14dp. This makes the info button the last link that sets the cell's height.
            connect(infoButton.id, ConstraintSet.TOP, buttonRow.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(-8))
            connect(infoButton.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(32))
            connect(infoButton.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(14))
        }

        infoButtonConstraints.applyTo(this)
    }

    /**
     * Rebuilds both paths on every draw from rectangles set in onSizeChanged. It paints the white
     * fill, then the 2dp stroke, and only then calls super, so the children draw over the card
     * background.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        backgroundPath.reset()
        strokePath.reset()

        // Eight values, an x and a y radius for each of the four corners, all equal, so every
        // corner is the same circular arc.
        strokePath.addRoundRect(strokeRect, floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius), Path.Direction.CW)
        backgroundPath.addRoundRect(backgroundRect, floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius), Path.Direction.CW)

        canvas?.drawPath(backgroundPath, backgroundPaint)
        canvas?.drawPath(strokePath, strokePaint)
        super.dispatchDraw(canvas)
    }

    /**
     * Insets the full view bounds by 16dp on the left and right and 8dp on the top and bottom. For
     * example, at 3x density a 1080×600 view gives a card from (48, 24) to (1032, 576). That
     * margin leaves room around the card.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        backgroundRect.set(0f, 0f, w.toFloat(), h.toFloat());
        backgroundRect.inset(ResourceUtils.dpToPxFloat(16), ResourceUtils.dpToPxFloat(8))

        // The stroke uses exactly the fill's bounds. Because a stroke is centred on the path, 1dp
        // of its 2dp width falls outside the fill.
        strokeRect.set(backgroundRect.left, backgroundRect.top, backgroundRect.right, backgroundRect.bottom)
    }

    /**
     * Fills the cell from a body-insurance invoice. Calling it again replaces all rows and the
     * info button's click handler, so a recycled cell shows only the latest model.
     */
    fun bindInsuranceModel(model: BodyInsuranceInvoice) {
        ViewUtils.loadImage(iconView, context, model.iconUrl)

        // Stays empty when installments are hidden; the info-button handler below captures this
        // list, not a copy built later.
        val installmentItems = ArrayList<InfoItem>()


        // Clears old rows first. This also detaches strikeThroughText, which must not already have
        // a parent when it is added again below, or addView throws.
        detailsContainer.removeAllViews()

        // insurance final price
        val finalPrice = DetailView(context)
        // The hint is empty, so this row shows only the final price converted to Persian digits,
        // with no label.
        finalPrice.setValues("", ViewUtils.toPersianDigits(model.finalPriceToman.toString()))
        detailsContainer.addView(finalPrice,
                LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()))

        // discount
        if (model.finalPriceToman < model.priceToman) {
            // strike through text
            detailsContainer.addView(strikeThroughText, LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent()))
            strikeThroughText.text = context.getString(R.string.format_instead_of, PriceFormatter.format(model.priceToman))

            // The strike-through old price shows for any discount, but the badge only appears at 1
            // percent or more. For example, price 1,000,000 and final price 950,000 with
            // discountPercent 5 shows both; discountPercent 0 shows only the struck-out price.
            if (model.discountPercent >= 1) {
                discountView.visibility = View.VISIBLE
                discountView.setDiscountText(model.discountPercent.toString())
            } else {
                discountView.visibility = View.GONE
            }
        } else {
            discountView.visibility = View.GONE
        }

        // insurance validity period
        val validityPeriod = DetailView(context)
        // The validity value is always the same annual string here, whatever the model holds.
        validityPeriod.setValues(context.getString(R.string.validity_duration), context.getString(R.string.annually))
        detailsContainer.addView(validityPeriod,
                LayoutHelper.createLinear(LayoutHelper.matchParent(), 24))

        // The title row is added only when discountTitle is non-empty.
        if (model.discountTitle != "") {
            val discountTitle = HSTextView(context, R.attr.strings_RightText, 11f, R.color.green_asheghi_silver)
            discountTitle.text = model.discountTitle
            detailsContainer.addView(discountTitle,
                    LayoutHelper.createLinear(LayoutHelper.matchParent(), 24))
        }

        // installments
        val installment = model.installments.first()
        // Installment payment is hidden when the first installment is due on day 0 and covers the
        // full amount (percent 1), or when the installment price is zero.
        if ((installment.persianDate == 0 && installment.percent == 1f) || model.installmentPriceToman == 0)
        {
            // pay in installment not available
            ViewUtils.hide(secondaryButton)
            // Hiding the info button as well keeps the empty installment list from being opened.
            ViewUtils.hide(infoButton)
        } else {
            // display installments
                ViewUtils.show(secondaryButton)
                ViewUtils.show(infoButton)

            // Sets the purple tint again and replaces the white text colour set in the constructor
            // with a darker one each time installments are shown.
            secondaryButton.backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.purple))
            secondaryButton.setTextColor(ResourceUtils.getColor(context, R.color.green_asheghi_semi_dark))

            // Builds one sheet row per installment, in list order.
            for (installmentItem in model.installments) {
                // Each share is the installment total times its fraction. For example, 1,200,000 ×
                // 0.25 gives 300000.0, which toInt truncates to 300000 before conversion to
                // Persian digits.
                val installmentPrice = model.installmentPriceToman * installmentItem.percent
                val persianDate = installmentItem.persianDate
                val infoItem = InfoItem()
                // An installment due on day 0 gets a fixed label; any other day number is put into
                // a format string.
                val title = if (persianDate == 0) ViewUtils.getString(this, R.string.insurance_installment)   else context.getString(R.string.format_installment_staring_from_day, persianDate)
                infoItem.title = title
                infoItem.value = ViewUtils.toPersianDigits(installmentPrice.toInt().toString())
                infoItem.style = 1
                infoItem.leftTextGravity = 4
                infoItem.color = R.color.title_color

                installmentItems.add(infoItem)
            }


        }

        // Set on every bind, so the sheet always shows the list from the latest bind.
        infoButton.setOnClickListener {
            val sheet = InfoItemBottomSheet(context, viewType)
            sheet.setTitle(ViewUtils.getString(this, R.string.lbl_installment_description))
            sheet.setItems(installmentItems)
            sheet.show()
        }


    }

    /**
     * Same flow as bindInsuranceModel, but prices, the discount and the validity label come from
     * the invoice's selected price. An extra row shows the cover amount.
     */
    fun bindPolicy(model: ThirdpartyInsuranceInvoice) {

        ViewUtils.loadImage(iconView, context, model.iconUrl)

        // Throws if no price is selected, so a price must be chosen before binding.
        val selectedPrice = model.selectedPrice!!

        // The installment shares and the hide check both use this per-price total, not a value on
        // the invoice.
        val basePrice = selectedPrice.installmentPriceToman
        val installmentItems = ArrayList<InfoItem>()


        detailsContainer.removeAllViews()

        // insurance final price
        val finalPrice = DetailView(context)
        finalPrice.setValues("", ViewUtils.toPersianDigits(selectedPrice.finalPriceToman.toString()))
        detailsContainer.addView(finalPrice,
                LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()))

        // discount
        if (selectedPrice.finalPriceToman < selectedPrice.priceToman) {
            // strike through text
            detailsContainer.addView(strikeThroughText, LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent()))
            strikeThroughText.text = context.getString(R.string.format_instead_of, PriceFormatter.format(selectedPrice.priceToman))

            if (selectedPrice.getDiscountPercent() >= 1) {
                discountView.visibility = View.VISIBLE
                discountView.setDiscountText(selectedPrice.getDiscountPercent().toString())
            } else {
                discountView.visibility = View.GONE
            }
        } else {
            discountView.visibility = View.GONE
        }

        // insurance validity period
        val validityPeriod = DetailView(context)
        // The validity label comes from the selected price, not a fixed string.
        validityPeriod.setValues(context.getString(R.string.validity_duration), selectedPrice.titlex)
        detailsContainer.addView(validityPeriod,
                LayoutHelper.createLinear(LayoutHelper.matchParent(), 24))

        val insuranceCover = DetailView(context)
        // The cover amount is shown in Persian digits with no thousands formatting, unlike the
        // struck-out price, which goes through PriceFormatter.
        insuranceCover.setValues(context.getString(R.string.lbl_insurance_cover), ViewUtils.toPersianDigits(selectedPrice.coverToman.toString()))
        detailsContainer.addView(insuranceCover,
                LayoutHelper.createLinear(LayoutHelper.matchParent(), 24))

        // installments
        val installment = model.installments.first()
        // first() throws if installments is empty, so the invoice must list at least one
        // installment.
        if ((installment.persianDate == 0 && installment.percent == 1f) || basePrice == 0)
        {
            // pay in installment not available
            ViewUtils.hide(secondaryButton)
            ViewUtils.hide(infoButton)
        } else {
            // display installments
                ViewUtils.show(secondaryButton)
                ViewUtils.show(infoButton)


            secondaryButton.backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.purple))
            secondaryButton.setTextColor(ResourceUtils.getColor(context, R.color.green_asheghi_semi_dark))


            for (installmentItem in model.installments) {
                // Example: with basePrice 800,000, a 0.5 share gives 400000.0, shown as 400000 in
                // Persian digits.
                val installmentPrice = basePrice * installmentItem.percent
                val persianDate = installmentItem.persianDate
                val infoItem = InfoItem()
                val title = if (persianDate == 0) ViewUtils.getString(this, R.string.insurance_installment)   else context.getString(R.string.format_installment_staring_from_day, persianDate)
                infoItem.title = title
                infoItem.value = ViewUtils.toPersianDigits(installmentPrice.toInt().toString())
                infoItem.style = 1
                infoItem.leftTextGravity = 4
                infoItem.color = R.color.title_color

                installmentItems.add(infoItem)
            }


        }

        // Replaces any handler from an earlier bind, so the sheet shows only this invoice's
        // installments.
        infoButton.setOnClickListener {
            val sheet = InfoItemBottomSheet(context, viewType)
            sheet.setTitle(ViewUtils.getString(this, R.string.lbl_installment_description))
            sheet.setItems(installmentItems)
            sheet.show()
        }
    }

    /**
     * onPrimaryAction is called by the first button and onSecondaryAction by the second, which is
     * hidden when installments are unavailable.
     */
    interface InsuranceActionListener {
        fun onPrimaryAction()

        fun onSecondaryAction()
    }

    /**
     * A null value is logged but still stored, so it clears any earlier listener.
     */
    fun setOnItemClickListener(listener: InsuranceActionListener?) {
        if (listener == null) Logger.log("$logTag , listener is null.")
        this.listener = listener
    }

    // view ids used for the constraints between the child views
    internal object ViewIds {
        /**
         * Fixed ids for the cell and its children. They must stay distinct from each other,
         * because each ConstraintSet call finds views only by these numbers.
         */
        val rootId = 1
        val iconId = 2
        val discountId = 3
        val detailsId = 4
        val barrierId = 6
        val buttonRowId = 7
        val infoButtonId = 8
    }

    /**
     * A single right-aligned row with a bold hint label and a regular-weight value.
     */
    internal class DetailView(context: Context) : LinearLayout(context) {
        private val hintView: TextView
        private val valueView: TextView

        init {
            orientation = HORIZONTAL
            gravity = Gravity.RIGHT

            hintView = TextView(context).apply {
                textSize = 12f
                setTextColor(ResourceUtils.getColor(context, R.color.green_asheghi_dark))
                typeface = FontUtils.getBoldTypeface(context)
                gravity = Gravity.RIGHT
            }

            valueView = TextView(context).apply {
                textSize = 12f
                setTextColor(ResourceUtils.getColor(context, R.color.primary))
                typeface = FontUtils.getTypeface(context)
                gravity = Gravity.RIGHT
            }

            val valueViewParams = LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent())
            valueViewParams.rightMargin = ResourceUtils.dpToPx(4)

            // valueView is added first and hintView second. The 4dp right margin on valueView is
            // the only gap between the two texts.
            addView(valueView, valueViewParams)
            addView(hintView, LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent()))
        }

        fun setValues(hint: CharSequence, value: CharSequence) {
            hintView.text = hint
            valueView.text = value
        }

    }
}
