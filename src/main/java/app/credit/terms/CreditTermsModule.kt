package app.credit.terms

class CreditTermsModule {
    /**
     * Exposes CreditTermsPresenterImpl for CreditTermsView under the CreditTermsPresenter
     * interface type.
     */
    fun providePresenter(presenter: CreditTermsPresenterImpl<CreditTermsView>): CreditTermsPresenter<CreditTermsView> {
        return presenter
    }
}
