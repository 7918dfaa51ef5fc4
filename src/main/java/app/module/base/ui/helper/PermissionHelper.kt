package app.module.base.ui.helper

/** Holds the listener of a sheet's buttons: contact by phone or email, and its action. */
object PermissionHelper {

    interface PermissionCallback {
        fun onPhoneClick()
        fun onEmailClick()
        fun onActionClick()
        /** The action was tapped while the sheet shows it disabled. */
        fun onDisabledActionClick()
    }
}
