/*
 * Dagger module that binds the login presenter contract for LoginView to its injected
 * LoginPresenterImpl instance.
 */
package app.login

import app.login.presenter.LoginPresenter
import app.login.presenter.LoginPresenterImpl
import app.login.view.LoginView
import dagger.Module
import dagger.Provides

@Module
class LoginPresenterProvider {

    @Provides
    fun providePresenter(presenter: LoginPresenterImpl<LoginView>): LoginPresenter<LoginView> {
        return presenter
    }
}
