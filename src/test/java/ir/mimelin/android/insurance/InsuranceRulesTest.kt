/*
 * Checks the insurance rules that sit outside any single screen. The quote comparators order
 * third-party quotes by price, satisfaction and complaints. BodyPresenterImpl.inquiryOf turns the
 * body form's state into an inquiry. The test server prices a third-party policy with damage
 * surcharges, capped discounts and a late-renewal penalty. The comparator and inquiry tests are
 * plain objects; the pricing tests sign in and ask the server through a data manager, then read
 * the Alborz quote.
 */
package ir.mimelin.android.insurance

import app.insurance.body.model.BodyDiscount
import app.insurance.body.result.BodyPresenterImpl
import app.insurance.model2.InsureCompany
import app.insurance.model2.Prices
import app.insurance.model2.ThirdpartyInquiry
import app.insurance.model2.ThirdpartyInsuranceInvoice
import app.insurance.model2.CarType
import com.mitavo.sundatepicker.components.JDF
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.ui.evrato.insurance.vehicle.third_party.result.ComplainComparator
import ir.mimelin.android.ui.evrato.insurance.vehicle.third_party.result.PriceAscComparator
import ir.mimelin.android.ui.evrato.insurance.vehicle.third_party.result.PriceDescComparator
import ir.mimelin.android.ui.evrato.insurance.vehicle.third_party.result.SatisfactionComparator
import ir.mimelin.android.ui.splash.view.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import java.util.Locale

class InsuranceRulesTest : InsuranceScreens() {

    private fun invoice(name: String, price: Int?, satisfaction: Int = 0, complaint: Int = 0) =
        ThirdpartyInsuranceInvoice(companyName = name, satisfaction = satisfaction, complaint = complaint).apply {
            // A null price leaves selectedPrice null, giving the unpriced quotes the sorts are
            // checked against.
            selectedPrice = price?.let { Prices(finalPriceToman = it) }
        }

    private fun names(list: List<ThirdpartyInsuranceInvoice>) = list.map { it.companyName }

    @Test
    fun theQuoteSortsOrderByPriceEitherWayWithUnpricedQuotesAtTheCheapEnd() {
        val quotes = listOf(invoice("a", 300), invoice("b", null), invoice("c", 100))
        // Ascending: b with no price, then c at 100, then a at 300; descending reverses this, so
        // the unpriced quote stays at the cheap end either way.
        assertEquals(listOf("b", "c", "a"), names(quotes.sortedWith(PriceAscComparator())))
        assertEquals(listOf("a", "c", "b"), names(quotes.sortedWith(PriceDescComparator())))
    }

    @Test
    fun theQuoteSortsPutTheMostSatisfyingLastAndTheMostComplainedAboutFirst() {
        val quotes = listOf(invoice("a", 1, satisfaction = 80, complaint = 2), invoice("b", 1, satisfaction = 60, complaint = 9), invoice("c", 1, satisfaction = 90, complaint = 5))
        // Satisfaction sorts upward, 60, 80, 90, giving b, a, c; complaints sort downward, 9, 5,
        // 2, giving b, c, a.
        assertEquals(listOf("b", "a", "c"), names(quotes.sortedWith(SatisfactionComparator())))
        assertEquals(listOf("b", "c", "a"), names(quotes.sortedWith(ComplainComparator())))
    }

    @Test
    fun theBodyInquiryCarriesADiscountOnlyWhileItsBoxIsChecked() {
        val info = BodyInsuranceInfo().apply {
            carTypes = CarType(carTypeId = 1)
            carModel = CarType.CarModel(modelId = 111)
            carPrice = "400000000"
            mSelectedCarBodyDiscount = BodyDiscount(id = 2, month = 24)
            mSelectedCarThirdPartyInsureCompany = InsureCompany(companyId = 3)
            // The body discount's box is ticked, so its 24 months go into the inquiry.
            mSelectedDiscounts["have_body_discount"] = true
            // The third-party discount's box is unticked, so the inquiry gives -1 for its company
            // even though company 3 is selected.
            mSelectedDiscounts["third_party_discount"] = false
            mSelectedCovers["transportation"] = true
        }
        val inquiry = BodyPresenterImpl.inquiryOf(info)
        assertEquals(24, inquiry.bodyDiscountMonths)
        assertEquals(-1, inquiry.thirdpartyCompanyId)
        assertEquals(true, inquiry.transportationCover)
        // The car price typed as text is read as a number in toman.
        assertEquals(400_000_000, inquiry.carPriceToman)
    }

    /** Alborz's one-year minimum-cover quote (server side) for the car and history. */
    private fun alborz(inquiry: ThirdpartyInquiry): Pair<Prices, ThirdpartyInsuranceInvoice> {
        signIn()
        // The data manager comes from a created SplashActivity and is called with blockingFirst,
        // so the quote is read without any screen.
        val dm = Robolectric.buildActivity(SplashActivity::class.java).create().get().dataManager
        val invoice = dm.inquireThirdPartyInsurance(inquiry).blockingFirst().data!!.invoices.first { it.companyName == "Alborz Insurance" }
        return invoice.prices.first { it.id == "1-7-1" } to invoice
    }

    /**
     * Only the discounts, the damage flag and the former policy's end date vary between tests; the
     * car and damage ids stay fixed.
     */
    private fun inquiry(discount: Int, driver: Int, damages: Boolean, end: String) = ThirdpartyInquiry(carId = 121, generatedYear = 1398, typeId = 1,
        oldInsureCompanyId = 1, oldInsureStartDate = "1402/01/01", oldInsureEndDate = end, thirdDiscountId = discount, driverDiscountId = driver,
        isOldInsureUsed = damages, thirdLifeDamageId = 2, thirdFinancialDamageId = 2, driverLifeDamageId = 1)

    @Test
    fun damagesAddTheirSurchargesAndTheDiscountsStopAtSeventyPercent() {
        // Today as a Jalali date with slashes and US digits, the form of the old policy dates.
        val today = JDF().run { String.format(Locale.US, "%d/%02d/%02d", iranianYear, iranianMonth, iranianDay) }
        val (price, _) = alborz(inquiry(discount = 5, driver = 3, damages = true, end = today))
        // one financial (20%) and one bodily (30%) damage on the 2,400,000 base; 70% + 25% of discount, capped at 70%
        assertEquals(3_600_000, price.priceToman)
        assertEquals(1_080_000, price.finalPriceToman)
        assertEquals(1_188_000, price.installmentPriceToman)
    }

    @Test
    fun eachDaySinceTheFormerPolicyEndedIsPenalized() {
        val tenDaysAgo = JDF().run { previousDay(10); String.format(Locale.US, "%d/%02d/%02d", iranianYear, iranianMonth, iranianDay) }
        val (_, invoice) = alborz(inquiry(discount = 1, driver = 1, damages = false, end = tenDaysAgo))
        assertEquals(10, invoice.dayPenaltyCounts)
        // Integer division comes first: 2,400,000 / 365 is 6,575 a day, so ten days make 65,750.
        assertEquals(2_400_000 / 365 * 10, invoice.totalPenaltyToman)
    }
}
