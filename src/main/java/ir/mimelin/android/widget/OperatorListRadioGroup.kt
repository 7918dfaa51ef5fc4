/*
 * Turns a RadioGroup into a picker for three mobile operators, each shown as a radio button with
 * an end-side icon. The constructor inflates the child buttons, registers this group as each
 * button's checked-change listener and loads normal and selected icons. Any change to a button's
 * checked state, whether from a tap or from setCheckedOperator or clearCheck, passes through
 * onCheckedChanged. That method tells the registered OperatorSelectionListener which operator was
 * picked and swaps icons and typefaces so that only the picked button is bold with its selected
 * icon. Callers can also hide one operator's button or make only one button clickable.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDelegate
import ir.mimelin.android.R
import app.enums.Operator
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import kotlinx.android.synthetic.main.view_operator_list.view.*

class OperatorListRadioGroup @JvmOverloads constructor(context: Context,
        attrs: AttributeSet? = null) : RadioGroup(context, attrs), CompoundButton.OnCheckedChangeListener {

    // Normal icons, loaded once in loadIcons and put back on a button when another operator is
    // checked.
    private var irancellDrawable: Drawable? = null
    private var mciDrawable: Drawable? = null
    private var rightelDrawable: Drawable? = null

    // Selected icons; a button shows one only while it is the checked one.
    private var irancellSelectedDrawable: Drawable? = null
    private var mciSelectedDrawable: Drawable? = null
    private var rightelSelectedDrawable: Drawable? = null

    // Receives the operator each time a button becomes checked; null means nobody is told.
    private var mCheckedChangeListener: OperatorSelectionListener? = null

    // Operator whose button is hidden by setOperatorVisibility
    private var hiddenOperator: Operator? = null

    // Runs initView on construction, so the inflated button views exist before any other method
    // uses them.
    init {
        initView()
    }

    // Clears the selection first, then leaves only the given operator's button clickable; for null
    // only the clearing happens and clickability stays as it was.
    fun setClickableOperator(operator: Operator?) {
        clearCheck()
        when (operator) {
            Operator.IRANCELL -> {
                rbIrancellTransport.isClickable = true
                rbMciTransport.isClickable = false
                rbRightelTransport.isClickable = false
            }
            Operator.MCI -> {
                rbIrancellTransport.isClickable = false
                rbMciTransport.isClickable = true
                rbRightelTransport.isClickable = false
            }
            Operator.RIGHTEL -> {
                rbIrancellTransport.isClickable = false
                rbMciTransport.isClickable = false
                rbRightelTransport.isClickable = true
            }
            else -> {
            }
        }
    }

    fun initView() {
        // This is a process-wide AppCompat setting, turned on before the layout and its vector
        // icons are inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // The numeric id is a layout resource; attachToRoot true makes its buttons children of
        // this group, which the synthetic rb* properties depend on.
        LayoutInflater.from(context).inflate(2131558611, this, true)
        // Registering this group on each button sends every checked-state change to
        // onCheckedChanged.
        rbIrancellTransport.setOnCheckedChangeListener(this)
        rbMciTransport.setOnCheckedChangeListener(this)
        rbRightelTransport.setOnCheckedChangeListener(this)
        // Runs after inflation because it sets icons on the inflated buttons; each starts with its
        // normal icon.
        loadIcons()
    }

    // Unchecks all three buttons directly and calls onCheckedChanged with a null button and false,
    // which puts every button back on the regular typeface.
    override fun clearCheck() {
        rbIrancellTransport.isChecked = false
        rbRightelTransport.isChecked = false
        rbMciTransport.isChecked = false
        onCheckedChanged(null, false)
        invalidate()
        hiddenOperator?.let { setCheckedOperator(it) }
        super.clearCheck()
    }

    // Records the operator and shows the other two buttons while removing the given one from
    // layout with GONE; null is recorded but changes no visibility.
    fun setOperatorVisibility(operator: Operator?) {
        hiddenOperator = operator
        when (operator) {
            Operator.IRANCELL -> {
                rbIrancellTransport.visibility = View.GONE
                rbMciTransport.visibility = View.VISIBLE
                rbRightelTransport.visibility = View.VISIBLE
            }
            Operator.MCI -> {
                rbIrancellTransport.visibility = View.VISIBLE
                rbMciTransport.visibility = View.GONE
                rbRightelTransport.visibility = View.VISIBLE
            }
            Operator.RIGHTEL -> {
                rbIrancellTransport.visibility = View.VISIBLE
                rbMciTransport.visibility = View.VISIBLE
                rbRightelTransport.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    // Each numeric id is a drawable resource read through ResourceUtils; icons go in the relative
    // end slot, after the text.
    fun loadIcons() {
        irancellDrawable = ResourceUtils.getDrawable(context, 2131231256)
        mciDrawable = ResourceUtils.getDrawable(context, 2131231254)
        rightelDrawable = ResourceUtils.getDrawable(context, 2131231259)
        irancellSelectedDrawable = ResourceUtils.getDrawable(context, 2131231257)
        mciSelectedDrawable = ResourceUtils.getDrawable(context, 2131231255)
        rightelSelectedDrawable = ResourceUtils.getDrawable(context, 2131231260)
        rbIrancellTransport.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, irancellDrawable, null)
        rbMciTransport.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mciDrawable, null)
        rbRightelTransport.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightelDrawable, null)
    }

    // If more than one button were checked, the order of tests decides: Irancell, then Rightel,
    // then MCI; null when none is checked.
    fun getSelectedOperator(): Operator? {
        return when {
            rbIrancellTransport.isChecked -> Operator.IRANCELL
            rbRightelTransport.isChecked -> Operator.RIGHTEL
            rbMciTransport.isChecked -> Operator.MCI
            else -> null
        }
    }

    // The listener is told before the restyle, so code in onOperatorSelected still sees the old
    // icons and fonts.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        Logger.debug("OperatorListRadioGroup , onCheckedChanged , $isChecked")
        if (isChecked) {
            // An unknown or null id with isChecked true does nothing here.
            when (buttonView?.id) {
                R.id.rbIrancellTransport -> {
                    mCheckedChangeListener?.onOperatorSelected(Operator.IRANCELL)
                    rbIrancellTransport.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, irancellSelectedDrawable, null)
                    rbMciTransport.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mciDrawable, null)
                    rbRightelTransport.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightelDrawable, null)
                    rbIrancellTransport.typeface = FontUtils.getBoldTypeface(context)
                    rbMciTransport.typeface = FontUtils.getTypeface(context)
                    rbRightelTransport.typeface = FontUtils.getTypeface(context)
                }
                R.id.rbRightelTransport -> {
                    mCheckedChangeListener?.onOperatorSelected(Operator.RIGHTEL)
                    rbIrancellTransport.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, irancellDrawable, null)
                    rbMciTransport.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mciDrawable, null)
                    rbRightelTransport.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightelSelectedDrawable, null)
                    rbIrancellTransport.typeface = FontUtils.getTypeface(context)
                    rbMciTransport.typeface = FontUtils.getTypeface(context)
                    rbRightelTransport.typeface = FontUtils.getBoldTypeface(context)
                }
                R.id.rbMciTransport -> {
                    mCheckedChangeListener?.onOperatorSelected(Operator.MCI)
                    rbIrancellTransport.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, irancellDrawable, null)
                    rbMciTransport.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mciSelectedDrawable, null)
                    rbRightelTransport.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightelDrawable, null)
                    rbIrancellTransport.typeface = FontUtils.getTypeface(context)
                    rbMciTransport.typeface = FontUtils.getBoldTypeface(context)
                    rbRightelTransport.typeface = FontUtils.getTypeface(context)
                }
            }
        } else {
            rbIrancellTransport.typeface = FontUtils.getTypeface(context)
            rbMciTransport.typeface = FontUtils.getTypeface(context)
            rbRightelTransport.typeface = FontUtils.getTypeface(context)
        }
    }

    // Setting isChecked fires onCheckedChanged, so picking an operator here also notifies the
    // listener; for example MCI makes that button bold with its selected icon. Null falls through
    // to clearCheck.
    fun setCheckedOperator(operator: Operator?) {
        when (operator) {
            Operator.IRANCELL -> {
                rbIrancellTransport.isChecked = true
                rbRightelTransport.isChecked = false
                rbMciTransport.isChecked = false
            }
            Operator.RIGHTEL -> {
                rbIrancellTransport.isChecked = false
                rbRightelTransport.isChecked = true
                rbMciTransport.isChecked = false
            }
            Operator.MCI -> {
                rbIrancellTransport.isChecked = false
                rbRightelTransport.isChecked = false
                rbMciTransport.isChecked = true
            }
            else -> clearCheck()
        }
    }

    // Replaces any earlier listener; passing null stops notifications.
    fun setMCheckedChangeListener(listener: OperatorSelectionListener?) {
        mCheckedChangeListener = listener
    }

    // Implemented by callers that want to learn which operator the user or code selected.
    interface OperatorSelectionListener {
        fun onOperatorSelected(operator: Operator?)
    }

}
