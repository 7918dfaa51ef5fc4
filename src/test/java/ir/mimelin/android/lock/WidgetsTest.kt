/*
 * Covers the app's home-screen widgets: the destination-cards stack widget, fed from cards the
 * user does not own, and the quick-access widget, fed from the signed-in user's shortcuts. Each
 * widget's RemoteViewsService is set up with Robolectric and its view factory is read directly.
 * Clicks are simulated by handing the providers the broadcast Intents a tap would send, and the
 * activities they start are recorded on the application.
 */
package ir.mimelin.android.lock

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import app.card.model.DebitCard
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.service.WidgetQuickAccessUpdateService
import ir.mimelin.android.ui.evrato.cards.CardsListActivity
import ir.mimelin.android.ui.evrato.cards.cards.add.view.AddCardActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.splash.view.SplashActivity
import ir.mimelin.android.ui.widgets.StackWidgetDestCardProvider
import ir.mimelin.android.ui.widgets.StackWidgetDestCardService
import ir.mimelin.android.ui.widgets.WidgetQuickAccessProvider
import ir.mimelin.android.ui.widgets.WidgetQuickAccessService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class WidgetsTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theDestinationCardsWidgetListsOthersCardsAndOpensTheTappedOne() {
        // ownsTheCard = false puts the card among others' cards, which is what the destination
        // widget lists.
        val card = DebitCard().apply { cardNumber = "6037991234567890"; ownerName = "Ali Rezaei"; bankName = "melli"; ownsTheCard = false }
        Robolectric.buildActivity(SplashActivity::class.java).create().get().dataManager.insertCards(card)

        val rows = Robolectric.setupService(StackWidgetDestCardService::class.java).onGetViewFactory(Intent()).apply { onCreate() }
        assertEquals(1, rows.count)
        // The RemoteViews row is applied into a throwaway FrameLayout to inflate real views whose
        // text can be read.
        val row = rows.getViewAt(0)!!.apply(app, FrameLayout(app))
        assertEquals(card.getLocalizedBankName(), row.findViewById<TextView>(R.id.tv_bank_name).text.toString())

        // The item-click broadcast carries the card's id, which must come back as the extra_id of
        // the CardsListActivity Intent.
        StackWidgetDestCardProvider().onReceive(app, Intent("ir.mimelin.android.app.ui.widget.ITEM_CLICK_ACTION").putExtra(StackWidgetDestCardProvider.EXTRA_ITEM, card.id))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(CardsListActivity::class.java.name, opened.component?.className)
        assertEquals(card.id, opened.getStringExtra("extra_id"))
    }

    @Test
    fun theEmptyDestinationCardsWidgetOpensAddCard() {
        StackWidgetDestCardProvider().onReceive(app, Intent("ir.mimelin.android.app.ui.widget.EMPTY_CLICK_ACTION"))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(AddCardActivity::class.java.name, opened.component?.className)
        // The default of true given to getBooleanExtra means the false read here must come from
        // the Intent itself.
        assertEquals(false, opened.getBooleanExtra("owns_the_card", true))
    }

    @Test
    fun theQuickAccessWidgetListsTheShortcutsAndBuysTheTappedOneAgain() {
        signIn()
        // onDataSetChanged is called after onCreate so the factory loads the shortcuts, and the
        // signed-in user has two of them.
        val rows = Robolectric.setupService(WidgetQuickAccessService::class.java).onGetViewFactory(Intent()).apply { onCreate(); onDataSetChanged() }
        assertEquals(2, rows.count)

        val shortcut = """{"identifier":"T1001","transactionType":"topUp"}"""
        WidgetQuickAccessProvider().onReceive(app, Intent(WidgetQuickAccessProvider.clickAction).putExtra(WidgetQuickAccessProvider.EXTRA_SHORTCUT, shortcut))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        assertEquals("action_shortcut_click", opened.action)
        assertEquals(shortcut, opened.getStringExtra("shortcut"))
    }

    @Test
    fun placingTheQuickAccessWidgetStartsItsUpdate() {
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetQuickAccessProvider::class.java, R.layout.widget_quick_access)
        // Creating the widget makes its provider receive an update, which starts
        // WidgetQuickAccessUpdateService.
        assertEquals(WidgetQuickAccessUpdateService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }
}
