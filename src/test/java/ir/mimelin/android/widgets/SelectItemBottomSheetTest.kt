/*
 * Opens a SelectItemBottomSheet with three cities, narrows it by a search in lower case, and taps
 * the one remaining row. It checks that the listener receives the row's index in the full list
 * together with the tag given at construction.
 */
package ir.mimelin.android.widgets

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import ir.mimelin.android.R
import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The insurance pickers rely on the sheet's search, whatever the letters' case: a tap on a found row reports its index in the full list. */
@RunWith(RobolectricTestRunner::class)
class SelectItemBottomSheetTest {

    /**
     * Only a title is needed, since the sheet searches by itemTitle().
     */
    private class City(private val name: String) : BaseInsuranceModel() {
        override fun itemTitle(): String = name
    }

    @Test
    fun tapOnSearchResultReportsIndexInFullList() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_QBag)
        val activity = controller.setup().get()
        var picked: Pair<Int, Int>? = null
        // The 7 passed here comes back as the tag of every click, hence the expected 2 to 7.
        val sheet = SelectItemBottomSheet(activity, 7)
            .setItems(arrayListOf(City("Tehran"), City("Shiraz"), City("Tabriz")))
            .setOnItemClickListener(object : SelectItemBottomSheet.OnItemClickListener {
                override fun onItemClick(position: Int, tag: Int) {
                    picked = position to tag
                }
            })
        sheet.show()

        // "tab" matches Tabriz alone despite the capital T, so one row should remain; that row is
        // index 2 in the full list.
        sheet.etSearch.setText("tab")
        val end = System.currentTimeMillis() + 5_000
        // The filtered list can arrive after setText, so the main looper is idled every 20 ms
        // until one row is left or five seconds pass; the assert below reports a timeout.
        while (sheet.mRecyclerView.adapter?.itemCount != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(1, sheet.mRecyclerView.adapter?.itemCount)

        val rv = sheet.mRecyclerView
        rv.measure(1080, 1920)
        // A measure and layout give the RecyclerView real children, so the only row can be tapped
        // at its centre with a down and an up event.
        rv.layout(0, 0, 1080, 1920)
        val row = rv.getChildAt(0)
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val now = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2 to 7, picked)
    }
}
