/*
 * Supplies the card list behind the destination-card stack widget. The service injects its
 * DataManager in onCreate, and each onGetViewFactory call returns a new factory. The factory keeps
 * an in-memory list from getCards(false), filled in onCreate and again on each onDataSetChanged.
 * getViewAt builds one card view per position, with owner name and number drawn as bitmaps. It
 * also attaches a fill-in intent with the card id, which the provider's click template turns into
 * an ITEM_CLICK_ACTION broadcast.
 */
package ir.mimelin.android.ui.widgets

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.data.repository.DataManager
import app.card.model.DebitCard
import ir.mimelin.android.utils.DensityUtils
import ir.mimelin.android.utils.PhoneValidator
import ir.mimelin.android.utils.ResourceUtils.getColor
import com.google.gson.Gson
import dagger.android.AndroidInjection
import ir.mimelin.android.R
import javax.inject.Inject

open class StackWidgetDestCardService : RemoteViewsService() {

    /**
     * Set by AndroidInjection in onCreate; the factory reads it through the inner-class reference.
     */
    @Inject
    lateinit var mDataManager: DataManager
    private var gson: Gson? = null

    override fun onCreate() {
        // Injection runs before super.onCreate so the field is set before any factory can use it.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return CardsRemoteViewsFactory(applicationContext, intent)
    }

    /**
     * Inner so that it can reach the service's injected mDataManager.
     */
    inner class CardsRemoteViewsFactory(private val mContext: Context, intent: Intent) : RemoteViewsFactory {
        /**
         * Positions from the widget index directly into this list.
         */
        private val cards = ArrayList<DebitCard>()

        override fun onCreate() {
            cards.clear()
            // With no cards getCount returns 0 and the empty view is shown.
            cards.addAll(mDataManager.getCards(false))
            gson = Gson()
        }

        // OnDataSetChanged will trigger whenever Application will be opened / or widget will be added
        override fun onDataSetChanged() {
            // Clearing first keeps repeated reloads from duplicating cards.
            cards.clear()
            cards.addAll(mDataManager.getCards(false))
        }

        override fun onDestroy() {
            cards.clear()
        }

        override fun getCount(): Int {
            return cards.size
        }

        override fun getViewAt(position: Int): RemoteViews? {
            // Guards against an empty list; getCount is 0 then, and the empty view is shown.
            if (cards.size == 0) {
                return null
            }
            val remoteView = RemoteViews(
                    mContext.packageName, R.layout.list_item_cards_dest)
            // Owner name and formatted card number are drawn into bitmaps, while the bank name is
            // set as plain text.
            remoteView.setImageViewBitmap(R.id.tv_card_owner_name, DensityUtils.createTextBitmap(mContext, cards[position].ownerName, 210, 50, 16, getColor(mContext, R.color.white), R.font.hs_light, 16))
            remoteView.setImageViewBitmap(R.id.tv_card_number, DensityUtils.createTextBitmap(mContext, PhoneValidator.format(cards[position].cardNumber), 250, 50, 19, getColor(mContext, R.color.white), R.font.hs_thin, 17))
            remoteView.setTextViewText(R.id.tv_bank_name, cards[position].getLocalizedBankName())
            // The logo resource is looked up from the bank name.
            remoteView.setImageViewResource(R.id.iv_bank_logo, DebitCard.getLogoByName(cards[position].bankName))

            // This intent is merged into the provider's click template, adding the card's id
            // to the broadcast.
            val fillInIntent = Intent()
            val extras = Bundle()
            extras.putString(StackWidgetDestCardProvider.EXTRA_ITEM, cards[position].id)
            fillInIntent.putExtras(extras)
            // A click on the item container sends the provider's template broadcast with this
            // card's id merged in.
            remoteView.setOnClickFillInIntent(R.id.ll_widget_container, fillInIntent)
            return remoteView
        }

        override fun getLoadingView(): RemoteViews? {
            // Null lets the widget host use its default loading view.
            return null
        }

        /**
         * All items use the single list_item_cards_dest layout.
         */
        override fun getViewTypeCount(): Int {
            return 1
        }

        override fun getItemId(position: Int): Long {
            // Ids are positions, so after a reload a position keeps its id even if a different
            // card now sits there.
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }
    }
}
