/*
 * Screen contract for favorites: receive the favorites, the recently used numbers and the user's
 * own phone, and update rows by list position.
 */
package app.favorites.view

import app.model.user.UserPhoneNumber
import app.ui.base.BaseView

interface FavoritesView : BaseView {
    fun showNumbers(favoriteNumbers: ArrayList<UserPhoneNumber>, recentlyUsedNumbers: ArrayList<UserPhoneNumber>, userPhoneNumber: String?)
    fun showSelectedNumber(selectedNumberPosition: Int)
    fun onItemRemoved(position: Int)
}
