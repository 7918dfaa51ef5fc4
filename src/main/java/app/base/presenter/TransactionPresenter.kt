package app.base.presenter

/**
 * What every screen's presenter offers its view: attach on create, detach on destroy, and
 * onNavigateBack when the screen shows again.
 */
interface TransactionPresenter<V> {
    fun onAttach(mvpView: V)

    fun attachView(mvpView: V)

    fun onDetach()

    fun detachView()

    fun onLogout()

    fun onNavigateBack()
}
