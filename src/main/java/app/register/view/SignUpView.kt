package app.register.view

import app.model.auth.AuthRequest
import app.model.card.CardListResponse
import app.ui.base.BaseView

interface SignUpView : BaseView {

    /**
     * Receives the markup items loaded when navigating back to the screen.
     */
    fun showReferrers(referrers: ArrayList<CardListResponse.Markup>)
    fun onRegistered(request: AuthRequest)
    fun setReferrerValid(valid: Boolean)

    /** The registration's token, which this screen does not keep. */
    fun onTokenReceived(token: String) {}
}
