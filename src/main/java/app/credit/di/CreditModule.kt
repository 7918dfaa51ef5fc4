package app.credit.di

import app.credit.presenter.CreditPresenter
import app.credit.presenter.CreditPresenterImpl
import app.ui.credit.view.ProfileView

class CreditModule {
    /**
     * Exposes CreditPresenterImpl for ProfileView under the CreditPresenter interface type.
     */
    fun providePresenter(presenter: CreditPresenterImpl<ProfileView>): CreditPresenter<ProfileView> {
        return presenter
    }
}
