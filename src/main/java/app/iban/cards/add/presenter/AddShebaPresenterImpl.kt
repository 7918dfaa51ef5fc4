/*
 * Sends a bank account to the server as a new entry or as an edit, then copies the change into the
 * stored user info and tells the view. submit is the entry point: it stops early without a server
 * login and otherwise routes to addSheba or editSheba. Both follow one shape: show loading, call
 * DataManager, observe on the UI scheduler, hide loading, and on a successful response show a
 * message, rewrite the stored IBAN list and call onShebaAdded after a delay. Each subscription is
 * added to compositeDisposable from BasePresenter.
 */
package app.iban.cards.add.presenter

import android.os.Handler
import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.iban.cards.add.view.AddShebaView
import app.model.BaseResponse
import app.model.user.BankAccount
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.R
import javax.inject.Inject

class AddShebaPresenterImpl<V : AddShebaView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, disposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, disposable), AddShebaPresenterContract<V> {

    /**
     * Only delegates to the base; until a view is attached, every view?. call below does nothing.
     */
    override fun attachView(mvpView: V) {
        super.attachView(mvpView)
    }

    override fun submit(sheba: BankAccount, isEdit: Boolean) {
        // Without a server login no request is made: loading is hidden and the view gets
        // onUnauthorized instead.
        if (!dataManager.isServerLoggedIn()) {
            view?.hideLoading()
            view?.onUnauthorized()
            return
        }

        // true goes to updateBankIban, false to addBankIban; both send the same four fields taken
        // from sheba.
        if (isEdit) {
            editSheba(sheba)
        } else {
            addSheba(sheba)
        }
    }

    /**
     * Only iban, first name, last name and bank of the account are sent, not the whole object.
     */
    fun addSheba(sheba: BankAccount) {
        view?.showLoading() // show loading
        compositeDisposable.add(
                dataManager.addBankIban(iban = sheba.iban,
                        fName = sheba.firstName,
                        lName = sheba.lastName,
                        bankName = sheba.bank)
                        .observeOn(schedulerProvider.ui())
                        .subscribeWith(object : BaseErrorObserver<BaseResponse>(view) {
                            // Loading is hidden for every response that arrives here; a null or
                            // unsuccessful response gets no message and leaves the stored user
                            // info as it was.
                            override fun handleData(response: BaseResponse?) {
                                view?.hideLoading() // hide loading
                                if (response != null) {
                                    if (response.isSuccess) { // success submit
                                        // The server's own message wins; the local sheba_added
                                        // string is used only when message is null.
                                        view?.showMessage(response.message ?: Base.get().getString(R.string.sheba_added)) // show message

                                        // Appending keeps the stored list in step without a
                                        // refetch; with no stored user info or no ibans list the
                                        // ?. chain skips the add, and setUserInfo gets the
                                        // unchanged value, possibly null.
                                        val userInfo = dataManager.getUserInfo2()
                                        userInfo?.ibans?.add(sheba)
                                        dataManager.setUserInfo(userInfo)
                                        // onShebaAdded is posted 1500 ms after the message;
                                        // Handler() binds to the looper of the current thread,
                                        // which is the one chosen by schedulerProvider.ui().
                                        Handler().postDelayed({
                                            view?.onShebaAdded(sheba)
                                        }, 1500)
                                    }
                                }
                            }
                        }))
    }

    /**
     * Same flow as addSheba, but through updateBankIban with the same four fields.
     */
    fun editSheba(sheba: BankAccount) {
        view?.showLoading() // show loading
        compositeDisposable.add(
                dataManager.updateBankIban(iban = sheba.iban,
                        fName = sheba.firstName,
                        lName = sheba.lastName,
                        bankName = sheba.bank)
                        .observeOn(schedulerProvider.ui())
                        .subscribeWith(object : BaseErrorObserver<BaseResponse>(view) {
                            override fun handleData(response: BaseResponse?) {
                                view?.hideLoading() // hide loading
                                if (response != null) {
                                    if (response.isSuccess) { // success submit
                                        // Falls back to the sheba_edited string when the server
                                        // sends no message.
                                        view?.showMessage(response.message ?: Base.get().getString(R.string.sheba_edited)) // show message

                                        val userInfo = dataManager.getUserInfo2()
                                        // Stored entries are matched by iban and replaced in
                                        // place, so every entry with that iban is swapped and an
                                        // edit that changes the iban itself finds no match.
                                        // Example: stored [A, B] with B.iban equal to sheba.iban
                                        // becomes [A, sheba].
                                        userInfo?.ibans?.forEachIndexed { index, bankAccount ->
                                            if (bankAccount.iban == sheba.iban) {
                                                // userInfo and ibans are non-null here because the
                                                // ?. chain reached this lambda; set by index changes
                                                // no size, so the iteration goes on.
                                                userInfo.ibans!![index] = sheba
                                            }
                                        }
                                        dataManager.setUserInfo(userInfo)

                                        Handler().postDelayed({
                                            // The edit path reports through onShebaAdded as well,
                                            // since AddShebaView has no separate edit callback.
                                            view?.onShebaAdded(sheba)
                                        }, 1500)
                                    }
                                }
                            }
                        }))
    }
}
