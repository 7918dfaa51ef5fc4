/*
 * Dagger module that serves LandingPresenterImpl<LandingView> as the MvpPresenter<LandingView>.
 */
package ir.mimelin.android.ui.landing.presenter

import dagger.Module
import dagger.Provides
import ir.mimelin.android.ui.landing.view.LandingView

@Module
class LandingModule {
    @Provides
    fun providePresenter(presenter: LandingPresenterImpl<LandingView>): MvpPresenter<LandingView> = presenter
}
