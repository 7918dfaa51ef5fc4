/*
 * AndroidX view model exposing a setter that accepts the home screen's charity types.
 */
package app.home.view

import androidx.lifecycle.ViewModel
import app.model.charity.CharityType

class HomeViewModel : ViewModel() {

    fun setCharityTypes(charityTypes: java.util.ArrayList<CharityType>) {
    }

}
