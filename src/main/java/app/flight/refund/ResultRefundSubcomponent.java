/*
 * Dagger AndroidInjector for ResultRefunfFragment, plus a nested AndroidInjector.Factory type
 * through which it is created.
 */
package app.flight.refund;

import dagger.android.AndroidInjector;
import ir.mimelin.android.ui.evrato.flight.esterdad.result_of_refund.ResultRefunfFragment;

public interface ResultRefundSubcomponent extends AndroidInjector<ResultRefunfFragment> {

    interface ResultRefundSubcomponentBuilder extends AndroidInjector.Factory<ResultRefunfFragment> {
    }
}
