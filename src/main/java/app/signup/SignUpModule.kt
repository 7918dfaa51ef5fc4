/*
 * Dagger module binding the code-verification presenter contract, for a ScreenCallback view, to
 * SignUpPresenterImpl for injection.
 */
package app.signup

import app.ui.auth.verify.contract.ScreenCallback
import app.signup.presenter.SignUpPresenterImpl
import app.signup.presenter.ViewPresenter
import dagger.Module
import dagger.Provides

@Module
class SignUpModule {

    @Provides
    fun providePresenter(presenter: SignUpPresenterImpl<ScreenCallback>): ViewPresenter<ScreenCallback> = presenter

}
