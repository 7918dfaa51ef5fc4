/*
 * Supplies the refund fragment's RefundView to Dagger: get takes a RefundPresenter from the
 * provider and passes it, with the module, to addRefundBuilder.
 */
package app.flight.refund;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResultRefundBuilderFactory implements Factory<RefundView<RefundMvpView>> {
    private final Provider<RefundPresenter<RefundMvpView>> factoryProvider;
    private final RefundPresenterProvider module;

    public ResultRefundBuilderFactory(RefundPresenterProvider refundPresenterProvider, Provider<RefundPresenter<RefundMvpView>> presenterProvider) {
        this.module = refundPresenterProvider;
        this.factoryProvider = presenterProvider;
    }

    @Override
    public RefundView<RefundMvpView> get() {
        return addRefundBuilder(this.module, this.factoryProvider.get());
    }

    /**
     * Calls the module's providePresenter and drops its return value, then checks the presenter is
     * not null (NullPointerException otherwise) and returns that same object cast to RefundView.
     */
    public static RefundView<RefundMvpView> addRefundBuilder(RefundPresenterProvider refundPresenterProvider, RefundPresenter<RefundMvpView> refundPresenter) {
        refundPresenterProvider.providePresenter(refundPresenter);
        Preconditions.checkNotNull(refundPresenter, "Cannot return null from a non-@Nullable @Provides method");
        return (RefundView) refundPresenter;
    }
}
