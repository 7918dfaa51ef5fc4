/*
 * Dagger module that binds the reset-password presenter contract, for a ResetPasswordView, to
 * VerifyPresenterImpl when injected.
 */
package app.login.verify

import app.login.verify.presenter.ResetPasswordPresenterRef
import app.login.verify.presenter.VerifyPresenterImpl
import app.login.verify.view.ResetPasswordView
import dagger.Module
import dagger.Provides

@Module
class VerifyModule {

    @Provides
    fun providePresenter(presenter: VerifyPresenterImpl<ResetPasswordView>):ResetPasswordPresenterRef<ResetPasswordView> = presenter

}
