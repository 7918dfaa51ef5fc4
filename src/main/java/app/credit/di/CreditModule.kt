/*
 * Dagger module binding the credit presenter interface to its implementation, so injection of
 * CreditPresenter yields a CreditPresenterImpl.
 */
package app.credit.di

import app.credit.presenter.CreditPresenter
import app.credit.presenter.CreditPresenterImpl
import app.ui.credit.view.ProfileView
import dagger.Module
import dagger.Provides

@Module
class CreditModule {
    @Provides
    fun providePresenter(presenter: CreditPresenterImpl<ProfileView>): CreditPresenter<ProfileView> {
        return presenter
    }
}
