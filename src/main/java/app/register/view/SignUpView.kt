package app.register.view

import com.mobile.app.data.model.api.auth.AuthRequest
import app.model.card.CardListResponse
import app.ui.base.BaseView

interface SignUpView : BaseView {

    /**
     * Receives the markup items loaded when navigating back to the screen.
     */
    fun showReferrers(referrers: ArrayList<CardListResponse.Markup>)
    fun onRegistered(request: AuthRequest)
    fun setReferrerValid(valid: Boolean)
}
