/*
 * A bottom-sheet filter built in code: a title, one check box per added option, and an apply
 * button that show appends after the options. setSelected must come before addOption, because each
 * box reads the selection only when it is created. Applying sends every option's keys with its
 * box's state, then reports whether any key is on, then dismisses.
 */
package app.main.core.ui.dialog

import android.content.Context
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.main.core.ui.dialog.item.FilterOption
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R

/**
 * A bottom sheet of check boxes, one for each option; applying it hands over every option's keys,
 * true for the checked ones.
 */
class FilterDialog(context: Context) : BottomSheetDialog(context) {

    interface FilterDialogListener {
        fun onApply(data: Map<String, Boolean>)

        /** Whether the applied filter keeps out any type. */
        fun onDataFlagChange(flag: Boolean)
    }

    private val options = ArrayList<Pair<FilterOption, CheckBox>>()
    private val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var listener: FilterDialogListener? = null
    private var selected: Map<String, Boolean> = emptyMap()

    init {
        content.addView(TextView(context).apply { setText(R.string.filter_title) })
        setContentView(content)
    }

    fun setListener(listener: FilterDialogListener) {
        this.listener = listener
    }

    /** The options whose keys are set here start checked. */
    fun setSelected(filters: Map<String, Boolean>?) {
        selected = filters ?: emptyMap()
    }

    fun addOption(option: FilterOption) {
        val box = CheckBox(context).apply {
            setText(option.title)
            // A box starts checked if any of its keys is true in the selection. For example, keys
            // a and b with selection b=true start checked.
            isChecked = option.keys.any { selected[it] == true }
        }
        options.add(option to box)
        content.addView(box)
    }

    override fun show() {
        content.addView(Button(context).apply {
            setText(R.string.filter_apply)
            setOnClickListener {
                val data = LinkedHashMap<String, Boolean>()
                // A key shared by two options takes the later option's state, since that write
                // comes last.
                options.forEach { (option, box) -> option.keys.forEach { data[it] = box.isChecked } }
                listener?.onApply(data)
                // For example, a=false and b=true gives true, and all unchecked gives false.
                listener?.onDataFlagChange(data.containsValue(true))
                dismiss()
            }
        })
        super.show()
    }
}
