/*
 * Favorites screen presenter contract: select or delete a number, each passed with its list
 * position for the view.
 */
package app.favorites.presenter

import app.base.presenter.TransactionPresenter
import app.favorites.view.FavoritesView
import app.model.user.UserPhoneNumber

interface FavoritesPresenter<V : FavoritesView> : TransactionPresenter<V> {
    fun selectNumber(userPhoneNumber: UserPhoneNumber, position: Int)
    fun deleteNumber(userPhoneNumber: UserPhoneNumber, position: Int)
}
