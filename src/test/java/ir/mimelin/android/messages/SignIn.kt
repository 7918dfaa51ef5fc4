package ir.mimelin.android.messages

import app.data.repository.DataManager
import app.utils.LoginMode
import ir.mimelin.android.ui.splash.view.SplashActivity
import org.robolectric.Robolectric

/** Logs the app in as a seed user of the backend stand-in, storing the session as the login screen does. */
fun signIn(phone: String = "09120000001", password: String = "secret1"): DataManager {
    val dataManager = Robolectric.buildActivity(SplashActivity::class.java).create().get().dataManager
    val token = dataManager.login(mapOf("username" to phone, "password" to password)).blockingFirst()
    dataManager.updateUserInfo(LoginMode.LOGGED_IN_MODE_SERVER, token.accessToken!!, token.refreshToken!!, token.tokenType!!)
    dataManager.setUserPhone(phone)
    return dataManager
}
