/*
 * Stores session and user data in one private SharedPreferences file whose name the caller
 * supplies, and implements PreferenceHelper. Tokens, phone, modes and IDs are stored as plain
 * strings or ints. User info, recently used numbers, settings and recent airports are turned into
 * Gson JSON and wrapped with CommonUtils.encode, so their readers decode before parsing. Favourite
 * transactions are kept as raw JSON. The list entries are updated by reading the current list
 * through its getter, changing it and writing the whole list back with apply().
 */
package app.data.prefs

import android.content.Context
import android.content.SharedPreferences
import app.data.prefs.model.RecentAirport
import app.flight.model.Airport
import app.payment.model.FavoriteTransactionList
import app.payment.model.RequestSetting as SettingModel
import app.model.transaction.Transaction
import app.model.user.BillGroup
import app.model.user.RecentlyUsedNumbers
import app.model.user.UserPhoneNumber
import ir.mimelin.android.utils.Logger as AppLog
import app.utils.CommonUtils
import app.utils.LoginMode
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AppPreferenceHelper(context: Context, private val prefFileName: String) : PreferenceHelper {

    /**
     * MODE_PRIVATE makes the file readable only by this app.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE)

    companion object {
        const val setPassModeKey = "PREF_KEY_USER_SET_PASS_MODE"
        const val loggedInModeKey = "PREF_KEY_USER_LOGGED_IN_MODE"
        const val userInfoKey = "PREF_KEY_USER_INFO"
        const val userPhoneKey = "PREF_KEY_USER_PHONE"
        const val recentlyNumbersKey = "PREF_KEY_USER_RECENTLY_NUMBERS"
        const val settingKey = "PREF_KEY_SETTING"
        const val uniqueIdKey = "PREF_UNIQUE_ID"
        const val notificationIdKey = "PREF_NOTIFICATION_ID"
        const val accessTokenKey = "PREF_KEY_ACCESS_TOKEN"
        const val refreshTokenKey = "PREF_KEY_REFRESH_TOKEN"
        const val tokenTypeKey = "PREF_KEY_TOKEN_TYPE"
        const val lastAirportKey = "PREF_KEY_LAST_AIRPORT"
        const val favouriteTransactionKey = "PREF_KEY_FAVOURITE_TRANSACTION"
    }

    override fun getUserPhone(): String {
        // Because the default is "", an unset phone reads as an empty string.
        return preferences.getString(userPhoneKey, "")!!
    }

    override fun getLoggedInMode(): Int {
        // When no mode has been stored, this falls back to the logged-out mode's type.
        return preferences.getInt(loggedInModeKey, LoginMode.LOGGED_IN_MODE_LOGGED_OUT.type)
    }

    override fun getUserInfo2(): BillGroup? {
        val json = preferences.getString(userInfoKey, "")

        // An empty string means there is no user. setUserInfo writes "" for a null BillGroup, so
        // that value reads back here as null.
        if (json != null && json != "") {
            return Gson().fromJson(CommonUtils.decode(json), BillGroup::class.java)
        }

        return null
    }

    override fun getDeviceUid(): String {
        var uid = preferences.getString(uniqueIdKey, "")

        // The UID is created on first read and saved, so later calls return the same value until
        // the file is cleared.
        if (uid == "" || uid == null) {
            uid = CommonUtils.generateUniqueId()
            setDeviceUid(uid)
        }

        return uid
    }

    override fun setRefreshToken(refreshToken: String) {
        preferences.edit().putString(refreshTokenKey, refreshToken).apply()
    }

    override fun setAccessToken(accessToken: String) {
        preferences.edit().putString(accessTokenKey, accessToken).apply()
    }

    /**
     * Only the key's presence counts, so a stored empty string still gives true.
     */
    override fun hasSetPassMode(): Boolean {
        return preferences.contains(setPassModeKey)
    }

    override fun getRecentlyUsedNumbers(): RecentlyUsedNumbers {
        val data = preferences.getString(recentlyNumbersKey, "")
        if (data != null && data != "") {
            return Gson().fromJson(CommonUtils.decode(data), RecentlyUsedNumbers::class.java)
        }
        return RecentlyUsedNumbers()
    }

    override fun setRecentlyUsedNumbers(usedNumbers: RecentlyUsedNumbers) {
        preferences.edit().putString(recentlyNumbersKey, CommonUtils.encode(Gson().toJson(usedNumbers))).apply()
    }

    override fun updateFavouriteTransaction(transaction: Transaction) {

        val favouriteTransactions: MutableList<FavoriteTransactionList.FavoriteTransaction> = getFavouriteTransactions()

        // Entries are matched by comparing identifier with transactionId. A known transaction gets
        // its flag updated, and an unknown one is appended.
        if (favouriteTransactions.any { transaction.identifier == it.transactionId })
            favouriteTransactions.firstOrNull { it.transactionId == transaction.identifier }?.favorite = transaction.isFavorite
        else
            favouriteTransactions.add(
                FavoriteTransactionList.FavoriteTransaction(
                    transaction.identifier,
                    transaction.isFavorite
                )
            )

        // An unfavourited transaction is then removed. For example, turning off an unknown id
        // first appends it and then removes it again.
        if (!transaction.isFavorite) {
            favouriteTransactions.remove(favouriteTransactions.firstOrNull { it.transactionId == transaction.identifier })
        }

        // This JSON is written without CommonUtils.encode, which is why getFavouriteTransactions
        // parses the stored string directly.
        preferences.edit().putString(
            favouriteTransactionKey,
            Gson().toJson(FavoriteTransactionList(favouriteTransactions), FavoriteTransactionList::class.java)
        ).apply()

    }

    override fun getFavouriteTransactions(): MutableList<FavoriteTransactionList.FavoriteTransaction> {
        val favouritesJson = preferences.getString(favouriteTransactionKey, "")
        // When nothing is stored, Gson gets "" and returns null. Reading favoriteTransactions on
        // null then throws, and the catch returns an empty list. Malformed JSON ends up in the
        // same place.
        return try {
            Gson().fromJson(favouritesJson, FavoriteTransactionList::class.java).favoriteTransactions
        } catch (e: Exception) {
            e.printStackTrace()
            mutableListOf()
        }
    }

    override fun getLastSelectedAirports(): ArrayList<RecentAirport> {
        val data = preferences.getString(lastAirportKey, "")
        AppLog.log("AppPreferenceHelper , selected last airport.data is:  $data")
        val airports: ArrayList<RecentAirport>
        if (data != null && data != "") {
            airports = try {
                AppLog.log("AppPreferenceHelper , selected last airport converting to array list.")
                Gson().fromJson(CommonUtils.decode(data), object : TypeToken<ArrayList<RecentAirport>>() {}.type)
            } catch (e: Exception) {
                AppLog.log("AppPreferenceHelper , selected last airport failed to converting to array list.")
                e.printStackTrace()
                ArrayList()
            }
        } else {
            AppLog.log("AppPreferenceHelper , selected last airport is empty. $data")
            airports = arrayListOf()
        }
        // The list is sorted newest first by time. updateLastAirport depends on this order when it
        // drops the last element.
        airports.sortWith(compareByDescending { it.time })
        return airports
    }

    fun getAccessToken(): String {
        return preferences.getString(accessTokenKey, "")!!
    }

    override fun setLoggedInMode(mode: LoginMode) {
        preferences.edit().putInt(loggedInModeKey, mode.type).apply()
    }

    /**
     * Joins the token type and access token with a space, for example "Bearer abc". With neither
     * stored, the result is a single space.
     */
    fun getAuthorizationHeader(): String {
        return String.format("%s %s", getTokenType(), getAccessToken())
    }

    fun getTokenType(): String {
        return preferences.getString(tokenTypeKey, "")!!
    }

    fun setDeviceUid(deviceUID: String) {
        preferences.edit().putString(uniqueIdKey, deviceUID).apply()
    }

    override fun clearSetPassMode(): Boolean {
        preferences.edit().remove(setPassModeKey).apply()
        return true
    }

    override fun checkSetPassMode(value: String): Boolean {
        // An unset key reads as "", so checking against "" returns true even when hasSetPassMode
        // returns false.
        return preferences.getString(setPassModeKey, "") == value
    }

    override fun setTokenType(tokenType: String) {
        preferences.edit().putString(tokenTypeKey, tokenType).apply()
    }

    override fun setSetting(setting: SettingModel) {
        val jsonSetting = Gson().toJson(setting)
        preferences.edit().putString(settingKey, CommonUtils.encode(jsonSetting)).apply()
    }

    override fun getSetting(): SettingModel {
        val json = preferences.getString(settingKey, "")
        // Defaults are used only for an empty string, and json!! relies on the "" default.
        if (json == "") {
            return SettingModel()
        }
        return Gson().fromJson(CommonUtils.decode(json!!), SettingModel::class.java)
    }

    override fun removeRecentlyUsedNumber(number: UserPhoneNumber): Boolean {
        val usedNumbers: RecentlyUsedNumbers = getRecentlyUsedNumbers()
        var position = -1;
        // If a number appears more than once, the last matching index is kept and only that one
        // occurrence is removed.
        usedNumbers.numbers.apply {
            forEachIndexed { index, userPhoneNumber ->
                if (userPhoneNumber.phoneNumber == number.phoneNumber) {
                    position = index
                }
            }
        }

        if (position != -1) {
            usedNumbers.numbers.removeAt(position)
            setRecentlyUsedNumbers(usedNumbers)
            return true;
        }
        return false
    }

    override fun updateLastAirport(airport: Airport) {
        val airports: ArrayList<RecentAirport> = getLastSelectedAirports()

        var isAdd: Boolean = true

        airports.apply {
            forEach {
                // A match depends on Airport's equals and only refreshes that entry's timestamp.
                if (it.airport == airport) {
                    AppLog.log("AppPreferenceHelper , the airport found. updating time.")
                    isAdd = false
                    it.time = System.currentTimeMillis()
                }

            }
        }

        if (isAdd) {
            // Keeps the list at three entries: when it is full, the last entry is dropped before
            // the new one is appended. Because of the descending sort, that last entry has the
            // oldest time.
            if (airports.size >= 3) {
                AppLog.log("AppPreferenceHelper , max size of selected airports reached.")
                airports.removeAt(airports.size.minus(1))
            }
            AppLog.log("AppPreferenceHelper , the airport not found. adding it.")
            airports.add(RecentAirport(System.currentTimeMillis(), airport))
        }
        // The new entry is appended at the end but has the newest time, so the next read's sort
        // moves it to the front.
        preferences.edit().putString(lastAirportKey, CommonUtils.encode(Gson().toJson(airports))).apply()
    }


    override fun setUserPhone(phone: String) {
        preferences.edit().putString(userPhoneKey, phone).apply()
    }

    override fun setSetPassMode(value: String): Boolean {
        preferences.edit().putString(setPassModeKey, value).apply()
        return true
    }

    override fun setNotificationId(id: String) {
        preferences.edit().putString(notificationIdKey, id).apply()
    }

    override fun addRecentlyUsedNumber(number: UserPhoneNumber) {

        val usedNumbers: RecentlyUsedNumbers = getRecentlyUsedNumbers()
        val userInfo: BillGroup? = getUserInfo2()
        // A number counts as existing if it is the user's own phone, one of the stored user's
        // valid numbers, or already in the recent list. An existing number is neither re-added nor
        // moved.
        var isExist = getUserPhone() == number.phoneNumber

        userInfo?.validPhoneNumbers?.forEach {
            if (number.phoneNumber == it.phoneNumber)
                isExist = true
        }

        usedNumbers.numbers.forEach {
            if (it.phoneNumber == number.phoneNumber)
                isExist = true
        }

        if (isExist) return

        // Caps the list at ten. With ten stored, the entry at index 9 (the most recently appended)
        // is removed, and the new number takes its place at the end.
        if (usedNumbers.numbers.size == 10) {
            usedNumbers.numbers.removeAt(9)
        }
        usedNumbers.numbers.add(number)

        setRecentlyUsedNumbers(usedNumbers)
    }

    override fun setUserInfo(userInfo: BillGroup?) {
        // A null user is stored as "", which getUserInfo2 reads back as null.
        preferences.edit().putString(
            userInfoKey,
            userInfo?.let { CommonUtils.encode(Gson().toJson(userInfo)) } ?: ""
        ).apply()
    }

}
