/*
 * The launch screen's three destinations. The landing presenter opens exactly one of them on
 * attach.
 */
package ir.mimelin.android.ui.landing.view

import app.ui.base.BaseView

interface LandingView : BaseView {
    fun openSplash()

    fun openMain()

    fun openFingerprint()
}
