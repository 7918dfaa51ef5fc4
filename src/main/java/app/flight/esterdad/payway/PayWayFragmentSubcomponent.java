/*
 * Declares a dagger.android injector for PayWayFragment and its nested factory type, with no
 * members of its own.
 */
package app.flight.esterdad.payway;

import dagger.android.AndroidInjector;

import ir.mimelin.android.ui.evrato.flight.esterdad.pay_way.PayWayFragment;

public interface PayWayFragmentSubcomponent extends AndroidInjector<PayWayFragment> {
  interface PayWayFragmentSubcomponentBuilder extends AndroidInjector.Factory<PayWayFragment> {
  }
}
