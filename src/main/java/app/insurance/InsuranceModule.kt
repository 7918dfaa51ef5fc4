/*
 * Binds each insurance screen's presenter interface, with its view type fixed, to the
 * implementation for the same screen. A screen that injects the interface gets the implementation
 * that Dagger builds through its @Inject constructor. Every method returns its argument unchanged,
 * so the binding lives only in the parameter and return types. The Dana package reuses the names
 * InsurancePresenter, InsurancePresenterImpl and InsuranceView from the introduction package, so
 * its three are imported under Dana aliases; that lets both bindings sit in one module. Neither
 * these methods nor the implementation classes have a scope annotation, so each injection gets a
 * new presenter.
 */
package app.insurance

import app.insurance.body.detail.VehicleBodyDetailPresenter
import app.insurance.body.detail.VehicleBodyDetailPresenterImpl
import app.insurance.body.detail.VehicleBodyDetailView
import app.insurance.body.preview.PreviewPresenter
import app.insurance.body.preview.PreviewPresenterImpl
import app.insurance.body.preview.PreviewView
import app.insurance.body.result.BodyPresenter
import app.insurance.body.result.BodyPresenterImpl
import app.insurance.body.result.BodyResultView
import app.insurance.dana.DanaDetailPresenter
import app.insurance.dana.DanaDetailPresenterImpl
import app.insurance.dana.DanaDetailView
import app.insurance.dana.DanaEntrancePresenter
import app.insurance.dana.DanaEntrancePresenterImpl
import app.insurance.dana.DanaEntranceView
import app.insurance.dana.DanaIntroductionPresenter
import app.insurance.dana.DanaIntroductionPresenterImpl
import app.insurance.dana.DanaIntroductionView
import app.insurance.dana.InsurancePresenterImpl as DanaInsurancesPresenterImpl
import app.insurance.dana.InsurancePresenter as DanaInsurancesPresenter
import app.insurance.dana.InsuranceView as DanaInsurancesView
import app.insurance.documents.DocumentsPresenter
import app.insurance.documents.DocumentsPresenterImpl
import app.insurance.documents.DocumentsView
import app.insurance.introduction.InsurancePresenter
import app.insurance.introduction.InsurancePresenterImpl
import app.insurance.introduction.IntroductionView
import app.insurance.thirdparty.detail.PartyDetailPresenter
import app.insurance.thirdparty.detail.PartyDetailPresenterImpl
import app.insurance.thirdparty.detail.PartyDetailView
import app.insurance.thirdparty.history.HistoryPresenterImpl
import app.insurance.thirdparty.history.HistoryView
import app.insurance.thirdparty.history.Presenter
import app.insurance.thirdparty.presenter.ThirdPartyInsurancePresenter
import app.insurance.thirdparty.presenter.ThirdPartyInsurancePresenterImpl
import app.insurance.thirdparty.presenter.ThirdPartyInsuranceView
import app.insurance.thirdparty.preview.PartyPresenter
import app.insurance.thirdparty.preview.PartyPresenterImpl
import app.insurance.thirdparty.preview.PartyView
import dagger.Module
import dagger.Provides
import ir.mimelin.android.ui.evrato.insurance.vehicle.myinsurances.MyInsurancesPresenter
import ir.mimelin.android.ui.evrato.insurance.vehicle.myinsurances.MyInsurancesPresenterImpl
import ir.mimelin.android.ui.evrato.insurance.vehicle.myinsurances.MyInsurancesView

/** The presenters of the insurance screens. */
@Module
class InsuranceModule {
    /**
     * This is the unaliased introduction binding; its Dana namesake is bound last, under the
     * aliases. The view type argument must match on both sides, because Dagger keys a binding on
     * the full generic type.
     */
    @Provides
    fun introduction(p: InsurancePresenterImpl<IntroductionView>): InsurancePresenter<IntroductionView> = p

    /**
     * Third-party car form: cars, construction years and former insurers.
     */
    @Provides
    fun partyDetail(p: PartyDetailPresenterImpl<PartyDetailView>): PartyDetailPresenter<PartyDetailView> = p

    /**
     * Third-party history step; its presenter interface is named just Presenter, so the import has
     * no package-qualified twin here.
     */
    @Provides
    fun partyHistory(p: HistoryPresenterImpl<HistoryView>): Presenter<HistoryView> = p

    @Provides
    fun partyQuotes(p: ThirdPartyInsurancePresenterImpl<ThirdPartyInsuranceView>): ThirdPartyInsurancePresenter<ThirdPartyInsuranceView> = p

    @Provides
    fun partyPreview(p: PartyPresenterImpl<PartyView>): PartyPresenter<PartyView> = p

    /**
     * One documents presenter serves both third-party and body orders; each call picks the
     * endpoint through its body flag.
     */
    @Provides
    fun documents(p: DocumentsPresenterImpl<DocumentsView>): DocumentsPresenter<DocumentsView> = p

    /**
     * Body form: the pick lists for car, year, discounts, banks and insurers.
     */
    @Provides
    fun bodyDetail(p: VehicleBodyDetailPresenterImpl<VehicleBodyDetailView>): VehicleBodyDetailPresenter<VehicleBodyDetailView> = p

    /**
     * Body quotes; the inquiry these quotes come from is kept for the preview's order.
     */
    @Provides
    fun bodyQuotes(p: BodyPresenterImpl<BodyResultView>): BodyPresenter<BodyResultView> = p

    /**
     * Body preview, which orders the chosen quote.
     */
    @Provides
    fun bodyPreview(p: PreviewPresenterImpl<PreviewView>): PreviewPresenter<PreviewView> = p

    @Provides
    fun myInsurances(p: MyInsurancesPresenterImpl<MyInsurancesView>): MyInsurancesPresenter<MyInsurancesView> = p

    /**
     * Dana introduction cards.
     */
    @Provides
    fun danaIntroduction(p: DanaIntroductionPresenterImpl<DanaIntroductionView>): DanaIntroductionPresenter<DanaIntroductionView> = p

    /**
     * Dana entrance by national id.
     */
    @Provides
    fun danaEntrance(p: DanaEntrancePresenterImpl<DanaEntranceView>): DanaEntrancePresenter<DanaEntranceView> = p

    /**
     * Dana detail form: provinces, cities, submit and policy PDF.
     */
    @Provides
    fun danaDetail(p: DanaDetailPresenterImpl<DanaDetailView>): DanaDetailPresenter<DanaDetailView> = p

    /**
     * The Dana application list, bound through the aliased names so it does not clash with the
     * introduction binding above.
     */
    @Provides
    fun danaInsurances(p: DanaInsurancesPresenterImpl<DanaInsurancesView>): DanaInsurancesPresenter<DanaInsurancesView> = p
}
