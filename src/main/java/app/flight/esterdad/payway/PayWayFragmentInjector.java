/*
 * Stores a PayWayViewModelFactory in a PayWayFragment's viewModelFactory field, unchecked, through
 * one static setter.
 */
package app.flight.esterdad.payway;

import ir.mimelin.android.ui.evrato.flight.esterdad.pay_way.PayWayFragment;

public final class PayWayFragmentInjector {
  public static void injectFragmentInjector(PayWayFragment instance,
      PayWayViewModelFactory<Object> viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
