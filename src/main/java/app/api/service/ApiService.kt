/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so Retrofit builds the client and
 * each method only describes one request. Every method returns an RxJava Observable, imported
 * under the alias g_2. With Retrofit's RxJava adapter, the request is sent when the Observable is
 * subscribed and the decoded response is emitted once. Arguments reach the server in one of four
 * ways: form fields, a converter-serialized @Body, URL path or query values, or multipart parts
 * for document uploads. Relative paths are resolved against the Retrofit base URL.
 */
package app.api.service

import io.reactivex.Observable as g_2

import app.bill.model.UserBillsRequest
import app.bills.response.BillsDetailResponse
import app.bills.response.BillsFetchResponse
import app.bills.response.BillsPageResponse
import app.bills.response.BillsSearchResponse
import app.bills.response.BillsStatusResponse
import app.bills.response.BillsSummaryResponse
import app.bills.response.InfoResponse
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
import app.model.RefererResponse
import app.model.UserInfoResponse
import app.model.auth.PreRegistrationResponse
import app.model.charity.ActivationRequest
import app.model.charity.CharityListResponse
import app.model.charity.CharityTypesResponse
import app.model.charity.ContinuousPaymentSettings
import app.model.charity.RecurrentPaymentResponse
import app.model.card.CardListResponse
import app.model.mpl.MplRequest
import app.model.purchase.BillResponse
import app.model.purchase.PackagesResponse
import app.model.transaction.CardInfoResponse
import app.model.transaction.InsuranceDetail
import app.model.transaction.TransactionDetailResponse
import app.model.user.FavoriteNumbersResponse
import app.model.user.InviteesResponse
import app.model.user.MessagesResponse
import app.model.user.PagedInviteesResponse
import app.model.user.ShortcutsResponse
import app.model.user.UserPhoneNumber
import app.model.user.WalletDetailResponse
import app.model.version.VersionResponse

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {

    // Authentication & User Management
    @FormUrlEncoded
    @POST("handshake")
    fun handshake(@FieldMap attributes: Map<String, String>): g_2<VersionResponse>

    /**
     * Each map entry is sent as one form field, so the keys must match what the server expects;
     * the interface does not fix them.
     */
    @FormUrlEncoded
    @POST("auth/login")
    fun login(@FieldMap params: Map<String, String>): g_2<AccessToken>

    @FormUrlEncoded
    @POST("auth/register")
    fun register(@FieldMap params: Map<String, String>): g_2<BaseResponse>

    @FormUrlEncoded
    @POST("auth/register/verify")
    fun verifyRegistration(@FieldMap requests: Map<String, String>): g_2<BaseResponse>

    /**
     * Wrapping the result in Response means a non-2xx status arrives as a value carrying its code
     * instead of failing the stream, so callers must check isSuccessful themselves.
     */
    @FormUrlEncoded
    @POST("auth/logout")
    fun logout(@Field("deviceUID") uid: String): g_2<Response<BaseResponse>>

    @FormUrlEncoded
    @PUT("auth/password/change/token")
    fun changePasswordWithToken(
        @Field("phone") phone: String,
        @Field("token") code: String,
        @Field("password") newPass: String
    ): g_2<BaseResponse>

    @FormUrlEncoded
    @POST("auth/password/forgot")
    fun requestPasswordReset(@Field("phone") phone: String): g_2<BaseResponse>

    /**
     * Sends the old password as oldpass and the new one as password, the same field name
     * changePasswordWithToken uses.
     */
    @FormUrlEncoded
    @PUT("auth/password/change")
    fun changePassword(
        @Field("oldpass") oldPass: String,
        @Field("password") newPass: String
    ): g_2<BaseResponse>

    @FormUrlEncoded
    @POST("auth/register/resend")
    fun resendRegistrationCode(@Field("phone") phone: String): g_2<BaseResponse>

    /**
     * The number is inserted as one path segment and percent-encoded by Retrofit, so characters
     * such as a slash cannot split the path.
     */
    @GET("auth/preRegistration/checkNumber/{mobileNumber}")
    fun checkPreRegistrationNumber(@Path("mobileNumber") phone: String): g_2<PreRegistrationResponse>

    // User Management
    @GET("user/info")
    fun getUserInfo(): g_2<UserInfoResponse>

    @FormUrlEncoded
    @PUT("user/info")
    fun updateUserInfo(@FieldMap params: Map<String, String>): g_2<BaseResponse>

    /**
     * page is sent as its decimal text, e.g. page 3 gives ?page=3.
     */
    @GET("user/wallet/details")
    fun getWalletDetails(@Query("page") page: Int): g_2<WalletDetailResponse>

    /**
     * Sends the same four fields as updateBankIban; only the HTTP method differs, POST here and
     * PUT there.
     */
    @FormUrlEncoded
    @POST("user/bank/iban")
    fun addBankIban(
        @Field("iban") iban: String,
        @Field("fname") fName: String,
        @Field("lname") lName: String,
        @Field("bank") bankName: String
    ): g_2<BaseResponse>

    @FormUrlEncoded
    @PUT("user/bank/iban")
    fun updateBankIban(
        @Field("iban") iban: String,
        @Field("fname") fName: String,
        @Field("lname") lName: String,
        @Field("bank") bankName: String
    ): g_2<BaseResponse>

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "user/bank/iban", hasBody = true)
    fun deleteBankIban(@Field("iban") iban: String): g_2<BaseResponse>

    @FormUrlEncoded
    @PUT("user/referid")
    fun updateReferId(@Field("referid") referId: String): g_2<BaseResponse>

    /**
     * Same DELETE-with-form-body pattern as deleteBankIban, with referid as the only field.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "user/referid", hasBody = true)
    fun deleteReferId(@Field("referid") referid: String): g_2<BaseResponse>

    @GET("user/invitees")
    fun getInvitees(): g_2<InviteesResponse>

    @GET("user/invitees/deleted/all")
    fun getDeletedInvitees(@Query("page") page: Int): g_2<PagedInviteesResponse>

    /**
     * id fills the path segment while page goes to the query string, e.g. id "7" and page 2 give
     * user/invitees/7?page=2.
     */
    @GET("user/invitees/{id}")
    fun getInviteeDetails(
        @Path("id") id: String,
        @Query("page") page: Int
    ): g_2<PagedInviteesResponse>

    /**
     * The request object is serialized by the registered converter into the body rather than sent
     * as form fields.
     */
    @PUT("user/referer")
    fun updateReferer(@Body referer: IdentifierCodeRequest): g_2<RefererResponse>

    @PUT("user/favoriteNumbers")
    fun updateFavoriteNumbers(@Body body: UserPhoneNumber): g_2<FavoriteNumbersResponse>

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "user/favoriteNumbers", hasBody = true)
    fun deleteFavoriteNumber(@Field("phoneNumber") phone: String): g_2<FavoriteNumbersResponse>

    /**
     * Same path and body type as updateFavoriteNumbers, but sent with PATCH instead of PUT.
     */
    @PATCH("user/favoriteNumbers")
    fun patchFavoriteNumbers(@Body body: UserPhoneNumber): g_2<FavoriteNumbersResponse>

    @GET("user/shortcuts")
    fun getShortcuts(): g_2<ShortcutsResponse>

    @FormUrlEncoded
    @POST("user/shortcuts")
    fun addShortcut(@Field("transactionId") transactionId: String): g_2<ShortcutsResponse>

    /**
     * No hasBody here, so the DELETE carries only the identifier in the path.
     */
    @HTTP(method = "DELETE", path = "user/shortcuts/{identifier}")
    fun deleteShortcut(@Path("identifier") identifier: String): g_2<ShortcutsResponse>

    @GET("user/bills")
    fun getBills(): g_2<BillsStatusResponse>

    /**
     * addBill, getBills and deleteBill all answer with BillsStatusResponse for the same user/bills
     * resource.
     */
    @POST("user/bills")
    fun addBill(@Body params: UserBillsRequest): g_2<BillsStatusResponse>

    @HTTP(method = "DELETE", path = "user/bills/{identifier}")
    fun deleteBill(@Path("identifier") identifier: String): g_2<BillsStatusResponse>

    // Message Management
    @GET("user/message")
    fun getMessages(): g_2<MessagesResponse>

    /**
     * A null id cannot fill a path placeholder; Retrofit rejects the call with an
     * IllegalArgumentException instead of sending it.
     */
    @GET("user/message/{id}")
    fun getMessage(@Path("id") id: String?): g_2<MessagesResponse>

    // Notification Management
    @FormUrlEncoded
    @POST("notification/id")
    fun registerNotificationId(@FieldMap body: Map<String, String>): g_2<Response<ResponseBody>>

    // Transaction Management
    @FormUrlEncoded
    @POST("transaction/credit/withdrawal")
    fun requestCreditWithdrawal(
        @Field("iban") iban: String,
        @Field("amountRial") amountRial: String
    ): g_2<InsuranceDetail>

    /**
     * The amount is sent as text under amountToman, while requestCreditWithdrawal sends its amount
     * in rials under amountRial; callers must convert units to match each field.
     */
    @FormUrlEncoded
    @POST("transaction/credit/add")
    fun addCredit(@Field("amountToman") amount: String): g_2<CardInfoResponse>

    /**
     * Each options entry becomes its own query parameter, with the Boolean written as true or
     * false, ahead of page; e.g. a map with key k set to true and page 1 gives ?k=true&page=1.
     */
    @GET("transaction")
    fun getTransactions(
        @QueryMap options: Map<String, Boolean>?,
        @Query("page") page: Int
    ): g_2<TransactionDetailResponse>

    /**
     * Same null rule as getMessage: a null identifier fails before any request is sent.
     */
    @HTTP(method = "DELETE", path = "transaction/{identifier}")
    fun deleteTransaction(@Path("identifier") identifier: String?): g_2<BaseResponse>

    @GET("transaction/{identifier}")
    fun getTransaction(@Path("identifier") identifier: String?): g_2<TransactionDetailResponse>

    @FormUrlEncoded
    @POST("mpl/parsian/init")
    fun initParsianPayment(@Field("identifier") identifier: String?): g_2<MplRequest>

    /**
     * Takes the same identifier field as initParsianPayment plus a token; either one, if null, is
     * left out of the form.
     */
    @FormUrlEncoded
    @POST("mpl/parsian/validate")
    fun validateParsianPayment(
        @Field("identifier") identifier: String?,
        @Field("token") token: String?
    ): g_2<TransactionDetailResponse>

    @FormUrlEncoded
    @POST("pay/credit")
    fun payCredit(@Field("identifier") identifier: String): g_2<TransactionDetailResponse>

    /**
     * Utility, top-up and internet purchases all post a free-form field map and answer with
     * CardInfoResponse.
     */
    @FormUrlEncoded
    @POST("transaction/bill/utility")
    fun payUtilityBill(@FieldMap params: Map<String, String>): g_2<CardInfoResponse>

    @FormUrlEncoded
    @POST("transaction/goodwill/charity")
    fun createCharityGoodwillPayment(
        @Field("amountToman") amountToman: String,
        @Field("charityId") charityId: String
    ): g_2<CardInfoResponse>

    @FormUrlEncoded
    @POST("transaction/mobile/topup")
    fun topUpMobile(@FieldMap params: Map<String, String>): g_2<CardInfoResponse>

    @FormUrlEncoded
    @POST("transaction/mobile/internet")
    fun purchaseMobileInternet(@FieldMap params: Map<String, String>): g_2<CardInfoResponse>

    /**
     * receiptId is an Int sent as its decimal text; createThirdPartyInsurancePayment uses the same
     * field for the third-party flow.
     */
    @FormUrlEncoded
    @POST("transaction/insurance/body")
    fun createBodyInsurancePayment(@Field("receiptId") receiptId: Int): g_2<CardInfoResponse>

    @FormUrlEncoded
    @POST("transaction/insurance/thirdparty")
    fun createThirdPartyInsurancePayment(@Field("receiptId") receiptId: Int): g_2<CardInfoResponse>

    /**
     * Takes no parameters, so Retrofit sends the POST with an empty body.
     */
    @POST("transaction/transferMoney/cardToCard/blind")
    fun transferCardToCardBlind(): g_2<CardInfoResponse>

    // Airline Management
    @GET("airline/previousPassengers")
    fun getPreviousPassengers(): g_2<PassengersResponse>

    /**
     * A null query is left out of the URL, so the request goes to the path with no match
     * parameter.
     */
    @GET("airline/airport/search/name")
    fun searchAirportsByName(@Query("match") query: String?): g_2<AirportResponse>

    // Service Management
    @GET("services/bill/v2/inquiry/phone/{phoneNumber}")
    fun inquirePhoneBill(@Path("phoneNumber") phoneNumber: String): g_2<BillsSearchResponse>

    /**
     * Needs two path values, operator then phoneNumber, and uses services/bills/inquiry without
     * the v2 segment of the other bill inquiries.
     */
    @GET("services/bills/inquiry/phone/{operator}/{phoneNumber}")
    fun inquireFixedPhoneBills(
        @Path("operator") operator: String,
        @Path("phoneNumber") phoneNumber: String
    ): g_2<BillsSearchResponse>

    @GET("services/bill/v2/inquiry/fixedline/{phoneNumber}")
    fun inquireFixedLineBill(@Path("phoneNumber") billId: String): g_2<BillsDetailResponse>

    @GET("services/bill/v2/inquiry/electricity/{billId}")
    fun inquireElectricityBill(@Path("billId") billId: String): g_2<BillsFetchResponse>

    @GET("services/mobile/internet/{provider}/{sim_type}/{phone}")
    fun inquireMobileInternetPackages(
        @Path("provider") operator: String,
        @Path("sim_type") charge: String,
        @Path("phone") phoneNumber: String
    ): g_2<PackagesResponse>

    @GET("services/bill/v2/inquiry/water/{billId}")
    fun inquireWaterBill(@Path("billId") billId: String): g_2<BillsSummaryResponse>

    /**
     * phoneNumber fills {customerId} and dateCode fills {id}, e.g. "123" and "45" give
     * services/bill/v2/inquiry/gas/123/45.
     */
    @GET("services/bill/v2/inquiry/gas/{customerId}/{id}")
    fun inquireGasBill(
        @Path("customerId") phoneNumber: String,
        @Path("id") dateCode: String
    ): g_2<BillsPageResponse>

    @GET("services/bill/v2/inquiry/tickets/{barcode}")
    fun inquireTicketBill(@Path("barcode") barcode: String): g_2<InfoResponse>

    /**
     * Both segments must be non-null text; billId comes first in the URL, paymentId second.
     */
    @GET("services/bill/inquiry/{billid}/{paymentid}")
    fun inquireBill(
        @Path("billid") billId: String,
        @Path("paymentid") paymentId: String
    ): g_2<BillResponse>

    @GET("services/markup/{key}")
    fun getServiceMarkup(@Path("key") serviceName: String): g_2<CardListResponse>

    @GET("services/geoData/provinces")
    fun getProvinces(): g_2<ProvincesResponse>

    /**
     * provinceId is an Int written as a plain number into the path, e.g. 5 gives
     * services/geoData/cities/5.
     */
    @GET("services/geoData/cities/{provinceId}")
    fun getCitiesByProvince(@Path("provinceId") provinceId: Int): g_2<CitiesResponse>

    // Insurance Management
    @GET("products/insurance/general/myInsurances")
    fun getGeneralInsurances(): g_2<InsurancesResponse>

    @GET("products/insurance/dana/mehreDana")
    fun getDanaMehreInsurance(): g_2<DanaMehreResponse>

    @GET("products/insurance/dana/mehreDana/{id}/pdf")
    fun getDanaMehrePdf(@Path("id") id: String): g_2<DanaPdfResponse>

    @POST("products/insurance/dana/mehreDana")
    @FormUrlEncoded
    fun createDanaMehreInsurance(@FieldMap params: Map<String, String>): g_2<DanaMehreResponse>

    @PATCH("products/insurance/dana/mehreDana/{identifier}")
    fun updateDanaMehreInsurance(
        @Path("identifier") identifier: String,
        @Body params: Map<String, String>
    ): g_2<DanaMehreResponse>

    @GET("products/insurance/body/myInsurances/{receiptId}")
    fun getBodyInsurances(@Path("receiptId") receiptId: Int): g_2<BodyInsurancesResponse>

    @GET("products/insurance/body/thirdpartyDiscounts")
    fun getBodyThirdPartyDiscounts(): g_2<DiscountsResponse>

    @GET("products/insurance/body/bodyDiscounts")
    fun getBodyDiscounts(): g_2<BodyDiscountResponse>

    /**
     * Body inquiry, order and recipient calls each send a model object as the body, so their
     * serialized shape comes from those classes and the converter.
     */
    @POST("products/insurance/body/inquiry")
    fun inquireBodyInsurance(@Body body: BodyInquiry): g_2<BodyInsuranceInvoiceResponse>

    @POST("products/insurance/thirdparty/order")
    fun orderThirdPartyInsurance(@Body body: PartyOrder): g_2<ReceiptIdResponse>

    @Multipart
    @POST("products/insurance/thirdparty/documents/{receiptId}/{pictureNumber}")
    fun uploadThirdPartyDocument(
        @Path("receiptId") receiptId: Int,
        @Path("pictureNumber") pictureNumber: Int,
        @Part file: MultipartBody.Part,
        @Part("picture") picture: RequestBody
    ): g_2<UploadResponse>

    /**
     * Answers with UploadResponse, the same type the document uploads return.
     */
    @POST("products/insurance/thirdparty/recipient")
    fun submitThirdPartyRecipient(@Body params: PartyRecipientInfoRequest): g_2<UploadResponse>

    @GET("products/insurance/thirdparty/myInsurances/{receiptId}")
    fun getThirdPartyInsurance(@Path("receiptId") receiptId: Int): g_2<ReceiptInfoResponse>

    @POST("products/insurance/thirdparty/inquiry")
    fun inquireThirdPartyInsurance(@Body body: ThirdpartyInquiry): g_2<InvoicesResponse>

    @GET("products/insurance/thirdparty/cars")
    fun getThirdPartyCars(): g_2<CarTypesResponse>

    @GET("products/insurance/thirdparty/companies")
    fun getThirdPartyCompanies(): g_2<CompaniesResponse>

    @GET("products/insurance/thirdparty/covers")
    fun getThirdPartyCovers(): g_2<CoversResponse>

    /**
     * Zones take a receiptId in the path; getBodyZones uses the same pattern and response type for
     * body insurance.
     */
    @GET("products/insurance/thirdparty/zones/{receiptId}")
    fun getThirdPartyZones(@Path("receiptId") receiptId: Int): g_2<ZonesResponse>

    /**
     * The three damage lists share DamagesResponse and differ only by path.
     */
    @GET("products/insurance/thirdparty/financialDamages")
    fun getFinancialDamages(): g_2<DamagesResponse>

    @GET("products/insurance/thirdparty/lifeDamages")
    fun getLifeDamages(): g_2<DamagesResponse>

    @GET("products/insurance/thirdparty/driverLifeDamages")
    fun getDriverLifeDamages(): g_2<DamagesResponse>

    @GET("products/insurance/thirdparty/driverDiscounts")
    fun getDriverDiscounts(): g_2<DiscountsResponse>

    @GET("products/insurance/thirdparty/carDiscounts")
    fun getCarDiscounts(): g_2<DiscountsResponse>

    @GET("products/insurance/body/cars")
    fun getBodyCars(): g_2<CarTypesResponse>

    @GET("products/insurance/body/companies")
    fun getBodyCompanies(): g_2<CompaniesResponse>

    @GET("products/insurance/body/banks")
    fun getBodyBanks(): g_2<BodyBankResponse>

    @GET("products/insurance/body/zones/{receiptId}")
    fun getBodyZones(@Path("receiptId") receiptId: Int): g_2<ZonesResponse>

    @POST("products/insurance/body/order")
    fun orderBodyInsurance(@Body body: BodyOrder): g_2<ReceiptResponse>

    /**
     * Same multipart layout as uploadThirdPartyDocument: receiptId and pictureNumber go in the
     * path, the file as a self-named part and picture as a named part.
     */
    @Multipart
    @POST("products/insurance/body/documents/{receiptId}/{pictureNumber}")
    fun uploadBodyDocument(
        @Path("receiptId") receiptId: Int,
        @Path("pictureNumber") pictureNumber: Int,
        @Part file: MultipartBody.Part,
        @Part("picture") picture: RequestBody
    ): g_2<UploadResponse>

    @POST("products/insurance/body/recipient")
    fun submitBodyRecipient(@Body params: BodyRecipientRequest): g_2<UploadResponse>

    // Recurrent Payments
    @POST("schedule/payment/recurrent/charity")
    fun createRecurrentCharityPayment(@Body request: ActivationRequest): g_2<RecurrentPaymentResponse>

    /**
     * Parameter order does not matter: settings becomes the body and id fills the path, e.g. id
     * "12" targets schedule/payment/recurrent/all/12.
     */
    @PATCH("schedule/payment/recurrent/all/{id}")
    fun updateRecurrentPayments(
        @Body settings: ContinuousPaymentSettings,
        @Path("id") id: String
    ): g_2<RecurrentPaymentResponse>

    @GET("products/charity/types/available")
    fun getCharityTypes(): g_2<CharityTypesResponse>

    @GET("schedule/payment/recurrent/charity")
    fun getRecurrentCharityPayments(): g_2<RecurrentPaymentResponse>

    /**
     * A null type cannot fill {type}; Retrofit rejects the call before sending, as with a null id
     * in deleteRecurrentPayments.
     */
    @GET("products/charity/{type}")
    fun getCharityByType(@Path("type") type: String?): g_2<CharityListResponse>

    @HTTP(method = "DELETE", path = "schedule/payment/recurrent/all/{id}")
    fun deleteRecurrentPayments(@Path("id") id: String?): g_2<RecurrentPaymentResponse>

    // Flight Management
    @POST("/api/ticket/flight/refund")
    fun refundFlight(@Body request: RefundBody): g_2<BaseResponse>

    @POST("ticket/flight/book")
    fun bookFlight(@Body request: PassengerRequest): g_2<CardInfoResponse>

    /**
     * Takes a java.util.HashMap rather than Map, so callers must pass that concrete type; each
     * entry becomes one form field.
     */
    @POST("ticket/flight/reserve")
    @FormUrlEncoded
    fun reserveFlight(@FieldMap params: HashMap<String, String>): g_2<FlightReserveResponse>

    /**
     * All eight placeholders must be filled. Ints become decimal text, so adult 2, child 1 and
     * infant 0 give the segments 2/1/0 after trip_type, before the two city codes and the two
     * dates.
     */
    @GET("ticket/flight/search/{trip_type}/{adult}/{child}/{infant}/{departure}/{destination}/{departure_date}/{return_date}")
    fun searchFlights(
        @Path("trip_type") tripType: String,
        @Path("adult") adult: Int,
        @Path("child") child: Int,
        @Path("infant") infant: Int,
        @Path("departure") departureCityCode: String,
        @Path("destination") destinationCityCode: String,
        @Path("departure_date") departureDate: String,
        @Path("return_date") returnDate: String
    ): g_2<FlightSearchResponse>

    /**
     * id fills the last path segment, e.g. "A1" gives ticket/flight/generateTicketDownloadLink/A1.
     */
    @GET("ticket/flight/generateTicketDownloadLink/{id}")
    fun getFlightTicketDownloadLink(@Path("id") id: String): g_2<UrlResponse>

    /**
     * The leading slash makes this path absolute: Retrofit keeps the base URL's host but drops its
     * path, so the request goes to /api/ticket/flight/refundPenaltyAmount at the host root;
     * refundFlight does the same.
     */
    @POST("/api/ticket/flight/refundPenaltyAmount")
    fun getFlightRefundPenalty(@Body request: RefundRequest): g_2<RefundResponse>

}
