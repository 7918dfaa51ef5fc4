/*
 * Implements the app's single data access point by handing almost every DataManager call to one of
 * three collaborators: the preference store for session, token and local-history state, the
 * ApiService for server requests, and the CardRepository for saved debit cards. Server calls
 * return the helper's RxJava Observable untouched, so any threading, retry or error handling comes
 * from the subscriber or from how ApiService was built. Only a few methods add logic of their own.
 * The login-mode checks compare the stored mode number with LoginMode constants, and the session
 * methods chain several preference writes: logout() goes through updateUserInfo and other setters.
 * clearCache does nothing.
 */
package app.data.repository

import android.content.Context
import app.api.service.ApiService
import app.bill.model.UserBillsRequest
import app.bills.response.BillsDetailResponse
import app.bills.response.BillsFetchResponse
import app.bills.response.BillsPageResponse
import app.bills.response.BillsSearchResponse
import app.bills.response.BillsStatusResponse
import app.bills.response.BillsSummaryResponse
import app.bills.response.InfoResponse
import app.card.db.CardRepository
import app.card.model.DebitCard
import app.data.prefs.PreferenceHelper
import app.data.prefs.model.RecentAirport
import app.flight.model.Airport
import app.flight.model.AirportResponse
import app.flight.model.FlightReserveResponse
import app.flight.model.FlightSearchResponse
import app.flight.model.PassengerRequest
import app.flight.model.PassengersResponse
import app.flight.model.RefundBody
import app.flight.model.RefundRequest
import app.flight.model.RefundResponse
import app.flight.model.UrlResponse
import app.insurance.body.model.BodyBankResponse
import app.insurance.body.model.BodyDiscountResponse
import app.insurance.body.model.BodyInquiry
import app.insurance.body.model.BodyInsuranceInvoiceResponse
import app.insurance.body.model.BodyOrder
import app.insurance.body.model.BodyRecipientRequest
import app.insurance.body.model.ReceiptResponse
import app.insurance.body.model.details.BodyInsurancesResponse
import app.insurance.general.model.CitiesResponse
import app.insurance.general.model.DanaMehreResponse
import app.insurance.general.model.DanaPdfResponse
import app.insurance.general.model.ProvincesResponse
import app.insurance.model.UploadResponse
import app.insurance.model2.PartyOrder
import app.insurance.model2.PartyRecipientInfoRequest
import app.insurance.model2.ThirdpartyInquiry
import app.insurance.thirdparty.response.CarTypesResponse
import app.insurance.thirdparty.response.CompaniesResponse
import app.insurance.thirdparty.response.CoversResponse
import app.insurance.thirdparty.response.DamagesResponse
import app.insurance.thirdparty.response.DiscountsResponse
import app.insurance.thirdparty.response.InsurancesResponse
import app.insurance.thirdparty.response.InvoicesResponse
import app.insurance.thirdparty.response.ReceiptIdResponse
import app.insurance.thirdparty.response.ReceiptInfoResponse
import app.insurance.thirdparty.response.ZonesResponse
import app.model.AccessToken
import app.model.BaseResponse
import app.model.IdentifierCodeRequest
import app.model.RefererResponse as ReferResponse
import app.model.UserInfoResponse
import app.model.card.CardListResponse
import app.model.charity.ActivationRequest
import app.model.charity.CharityListResponse
import app.model.charity.CharityTypesResponse
import app.model.charity.ContinuousPaymentSettings
import app.model.charity.RecurrentPaymentResponse
import app.model.mpl.MplRequest
import app.model.purchase.BillResponse
import app.model.purchase.PackagesResponse
import app.model.auth.PreRegistrationResponse
import app.model.transaction.CardInfoResponse
import app.model.transaction.InsuranceDetail
import app.model.transaction.Transaction
import app.model.transaction.TransactionDetailResponse
import app.model.user.BillGroup
import app.model.user.FavoriteNumbersResponse
import app.model.user.InviteesResponse
import app.model.user.MessagesResponse
import app.model.user.PagedInviteesResponse
import app.model.user.ShortcutsResponse
import app.model.user.RecentlyUsedNumbers as UsedNumbers
import app.model.user.UserPhoneNumber
import app.model.user.WalletDetailResponse
import app.model.version.VersionResponse
import app.payment.model.FavoriteTransactionList
import app.payment.model.RequestSetting
import app.utils.LoginMode
import io.reactivex.Observable as g_2
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response as l_2

