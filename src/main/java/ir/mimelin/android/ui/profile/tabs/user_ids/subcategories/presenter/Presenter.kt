/*
 * Fetches one page of invitees, either for a given id or for the deleted ids, and deletes an id.
 * Each result goes to the attached SubcategoriesView. Both page loaders go through load, which
 * shows the loading state, composes the scheduler transformer and subscribes with a
 * BaseErrorObserver. Every subscription is added to the shared compositeDisposable.
 */
package ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.BaseResponse
import app.model.user.PagedInviteesResponse
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.view.SubcategoriesView
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** Who signed up with one of the user's ids, or with the deleted ids, a page at a time; and deleting an id. */
class Presenter<V : SubcategoriesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * A null referId is sent as an empty string, not rejected.
     */
    fun loadInvitees(referId: String?, page: Int) = load(dataManager.getInviteeDetails(referId ?: "", page))

    fun loadDeletedIds(page: Int) = load(dataManager.getDeletedInvitees(page))

    private fun load(page: Observable<PagedInviteesResponse>) {
        view?.showLoading()
        compositeDisposable.add(
            page.compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<PagedInviteesResponse>(view) {
                    override fun handleData(t: PagedInviteesResponse?) {
                        // A response without data or items shows an empty list, which is fewer
                        // than a full page and so ends the paging.
                        view?.showItems(t?.data?.items ?: ArrayList())
                    }
                })
        )
    }

    fun deleteId(referId: String?) {
        compositeDisposable.add(
            dataManager.deleteReferId(referId ?: "")
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<BaseResponse>(view) {
                    override fun handleData(t: BaseResponse?) {
                        // This only signals success to the view; no page is reloaded here.
                        view?.onDeleted()
                    }
                })
        )
    }
}
