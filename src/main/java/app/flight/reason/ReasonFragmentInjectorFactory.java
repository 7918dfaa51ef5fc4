/*
 * Supplies the reason fragment's BasePresenter to Dagger: get pulls a ReasonPresenter from the
 * provider and passes it, with the module, to provideFragmentInjector.
 */
package app.flight.reason;

import app.base.presenter.BasePresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReasonFragmentInjectorFactory implements Factory<BasePresenter<Object>> {
    private final Provider<ReasonPresenter<Object>> factoryProvider;
    private final ReasonFragmentModule module;

    public ReasonFragmentInjectorFactory(ReasonFragmentModule reasonFragmentModule, Provider<ReasonPresenter<Object>> presenterProvider) {
        this.module = reasonFragmentModule;
        this.factoryProvider = presenterProvider;
    }

    @Override
    public BasePresenter<Object> get() {
        return provideFragmentInjector(this.module, this.factoryProvider.get());
    }

    /**
     * Calls the module's providePresenter first and discards what it returns, then returns the
     * same presenter cast to BasePresenter; a null presenter reaches the module before
     * checkNotNull throws NullPointerException.
     */
    public static BasePresenter<Object> provideFragmentInjector(ReasonFragmentModule reasonFragmentModule, ReasonPresenter<Object> presenter) {
        reasonFragmentModule.providePresenter(presenter);
        Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
        return (BasePresenter) presenter;
    }
}
