package app.profile.tabs

class ProfilePresenterProvider {

        /**
         * Returns the given implementation unchanged, typed as ProfilePresenter<Any>.
         */
        fun providePresenter(presenter: ProfilePresenterImpl<Any>): ProfilePresenter<Any> {
            return presenter
        }
}
