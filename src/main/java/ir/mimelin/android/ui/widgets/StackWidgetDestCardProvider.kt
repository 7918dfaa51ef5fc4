/*
 * Drives a home-screen widget that shows the saved destination cards in a stack view filled by
 * StackWidgetDestCardService. onUpdate builds each widget instance. It connects the remote adapter
 * and the empty view and attaches two broadcast PendingIntents that come back to this provider.
 * onReceive turns those broadcasts into activity launches: a card click opens CardsListActivity
 * with the card's id, and a click on the empty view opens AddCardActivity. sendUpdateBroadcast
 * asks every placed instance to run onUpdate again.
 */
package ir.mimelin.android.ui.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import ir.mimelin.android.utils.DensityUtils
import ir.mimelin.android.utils.ResourceUtils.getColor
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.cards.CardsListActivity
import ir.mimelin.android.ui.evrato.cards.cards.add.view.AddCardActivity

class StackWidgetDestCardProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        // This broadcast comes from the click template, with the card id added by the factory's
        // fill-in intent. NEW_TASK is set because the launch comes from a receiver context rather
        // than an activity.
        if (null != intent.action && intent.action == Companion.ITEM_CLICK_ACTION) {
            val launchIntent = Intent(context, CardsListActivity::class.java)
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            launchIntent.action = "widget_click"
            launchIntent.putExtra("extra_id", intent.getStringExtra(EXTRA_ITEM))
            launchIntent.putExtra("extra_position", 1)
            context.startActivity(launchIntent)
        }
        // Sent only by a click on the empty view, which shows when the stack has no cards.
        if (null != intent.action && intent.action == EMPTY_CLICK_ACTION) {
            val launchIntent = Intent(context, AddCardActivity::class.java)
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            launchIntent.putExtra("owns_the_card", false)
            context.startActivity(launchIntent)

        }
        // Called last so AppWidgetProvider still routes standard widget broadcasts, such as
        // updates, to onUpdate.
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {

        // Each widget instance gets its own RemoteViews and intents.
        for (appWidgetId in appWidgetIds) {
            val mWidget = RemoteViews(context.packageName,
                    R.layout.stack_widget_card_dest)
            val svcIntent = Intent(context, StackWidgetDestCardService::class.java)
            svcIntent.data = Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME))
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

            // The stack view's items come from the service's RemoteViewsFactory.
            mWidget.setRemoteAdapter(R.id.stack_view_credit_cards_dest, svcIntent)

            //Handle empty layout
            mWidget.setEmptyView(R.id.stack_view_credit_cards_dest, R.id.ll_empty_view)
            // Makes the factory run onDataSetChanged, so the card list is reloaded from
            // DataManager.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.stack_view_credit_cards_dest)

            // Intent click
            val clickIntent = Intent(context,
                    StackWidgetDestCardProvider::class.java)
            clickIntent.action = ITEM_CLICK_ACTION
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // The data URI is built after the widget id extra is added, so each instance's intent
            // differs, and so does its PendingIntent, even though the request code is always 0.
            clickIntent.data = Uri.parse(clickIntent
                    .toUri(Intent.URI_INTENT_SCHEME))
            // It must be mutable so the system can merge each item's fill-in intent, holding the
            // card id, into this template; FLAG_UPDATE_CURRENT refreshes extras of an existing
            // match.
            val clickPI = PendingIntent
                    .getBroadcast(context, 0,
                            clickIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            mWidget.setPendingIntentTemplate(R.id.stack_view_credit_cards_dest, clickPI)


            // Intent empty click
            val emptyClickIntent = Intent(context,
                    StackWidgetDestCardProvider::class.java)
            emptyClickIntent.action = EMPTY_CLICK_ACTION
            emptyClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            emptyClickIntent.data = Uri.parse(emptyClickIntent
                    .toUri(Intent.URI_INTENT_SCHEME))
            // Immutable because nothing is merged into this intent.
            val emptyClickPI = PendingIntent
                    .getBroadcast(context, 0,
                            emptyClickIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            mWidget.setOnClickPendingIntent(R.id.ll_empty_view, emptyClickPI)


            val str = context.getString(R.string.dest_card_empty_view_text)
            // The message is drawn into a bitmap and shown through an ImageView rather than as
            // view text.
            val textBitmap = DensityUtils.createTextBitmap(context, str, 250, 30, 16, getColor(context, R.color.deep_sky_blue), R.font.hs_thin, 17)
            mWidget.setImageViewBitmap(R.id.tv_msg_empty, textBitmap)

            // Nothing built above reaches the widget until this call.
            appWidgetManager.updateAppWidget(appWidgetId, mWidget)

        }
    }

    companion object {
        private const val ITEM_CLICK_ACTION = "ir.mimelin.android.app.ui.widget.ITEM_CLICK_ACTION"
        /**
         * Public because the factory in StackWidgetDestCardService puts the card id under this
         * key.
         */
        const val EXTRA_ITEM = "ir.mimelin.android.app.ui.widget.EXTRA_ITEM"
        private const val EMPTY_CLICK_ACTION = "ir.mimelin.android.app.ui.widget.EMPTY_CLICK_ACTION"

        /**
         * Sends the update broadcast with the ids of all placed instances; if none are placed, the
         * array is empty and onUpdate loops zero times.
         */
        fun sendUpdateBroadcast(context: Context) {
            val intent = Intent(context, StackWidgetDestCardProvider::class.java)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE

            val ids: IntArray = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(ComponentName(context, StackWidgetDestCardProvider::class.java))

            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            context.sendBroadcast(intent)
        }
    }

}
