/*
 * Declares the storage operations for session, user and recent-use data that AppPreferenceHelper
 * implements over SharedPreferences. Callers can depend on this type rather than on the concrete
 * class. Only getUserInfo2 is declared to return a nullable value.
 */
package app.data.prefs

import app.data.prefs.model.RecentAirport
import app.flight.model.Airport
import app.payment.model.FavoriteTransactionList
import app.payment.model.RequestSetting as SettingModel
import app.model.transaction.Transaction
import app.model.user.BillGroup
import app.model.user.RecentlyUsedNumbers
import app.model.user.UserPhoneNumber
import app.utils.LoginMode

interface PreferenceHelper {

    fun getUserPhone(): String

    fun getLoggedInMode(): Int

    fun getUserInfo2(): BillGroup?

    fun getDeviceUid(): String

    fun setRefreshToken(refreshToken: String)

    fun setAccessToken(accessToken: String)

    fun hasSetPassMode(): Boolean

    fun getRecentlyUsedNumbers(): RecentlyUsedNumbers

    fun setRecentlyUsedNumbers(usedNumbers: RecentlyUsedNumbers)

    fun updateFavouriteTransaction(transaction: Transaction)

    fun getFavouriteTransactions(): MutableList<FavoriteTransactionList.FavoriteTransaction>

    fun getLastSelectedAirports(): ArrayList<RecentAirport>

    fun setLoggedInMode(mode: LoginMode)

    /**
     * checkSetPassMode compares the stored value, hasSetPassMode checks only that a value is
     * present, and clearSetPassMode removes it.
     */
    fun checkSetPassMode(value: String): Boolean

    fun clearSetPassMode(): Boolean

    fun setTokenType(tokenType: String)

    fun setSetting(setting: SettingModel)

    fun getSetting(): SettingModel

    /**
     * Returns whether a stored number with the same phoneNumber was found and removed.
     */
    fun removeRecentlyUsedNumber(number: UserPhoneNumber): Boolean

    fun updateLastAirport(airport: Airport)

    fun setUserPhone(phone: String)

    fun setSetPassMode(value: String): Boolean

    fun setNotificationId(id: String)

    fun addRecentlyUsedNumber(number: UserPhoneNumber)

    fun setUserInfo(userInfo: BillGroup?)

}
