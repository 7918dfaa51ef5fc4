/*
 * Dagger module binding ProfilePresenter<Any> to the injected ProfilePresenterImpl<Any>.
 */
package app.profile.tabs

import dagger.Module
import dagger.Provides

@Module
class ProfilePresenterProvider {

        @Provides
        fun providePresenter(presenter: ProfilePresenterImpl<Any>): ProfilePresenter<Any> {
            return presenter
        }
}
