/*
 * Fills the bill lookup view with suggestions from the stored user info and the recent numbers. On
 * a selection it fetches that number's bills and shows them, or a no-bill message when there are
 * none.
 */
package app.topup.mobile

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.bills.response.BillsSearchResponse
import app.data.repository.DataManager
import app.enums.Operator
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/**
 * The mobile bill screen's presenter (MobileTopUpFragment): the user's numbers as suggestions when it
 * shows, and the bills of a number (GET services/bills/inquiry/phone/{operator}/{phoneNumber}; the
 * operator is the number's own when none is chosen).
 */
class MessageContract<V : BillLookupView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BillLookupPresenterContract<V> {

    override fun loadContent() {
        // Users not signed in to the server get no suggestions.
        if (!dataManager.isServerLoggedIn()) return
        // Without stored user info the bills list is empty; the recent numbers are copied into a
        // new list, so the view does not hold the stored one.
        view?.showBillDetails(
            dataManager.getUserInfo2()?.billsInfo ?: ArrayList(),
            ArrayList(dataManager.getRecentlyUsedNumbers().numbers),
            dataManager.getUserPhone()
        )
    }

    override fun onBillSelected(operator: Operator?, phoneNumber: String?) {
        // A null number stops here, before any loading is shown.
        val phone = phoneNumber ?: return
        view?.showLoading()
        // Uses the chosen operator, else the one the number maps to; if neither gives one, the
        // operator part is an empty string. The request joins compositeDisposable, so it is
        // disposed along with the presenter's other work.
        compositeDisposable.add(
            dataManager.inquireFixedPhoneBills((operator ?: Operator.fromPhoneNumber(phone))?.value ?: "", phone)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<BillsSearchResponse>(view) {
                    override fun handleData(t: BillsSearchResponse?) {
                        val bills = t?.data?.bills
                        if (bills.isNullOrEmpty()) view?.showMessage(R.string.no_bill) else view?.showLandlineBills(bills)
                    }
                })
        )
    }
}
