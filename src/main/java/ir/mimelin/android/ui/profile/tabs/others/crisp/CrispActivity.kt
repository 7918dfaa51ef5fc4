/*
 * Opens a Crisp chat screen and fills the Crisp session with support context: app version values,
 * an Android version label, the user's phone, name and credit, up to five recent transactions, and
 * the device maker and name. The chat fragment is placed in its container, then the presenter is
 * attached and initCrispSession runs, which sets the fixed values, asks the presenter to load
 * content and starts a device lookup. The presenter reports back through onUserInfoLoaded and
 * onTransactionsLoaded, and the device lookup through DeviceInfoCallback; each writes its own
 * distinct keys, so none depends on another having run first.
 */
package ir.mimelin.android.ui.profile.tabs.others.crisp

import android.os.Build
import android.os.Bundle
import ir.mimelin.android.R
import app.model.transaction.Transaction
import app.model.user.BillGroup
import im.crisp.sdk.Crisp
import im.crisp.sdk.ui.ChatFragment
import ir.mimelin.android.device.DeviceInfoLoader
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.utils.Logger
import javax.inject.Inject

class CrispActivity : BaseActivity(), CrispView {


    @Inject
    lateinit var presenter: CrispPresenter<CrispView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crisp)
        // replace removes any fragment already in fl_crisp_container, so only one chat fragment is
        // shown in it.
        supportFragmentManager.beginTransaction().replace(R.id.fl_crisp_container, ChatFragment()).commit()
        presenter.attachView(this)
        initCrispSession()
    }

    fun initCrispSession() {
        // Both version values are fixed strings here rather than read from the package; only the
        // SDK level is computed, through getAndroidVersionName.
        Crisp.Session.setData("app_version_code", 280.toString())
        Crisp.Session.setData("app_version_name", "3.0.7")
        Crisp.Session.setData("device_android_version", getAndroidVersionName(Build.VERSION.SDK_INT))


        presenter.loadContent()

        DeviceInfoLoader.with(this).request(DeviceInfoCallback())


    }

    /**
     * A nested class without inner, so it holds no reference to the activity and only writes to
     * the Crisp session.
     */
    private class DeviceInfoCallback : DeviceInfoLoader.Callback {

        override fun onFinished(info: DeviceInfoLoader.DeviceInfo, error: Exception?) {

            // An exception while reading info or writing session data is caught and printed, which
            // stops the remaining device keys from being set.
            try {
                val manufacturer = info.manufacturer
                val deviceName = info.deviceName

                Logger.log("DeviceName: $info")
                Crisp.Session.setData("device_manufacturer", manufacturer)
                Crisp.Session.setData("device_name", deviceName)
            } catch (e: Exception) {
                e.printStackTrace()
                error!!.printStackTrace()
            }

        }

    }

    /**
     * Writes at most the first five transactions as t1 to t5 keys; an empty list writes nothing
     * and entries past the fifth are ignored. With three transactions, t1_number through t3_number
     * are set and the t4 and t5 blocks are skipped.
     */
    override fun onTransactionsLoaded(transactions: ArrayList<Transaction>) {
        if (transactions.size > 0) {
            Crisp.Session.setData("t1_number", transactions[0].internalTrackingNumber)
            // A tracking id is written only when it is present and non-empty, so a transaction
            // without payment details gets a number key but no track_id key.
            if (transactions[0].paymentDetails?.bankTrackingId != null && transactions[0].paymentDetails?.bankTrackingId != "")
                Crisp.Session.setData("t1_track_id", transactions[0].paymentDetails?.bankTrackingId)
        }

        if (transactions.size > 1) {
            Crisp.Session.setData("t2_number", transactions[1].internalTrackingNumber)
            if (transactions[1].paymentDetails?.bankTrackingId != null && transactions[1].paymentDetails?.bankTrackingId != "")
                Crisp.Session.setData("t2_track_id", transactions[1].paymentDetails?.bankTrackingId)
        }

        if (transactions.size > 2) {
            Crisp.Session.setData("t3_number", transactions[2].internalTrackingNumber)
            if (transactions[2].paymentDetails?.bankTrackingId != null && transactions[2].paymentDetails?.bankTrackingId != "")
                Crisp.Session.setData("t3_track_id", transactions[2].paymentDetails?.bankTrackingId)
        }

        if (transactions.size > 3) {
            Crisp.Session.setData("t4_number", transactions[3].internalTrackingNumber)
            if (transactions[3].paymentDetails?.bankTrackingId != null && transactions[3].paymentDetails?.bankTrackingId != "")
                Crisp.Session.setData("t4_track_id", transactions[3].paymentDetails?.bankTrackingId)
        }

        if (transactions.size > 4) {
            Crisp.Session.setData("t5_number", transactions[4].internalTrackingNumber)
            if (transactions[4].paymentDetails?.bankTrackingId != null && transactions[4].paymentDetails?.bankTrackingId != "")
                Crisp.Session.setData("t5_track_id", transactions[4].paymentDetails?.bankTrackingId)
        }

    }

    /**
     * Phone and nickname are set even when billGroup is null, in which case setNickname receives
     * null; the credit, name, verification and blocked-credit keys are written only for a non-null
     * group.
     */
    override fun onUserInfoLoaded(billGroup: BillGroup?, userPhone: String) {
        Crisp.User.setPhone(userPhone)
        Crisp.User.setNickname(billGroup?.name)

        billGroup?.let {
            // Credit is sent in toman and the blocked amount in rial, each as its toString form.
            Crisp.Session.setData("credit_toman", it.credit.toman.toString())
            Crisp.Session.setData("name", it.name)
            Crisp.Session.setData("verification_status", it.verificationStatus)
            Crisp.Session.setData("blocked_credit_rial", it.credit.blockedRial.toString())

        }
    }

    /**
     * Maps an SDK level to a release label; levels not listed fall through to "sdk:" plus the
     * number, so 28 gives "9.0" while 30 gives "sdk:30".
     */
    fun getAndroidVersionName(androidOs: Int): String {
        return when (androidOs) {
            17 -> "4.2.x"
            18 -> "4.3.x"
            19 -> "4.4.x"
            21 -> "5.0"
            22 -> "5.1"
            23 -> "6.0"
            24 -> "7.0"
            25 -> "7.1"
            26 -> "8.0.0"
            28 -> "9.0"
            else -> "sdk:".plus(androidOs)
        }
    }
}
