package app.user.info.factory

import androidx.fragment.app.Fragment
import app.ui.credit.view.CreditFragment

/** The profile's "user info" page: the user's credit. */
object InfoFragmentFactory {
    fun create(): Fragment = CreditFragment()
}
