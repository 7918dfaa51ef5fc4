/*
 * Dagger binding that supplies the implementation, built through its @Inject constructor, wherever
 * UserPassSettingPresenter<UserPassView> is injected.
 */
package app.common.core.ui.userpass.setting.presenter

import app.common.core.ui.userpass.setting.view.UserPassView
import dagger.Module
import dagger.Provides

@Module
class UserPassSettingModule {
    @Provides
    fun providePresenter(presenter: UserPassSettingPresenterImpl<UserPassView>): UserPassSettingPresenter<UserPassView> = presenter
}
