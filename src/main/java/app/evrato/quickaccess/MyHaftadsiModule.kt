/*
 * Dagger module that hands out MyHaftadsiPresenterImpl wherever the quick-access presenter
 * interface is injected.
 */
package app.evrato.quickaccess

import dagger.Module
import dagger.Provides

@Module
class MyHaftadsiModule {
    @Provides
    fun providePresenter(presenter: MyHaftadsiPresenterImpl<MyHaftadsiView>): MyHaftadsiPresenter<MyHaftadsiView> = presenter
}