/**
 * Keeps only the three helper references and no other state, so two instances built on the same
 * helpers read and write the same stored session, preferences and cards.
 */
class AppDataManager(
    mContext: Context,
    private val mPreferencesHelper: PreferenceHelper,
    private val mApiHelper: ApiService,
    private val mDbHelper: CardRepository
) : DataManager {

    /**
     * True only when the stored mode number equals LOGGED_IN_MODE_GUEST.type. Nothing is cached
     * here, so each call reflects whatever getLoggedInMode returns at that moment.
     */
    override fun isGuestLoggedIn(): Boolean = getLoggedInMode() == LoginMode.LOGGED_IN_MODE_GUEST.type

    /**
     * Like the other network methods, this returns the ApiService Observable as-is, with no
     * subscribeOn, observeOn or error mapping applied here.
     */
    override fun getServiceMarkup(key: String): g_2<CardListResponse> = mApiHelper.getServiceMarkup(key)
    override fun addShortcut(transactionId: String): g_2<ShortcutsResponse> = mApiHelper.addShortcut(transactionId)
    override fun getCharityTypes(): g_2<CharityTypesResponse> = mApiHelper.getCharityTypes()
    /**
     * Identifier and token are nullable and are forwarded unchanged; this layer does no null check
     * of its own.
     */
    override fun validateParsianPayment(identifier: String?, token: String?): g_2<TransactionDetailResponse> = mApiHelper.validateParsianPayment(identifier, token)
    override fun getInvitees(): g_2<InviteesResponse> = mApiHelper.getInvitees()
    override fun getFinancialDamages(): g_2<DamagesResponse> = mApiHelper.getFinancialDamages()
    override fun requestPasswordReset(phone: String): g_2<BaseResponse> = mApiHelper.requestPasswordReset(phone)
    override fun addCredit(credit: String): g_2<CardInfoResponse> = mApiHelper.addCredit(credit)
    override fun deleteBankIban(iban: String): g_2<BaseResponse> = mApiHelper.deleteBankIban(iban)

    /**
     * Reads the phone held in preferences. logout() overwrites it with an empty string through
     * setUserPhone rather than removing it.
     */
    override fun getUserPhone(): String = mPreferencesHelper.getUserPhone()

    /**
     * Raw stored mode number. isGuestLoggedIn and isServerLoggedIn both derive from it by
     * comparing it with a LoginMode type value.
     */
    override fun getLoggedInMode(): Int = mPreferencesHelper.getLoggedInMode()

    override fun updateUserInfo(data: Map<String, String>): g_2<BaseResponse> = mApiHelper.updateUserInfo(data)
    override fun getThirdPartyInsurance(id: Int): g_2<ReceiptInfoResponse> = mApiHelper.getThirdPartyInsurance(id)
    override fun orderThirdPartyInsurance(partyOrder: PartyOrder): g_2<ReceiptIdResponse> = mApiHelper.orderThirdPartyInsurance(partyOrder)
    override fun inquirePhoneBill(phoneNumber: String): g_2<BillsSearchResponse> = mApiHelper.inquirePhoneBill(phoneNumber)
    override fun deleteFavoriteNumber(number: String): g_2<FavoriteNumbersResponse> = mApiHelper.deleteFavoriteNumber(number)
    /**
     * The amount travels as a String, so no numeric parsing or range check happens on this side.
     */
    override fun requestCreditWithdrawal(iban: String, amountRial: String): g_2<InsuranceDetail> = mApiHelper.requestCreditWithdrawal(iban, amountRial)
    /**
     * The cursor is passed straight through for paging; getWalletDetails and getTransactions use
     * the same cursor pattern.
     */
    override fun getDeletedInvitees(cursor: Int): g_2<PagedInviteesResponse> = mApiHelper.getDeletedInvitees(cursor)
    override fun getPreviousPassengers(): g_2<PassengersResponse> = mApiHelper.getPreviousPassengers()
    override fun getCharityByType(type: String?): g_2<CharityListResponse> = mApiHelper.getCharityByType(type)
    override fun inquireFixedLineBill(phoneNumber: String): g_2<BillsDetailResponse> = mApiHelper.inquireFixedLineBill(phoneNumber)
    override fun searchAirportsByName(match: String?): g_2<AirportResponse> = mApiHelper.searchAirportsByName(match)
    override fun addBill(userBillsRequest: UserBillsRequest): g_2<BillsStatusResponse> = mApiHelper.addBill(userBillsRequest)
    /**
     * Nullable because logout() stores null through setUserInfo, so callers must handle a missing
     * group.
     */
    override fun getUserInfo2(): BillGroup? = mPreferencesHelper.getUserInfo2()
    override fun getBodyZones(id: Int): g_2<ZonesResponse> = mApiHelper.getBodyZones(id)
    override fun changePassword(oldPass: String, newPass: String): g_2<BaseResponse> = mApiHelper.changePassword(oldPass, newPass)
    /**
     * Counterpart of isGuestLoggedIn for LOGGED_IN_MODE_SERVER. Both checks return false whenever
     * the stored number matches neither constant.
     */
    override fun isServerLoggedIn(): Boolean = getLoggedInMode() == LoginMode.LOGGED_IN_MODE_SERVER.type
    override fun updateReferer(refer: IdentifierCodeRequest): g_2<ReferResponse> = mApiHelper.updateReferer(refer)
    override fun resendRegistrationCode(phone: String): g_2<BaseResponse> = mApiHelper.resendRegistrationCode(phone)
    /**
     * The multipart file part and the extra RequestBody are built by the caller and forwarded
     * exactly as given.
     */
    override fun uploadThirdPartyDocument(id: Int, type: Int, file: MultipartBody.Part, requestBody: RequestBody): g_2<UploadResponse> = mApiHelper.uploadThirdPartyDocument(id, type, file, requestBody)
    override fun updateRecurrentPayments(data: ContinuousPaymentSettings, id: String): g_2<RecurrentPaymentResponse> = mApiHelper.updateRecurrentPayments(data, id)

    override fun getDeviceUid(): String = mPreferencesHelper.getDeviceUid()

    override fun deleteTransaction(id: String?): g_2<BaseResponse> = mApiHelper.deleteTransaction(id)
    override fun getCitiesByProvince(id: Int): g_2<CitiesResponse> = mApiHelper.getCitiesByProvince(id)
    override fun createThirdPartyInsurancePayment(id: Int): g_2<CardInfoResponse> = mApiHelper.createThirdPartyInsurancePayment(id)
    override fun deleteBill(identifier: String): g_2<BillsStatusResponse> = mApiHelper.deleteBill(identifier)
    override fun inquireThirdPartyInsurance(partyInquiry: ThirdpartyInquiry): g_2<InvoicesResponse> = mApiHelper.inquireThirdPartyInsurance(partyInquiry)
    /**
     * One of the four writes that updateUserInfo performs. Calling it alone changes the refresh
     * token without touching the access token, token type or login mode.
     */
    override fun setRefreshToken(refreshToken: String) = mPreferencesHelper.setRefreshToken(refreshToken)
    override fun getFlightRefundPenalty(refundRequest: RefundRequest): g_2<RefundResponse> = mApiHelper.getFlightRefundPenalty(refundRequest)
    override fun checkPreRegistrationNumber(mobileNumber: String): g_2<PreRegistrationResponse> = mApiHelper.checkPreRegistrationNumber(mobileNumber)
    /**
     * A cleared session holds an empty access token rather than null.
     */
    override fun setAccessToken(accessToken: String) = mPreferencesHelper.setAccessToken(accessToken)
    override fun getThirdPartyCompanies(): g_2<CompaniesResponse> = mApiHelper.getThirdPartyCompanies()
    override fun register(data: Map<String, String>): g_2<BaseResponse> = mApiHelper.register(data)
    /**
     * hasSetPassMode, checkSetPassMode, setSetPassMode and clearSetPassMode are all plain
     * pass-throughs, so the meaning of the stored value lives entirely in PreferenceHelper.
     */
    override fun hasSetPassMode(): Boolean = mPreferencesHelper.hasSetPassMode()

    override fun getBodyDiscounts(): g_2<BodyDiscountResponse> = mApiHelper.getBodyDiscounts()
    override fun inquireFixedPhoneBills(operator: String, phoneNumber: String): g_2<BillsSearchResponse> = mApiHelper.inquireFixedPhoneBills(operator, phoneNumber)
    override fun verifyRegistration(data: Map<String, String>): g_2<BaseResponse> = mApiHelper.verifyRegistration(data)
    /**
     * Returns the stored history. logout() replaces it with a freshly constructed UsedNumbers
     * instance.
     */
    override fun getRecentlyUsedNumbers(): UsedNumbers = mPreferencesHelper.getRecentlyUsedNumbers()
    override fun updateFavoriteNumbers(userPhoneNumber: UserPhoneNumber): g_2<FavoriteNumbersResponse> = mApiHelper.updateFavoriteNumbers(userPhoneNumber)
    override fun getWalletDetails(cursor: Int): g_2<WalletDetailResponse> = mApiHelper.getWalletDetails(cursor)

    override fun changePasswordWithToken(
        phone: String,
        token: String,
        password: String
    ): g_2<BaseResponse> = mApiHelper.changePasswordWithToken(phone, token, password)

    override fun getRecurrentCharityPayments(): g_2<RecurrentPaymentResponse> = mApiHelper.getRecurrentCharityPayments()
    override fun inquireElectricityBill(billId: String): g_2<BillsFetchResponse> = mApiHelper.inquireElectricityBill(billId)
    /**
     * Overwrites the whole stored history in one call, whereas addRecentlyUsedNumber and
     * removeRecentlyUsedNumber change single entries.
     */
    override fun setRecentlyUsedNumbers(usedNumbers: UsedNumbers) {
        mPreferencesHelper.setRecentlyUsedNumbers(usedNumbers)
    }

    override fun getDanaMehreInsurance(): g_2<DanaMehreResponse> = mApiHelper.getDanaMehreInsurance()
    override fun submitThirdPartyRecipient(recipientInfo: PartyRecipientInfoRequest): g_2<UploadResponse> = mApiHelper.submitThirdPartyRecipient(recipientInfo)
    /**
     * Favourite transactions are read and written only through preferences, and logout() does not
     * clear them.
     */
    override fun updateFavouriteTransaction(transaction: Transaction) = mPreferencesHelper.updateFavouriteTransaction(transaction)
    /**
     * Returns a MutableList. Whether edits to it reach storage depends on PreferenceHelper, so
     * changes are made through updateFavouriteTransaction.
     */
    override fun getFavouriteTransactions(): MutableList<FavoriteTransactionList.FavoriteTransaction> = mPreferencesHelper.getFavouriteTransactions()
    /**
     * An empty list when nothing is stored.
     */
    override fun getLastSelectedAirports(): ArrayList<RecentAirport> = mPreferencesHelper.getLastSelectedAirports()
    override fun getBodyBanks(): g_2<BodyBankResponse> = mApiHelper.getBodyBanks()
    /**
     * Card reads go to the CardRepository; the userCard flag is forwarded unchanged.
     */
    override fun getCards(userCard: Boolean): List<DebitCard> = mDbHelper.getCards(userCard)
    override fun getDriverDiscounts(): g_2<DiscountsResponse> = mApiHelper.getDriverDiscounts()
    /**
     * Takes the LoginMode itself, while getLoggedInMode returns an Int. The login checks therefore
     * compare whatever number the preference helper stores for the mode.
     */
    override fun setLoggedInMode(mode: LoginMode) = mPreferencesHelper.setLoggedInMode(mode)
    /**
     * The spread operator re-passes the vararg array, so a call with zero cards reaches
     * insertCards as an empty array rather than being filtered here.
     */
    override fun insertCards(vararg card: DebitCard) = mDbHelper.insertCards(*card)
    override fun deleteReferId(id: String): g_2<BaseResponse> = mApiHelper.deleteReferId(id)
    /**
     * Argument order must match ApiService.searchFlights exactly. Swapping departure and
     * destination, or the two dates, still compiles because they are all Strings.
     */
    override fun searchFlights(
        tripType: String,
        adult: Int,
        child: Int,
        infant: Int,
        departure: String,
        destination: String,
        departureDate: String,
        returnDate: String
    ): g_2<FlightSearchResponse> = mApiHelper.searchFlights(tripType, adult, child, infant, departure, destination, departureDate, returnDate)

    /**
     * insertCard and updateCard take one card, while insertCards and deleteCards take any number
     * through varargs.
     */
    override fun insertCard(card: DebitCard) = mDbHelper.insertCard(card)
    override fun updateCard(card: DebitCard) = mDbHelper.updateCard(card)
    override fun bookFlight(data: PassengerRequest): g_2<CardInfoResponse> = mApiHelper.bookFlight(data)
    override fun orderBodyInsurance(@retrofit2.http.Body bodyOrder: BodyOrder): g_2<ReceiptResponse> = mApiHelper.orderBodyInsurance(bodyOrder)
    /**
     * Spreads the vararg array the same way insertCards does.
     */
    override fun deleteCards(vararg card: DebitCard) = mDbHelper.deleteCards(*card)

    override fun patchFavoriteNumbers(userPhoneNumber: UserPhoneNumber): g_2<FavoriteNumbersResponse> = mApiHelper.patchFavoriteNumbers(userPhoneNumber)
    override fun inquireBill(billId: String, paymentId: String): g_2<BillResponse> = mApiHelper.inquireBill(billId, paymentId)
    override fun getThirdPartyCars(): g_2<CarTypesResponse> = mApiHelper.getThirdPartyCars()
    override fun inquireMobileInternetPackages(
        provider: String,
        simType: String,
        phone: String
    ): g_2<PackagesResponse> = mApiHelper.inquireMobileInternetPackages(provider, simType, phone)

    override fun getBills(): g_2<BillsStatusResponse> = mApiHelper.getBills()
    override fun clearSetPassMode(): Boolean = mPreferencesHelper.clearSetPassMode()
    override fun transferCardToCardBlind(): g_2<CardInfoResponse> = mApiHelper.transferCardToCardBlind()
    override fun inquireBodyInsurance(bodyInquiry: BodyInquiry): g_2<BodyInsuranceInvoiceResponse> = mApiHelper.inquireBodyInsurance(bodyInquiry)
    override fun checkSetPassMode(value: String): Boolean {
        return this.mPreferencesHelper.checkSetPassMode(value)
    }
    override fun getMessage(id: String?): g_2<MessagesResponse> = this.mApiHelper.getMessage(id)

    /**
     * logout() calls this directly after updateUserInfo has already written an empty token type.
     */
    override fun setTokenType(tokenType: String) = this.mPreferencesHelper.setTokenType(tokenType)

    override fun setSetting(setting: RequestSetting) = this.mPreferencesHelper.setSetting(setting)

    override fun getLifeDamages(): g_2<DamagesResponse> = mApiHelper.getLifeDamages()
    override fun getThirdPartyZones(id: Int): g_2<ZonesResponse> = mApiHelper.getThirdPartyZones(id)
    override fun getSetting(): RequestSetting = this.mPreferencesHelper.getSetting()

    /**
     * Returns the Boolean that PreferenceHelper gives back, unchanged.
     */
    override fun removeRecentlyUsedNumber(number: UserPhoneNumber): Boolean = this.mPreferencesHelper.removeRecentlyUsedNumber(number)

    /**
     * Records one airport in preferences; getLastSelectedAirports reads the stored list back.
     */
    override fun updateLastAirport(airport: Airport) {
        this.mPreferencesHelper.updateLastAirport(airport)
    }

    /**
     * Sends the caller's map unchanged and yields a VersionResponse.
     */
    override fun handshake(data: Map<String, String>): g_2<VersionResponse> = this.mApiHelper.handshake(data)

    override fun updateDanaMehreInsurance(
        identifier: String,
        data: Map<String, String>
    ): g_2<DanaMehreResponse> = this.mApiHelper.updateDanaMehreInsurance(identifier, data)

    override fun inquireWaterBill(billId: String): g_2<BillsSummaryResponse> = this.mApiHelper.inquireWaterBill(billId)

    override fun createBodyInsurancePayment(id: Int): g_2<CardInfoResponse> = this.mApiHelper.createBodyInsurancePayment(id)

    override fun getProvinces(): g_2<ProvincesResponse> = this.mApiHelper.getProvinces()
    override fun getBodyCars(): g_2<CarTypesResponse> = this.mApiHelper.getBodyCars()

    /**
     * The API layer keeps no cache, so there is nothing to clear; preferences and stored cards
     * are untouched.
     */
    override fun clearCache() {}

    override fun getCarDiscounts(): g_2<DiscountsResponse> = this.mApiHelper.getCarDiscounts()

    override fun getBodyCompanies(): g_2<CompaniesResponse> = this.mApiHelper.getBodyCompanies()
    override fun payUtilityBill(data: Map<String, String>): g_2<CardInfoResponse> = this.mApiHelper.payUtilityBill(data)

    override fun setUserPhone(phone: String) = this.mPreferencesHelper.setUserPhone(phone)

    /**
     * Fetches user info from the server, whereas getUserInfo2 reads a BillGroup from preferences,
     * so the two come from separate sources.
     */
    override fun getUserInfo(): g_2<UserInfoResponse> = this.mApiHelper.getUserInfo()

    override fun getInviteeDetails(id: String, status: Int): g_2<PagedInviteesResponse> = this.mApiHelper.getInviteeDetails(id, status)

    override fun getDanaMehrePdf(identifier: String): g_2<DanaPdfResponse> = this.mApiHelper.getDanaMehrePdf(identifier)

    override fun getBodyInsurances(id: Int): g_2<BodyInsurancesResponse> = this.mApiHelper.getBodyInsurances(id)

    /**
     * Server-side logout. The result is wrapped in Retrofit's Response so the caller can read the
     * HTTP status and error body. It does not clear local state; the no-argument logout() does
     * that.
     */
    override fun logout(deviceId: String) : g_2<l_2<BaseResponse>> = this.mApiHelper.logout(deviceId)

    override fun updateReferId(identifier: String): g_2<BaseResponse> = this.mApiHelper.updateReferId(identifier)

    override fun inquireTicketBill(barcode: String): g_2<InfoResponse> = this.mApiHelper.inquireTicketBill(barcode)

    override fun getGeneralInsurances(): g_2<InsurancesResponse> = this.mApiHelper.getGeneralInsurances()

    /**
     * Clears the local session only, with no network call. The login mode becomes logged-out, the
     * tokens and phone are overwritten with empty strings, the stored BillGroup is set to null and
     * the recent-numbers list to a new instance. Cards, favourite transactions, last airports,
     * settings and the device id are left as they are.
     */
    override fun logout() {
        // Writes the mode first, then the access token, refresh token and token type. If one write
        // throws, the later steps of logout() do not run.
        this.updateUserInfo(LoginMode.LOGGED_IN_MODE_LOGGED_OUT, "", "", "")
        this.setTokenType("")
        this.setUserPhone("")
        this.setUserInfo(null)
        // Stores a new UsedNumbers instance rather than removing the entry.
        this.setRecentlyUsedNumbers(UsedNumbers())
    }

    override fun getShortcuts(): g_2<ShortcutsResponse> = this.mApiHelper.getShortcuts()

    override fun addBankIban(
        iban: String,
        fName: String,
        lName: String,
        bank: String
    ): g_2<BaseResponse> = this.mApiHelper.addBankIban(iban, fName, lName, bank)

    override fun setSetPassMode(value: String): Boolean {
        return this.mPreferencesHelper.setSetPassMode(value)
    }

    override fun getTransaction(identifier: String?): g_2<TransactionDetailResponse> = this.mApiHelper.getTransaction(identifier)

    override fun setNotificationId(id: String) = this.mPreferencesHelper.setNotificationId(id)

    /**
     * Returns the AccessToken without storing it. Saving the tokens is left to a caller, for
     * example through the four-argument updateUserInfo.
     */
    override fun login(data: Map<String, String>): g_2<AccessToken> = this.mApiHelper.login(data)

    /**
     * Paired with getFlightRefundPenalty, which takes a RefundRequest; this call takes a
     * RefundBody instead.
     */
    override fun refundFlight(refundRequest: RefundBody): g_2<BaseResponse> = mApiHelper.refundFlight(refundRequest)

    override fun updateBankIban(
        iban: String,
        fName: String,
        lName: String,
        bank: String
    ): g_2<BaseResponse> = this.mApiHelper.updateBankIban(iban, fName, lName, bank)

    override fun createDanaMehreInsurance(data: Map<String, String>): g_2<DanaMehreResponse> = this.mApiHelper.createDanaMehreInsurance(data)

    override fun submitBodyRecipient(recipientInfo: BodyRecipientRequest): g_2<UploadResponse> = this.mApiHelper.submitBodyRecipient(recipientInfo)

    override fun inquireGasBill(customerId: String, id: String): g_2<BillsPageResponse> = this.mApiHelper.inquireGasBill(customerId, id)

    override fun getMessages(): g_2<MessagesResponse> = this.mApiHelper.getMessages()

    override fun addRecentlyUsedNumber(number: UserPhoneNumber) {
        this.mPreferencesHelper.addRecentlyUsedNumber(number)
    }

    /**
     * Stores a whole session as four separate preference writes, in the order below. logout() uses
     * it with the logged-out mode and empty strings.
     */
    override fun updateUserInfo(
        loggedInMode: LoginMode,
        accessToken: String,
        refreshToken: String,
        tokenType: String
    ) {
        this.setLoggedInMode(loggedInMode)
        this.setAccessToken(accessToken)
        this.setRefreshToken(refreshToken)
        this.setTokenType(tokenType)
    }

    override fun deleteShortcut(identifier: String): g_2<ShortcutsResponse> = this.mApiHelper.deleteShortcut(identifier)

    /**
     * Takes a HashMap, unlike the other map-based calls here, which accept any Map.
     */
    override fun reserveFlight(data: HashMap<String, String>): g_2<FlightReserveResponse> = this.mApiHelper.reserveFlight(data)

    /**
     * null is accepted, and it is what logout() stores.
     */
    override fun setUserInfo(userInfo: BillGroup?) = this.mPreferencesHelper.setUserInfo(userInfo)

    /**
     * initParsianPayment and validateParsianPayment both accept a nullable identifier and forward
     * it as is.
     */
    override fun initParsianPayment(identifier: String?): g_2<MplRequest> = this.mApiHelper.initParsianPayment(identifier)

    override fun payCredit(identifier: String): g_2<TransactionDetailResponse> = this.mApiHelper.payCredit(identifier)

    override fun getBodyThirdPartyDiscounts(): g_2<DiscountsResponse> = this.mApiHelper.getBodyThirdPartyDiscounts()

    /**
     * The filter map is nullable and is forwarded as given, together with the paging cursor.
     */
    override fun getTransactions(
        data: Map<String, Boolean>?,
        cursor: Int
    ): g_2<TransactionDetailResponse> = this.mApiHelper.getTransactions(data, cursor)

    override fun topUpMobile(data: Map<String, String>): g_2<CardInfoResponse> = this.mApiHelper.topUpMobile(data)

    override fun createRecurrentCharityPayment(data: ActivationRequest): g_2<RecurrentPaymentResponse> = this.mApiHelper.createRecurrentCharityPayment(data)

    override fun uploadBodyDocument(id: Int, type: Int, file: MultipartBody.Part, requestBody: RequestBody): g_2<UploadResponse> = this.mApiHelper.uploadBodyDocument(id, type, file, requestBody)

    override fun createCharityGoodwillPayment(amount: String, id: String): g_2<CardInfoResponse> = mApiHelper.createCharityGoodwillPayment(amount, id)

    /**
     * Returns Retrofit's Response around a raw ResponseBody, so callers read the status and body
     * bytes themselves; an OkHttp ResponseBody is closed after reading.
     */
    override fun registerNotificationId(data: Map<String, String>): g_2<l_2<ResponseBody>> = mApiHelper.registerNotificationId(data)

    override fun purchaseMobileInternet(data: Map<String, String>): g_2<CardInfoResponse> = mApiHelper.purchaseMobileInternet(data)

    override fun getThirdPartyCovers(): g_2<CoversResponse> = mApiHelper.getThirdPartyCovers()

    override fun getDriverLifeDamages(): g_2<DamagesResponse> = mApiHelper.getDriverLifeDamages()

    override fun getFlightTicketDownloadLink(id: String): g_2<UrlResponse> = mApiHelper.getFlightTicketDownloadLink(id)

    /**
     * The id is nullable here, while updateRecurrentPayments requires a non-null id.
     */
    override fun deleteRecurrentPayments(id: String?): g_2<RecurrentPaymentResponse> = mApiHelper.deleteRecurrentPayments(id)
}
