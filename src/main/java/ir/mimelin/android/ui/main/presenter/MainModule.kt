/*
 * Dagger module that serves MainPresenterImpl<MainView> wherever MainPresenter<MainView> is
 * injected.
 */
package ir.mimelin.android.ui.main.presenter

import dagger.Module
import dagger.Provides
import ir.mimelin.android.ui.main.view.MainView

@Module
class MainModule {
    @Provides
    fun providePresenter(presenter: MainPresenterImpl<MainView>): MainPresenter<MainView> = presenter
}
