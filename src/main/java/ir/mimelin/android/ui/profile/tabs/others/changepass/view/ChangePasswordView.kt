package ir.mimelin.android.ui.profile.tabs.others.changepass.view

import app.ui.base.BaseView

/**
 * Adds nothing to BaseView, because the presenter calls only showLoading and showMessage.
 */
interface ChangePasswordView : BaseView
