/*
 * Dagger module binding UserPassPresenterImpl as the UserPassPresenter injected into UserPassView
 * screens.
 */
package app.mobile.client.ui.userpass.presenter

import app.mobile.client.ui.userpass.view.UserPassView
import dagger.Module
import dagger.Provides

@Module
class UserPassModule {
    @Provides
    fun providePresenter(presenter: UserPassPresenterImpl<UserPassView>): UserPassPresenter<UserPassView> = presenter
}
