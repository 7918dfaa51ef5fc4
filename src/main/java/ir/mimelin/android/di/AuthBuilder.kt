/*
 * Wires AuthActivity and its five pages into Dagger. The activity gets a subcomponent of the app
 * graph, and each page gets a child subcomponent of that one, holding one module of its own.
 */
package ir.mimelin.android.di

import app.login.LoginPresenterProvider
import app.login.verify.VerifyModule
import app.otp.OtpPresenterProvider
import app.register.RegisterModule
import app.signup.SignUpModule
import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.auth.AuthActivity
import ir.mimelin.android.ui.auth.login.view.LoginFragment
import ir.mimelin.android.ui.auth.password.forgot.view.ForgotFragment
import ir.mimelin.android.ui.auth.password.reset.view.ResetPassFragment
import ir.mimelin.android.ui.auth.signup.view.SignUpFragment
import ir.mimelin.android.ui.auth.verify.view.VerifyFragment

/** The auth area's screens (and their fragments) that Dagger injects. */
@Module
abstract class AuthBuilder {
    /**
     * Installing AuthFragmentBuilder here makes the page injectors children of this activity's
     * subcomponent rather than of AppComponent.
     */
    @ContributesAndroidInjector(modules = [AuthFragmentBuilder::class])
    abstract fun authActivity(): AuthActivity
}

/** AuthActivity injects its own pages (it is their HasSupportFragmentInjector). */
@Module
abstract class AuthFragmentBuilder {
    /**
     * Each page takes the module listed with it, whatever that module is called: sign-up takes
     * RegisterModule, verification takes SignUpModule and password reset takes VerifyModule.
     */
    @ContributesAndroidInjector(modules = [RegisterModule::class])
    abstract fun signUpFragment(): SignUpFragment

    @ContributesAndroidInjector(modules = [SignUpModule::class])
    abstract fun verifyFragment(): VerifyFragment

    @ContributesAndroidInjector(modules = [LoginPresenterProvider::class])
    abstract fun loginFragment(): LoginFragment

    @ContributesAndroidInjector(modules = [OtpPresenterProvider::class])
    abstract fun forgotFragment(): ForgotFragment

    @ContributesAndroidInjector(modules = [VerifyModule::class])
    abstract fun resetPassFragment(): ResetPassFragment
}
