/*
 * Registers the bill screens with Dagger and binds their presenters. Each
 * @ContributesAndroidInjector method gives its screen a subcomponent of AppComponent, and the
 * modules named on a method are installed only there. BillsModule is therefore copied into six
 * screens, and each of them gets fresh presenters at injection, since nothing in BillsModule is
 * scoped. Screens without a module rely on the app-wide bindings and on types with injectable
 * constructors.
 */
package ir.mimelin.android.di

import app.bill.electricity.inquiry.BillInquiryView
import app.bill.electricity.inquiry.ElectricityBillPresenter
import app.bill.electricity.inquiry.Presenter as ElectricityPresenter
import app.bill.inquiry.BillPresenterFactory
import app.bill.inquiry.fines.BillFinesFragment
import app.bill.inquiry2.BillInquiryPresenter
import app.bill.inquiry2.BillInquiryPresenterImpl
import app.bill.list.BillListPresenter
import app.bill.list.BillListPresenterImpl
import app.bill.list.BillListView
import app.bill.water.inquiry.BillPresenter
import app.bill.water.inquiry.BillView
import app.bill.water.inquiry.WaterBillInquiryFragment
import app.bill.water.inquiry.WaterBillPresenter
import app.list.presenter.PresenterFactory
import app.topup.mobile.MobileTopUpFragment
import app.ui.gas.bill.GasBillFragment
import app.ui.gas.bill.GasBillPresenter
import app.ui.gas.bill.GasBillView
import app.ui.gas.bill.Presenter as GasPresenter
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.evrato.bill.BarcodeScanActivity
import ir.mimelin.android.ui.evrato.bill.BillActivity
import ir.mimelin.android.ui.evrato.bill.add_bill.AddBillActivity
import ir.mimelin.android.ui.evrato.bill.add_bill.AddBillMvpPresenter
import ir.mimelin.android.ui.evrato.bill.add_bill.AddBillMvpView
import ir.mimelin.android.ui.evrato.bill.add_bill.AddBillPresenter
import ir.mimelin.android.ui.evrato.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.phone.BillPhoneActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.utility.BillUtilityActivity
import ir.mimelin.android.ui.evrato.bill.my_bills.BillMyBillsFragment
import app.bill.electricity.inquiry.BillInquiryFragment as ElectricityBillInquiryFragment
import app.bill.inquiry.detail.BillInquiryFragment as BillIdInquiryFragment
import app.bill.inquiry2.BillInquiryFragment as PayBillFragment
import app.ui.bill.lookup.BillInquiryFragment as PhoneBillInquiryFragment

/** The bills area's screens (and their fragments) that Dagger injects. */
@Module
abstract class BillsBuilder {
    @ContributesAndroidInjector
    abstract fun billActivity(): BillActivity

    @ContributesAndroidInjector
    abstract fun billUtilityActivity(): BillUtilityActivity

    @ContributesAndroidInjector
    abstract fun billPhoneActivity(): BillPhoneActivity

    @ContributesAndroidInjector
    abstract fun billFinesActivity(): BillFinesActivity

    @ContributesAndroidInjector
    abstract fun barcodeScanActivity(): BarcodeScanActivity

    /**
     * Add-bill shares BillsModule with the bill fragments below, so it can take any of the six
     * presenter contracts bound there.
     */
    @ContributesAndroidInjector(modules = [BillsModule::class])
    abstract fun addBillActivity(): AddBillActivity

    @ContributesAndroidInjector(modules = [BillsModule::class])
    abstract fun billMyBillsFragment(): BillMyBillsFragment

    /**
     * PayBillFragment is the inquiry2 BillInquiryFragment imported under another name; the four
     * classes named BillInquiryFragment are told apart here only by their import aliases.
     */
    @ContributesAndroidInjector(modules = [BillsModule::class])
    abstract fun payBillFragment(): PayBillFragment

    /**
     * Bill-id inquiry and fines take BillPresenterFactory instead of BillsModule, so neither can
     * inject the contracts bound below.
     */
    @ContributesAndroidInjector(modules = [BillPresenterFactory::class])
    abstract fun billIdInquiryFragment(): BillIdInquiryFragment

    @ContributesAndroidInjector(modules = [BillsModule::class])
    abstract fun electricityBillInquiryFragment(): ElectricityBillInquiryFragment

    @ContributesAndroidInjector(modules = [BillsModule::class])
    abstract fun waterBillInquiryFragment(): WaterBillInquiryFragment

    @ContributesAndroidInjector(modules = [BillsModule::class])
    abstract fun gasBillFragment(): GasBillFragment

    /**
     * Phone-bill inquiry and mobile top-up share PresenterFactory from the list package.
     */
    @ContributesAndroidInjector(modules = [PresenterFactory::class])
    abstract fun phoneBillInquiryFragment(): PhoneBillInquiryFragment

    @ContributesAndroidInjector(modules = [PresenterFactory::class])
    abstract fun mobileTopUpFragment(): MobileTopUpFragment

    @ContributesAndroidInjector(modules = [BillPresenterFactory::class])
    abstract fun billFinesFragment(): BillFinesFragment
}

/** The bills screens' presenters, each under the contract its screen injects. */
@Module
class BillsModule {
    /**
     * Each method returns an implementation under its contract, so a screen injects the interface
     * while Dagger builds the class; to change a screen's presenter, change only the parameter
     * type here.
     */
    @Provides
    fun billListPresenter(presenter: BillListPresenterImpl<BillListView>): BillListPresenter<BillListView> = presenter

    /**
     * The view type here is Any, so the injecting screen must ask for exactly
     * BillInquiryPresenter<Any>, because Dagger matches generic arguments strictly.
     */
    @Provides
    fun billInquiryPresenter(presenter: BillInquiryPresenterImpl<Any>): BillInquiryPresenter<Any> = presenter

    /**
     * Presenter is the electricity package's contract, imported as ElectricityPresenter to keep it
     * apart from the gas Presenter.
     */
    @Provides
    fun electricityPresenter(presenter: ElectricityBillPresenter<BillInquiryView>): ElectricityPresenter<BillInquiryView> = presenter

    @Provides
    fun waterPresenter(presenter: WaterBillPresenter<BillView>): BillPresenter<BillView> = presenter

    @Provides
    fun gasPresenter(presenter: GasBillPresenter<GasBillView>): GasPresenter<GasBillView> = presenter

    @Provides
    fun addBillPresenter(presenter: AddBillPresenter<AddBillMvpView>): AddBillMvpPresenter<AddBillMvpView> = presenter
}
