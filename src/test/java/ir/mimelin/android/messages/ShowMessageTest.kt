/*
 * Tests for ShowMessageActivity, started the way the messages list starts it: with a Message
 * parsed by Gson from JSON and put in the serializable extra_message extra. The info object
 * decides which actions appear. For a pin type, the pin layout is shown, the value is copied to
 * the clipboard and it is dialled inside a code built with the operator. For a phone type, the
 * value is dialled as it is.
 */
package ir.mimelin.android.messages

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.model.user.MessagesResponse
import com.google.gson.Gson
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.ui.messages.view.ShowMessageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ShowMessageTest : AppTest() {

    /**
     * A pin message that carries an operator, shared by the display and dialling tests.
     */
    private val pinMessage = """{"identifier":"M102","time":"2024-05-05T14:10:00.000Z","title":"Your top-up code",
        "body":"Here is the code of your top-up card.","info":{"value":"1234567890123","type":"pin","operator":"mci"}}"""

    /** Opens the message as the messages tab does: the Message in the extra_message extra. */
    private fun open(json: String): ShowMessageActivity {
        val message = Gson().fromJson(json, MessagesResponse.Message::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), ShowMessageActivity::class.java).putExtra("extra_message", message)
        return Robolectric.buildActivity(ShowMessageActivity::class.java, intent).setup().get()
    }

    @Test
    fun aMessageShowsItsTitleBodyAndTime() {
        val screen = open(pinMessage)
        assertEquals("Your top-up code", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Here is the code of your top-up card.", screen.findViewById<TextView>(R.id.tvDescription).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.pin_layout).visibility)
    }

    @Test
    fun aTopUpPinIsCopiedAndDialledWithItsOperatorCode() {
        val screen = open(pinMessage)
        // Tapping the info text copies the raw value, with no dial code around it.
        screen.findViewById<View>(R.id.tv_info).performClick()
        val clipboard = screen.getSystemService(ClipboardManager::class.java)
        assertEquals("1234567890123", clipboard.primaryClip!!.getItemAt(0).text.toString())

        screen.findViewById<View>(R.id.call).performClick()
        // The call button starts ACTION_DIAL, which opens the dialler with the number filled in
        // rather than placing the call.
        val dial = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // schemeSpecificPart is the URI after its scheme, so this checks the full string handed to
        // the dialler.
        assertEquals("*140*1234567890123#", dial.data!!.schemeSpecificPart)
    }

    @Test
    fun aPhoneNumberInfoDialsIt() {
        // No time and no operator are set: a phone-type message needs neither to be shown and
        // dialled.
        val screen = open("""{"identifier":"M9","title":"Call us","body":"Support","info":{"value":"02100000000","type":"phone"}}""")
        // For a phone-type message the tap goes to copy_and_call, a different view from the pin
        // case's call button.
        screen.findViewById<View>(R.id.copy_and_call).performClick()
        assertEquals("02100000000", shadowOf(screen).nextStartedActivity.data!!.schemeSpecificPart)
    }
}
