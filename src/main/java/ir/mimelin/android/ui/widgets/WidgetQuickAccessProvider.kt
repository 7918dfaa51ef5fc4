package ir.mimelin.android.ui.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import ir.mimelin.android.service.WidgetQuickAccessUpdateService
import ir.mimelin.android.ui.main.view.MainActivity

/**
 * The quick-access widget: a list of the user's shortcuts (WidgetQuickAccessService). A tap opens
 * the main screen with the shortcut, to buy it again.
 */
class WidgetQuickAccessProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == clickAction) {
            context.startActivity(
                Intent(context, MainActivity::class.java)
                    .setAction("action_shortcut_click")
                    .putExtra("shortcut", intent.getStringExtra(EXTRA_SHORTCUT))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        super.onReceive(context, intent)
    }

    /** WidgetQuickAccessUpdateService binds every quick-access widget to its list. */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        context.startService(Intent(context, WidgetQuickAccessUpdateService::class.java))
    }

    companion object {
        const val clickAction = "ir.mimelin.android.app.ui.widget.QUICK_ACCESS_CLICK_ACTION"

        /** The tapped shortcut, a Transaction as JSON. */
        const val EXTRA_SHORTCUT = "ir.mimelin.android.app.ui.widget.EXTRA_SHORTCUT"
    }
}
