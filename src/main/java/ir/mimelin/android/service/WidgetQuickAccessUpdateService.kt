/*
 * Rebinds every placed quick-access widget. For each widget id it attaches a list adapter backed
 * by WidgetQuickAccessService, sets the empty view, requests a reload of the list data, and
 * installs a broadcast PendingIntent template. Item clicks then reach WidgetQuickAccessProvider
 * with clickAction and that widget's id. The service only supports being started, since onBind
 * returns null.
 */
package ir.mimelin.android.service

import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.widget.RemoteViews
import ir.mimelin.android.R
import ir.mimelin.android.ui.widgets.WidgetQuickAccessProvider
import ir.mimelin.android.ui.widgets.WidgetQuickAccessService

class WidgetQuickAccessUpdateService : Service() {

    override fun onDestroy() {
        stopSelf()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
        val appWidgetList = appWidgetManager.getAppWidgetIds(ComponentName(application, WidgetQuickAccessProvider::class.java))
        for (appWidgetId in appWidgetList) {
            val rv = RemoteViews(packageName, R.layout.widget_quick_access)
            val svcIntent = Intent(applicationContext, WidgetQuickAccessService::class.java)
            // Distinct data keeps the intents of different widgets apart
            svcIntent.data = Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME))
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            rv.setRemoteAdapter(R.id.lv, svcIntent)
            rv.setEmptyView(R.id.lv, R.id.empty_view)
            // Makes the list's RemoteViewsFactory run onDataSetChanged and reload its items.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv)
            val clickIntent = Intent(applicationContext, WidgetQuickAccessProvider::class.java)
            clickIntent.action = WidgetQuickAccessProvider.clickAction
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // The data URI carries the widget-id extra. This makes each widget's broadcast intent
            // distinct for PendingIntent matching; without it, every widget would share one
            // PendingIntent under request code 0, and FLAG_UPDATE_CURRENT would overwrite its
            // widget id.
            clickIntent.data = Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME))
            // FLAG_MUTABLE lets the fill-in intents from list items add their extras to this
            // template.
            val clickPI = PendingIntent.getBroadcast(applicationContext, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            rv.setPendingIntentTemplate(R.id.lv, clickPI)
            appWidgetManager.updateAppWidget(appWidgetId, rv)
        }
        // Returns the default start mode from Service.
        return super.onStartCommand(intent, flags, startId)
    }

}
