package ir.mimelin.android.profile

import android.app.Activity
import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import app.model.user.InviteesResponse
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.profile.tabs.user_ids.add.view.AddUserIdActivity
import ir.mimelin.android.ui.profile.tabs.user_ids.self.view.UserIdsFragment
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
        val main = open<MainActivity>()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, UserIdsFragment.newInstance()).commitNow()
        await { main.findViewById<View>(R.id.rv).let { it as RecyclerView }.adapter!!.itemCount > 6 }
        val rows = main.findViewById<RecyclerView>(R.id.rv)
        val u1001 = rows.viewWithText("U1001")!!
        assertTrue(rows.viewWithText(main.getString(R.string.invitees, 1)) != null)
        assertTrue(rows.viewWithText("SARA24") != null)
        ((u1001.parent.parent.parent) as View).findViewById<View>(R.id.invite_divider).performClick()
        val invitees = open<SubcategoriesActivity>(shadowOf(main).nextStartedActivity)
        await { invitees.findViewById<RecyclerView>(R.id.rv).viewWithText("Reza Karimi") != null }
        assertEquals("0", requests("user/invitees/U1001").last().query["page"])
    }

    @Test
    fun aNewIdIsCreatedOnceAndCanBeDeleted() {
        signedIn()
        val add = open<AddUserIdActivity>()
        add.findViewById<CustomEditText>(R.id.etId).setText("U1002")
        add.findViewById<View>(R.id.btnSubmit).performClick()
        awaitToast("This id is taken. Choose another one.")
        add.findViewById<CustomEditText>(R.id.etId).setText("NEWID9")
        add.findViewById<View>(R.id.btnSubmit).performClick()
        await { add.isFinishing }
        assertEquals("NEWID9", shadowOf(add).resultIntent.getStringExtra("param_object"))

        val invite = InviteesResponse.InviteModel().apply { referId = "NEWID9"; name = "NEWID9" }
        val id = open<SubcategoriesActivity>(android.content.Intent().putExtra("extra_object", invite))
        id.findViewById<View>(R.id.ivMore).performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        menu.performItemClick(null, 0, 0)
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().window!!.decorView.viewWithText(id.getString(R.string.delete))!!.performClick()
        await { id.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(id).resultCode)
        assertEquals("NEWID9", requests("user/referid").last { it.method == "DELETE" }.form["referid"])
    }
}
