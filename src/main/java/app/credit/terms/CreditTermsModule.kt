/*
 * Dagger module binding CreditTermsPresenter for CreditTermsView to its CreditTermsPresenterImpl
 * implementation.
 */
package app.credit.terms

import dagger.Module
import dagger.Provides

@Module
class CreditTermsModule {
    @Provides
    fun providePresenter(presenter: CreditTermsPresenterImpl<CreditTermsView>): CreditTermsPresenter<CreditTermsView> {
        return presenter
    }
}
