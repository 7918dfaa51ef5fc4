package app.ui.purchase.packages

import app.model.purchase.PackagesResponse.PackageCategory
import app.model.transaction.NetPackageTransactionRequest
import app.model.user.UserPhoneNumber
import app.ui.base.BaseView

interface PackagesView : BaseView {
    /** The packages offered for the request's number, operator and SIM type, by category. */
    fun showPackages(request: NetPackageTransactionRequest, packages: ArrayList<PackageCategory>?)

    /** The user's saved numbers, the numbers bought for lately, and the user's own number. */
    fun showPhoneSuggestions(saved: ArrayList<UserPhoneNumber>, recently: ArrayList<UserPhoneNumber>, userPhone: String)
}
