/*
 * Loads the user's message list and marks single messages read on the server; both requests
 * deliver on the UI scheduler and register their observers in the shared composite.
 */
package app.messages.presenter

import app.data.repository.DataManager
import app.api.service.BaseErrorObserver
import app.model.user.MessagesResponse
import app.base.presenter.BasePresenter
import app.messages.ui.MessagesView
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class MessagesPresenterImpl<V: MessagesView> @Inject constructor(dataManager: DataManager,
                              schedulerProvider: SchedulerProvider,
                              compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), MessagesPresenter<V> {


    override fun loadMessages() {
        // Without a server login no request is made: the view gets an empty list and its loading
        // state is cleared.
        if (!dataManager.isServerLoggedIn()) {
            view?.showMessages(ArrayList())
            view?.hideLoading()
            return
        }

        view?.showLoading()
        val observable = dataManager.getMessages()
            .observeOn(schedulerProvider.ui())

        val observer = object: BaseErrorObserver<MessagesResponse>(view) {
            override fun handleData(data: MessagesResponse?) {
                view?.hideLoading()
                view?.stopRefreshing()
                // A response lacking data or messages shows as an empty list rather than failing.
                view?.showMessages(data?.data?.messages ?: ArrayList())
            }
        }

        observable.subscribe(observer)
        compositeDisposable.add(observer)
    }

    /**
     * The position is fixed when the request starts, so the view marks whatever row sits at that
     * index when the answer arrives.
     */
    override fun removeMessage(message: MessagesResponse.Message, position: Int) {

        val observable = dataManager
            .getMessage(message.identifier!!)
            .observeOn(schedulerProvider.ui())

        val observer = object: BaseErrorObserver<MessagesResponse>(view) {
            override fun handleData(data: MessagesResponse?) {
                // The row at position is marked read only after the request succeeds.
                view?.markItemRead(position)
            }
        }

        observable.subscribe(observer)
        compositeDisposable.add(observer)
    }
}
