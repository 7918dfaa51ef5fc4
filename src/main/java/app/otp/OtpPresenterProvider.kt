package app.otp

import app.otp.presenter.OtpPresenterImpl
import app.otp.presenter.OtpPresenter
import app.otp.view.ForgotPasswordView

class OtpPresenterProvider {

    /**
     * Returns the injected implementation unchanged, typed as OtpPresenter for ForgotPasswordView.
     */
    fun providePresenter(presenter: OtpPresenterImpl<ForgotPasswordView>): OtpPresenter<ForgotPasswordView> {
        return presenter
    }
}
