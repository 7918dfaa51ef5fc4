/*
 * Joins preferences, API and card storage into one interface and adds session helpers: local
 * logout, storing a full session, guest and server login checks, and cache clearing.
 */
package app.data.repository

import app.api.service.ApiService
import app.card.db.CardRepository
import app.data.prefs.PreferenceHelper
import app.utils.LoginMode

interface DataManager : PreferenceHelper, ApiService, CardRepository {
    fun logout()
    fun updateUserInfo(
        loggedInMode: LoginMode,
        accessToken: String,
        refreshToken: String,
        tokenType: String
    )

    fun isGuestLoggedIn(): Boolean
    fun isServerLoggedIn(): Boolean
    fun clearCache()

}
