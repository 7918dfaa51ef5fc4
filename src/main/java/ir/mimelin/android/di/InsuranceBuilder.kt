/*
 * Registers the insurance screens with Dagger: the vehicle, Dana, disasters, health and personal
 * flows. Each screen gets its own subcomponent of AppComponent. The screens that install
 * InsuranceModule get its presenters; the others, five flow activities and three fragments, see
 * only AppComponent's bindings and @Inject constructors.
 */
package ir.mimelin.android.di

import app.insurance.InsuranceModule
import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.evrato.insurance.dana.DanaActivity
import ir.mimelin.android.ui.evrato.insurance.dana.currentinsurances.CurrentInsuranceActivity
import ir.mimelin.android.ui.evrato.insurance.dana.detail.DanaDetailFragment
import ir.mimelin.android.ui.evrato.insurance.dana.entrance.DanaEntranceFragment
import ir.mimelin.android.ui.evrato.insurance.dana.introduction.DanaIntroductionFragment
import ir.mimelin.android.ui.evrato.insurance.disasters.DisastersActivity
import ir.mimelin.android.ui.evrato.insurance.disasters.DisastersIntroductionFragment
import ir.mimelin.android.ui.evrato.insurance.healthy.HealthyActivity
import ir.mimelin.android.ui.evrato.insurance.healthy.main.HealthyMainFragment
import ir.mimelin.android.ui.evrato.insurance.personal.PersonalActivity
import ir.mimelin.android.ui.evrato.insurance.personal.PersonalBox3Fragment
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity
import ir.mimelin.android.ui.evrato.insurance.vehicle.body.preview.VehicleBodyPreviewFragment
import ir.mimelin.android.ui.evrato.insurance.vehicle.body.result.VehicleBodyResultFragment
import ir.mimelin.android.ui.evrato.insurance.vehicle.myinsurances.MyInsurancesActivity
import ir.mimelin.android.ui.evrato.insurance.vehicle.third_party.history.VehiclePartyHistoryFragment
import ir.mimelin.android.ui.evrato.insurance.vehicle.third_party.result.VehiclePartyResultFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.body.detail.VehicleBodyDetailFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents.VehicleBodyDocumentFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.introduction.VehicleIntroductionFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.detail.VehiclePartyDetailFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.documents.VehiclePartyDocumentFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.preview.VehiclePartyPreviewFragment

/** The insurance area's screens (and their fragments) that Dagger injects. */
@Module
abstract class InsuranceBuilder {
    /**
     * The pages' subcomponents are siblings of this activity's, not children, so the host never
     * sees the InsuranceModule bindings its pages get.
     */
    @ContributesAndroidInjector
    abstract fun vehicleActivity(): VehicleActivity

    /**
     * MyInsurancesActivity and CurrentInsuranceActivity are the only activities here that install
     * InsuranceModule.
     */
    @ContributesAndroidInjector(modules = [InsuranceModule::class])
    abstract fun myInsurancesActivity(): MyInsurancesActivity

    @ContributesAndroidInjector
    abstract fun danaActivity(): DanaActivity

    /**
     * Current insurances sits in the Dana package but takes InsuranceModule, like the vehicle
     * pages.
     */
    @ContributesAndroidInjector(modules = [InsuranceModule::class])
    abstract fun currentInsuranceActivity(): CurrentInsuranceActivity

    @ContributesAndroidInjector
    abstract fun disastersActivity(): DisastersActivity

    @ContributesAndroidInjector
    abstract fun healthyActivity(): HealthyActivity

    @ContributesAndroidInjector
    abstract fun personalActivity(): PersonalActivity

    /**
     * The ten vehicle pages come from two packages, vitrin and evrato, yet all of them take the
     * same module, and each page gets its own copy of its bindings.
     */
    @ContributesAndroidInjector(modules = [InsuranceModule::class])
    abstract fun vehicleIntroductionFragment(): VehicleIntroductionFragment

    /**
     * No binding here is scoped to the vehicle flow, so whatever the five third-party pages share
     * beyond AppComponent's singletons has to be passed to them rather than injected.
     */
    @ContributesAndroidInjector(modules = [InsuranceModule::class])
    abstract fun vehiclePartyDetailFragment(): VehiclePartyDetailFragment

    @ContributesAndroidInjector(modules = [InsuranceModule::class])
    abstract fun vehiclePartyHistoryFragment(): VehiclePartyHistoryFragment

    @ContributesAndroidInjector(modules = [InsuranceModule::class])
    abstract fun vehiclePartyResultFragment(): VehiclePartyResultFragment

    @ContributesAndroidInjector(modules = [InsuranceModule::class])
    abstract fun vehiclePartyPreviewFragment(): VehiclePartyPreviewFragment

    @ContributesAndroidInjector(modules = [InsuranceModule::class])
    abstract fun vehiclePartyDocumentFragment(): VehiclePartyDocumentFragment

    /**
     * The four body-insurance pages take the same module as the third-party ones and are split
     * across the same two packages.
     */
    @ContributesAndroidInjector(modules = [InsuranceModule::class])
    abstract fun vehicleBodyDetailFragment(): VehicleBodyDetailFragment

    @ContributesAndroidInjector(modules = [InsuranceModule::class])
    abstract fun vehicleBodyResultFragment(): VehicleBodyResultFragment

    @ContributesAndroidInjector(modules = [InsuranceModule::class])
    abstract fun vehicleBodyPreviewFragment(): VehicleBodyPreviewFragment

    @ContributesAndroidInjector(modules = [InsuranceModule::class])
    abstract fun vehicleBodyDocumentFragment(): VehicleBodyDocumentFragment

    /**
     * The three Dana pages take InsuranceModule while DanaActivity above takes none, so the
     * activity's subcomponent lacks the bindings its pages get.
     */
    @ContributesAndroidInjector(modules = [InsuranceModule::class])
    abstract fun danaIntroductionFragment(): DanaIntroductionFragment

    @ContributesAndroidInjector(modules = [InsuranceModule::class])
    abstract fun danaEntranceFragment(): DanaEntranceFragment

    @ContributesAndroidInjector(modules = [InsuranceModule::class])
    abstract fun danaDetailFragment(): DanaDetailFragment

    /**
     * The health, personal and disasters pages take no module, like their activities.
     */
    @ContributesAndroidInjector
    abstract fun healthyMainFragment(): HealthyMainFragment

    @ContributesAndroidInjector
    abstract fun personalBox3Fragment(): PersonalBox3Fragment

    @ContributesAndroidInjector
    abstract fun disastersIntroductionFragment(): DisastersIntroductionFragment
}
