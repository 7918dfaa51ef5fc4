package app.flight.refund

class RefundPresenterProvider {

    /**
     * Hands out the concrete presenter under its RefundView interface, so callers see only that
     * contract.
     */
    fun provide(presenter: RefundPresenter<RefundMvpView>): RefundView<RefundMvpView> = presenter

}
