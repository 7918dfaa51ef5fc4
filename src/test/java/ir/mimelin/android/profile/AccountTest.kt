/*
 * Tests for the settings tab of the profile screen (profile tab index 2), built on helpers from
 * ProfileTest such as signedIn, profileTab, tapToOpen, open, requests and awaitToast. Each test
 * drives one settings screen and checks both the requests sent and what the server store or
 * DataManager holds afterwards. Tests that change the seed user's name, password, identifier code
 * or shortcuts set them back at the end, because the other tests read the same store.
 */
package ir.mimelin.android.profile

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.user.UserPhoneNumber
import ir.mimelin.android.R
import ir.mimelin.android.ui.dialog.BottomMenuDialog
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.profile.tabs.others.changepass.view.ChangePasswordActivity
import ir.mimelin.android.ui.profile.tabs.others.crisp.CrispActivity
import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity
import ir.mimelin.android.ui.profile.tabs.others.identifier_code.view.IdentifierCodeActivity
import ir.mimelin.android.ui.profile.tabs.others.numbers.add.view.AddNumberActivity
import ir.mimelin.android.ui.profile.tabs.others.numbers.view.NumbersActivity
import ir.mimelin.android.ui.profile.tabs.others.shortcuts.view.ShortcutsActivity
import ir.mimelin.android.ui.userpass.view.UserPassActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.ListItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AccountTest : ProfileTest() {

    @Test
    fun theSettingsRowsOpenTheirScreensAndLinks() {
        val dataManager = signedIn()
        val main = profileTab(2)
        // Each pair links a settings row to the activity class its click must start. started(main)
        // is compared with that class name.
        listOf(R.id.livEditUserInfo to EditUserInfoActivity::class, R.id.livChangePassword to ChangePasswordActivity::class,
            R.id.livIdentifierId to IdentifierCodeActivity::class, R.id.livShortcuts to ShortcutsActivity::class,
            R.id.livSavedNumbers to NumbersActivity::class, R.id.loginPass to UserPassActivity::class).forEach { (row, screen) ->
            main.findViewById<View>(row).performClick()
            assertEquals(screen.java.name, started(main))
        }
        main.findViewById<View>(R.id.livTerms).performClick()
        // The terms row opens an address as intent data instead of starting one of the app's
        // activities.
        assertEquals("https://app.example/terms", shadowOf(main).nextStartedActivity.dataString)
        main.findViewById<View>(R.id.livPayWithOneClick).performClick()
        // The toggle is written into the saved settings at once, with no submit step.
        assertTrue(dataManager.getSetting().payWithOneClick)
        // The update row shows only when the settings hold both update links.
        assertEquals(View.GONE, main.findViewById<View>(R.id.livUpdate).visibility)
    }

    @Test
    fun aNewNameIsSentAndKept() {
        val dataManager = signedIn()
        val main = profileTab(2)
        val screen = tapToOpen<EditUserInfoActivity>(main, main.findViewById(R.id.livEditUserInfo))
        val name = screen.findViewById<CustomEditText>(R.id.etFullname)
        // The screen opens with the name already in the store filled in.
        assertEquals("Sara Ahmadi", name.text)
        name.setText("Sara Karimi")
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        await { server.store().user("09120000001").name == "Sara Karimi" }
        // The local user copy updates after the server accepts the change, so it is awaited on its
        // own.
        await { dataManager.getUserInfo2()?.name == "Sara Karimi" }
        // Restores the seeded name.
        server.store().user("09120000001").name = "Sara Ahmadi"
    }

    @Test
    fun thePasswordChangesOnlyWithTheRightCurrentOne() {
        signedIn()
        val main = profileTab(2)
        val screen = tapToOpen<ChangePasswordActivity>(main, main.findViewById(R.id.livChangePassword))
        fun submit(current: String, new: String, repeat: String) {
            screen.findViewById<EditText>(R.id.etCurrentPass).setText(current)
            screen.findViewById<EditText>(R.id.etNewPass).setText(new)
            screen.findViewById<EditText>(R.id.etNewPassRepeat).setText(repeat)
            screen.findViewById<View>(R.id.btnSubmit).performClick()
        }
        // The repeat does not match, so the error is set on the repeat field and no request is
        // sent.
        submit("secret1", "secret9", "secret8")
        assertEquals(screen.getString(R.string.passrepeatvalidation), screen.findViewById<EditText>(R.id.etNewPassRepeat).error)
        submit("wrong", "secret9", "secret9")
        // A wrong current password passes the local checks, reaches the server and comes back as
        // this toast.
        awaitToast("The current password is wrong.")
        submit("secret1", "secret9", "secret9")
        await { server.store().user("09120000001").password == "secret9" }
        // Only two change requests were sent, which proves the mismatched first try never left the
        // screen.
        assertEquals(listOf("wrong", "secret1"), requests("auth/password/change").map { it.form["oldpass"] })
        // Restores the seeded password.
        server.store().user("09120000001").password = "secret1"
    }

    @Test
    fun theIdentifierCodeIsGivenOnce() {
        signedIn()
        val main = profileTab(2)
        val screen = tapToOpen<IdentifierCodeActivity>(main, main.findViewById(R.id.livIdentifierId))
        val code = screen.findViewById<EditText>(R.id.edt)
        code.setText("U1001")
        screen.findViewById<View>(R.id.btn).performClick()
        // The first code is refused with this toast, and the wait on the field below shows that
        // the second is accepted.
        awaitToast("You can't give your own id.")
        code.setText("U1002")
        screen.findViewById<View>(R.id.btn).performClick()
        // After an accepted code the field is disabled, so a code can be given only once.
        await { !code.isEnabled }
        assertEquals("U1002", server.store().user("09120000001").identifierCode)
        server.store().user("09120000001").identifierCode = ""
    }

    @Test
    fun savedNumbersAreListedAddedEditedAndDeleted() {
        signedIn()
        val main = profileTab(2)
        val numbers = tapToOpen<NumbersActivity>(main, main.findViewById(R.id.livSavedNumbers))
        val rows = numbers.findViewById<RecyclerView>(R.id.rv)
        // The seed user starts with one saved number.
        await { rows.adapter!!.itemCount == 1 }
        numbers.findViewById<View>(R.id.btnAdd).performClick()
        val add = open<AddNumberActivity>(shadowOf(numbers).nextStartedActivity)
        val pick = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        // Registers a handler for the contacts pick intent, so tapping the picker icon has an
        // activity to start.
        shadowOf(add.packageManager).addResolveInfoForIntent(pick, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "contacts"; name = "Picker" }
        })
        // The contact-picker icon is the visible ImageView among the phone field's children.
        add.findViewById<CustomEditText>(R.id.etPhone).let { (0 until it.childCount).map(it::getChildAt) }
            .first { it is ImageView && it.visibility == View.VISIBLE }.performClick()
        assertEquals(Intent.ACTION_PICK, shadowOf(add).nextStartedActivityForResult.intent.action)
        // a number too short to be a mobile is not saved
        add.findViewById<CustomEditText>(R.id.etPhone).setText("0935")
        add.findViewById<CustomEditText>(R.id.etName).setText("Ali")
        add.findViewById<View>(R.id.btnSubmit).performClick()
        // settle lets pending work run, so isFinishing reflects the rejected submit and not a
        // check made too early.
        settle()
        assertFalse(add.isFinishing)
        add.findViewById<CustomEditText>(R.id.etPhone).setText("09351234567")
        add.findViewById<CustomEditText>(R.id.etName).setText("Ali")
        add.findViewById<View>(R.id.btnSubmit).performClick()
        await { add.isFinishing }
        // The edit screen is opened directly with action_edit, a position and the saved number,
        // the extras a tap in the list would pass.
        val edit = open<AddNumberActivity>(Intent("action_edit").putExtra("param_position", 1)
            .putExtra("param_object", UserPhoneNumber("09351234567", provider = "irancell", nickname = "Ali")))
        edit.findViewById<CustomEditText>(R.id.etName).setText("Ali Reza")
        edit.findViewById<View>(R.id.btnSubmit).performClick()
        await { edit.isFinishing }
        // Adding sends PUT and editing sends PATCH, in that order.
        assertEquals(listOf("PUT", "PATCH"), requests("user/favoriteNumbers").map { it.method })
        val back = open<NumbersActivity>()
        val list = back.findViewById<RecyclerView>(R.id.rv)
        await { list.adapter!!.itemCount == 2 }
        val row = list.layoutManager!!.findViewByPosition(0) as ListItemView
        // The row's end icon (a favourite's delete icon) is the image that takes taps.
        (0 until row.childCount).map(row::getChildAt).first { it is ImageView && it.hasOnClickListeners() }.performClick()
        await { list.adapter!!.itemCount == 1 }
        // The delete request names the seeded number at row 0, not the one just added and edited.
        assertEquals("09121112233", requests("user/favoriteNumbers").last().form["phoneNumber"])
        // After the delete, the edited number is the only favourite left, at index 0, with its new
        // nickname.
        assertEquals("Ali Reza", server.store().user("09120000001").favoriteNumbers[0].asJsonObject["nickname"].asString)
    }

    @Test
    fun aShortcutIsListedAndDeleted() {
        signedIn()
        val main = profileTab(2)
        val screen = tapToOpen<ShortcutsActivity>(main, main.findViewById(R.id.livShortcuts))
        val rows = screen.findViewById<RecyclerView>(R.id.rv)
        await { rows.adapter!!.itemCount == 2 }
        // Tapping row 1 opens the menu dialog.
        rows.tapRow(1)
        // The delete label's parent is the view that takes the click, not the label itself.
        val menu = ShadowDialog.getLatestDialog().window!!.decorView
        (menu.viewWithText(screen.getString(R.string.cta_delete))!!.parent as View).performClick()
        await { rows.adapter!!.itemCount == 1 }
        // The delete goes out as a DELETE under /api/user/shortcuts.
        assertEquals("DELETE", server.received().last { it.path.startsWith("/api/user/shortcuts") }.method)
    }

    @Test
    fun afterADeleteTheNewFirstShortcutIsTheOneDeleted() {
        val dataManager = signedIn()
        // The seed's two shortcuts again, whichever of them another test deleted.
        listOf("T1001", "T1003").forEach { runCatching { dataManager.addShortcut(it).blockingFirst() } }
        val main = profileTab(2)
        val screen = tapToOpen<ShortcutsActivity>(main, main.findViewById(R.id.livShortcuts))
        val rows = screen.findViewById<RecyclerView>(R.id.rv)
        await { rows.adapter!!.itemCount == 2 }
        // Row 0 is deleted twice, waiting for one row and then none. The two DELETE paths show
        // T1001 was first and T1003 moved up to take its place.
        for (left in 1 downTo 0) {
            rows.tapRow(0)
            val menu = ShadowDialog.getLatestDialog().window!!.decorView
            (menu.viewWithText(screen.getString(R.string.cta_delete))!!.parent as View).performClick()
            await { rows.adapter!!.itemCount == left }
        }
        assertEquals(listOf("/api/user/shortcuts/T1001", "/api/user/shortcuts/T1003"),
            server.received().filter { it.method == "DELETE" }.takeLast(2).map { it.path })
        // Restores both shortcuts, this time without runCatching, so a failed add fails the test.
        listOf("T1001", "T1003").forEach { dataManager.addShortcut(it).blockingFirst() }
    }

    @Test
    fun theSupportChatSaysThereIsNoChatServerAndShowsThePhoneAndName() {
        signedIn()
        val main = profileTab(2)
        // The chat screen opens from the toolbar view whose tag holds the ic_crisp drawable id.
        val chat = tapToOpen<CrispActivity>(main, main.findViewById<View>(R.id.mToolbar).findViewWithTag(R.drawable.ic_crisp))
        val shown = (chat.findViewById<ViewGroup>(R.id.fl_crisp_container).getChildAt(0) as TextView).text.toString()
        // The shown text is passed as the assertion message, so a failure prints it.
        assertTrue(shown, shown.contains("no chat server") && shown.contains("Phone: 09120000001") && shown.contains("Name: Sara Ahmadi"))
    }

    @Test
    fun theSupportChatIsToldTheLatestTransactions() {
        signedIn()
        val main = profileTab(2)
        tapToOpen<CrispActivity>(main, main.findViewById<View>(R.id.mToolbar).findViewWithTag(R.drawable.ic_crisp))
        await { requests("transaction").isNotEmpty() }
        // The transaction request made when the chat opens must carry a non-empty Authorization
        // header, so it runs with the signed-in session.
        assertFalse(requests("transaction").last().header("Authorization").isNullOrEmpty())
    }
}
