/*
 * Registers the profile area with Dagger's Android injection: four fragments and thirteen
 * activities, each through a generated subcomponent that holds only the modules named on its
 * method. Screens without modules resolve their fields from the parent component alone. A screen
 * that starts needing a binding from, say, CreditModule must list that module itself.
 * Contributions land in one map keyed by class, so none of these types may also be contributed by
 * another builder in the same component.
 */
package ir.mimelin.android.di

import app.credit.di.CreditModule
import app.credit.terms.CreditTermsModule
import app.favorites.di.FavoritesModule
import app.others.di.OthersModule
import app.others.view.OthersFragment
import app.profile.tabs.ProfilePresenterProvider
import app.profile.tabs.ProfileTabsFragment
import app.ui.credit.view.CreditFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.profile.tabs.credit.addcredit.AddCreditActivity
import ir.mimelin.android.ui.profile.tabs.credit.authorize.view.AuthorizeActivity
import ir.mimelin.android.ui.profile.tabs.credit.wallet.WalletActivity
import ir.mimelin.android.ui.profile.tabs.credit.withdrawal.view.WithdrawalActivity
import ir.mimelin.android.ui.profile.tabs.others.changepass.view.ChangePasswordActivity
import ir.mimelin.android.ui.profile.tabs.others.crisp.CrispActivity
import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity
import ir.mimelin.android.ui.profile.tabs.others.identifier_code.view.IdentifierCodeActivity
import ir.mimelin.android.ui.profile.tabs.others.numbers.add.view.AddNumberActivity
import ir.mimelin.android.ui.profile.tabs.others.numbers.view.NumbersActivity
import ir.mimelin.android.ui.profile.tabs.others.shortcuts.view.ShortcutsActivity
import ir.mimelin.android.ui.profile.tabs.user_ids.add.view.AddUserIdActivity
import ir.mimelin.android.ui.profile.tabs.user_ids.self.view.UserIdsFragment
import ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.view.SubcategoriesActivity

/** The profile area's screens (and their fragments) that Dagger injects. */
@Module
abstract class ProfileBuilder {
    /**
     * ProfilePresenterProvider is installed only for ProfileTabsFragment, not for the tab
     * fragments below.
     */
    @ContributesAndroidInjector(modules = [ProfilePresenterProvider::class])
    abstract fun profileTabsFragment(): ProfileTabsFragment

    @ContributesAndroidInjector(modules = [CreditModule::class])
    abstract fun creditFragment(): CreditFragment

    /**
     * Unlike the other fragments here, UserIdsFragment lists no module.
     */
    @ContributesAndroidInjector
    abstract fun userIdsFragment(): UserIdsFragment

    @ContributesAndroidInjector(modules = [OthersModule::class])
    abstract fun othersFragment(): OthersFragment

    /**
     * AddCreditActivity gets the credit-terms bindings but not CreditModule, which only
     * CreditFragment receives.
     */
    @ContributesAndroidInjector(modules = [CreditTermsModule::class])
    abstract fun addCreditActivity(): AddCreditActivity

    /**
     * The activities from here through WithdrawalActivity use only the parent component's
     * bindings.
     */
    @ContributesAndroidInjector
    abstract fun authorizeActivity(): AuthorizeActivity

    @ContributesAndroidInjector
    abstract fun walletActivity(): WalletActivity

    @ContributesAndroidInjector
    abstract fun withdrawalActivity(): WithdrawalActivity

    @ContributesAndroidInjector
    abstract fun changePasswordActivity(): ChangePasswordActivity

    @ContributesAndroidInjector
    abstract fun crispActivity(): CrispActivity

    @ContributesAndroidInjector
    abstract fun editUserInfoActivity(): EditUserInfoActivity

    @ContributesAndroidInjector
    abstract fun identifierCodeActivity(): IdentifierCodeActivity

    @ContributesAndroidInjector
    abstract fun addNumberActivity(): AddNumberActivity

    /**
     * FavoritesModule is installed for NumbersActivity alone, not for AddNumberActivity.
     */
    @ContributesAndroidInjector(modules = [FavoritesModule::class])
    abstract fun numbersActivity(): NumbersActivity

    @ContributesAndroidInjector
    abstract fun shortcutsActivity(): ShortcutsActivity

    @ContributesAndroidInjector
    abstract fun addUserIdActivity(): AddUserIdActivity

    @ContributesAndroidInjector
    abstract fun subcategoriesActivity(): SubcategoriesActivity
}
