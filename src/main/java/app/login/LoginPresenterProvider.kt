package app.login

import app.login.presenter.LoginPresenter
import app.login.presenter.LoginPresenterImpl
import app.login.view.LoginView

class LoginPresenterProvider {

    /**
     * Returns the injected implementation unchanged, typed as the LoginPresenter interface.
     */
    fun providePresenter(presenter: LoginPresenterImpl<LoginView>): LoginPresenter<LoginView> {
        return presenter
    }
}
