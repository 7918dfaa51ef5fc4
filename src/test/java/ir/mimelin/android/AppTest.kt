package ir.mimelin.android

import android.os.Looper
import backend.BackendServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app under Robolectric against the backend stand-in, which each test class starts on a free
 * port and points the app's api_base_url setting at.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /** Runs the main looper until the condition holds (network calls finish on other threads). */
    fun await(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }

    companion object {
        lateinit var server: BackendServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            server = BackendServer.start(0)
            System.setProperty("mimelin.api.url", server.baseUrl())
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = server.stop()
    }
}
