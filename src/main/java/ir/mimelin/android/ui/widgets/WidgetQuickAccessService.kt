/*
 * Feeds the quick-access home-screen widget's list. The service, injected with a DataManager,
 * gives each list a factory that loads the user's shortcuts and renders one row per shortcut.
 * onDataSetChanged refills the factory's list, and getCount and getViewAt read from it, so the
 * rows reflect the last load. Each row's fill-in intent carries the shortcut as Gson JSON under
 * WidgetQuickAccessProvider.EXTRA_SHORTCUT.
 */
package ir.mimelin.android.ui.widgets

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.data.repository.DataManager
import app.model.transaction.Transaction
import com.google.gson.Gson
import dagger.android.AndroidInjection
import ir.mimelin.android.R
import javax.inject.Inject

/** The rows of the quick-access widget: the user's shortcuts, from the server. */
class WidgetQuickAccessService : RemoteViewsService() {

    @Inject
    lateinit var mDataManager: DataManager

    override fun onCreate() {
        // Injection has to run before any factory touches mDataManager.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = ShortcutsRemoteViewsFactory(applicationContext)

    inner class ShortcutsRemoteViewsFactory(private val mContext: Context) : RemoteViewsFactory {
        private val shortcuts = ArrayList<Transaction>()

        override fun onCreate() {}

        /** Runs off the main thread, so the shortcuts are read from the server here; none when that fails. */
        override fun onDataSetChanged() {
            // The list is cleared first, so a logged-out user or a failed request leaves the
            // widget empty instead of showing stale rows.
            shortcuts.clear()
            if (!mDataManager.isServerLoggedIn()) return
            try {
                // blockingFirst waits for the first emission. A null data or shortcuts field adds
                // nothing.
                shortcuts.addAll(mDataManager.getShortcuts().blockingFirst().data?.shortcuts ?: ArrayList())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onDestroy() = shortcuts.clear()

        override fun getCount(): Int = shortcuts.size

        override fun getViewAt(position: Int): RemoteViews {
            val shortcut = shortcuts[position]
            return RemoteViews(mContext.packageName, R.layout.widget_quick_access_item).apply {
                setTextViewText(R.id.widget_item, shortcut.summary)
                setTextViewText(R.id.tvPrice, mContext.getString(R.string.price_toman, shortcut.priceToman))
                setOnClickFillInIntent(R.id.widget_item_container, Intent().putExtra(WidgetQuickAccessProvider.EXTRA_SHORTCUT, Gson().toJson(shortcut)))
            }
        }

        override fun getLoadingView(): RemoteViews? = null

        override fun getViewTypeCount(): Int = 1

        // Ids are positions, which hasStableIds reports as stable.
        override fun getItemId(position: Int): Long = position.toLong()

        override fun hasStableIds(): Boolean = true
    }
}
