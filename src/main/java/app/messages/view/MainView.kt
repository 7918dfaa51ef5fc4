/*
 * View contract for a screen that shows progress, empty and retry states, coded errors, and
 * message details built from VersionResponse values.
 */
package app.messages.view

import app.model.version.VersionResponse
import app.ui.base.BaseView

interface MainView : BaseView {
    fun showProgress(progress: Int)
    fun showEmptyState()
    fun showRetry()
    fun hideMessageBox()
    fun showMessageDetail(message: VersionResponse)
    fun showError(code: String, message: String)
    fun openMessage(message: VersionResponse)
    fun showItemAt(i: Int)
}
