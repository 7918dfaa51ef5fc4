/*
 * Dagger module binding the sign-up presenter contract, for a SignUpView, to RegisterPresenterImpl
 * for injection.
 */
package app.register

import app.register.presenter.RegisterPresenterImpl
import app.register.presenter.SignUpPresenter
import app.register.view.SignUpView
import dagger.Module
import dagger.Provides

@Module
class RegisterModule {

    @Provides
    fun providePresenter(presenter: RegisterPresenterImpl<SignUpView>): SignUpPresenter<SignUpView> = presenter

}
