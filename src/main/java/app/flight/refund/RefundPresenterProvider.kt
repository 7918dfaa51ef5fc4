/*
 * Dagger module that serves the injected RefundPresenter wherever a RefundView for RefundMvpView
 * is needed.
 */
package app.flight.refund

import dagger.Module
import dagger.Provides

@Module
class RefundPresenterProvider {

    @Provides
    fun providePresenter(presenter: RefundPresenter<RefundMvpView>): RefundView<RefundMvpView> = presenter

}
