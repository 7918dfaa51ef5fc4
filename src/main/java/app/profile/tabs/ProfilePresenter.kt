/*
 * Presenter contract for the profile tabs screen, adding nothing to TransactionPresenter.
 */
package app.profile.tabs

import app.base.presenter.TransactionPresenter

interface ProfilePresenter<V : Any> : TransactionPresenter<V> {

}
