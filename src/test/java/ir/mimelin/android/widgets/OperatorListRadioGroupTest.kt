/*
 * Builds an OperatorListRadioGroup on a themed activity and checks that setting RIGHTEL reaches
 * both the listener and the selection, and that setting null leaves nothing selected.
 */
package ir.mimelin.android.widgets

import androidx.appcompat.app.AppCompatActivity
import app.enums.Operator
import ir.mimelin.android.R
import ir.mimelin.android.widget.OperatorListRadioGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The top-up screens clear the operator choice often; with no hidden operator that must just clear it. */
@RunWith(RobolectricTestRunner::class)
class OperatorListRadioGroupTest {

    @Test
    fun clearingTheChoiceUnchecksAllOperators() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // Set before setup(), so the activity is created with the app's theme that the group's
        // views are built in.
        controller.get().setTheme(R.style.Theme_QBag)
        val group = OperatorListRadioGroup(controller.setup().get())
        var heard: Operator? = null
        group.setMCheckedChangeListener(object : OperatorListRadioGroup.OperatorSelectionListener {
            override fun onOperatorSelected(operator: Operator?) {
                heard = operator
            }
        })

        group.setCheckedOperator(Operator.RIGHTEL)
        assertEquals(Operator.RIGHTEL, heard)
        assertEquals(Operator.RIGHTEL, group.getSelectedOperator())

        group.setCheckedOperator(null)
        assertNull(group.getSelectedOperator())
    }
}
