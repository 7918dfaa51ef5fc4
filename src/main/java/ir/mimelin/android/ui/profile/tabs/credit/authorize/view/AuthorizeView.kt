/*
 * Presenter callback. It can be called twice: first with the stored status, then with the
 * server's.
 */
package ir.mimelin.android.ui.profile.tabs.credit.authorize.view

import app.ui.base.BaseView
import ir.mimelin.android.adapter.VerificationStatus

interface AuthorizeView : BaseView {
    fun showVerificationStatus(verificationStatus: VerificationStatus?)
}
