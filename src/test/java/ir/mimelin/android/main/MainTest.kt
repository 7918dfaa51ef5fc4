/*
 * Drives MainActivity through its bottom tabs, the home page filled from the test server, its
 * slides and quick-access page, version checks, server-down mode, logout, push-token registration
 * and guest limits. Tests poll with await, or with awaitShown, which also moves the main looper's
 * clock. Views are found by exact text or by class with small recursive searches. Build numbers
 * and remote config changed by a test are put back afterwards, so each test starts at the current
 * version with no remote overrides.
 */
package ir.mimelin.android.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.home.view.ProductsFragment
import app.utils.LoginMode
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.bill.BillActivity
import ir.mimelin.android.ui.evrato.flight.FlightActivity
import ir.mimelin.android.ui.evrato.view.my_haftadsi.MyHaftadsiFragment
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.ForceUpdateActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.messages.view.MessagesFragment
import app.profile.tabs.ProfileTabsFragment as ProfileFragment
import ir.mimelin.android.ui.splash.view.SplashActivity
import ir.mimelin.android.ui.status.serverdown.view.ServerDownFragment
import ir.mimelin.android.ui.transactions.view.TransactionsFragment
import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity
import ir.mimelin.android.ui.vitrin.view.host.HostFragment
import ir.mimelin.android.widget.ListItemView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class MainTest : AppTest() {

    @After
    fun restoreServer() {
        // Clears remote values set by a test, such as the server-down flag, and puts the build
        // numbers back to latest 280 and minimum 270. Under that baseline the current-version test
        // expects no dialog.
        FirebaseRemoteConfig.clearRemoteValues()
        server.store().version.latestBuildNumber = 280
        server.store().version.minBuildNumber = 270
    }

    /** The launcher routes the session to the main screen, which then starts with that intent. */
    private fun openMain() = launch(MainActivity::class.java)

    /** Lets the clock run on, so that layout frames and posted work happen while waiting. */
    private fun awaitShown(condition: () -> Boolean) = await {
        // Each poll advances the main looper by 50 ms, so delayed posts and layout passes get to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    private fun MainActivity.content() = supportFragmentManager.findFragmentById(R.id.container)

    private fun MainActivity.navigation() = findViewById<BottomNavigationView>(R.id.mBottomNavigation)

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly; gives
     * null when there is none.
     */
    private fun View.withText(text: String): View? {
        if (this is TextView && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
        return null
    }

    /**
     * The same search by class: the view itself if it matches, otherwise the first match found
     * depth-first among its children.
     */
    private fun <T : View> View.firstOf(type: Class<T>): T? {
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).firstOf(type)?.let { return it }
        return null
    }

    /** The views of every window on screen (the activity's, dialogs', popups'). */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        // WindowManagerGlobal is an internal platform class reached by reflection. Its mViews
        // field holds the root view of every added window, and toList returns a copy of that list.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    }

    /**
     * The home page must be present here; the !! fails the test if home() gives null.
     */
    private fun MainActivity.products(): ProductsFragment = home()!!

    @Test
    fun theBottomTabsSwitchTheScreensAndTheProfileShowsTheUsersName() {
        signIn()
        val main = openMain()
        await { main.content() is HostFragment }
        // The bottom bar has four tabs. Each selection below waits for the matching fragment in
        // the container; the profile tab also waits for the user's name in its title.
        assertEquals(4, main.navigation().menu.size())

        main.navigation().selectedItemId = R.id.navigation_transactions
        await { main.content() is TransactionsFragment }
        main.navigation().selectedItemId = R.id.navigation_messages
        await { main.content() is MessagesFragment }
        main.navigation().selectedItemId = R.id.navigation_profile
        await { main.content() is ProfileFragment && main.findViewById<TextView>(R.id.tvTitle).text.toString() == "Sara Ahmadi" }
        main.navigation().selectedItemId = R.id.navigation_evrato
        await { main.content() is HostFragment }
    }

    @Test
    fun theMessagesTabCarriesTheCountOfUnreadMessages() {
        signIn()
        val main = openMain()
        // The menu view is the navigation's first child, and its second item is the messages tab,
        // whose badge must show 2.
        val messagesItem = (main.navigation().getChildAt(0) as BottomNavigationMenuView).getChildAt(1)
        await { messagesItem.findViewById<TextView>(R.id.badgeTv)?.text?.toString() == "2" }
    }

    @Test
    fun theHomePageIsFilledFromTheBackendAndItsTilesOpenTheirScreens() {
        signIn()
        val main = openMain()
        awaitShown { main.content() is HostFragment && main.products().mCharityRow.withText("Support an orphan") != null }
        val products = main.products()
        // The recorded paths show that the slider markup and the available charity types were both
        // requested.
        val asked = server.received().map { it.path }
        assertTrue(asked.contains("/api/services/markup/billvitrinslider"))
        assertTrue(asked.contains("/api/products/charity/types/available"))

        awaitShown { products.mPayingBillsRow.withText(main.getString(R.string.electricity_bill)) != null }
        products.mPayingBillsRow.findTile(main.getString(R.string.electricity_bill))!!.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(BillActivity::class.java.name, opened.component!!.className)
        // Each tile's Intent is read right after its click, so it belongs to that tile. The bill
        // tile passes position 2 and the ticket tile passes page action 2.
        assertEquals(2, opened.getIntExtra("param_position", -1))

        products.mPassengerTicketRow.findTile(main.getString(R.string.passenger_host_ticket))!!.performClick()
        val flight = shadowOf(main).nextStartedActivity
        assertEquals(FlightActivity::class.java.name, flight.component!!.className)
        assertEquals(2, flight.getIntExtra("extra_page_action", -1))
    }

    @Test
    @Config(qualifiers = "xlarge")
    fun onAnExtraLargeScreenTheHomeBannerKeepsMostOfTheWidth() {
        signIn()
        val main = openMain()
        awaitShown { main.content() is HostFragment && main.home()?.view != null }
        val banner = main.products().view!!.findViewById<ViewPager2>(R.id.viewPager)
        // Under the xlarge qualifier the banner's two side paddings together must stay under half
        // the screen width.
        assertTrue(banner.paddingLeft + banner.paddingRight < main.resources.displayMetrics.widthPixels / 2)
    }

    /** Taps the home slide at this position once its guide (the answer to its markup request) has reached the page. */
    private fun MainActivity.tapSlide(position: Int, guideList: String): View {
        // The guide list is a private field of ProductsFragment, read by reflection. The slide is
        // tapped only once that list has content.
        val guide = ProductsFragment::class.java.getDeclaredField(guideList).apply { isAccessible = true }
        awaitShown { home()?.let { (guide.get(it) as List<*>).isNotEmpty() } == true }
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child. The slide's
        // view holder must be bound before it can be clicked.
        val slides = products().view!!.findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView
        awaitShown { slides.findViewHolderForAdapterPosition(position) != null }
        slides.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        awaitShown { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test
    fun aSpecialOfferSlideShowsItsGuideAndContinuesToTheTopUp() {
        signIn()
        val main = openMain()
        val sheet = main.tapSlide(0, "mSpecialBuyList")
        assertNotNull(sheet.withText("Top up 50,000 toman in one tap."))
        sheet.withText(main.getString(R.string.continuation))!!.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(MobileNetAndChargeActivity::class.java.name, opened.component!!.className)
        assertEquals(main.getString(R.string.special_offer), opened.getStringExtra("param_title"))
        // The request JSON carries the price in rial: 50,000 toman × 10 = 500,000.
        assertTrue(opened.getStringExtra("param_request")!!.contains("\"priceRial\":\"500000\""))
    }

    @Test
    fun theAddCreditSlideContinuesToTheProfilesCreditPage() {
        signIn()
        val main = openMain()
        main.tapSlide(2, "mCreditGuideList").withText(main.getString(R.string.continuation))!!.performClick()
        // Continuing switches to the profile tab, and its pager must stand on page 0, the credit
        // page.
        awaitShown { main.content() is ProfileFragment && main.findViewById<ViewPager>(R.id.viewpagerr) != null }
        assertEquals(R.id.navigation_profile, main.navigation().selectedItemId)
        assertEquals(0, main.findViewById<ViewPager>(R.id.viewpagerr).currentItem)
    }

    @Test
    fun theQuickAccessPageListsTheUsersShortcutsBillsAndCards() {
        signIn()
        val main = openMain()
        await { main.content() is HostFragment }
        val host = main.content() as HostFragment
        // Page 0 of the home pager holds the quick-access fragment, found as the host's single
        // MyHaftadsiFragment child.
        host.view!!.findViewById<ViewPager>(R.id.vpEvratoViewPager).currentItem = 0
        val quickAccess = host.childFragmentManager.fragments.filterIsInstance<MyHaftadsiFragment>().single()
        awaitShown { quickAccess.view!!.withText("Mobile top-up") != null }
        val list = quickAccess.view!!.firstOf(RecyclerView::class.java)!!
        // Scrolling to position 7 makes the list bind a row further down, where the bill entry
        // shows. Scrolling back brings the first shortcut into view again.
        list.scrollToPosition(7)
        awaitShown { quickAccess.view!!.withText("Home water") != null }

        list.scrollToPosition(0)
        awaitShown { quickAccess.view!!.withText("Mobile top-up") != null }
        var shortcut = quickAccess.view!!.withText("Mobile top-up")!!
        // The tap goes to the enclosing ListItemView, reached by walking up the parents from the
        // matched text view.
        while (shortcut !is ListItemView) shortcut = shortcut.parent as View
        shortcut.performClick()
        awaitShown { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.withText(main.getString(R.string.payment_confirm)) != null)
    }

    @Test
    fun aNewerVersionIsOfferedAndNotNowMarksTheProfileTab() {
        // A latest build of 281, one above the restored 280, gets an update offered while the
        // minimum stays at 270.
        server.store().version.latestBuildNumber = 281
        signIn()
        val main = openMain()
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(server.store().version.message, dialog.findViewById<TextView>(R.id.tvMessage).text.toString())
        dialog.findViewById<View>(R.id.btnNotNow).performClick()
        // Not now leaves a badge of 1 on the profile tab, the menu's first item.
        val profileItem = (main.navigation().getChildAt(0) as BottomNavigationMenuView).getChildAt(0)
        assertEquals("1", profileItem.findViewById<TextView>(R.id.badgeTv).text.toString())
    }

    @Test
    fun aDeprecatedVersionMustBeUpdated() {
        // Raising the minimum to 285, with latest at 290, sends the app to ForceUpdateActivity
        // with the version data in param_object.
        server.store().version.latestBuildNumber = 290
        server.store().version.minBuildNumber = 285
        signIn()
        val main = openMain()
        var next: Intent? = null
        // Robolectric removes an Intent from the queue when nextStartedActivity reads it, so the
        // first non-null one is kept in next.
        await { shadowOf(main).nextStartedActivity?.also { next = it } != null }
        assertEquals(ForceUpdateActivity::class.java.name, next!!.component!!.className)
        assertNotNull(next!!.getSerializableExtra("param_object"))
    }

    @Test
    fun theCurrentVersionAsksNothing() {
        signIn()
        val main = openMain()
        val messagesItem = (main.navigation().getChildAt(0) as BottomNavigationMenuView).getChildAt(1)
        // The unread badge serves as a sign that the startup requests have been answered. The
        // short sleep and idle then give a late version answer time to arrive before checking that
        // nothing was shown or started.
        await { messagesItem.findViewById<TextView>(R.id.badgeTv)?.text?.toString() == "2" }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun whileTheServiceIsDownTheServerDownPageHidesTheTabs() {
        // Setting the server_down_busy remote flag to true makes the main screen show
        // ServerDownFragment and hide the bottom bar.
        FirebaseRemoteConfig.setRemoteValue("server_down_busy", "true")
        signIn()
        val main = openMain()
        await { main.content() is ServerDownFragment }
        assertEquals(View.GONE, main.navigation().visibility)
    }

    @Test
    fun exitInTheProfileMenuLogsOut() {
        signIn()
        val main = openMain()
        main.navigation().selectedItemId = R.id.navigation_profile
        await { main.content() is ProfileFragment }
        // The settings icon in the profile toolbar is found by its drawable id, set as the view's
        // tag.
        main.findViewById<View>(R.id.mToolbar).findViewWithTag<View>(R.drawable.ic_settings).performClick()
        awaitShown { windows().any { it.withText(main.getString(R.string.exit)) != null } }
        // The exit entry lies in a popup window, so every window is searched. The walk up stops at
        // the ListView, so the click goes through the list with the entry's position.
        var row = windows().firstNotNullOf { it.withText(main.getString(R.string.exit)) }
        while (row.parent !is ListView) row = row.parent as View
        val list = row.parent as ListView
        list.performItemClick(row, list.getPositionForView(row), 0)

        await { shadowOf(main).nextStartedActivity?.component?.className == LandingActivity::class.java.name }
        // The logout request must send the device's uid as its deviceUID form field.
        assertTrue(server.received().any { it.path == "/api/auth/logout" && it.form["deviceUID"] == main.dataManager.getDeviceUid() })
        assertFalse(main.dataManager.isServerLoggedIn())
    }

    @Test
    fun thePushTokenIsRegisteredForTheDevice() {
        signIn()
        val main = openMain()
        // The presenter's registration is called directly. Once the token is saved, the server
        // store maps the device uid to it.
        main.mPresenter.registerPushToken("push-token-1")
        await { server.store().notificationIds[main.dataManager.getDeviceUid()] == "push-token-1" }
    }

    @Test
    fun aGuestStaysOnTheCurrentTabWhenOpeningTheProfile() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        // Only the guest login mode is set, with no signIn. Selecting the profile tab is then
        // refused, leaving the current tab and showing a toast.
        splash.dataManager.setLoggedInMode(LoginMode.LOGGED_IN_MODE_GUEST)
        val main = openMain()
        await { main.content() is HostFragment }
        main.navigation().selectedItemId = R.id.navigation_profile
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(main.content() is HostFragment)
        assertEquals(R.id.navigation_evrato, main.navigation().selectedItemId)
        assertEquals(main.getString(R.string.login_to_open_profile), ShadowToast.getTextOfLatestToast())
    }
}
