/*
 * Sets the fragment's presenter field to the given RefundView, replacing whatever it held before.
 */
package app.flight.refund;

import ir.mimelin.android.ui.evrato.flight.esterdad.result_of_refund.ResultRefunfFragment;

public final class ResultRefundInjector {
    public static void injectMembers(ResultRefunfFragment resultRefunfFragment, RefundView<RefundMvpView> refundView) {
        resultRefunfFragment.presenter = refundView;
    }
}
