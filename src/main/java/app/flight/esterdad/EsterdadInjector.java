/*
 * Two static setters write an EsterdadActivity's fragment dispatching injector and its presenter.
 * Each stores its argument as given, null included, and since they touch separate fields they can
 * run in either order.
 */
package app.flight.esterdad;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.evrato.flight.esterdad.ActivityInjector;
import ir.mimelin.android.ui.evrato.flight.esterdad.EsterdadActivity;

public final class EsterdadInjector {
  public static void injectFragmentInjector(EsterdadActivity instance,
      DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.fragmentDispatchingAndroidInjector = fragmentInjector;
  }

  public static void injectActivityInjector(EsterdadActivity instance,
      ActivityInjector<Object> presenter) {
    instance.presenter = presenter;
  }
}
