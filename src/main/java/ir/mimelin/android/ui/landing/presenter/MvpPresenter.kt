package ir.mimelin.android.ui.landing.presenter

import app.base.presenter.TransactionPresenter
import ir.mimelin.android.ui.landing.view.LandingView

/**
 * Routes a launch: attaching the view sends it to the screen that the stored session calls for.
 */
interface MvpPresenter<V : LandingView> : TransactionPresenter<V>
