/*
 * Checks the profile's ids page against the test server: the people who signed up with each
 * referrer id, making and deleting an id, and loading an id's invitees page by page. Rows are
 * found by their text with rowWithText, an id's invitees screen opens from a tap on its
 * invite_divider view, and the requests the server got show which id or page was asked for.
 */
package ir.mimelin.android.profile

import android.app.Activity
import android.view.View
import android.widget.ListView
import backend.Store
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.profile.tabs.user_ids.add.view.AddUserIdActivity
import ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.view.SubcategoriesActivity
import ir.mimelin.android.widget.CustomEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RuntimeEnvironment

class UserIdsTest : ProfileTest() {

    @Test
    fun theIdsShowWhoSignedUpWithThem() {
        signedIn()
        val main = profileTab(1)
        val rows = main.findViewById<RecyclerView>(R.id.rv)
        await { rows.adapter!!.itemCount > 6 }
        assertTrue(rows.rowWithText("SARA24") != null)
        val u1001 = rows.rowWithText("U1001")!!
        // U1001 starts with one invitee, shown in the row's invitees text and listed on its screen
        // as Reza Karimi.
        assertTrue(u1001.viewWithText(main.getString(R.string.invitees, 1)) != null)
        val invitees = tapToOpen<SubcategoriesActivity>(main, u1001.findViewById(R.id.invite_divider))
        await { invitees.findViewById<RecyclerView>(R.id.rv).viewWithText("Reza Karimi") != null }
        assertEquals("0", requests("user/invitees/U1001").last().query["page"])
    }

    @Test
    fun aNewIdIsCreatedOnceAndCanBeDeleted() {
        signedIn()
        val main = profileTab(1)
        val add = tapToOpen<AddUserIdActivity>(main, main.findViewById(R.id.btnCreateId))
        add.findViewById<CustomEditText>(R.id.etId).setText("U1002")
        add.findViewById<View>(R.id.btnSubmit).performClick()
        // U1002 already belongs to someone, so the screen stays open with a toast until a free id
        // is given.
        awaitToast("This id is taken. Choose another one.")
        add.findViewById<CustomEditText>(R.id.etId).setText("NEWID9")
        add.findViewById<View>(R.id.btnSubmit).performClick()
        await { add.isFinishing }
        // On success the screen finishes and hands the new id back under param_object.
        assertEquals("NEWID9", shadowOf(add).resultIntent.getStringExtra("param_object"))

        val again = profileTab(1)
        val newId = again.findViewById<RecyclerView>(R.id.rv).rowWithText("NEWID9")!!
        val id = tapToOpen<SubcategoriesActivity>(again, newId.findViewById(R.id.invite_divider))
        id.findViewById<View>(R.id.ivMore).performClick()
        // The more button opens a popup menu whose first item asks for confirmation in a dialog;
        // its delete text is found and tapped.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        menu.performItemClick(null, 0, 0)
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().window!!.decorView.viewWithText(id.getString(R.string.delete))!!.performClick()
        await { id.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(id).resultCode)
        // The delete goes out as a DELETE request to user/referid carrying the id in its form.
        assertEquals("NEWID9", requests("user/referid").last { it.method == "DELETE" }.form["referid"])

        val later = profileTab(1)
        val deletedTitle = later.getString(R.string.deleted_invites)
        val deletedRow = later.findViewById<RecyclerView>(R.id.rv).rowWithText(deletedTitle)!!
        val deleted = tapToOpen<SubcategoriesActivity>(later, deletedRow.findViewById(R.id.invite_divider))
        // Deleted ids' invitees open the same screen, told apart by the intent action, and are
        // loaded from user/invitees/deleted/all.
        assertEquals("action_deleted_ids", deleted.intent.action)
        await { requests("user/invitees/deleted/all").isNotEmpty() }
    }

    @Test
    fun theInviteesOfAnIdComePageAfterPageWhileTheListIsScrolledBackAndForth() {
        // Adds 25 invitees of U1001 with phones 09130000001 to 09130000025, making 26 with the one
        // already there; the finally block removes them so other tests see one invitee.
        val added = (1..25).map { i -> Store.User().apply { phone = "0913%07d".format(i); password = "p"; identifierCode = "U1001"; name = "Invitee $i" } }
        added.forEach { server.store().users[it.phone] = it }
        // Requests made before this test are skipped, so pages() lists only the pages asked for
        // here.
        val asked = requests("user/invitees/U1001").size
        fun pages() = requests("user/invitees/U1001").drop(asked).map { it.query["page"] }
        try {
            signedIn()
            val main = profileTab(1)
            val u1001 = main.findViewById<RecyclerView>(R.id.rv).rowWithText("U1001")!!
            val invitees = tapToOpen<SubcategoriesActivity>(main, u1001.findViewById(R.id.invite_divider))
            val list = invitees.findViewById<RecyclerView>(R.id.rv)
            await { list.adapter!!.itemCount > 16 }
            // down to the loading row, which asks for the next page, then up and down again while that page loads
            for (position in listOf(list.adapter!!.itemCount - 1, 0, 8, list.adapter!!.itemCount - 1)) {
                list.scrollToPosition(position)
                // Each scroll is followed by a measure and layout, so rows at the new position are
                // actually bound.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 480, 400)
            }
            // Scrolling back and forth while page 1 loads must not ask for it twice; exactly pages
            // 0, 1 and then 2 are expected.
            await { pages().size == 2 && list.adapter!!.itemCount > 26 }
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            await { pages().size == 3 }
            assertEquals(listOf("0", "1", "2"), pages())
        } finally {
            added.forEach { server.store().users.remove(it.phone) }
        }
    }
}
