/*
 * Applies or resets the default card for the attached view. setDefaultCard checks the server login
 * first, then stores the card through DataManager, asks the view to redraw the destination-card
 * widget, shows a message, and 1.5 seconds later reports the changed card to the view.
 */
package app.cards.presenters.defaultcard.view

import android.os.Handler
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import app.data.repository.DataManager
import app.card.model.DebitCard
import app.base.presenter.BasePresenter
import app.cards.presenters.defaultcard.contract.DefaultCardContract
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

class DefaultCardPresenter<V : DefaultCardContract> @Inject internal constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), DefaultCardView<V>{

    override fun loadContent() {
        super.loadContent()

        val uName = dataManager.getUserInfo2()?.name
        view?.showDefaultCardNumber(uName)
    }

    override fun setDefaultCard(debitCard: DebitCard, remove: Boolean) {

        // Without a server login the loading indicator is hidden and the view is told it is
        // unauthorized; no card is stored.
        if (!dataManager.isServerLoggedIn()) {
            view?.hideLoading()
            view?.onUnauthorized()
            return
        }

        if (remove) {
            removeDefaultCard(debitCard)
        } else {
            applyDefaultCard(debitCard)
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
     * such as the main thread.
     */
    fun applyDefaultCard(debitCard: DebitCard) {
        dataManager.insertCard(debitCard)
        view?.updateWidgets()
        view?.showMessage(R.string.message_wallet_card_is_default)
        // The view is read again when the 1500 ms delay ends, so the callback goes to whatever
        // view is attached then, or to none.
        Handler().postDelayed({
            view?.onDefaultCardChanged(debitCard)
        }, 1500)
    }

    /**
     * Resetting uses updateCard rather than insertCard and reports through the error message
     * channel.
     */
    fun removeDefaultCard(debitCard: DebitCard) {
        dataManager.updateCard(debitCard)
        view?.updateWidgets()
        view?.showErrorResId(R.string.message_wallet_card_default_has_reset)
        Handler().postDelayed({
            view?.onDefaultCardChanged(debitCard)
        }, 1500)
    }

    override fun attachView(view: V) {
        super.attachView(view)
    }

}
