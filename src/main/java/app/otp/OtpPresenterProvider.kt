/*
 * Dagger module that binds the OTP presenter contract for ForgotPasswordView to its injected
 * OtpPresenterImpl instance.
 */
package app.otp

import app.otp.presenter.OtpPresenterImpl
import app.otp.presenter.OtpPresenter
import app.login.reset.view.ForgotPasswordView
import dagger.Module
import dagger.Provides

@Module
class OtpPresenterProvider {

    @Provides
    fun providePresenter(presenter: OtpPresenterImpl<ForgotPasswordView>): OtpPresenter<ForgotPasswordView> {
        return presenter
    }
}
