/*
 * Dagger module that serves FingerPrintPresenterImpl, built through its @Inject constructor,
 * wherever FingerPrintPresenter<FingerPrintView> is injected.
 */
package ir.mimelin.android.ui.fingerprint.presenter

import dagger.Module
import dagger.Provides
import ir.mimelin.android.ui.fingerprint.view.FingerPrintView

@Module
class FingerPrintModule {
    @Provides
    fun providePresenter(presenter: FingerPrintPresenterImpl<FingerPrintView>): FingerPrintPresenter<FingerPrintView> = presenter
}
