/*
 * Shows a single message that arrives as a Serializable intent extra: its title, body and time,
 * any audio, video, image or file attachment, and an info block whose type decides which action
 * views appear. onCreate reads the extra into the message field and fills the layout. It then
 * binds small private listener classes that capture the message and the activity. On click, those
 * listeners call back into copyToClipboard, shareText, showMessage or startActivity with view or
 * dial intents. Tapping the card opens a one-item bottom menu that shares the title and
 * description, and the voice player gets pause and stop calls from the activity lifecycle.
 */
package ir.mimelin.android.ui.messages.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.util.Linkify
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.model.user.MessagesResponse.Message
import ir.mimelin.android.ui.dialog.BottomMenuDialog
import ir.mimelin.android.ui.dialog.menu.BottomMenuItem
import com.bumptech.glide.Glide
import com.potyvideo.library.AndExoPlayerView
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.CustomToolbar
import java.io.File
import me.jagar.chatvoiceplayerlibrary.VoicePlayerView
import org.jetbrains.anko.share
import org.jetbrains.anko.textColor

class ShowMessageActivity : BaseActivity() {
    /**
     * Null until onCreate reads the "extra_message" extra, and it stays null if that extra is
     * absent.
     */
    var message: Message? = null


    /**
     * Builds the share menu on each card tap, so every tap creates and shows a new dialog.
     */
    private fun showShareOptions() {
        val dialog = BottomMenuDialog(this)
        dialog.setListener(object : BottomMenuDialog.BottomMenuListener {
            // The position is ignored, so choosing the menu's only item shares the text.
            override fun onItemSelected(position: Int) {
                val title = findViewById<TextView>(R.id.tvTitle).text.toString()
                val description = findViewById<TextView>(R.id.tvDescription).text.toString()
                // The text is read back from the views rather than from the message, so it matches
                // what is on screen. For example, title "Hi" and description "Body" give
                // "Hi\nBody\n".
                val msgText = "$title\n$description\n"
                this@ShowMessageActivity.shareText(msgText)

            }
        })
        dialog.addItem(
            BottomMenuItem(
                R.color.white,
                icon = R.drawable.ic_share_bt,
                title = R.string.title_message,
                id = 10100
            )
        )
        dialog.show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_message)
        // Keeps the display from sleeping for as long as this window is visible, which covers long
        // audio or video playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        findViewById<CustomToolbar>(R.id.mToolbar).setIcon(R.drawable.ic_arrow_right)
        findViewById<CustomToolbar>(R.id.mToolbar).setOnActionIconClickListener(object :
            CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })
        val cardView = findViewById<CardView>(R.id.message_card)
        cardView.setOnClickListener {
            showShareOptions()
        }

        val intent = intent
        if (intent != null) {
            // Reads the message under the key "extra_message". If nothing is stored there, the
            // result is null and the whole run block below is skipped.
            message = intent.getSerializableExtra("extra_message") as Message?

        }
        // Every step inside runs only for a non-null message, with the message as the receiver.
        message?.run {
            findViewById<TextView>(R.id.tvTitle).text = this.title
            findViewById<TextView>(R.id.tvDescription).text = this.body
            findViewById<TextView>(R.id.tvTime).text = this.formattedTime
            val cacheDirectory: File = cacheDir
            val cachePath: String = cacheDirectory.absolutePath
            var outputFile: String? = ""
            // Takes the text after the last slash: "a/b/doc.pdf" gives index 3 plus 1, so
            // "doc.pdf". A URL with no slash gives -1 plus 1 = 0, which is the whole string.
            if (this.attachment?.url != null) {
                val lastIndex = this.attachment?.url?.lastIndexOf('/')?.plus(1)
                if (lastIndex != null) {
                    outputFile = this.attachment?.url?.substring(startIndex = lastIndex)
                }
            }

            // Kotlin's equals on a nullable String gives false for a null type, so a missing
            // attachment shows none of the four media views.
            if (this.attachment?.type.equals("audio")) {
                val voiceLink = this.attachment?.url
                findViewById<VoicePlayerView>(R.id.voicePlayerView).visibility = View.VISIBLE
                findViewById<VoicePlayerView>(R.id.voicePlayerView).setAudio(voiceLink)
            }
            // The four attachment checks are separate ifs on one type string, so at most one of
            // them matches.
            if (this.attachment?.type.equals("video")) {
                findViewById<AndExoPlayerView>(R.id.andExoPlayerView).visibility = View.VISIBLE
                findViewById<AndExoPlayerView>(R.id.andExoPlayerView).setSource(this.attachment?.url)
            }
            if (this.attachment?.type.equals("image")) {
                findViewById<ImageView>(R.id.messageImage).visibility = View.VISIBLE
                Glide.with(this@ShowMessageActivity).load(this.attachment?.url)
                    .into(findViewById<ImageView>(R.id.messageImage))
            }
            // Uses the same last-slash rule as above to label the download row with the file name.
            if (this.attachment?.type.equals("file")) {
                var fileName: String? = null

                if (this.attachment?.url != null) {
                    val lastIndexFile = this.attachment?.url?.lastIndexOf('/')?.plus(1)
                    if (lastIndexFile != null) {
                        fileName = this.attachment?.url?.substring(startIndex = lastIndexFile)
                    }
                }


                findViewById<AppCompatTextView>(R.id.fileSize).visibility = View.GONE
                findViewById<LinearLayout>(R.id.download_layout).visibility = View.VISIBLE
                // Appends the unit to the raw size, so a size of 250 becomes "250KB".
                findViewById<AppCompatTextView>(R.id.fileSize).text =
                    message?.attachment?.size.toString().plus("KB")
                findViewById<AppCompatTextView>(R.id.downloader).text = fileName

                // The listener opens the attachment URL with a view intent when tapped.
                val pdfListener = OpenPdfClickListener(this, this@ShowMessageActivity)
                findViewById<AppCompatTextView>(R.id.downloader).setOnClickListener(pdfListener)

            }
            // The info type picks how tv_info is styled and which buttons get listeners. All four
            // type branches write to the same tv_info view.
            if (message?.info?.type == "url") {

                findViewById<AppCompatTextView>(R.id.tv_info).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_info).text = message?.info?.value
                findViewById<AppCompatTextView>(R.id.tv_info).textColor = ContextCompat.getColor(this@ShowMessageActivity, R.color.colorBlueLink)


                findViewById<AppCompatTextView>(R.id.tv_info).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_links, 0, 0, 0)
                // Linkify turns web addresses in the info text into tappable spans.
                Linkify.addLinks(findViewById<AppCompatTextView>(R.id.tv_info), Linkify.WEB_URLS)
            }
            if (message?.info?.type == "pin") {
                findViewById<LinearLayout>(R.id.pin_layout).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_info).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_info).text = message?.info?.value
                findViewById<AppCompatTextView>(R.id.tv_info).setTypeface(
                    findViewById<AppCompatTextView>(R.id.tv_info).typeface,
                    Typeface.BOLD
                );
                findViewById<AppCompatTextView>(R.id.tv_info).textColor = ContextCompat.getColor(this@ShowMessageActivity, R.color.textPrimaryColor)

                // Chooses the left icon by matching the operator string. Any operator that is not
                // matched falls into the else branch and gets the same icon as the third case.
                when {
                    message?.info?.operator == "mci" -> {
                        findViewById<AppCompatTextView>(R.id.tv_info).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mci, 0, 0, 0)
                    }
                    message?.info?.operator == "irancell" -> {
                        findViewById<AppCompatTextView>(R.id.tv_info).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_irancell, 0, 0, 0)

                    }
                    message?.info?.operator == "rightel" -> {
                        findViewById<AppCompatTextView>(R.id.tv_info).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rightel, 0, 0, 0)

                    }
                    else -> {
                        findViewById<AppCompatTextView>(R.id.tv_info).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rightel, 0, 0, 0)
                    }
                }
                // In the pin case, tapping the text copies the value, and the share and call
                // buttons send or dial it.
                val copyInfoListener = CopyInfoClickListener(this, this@ShowMessageActivity)
                findViewById<AppCompatTextView>(R.id.tv_info).setOnClickListener(copyInfoListener)
                val shareListener = ShareInfoClickListener(this, this@ShowMessageActivity)
                findViewById<AppCompatButton>(R.id.share).setOnClickListener(shareListener)
                val dialListener = DialOperatorClickListener(this, this@ShowMessageActivity)
                findViewById<AppCompatButton>(R.id.call).setOnClickListener(dialListener)
            }
            // In the discount case, the shared copy_and_call button is relabelled as a copy button
            // with a copy icon.
            if (message?.info?.type == "discount") {
                findViewById<AppCompatButton>(R.id.copy_and_call).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_info).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_info).text = message?.info?.value
                findViewById<AppCompatTextView>(R.id.tv_info).setTypeface(
                    findViewById<AppCompatTextView>(R.id.tv_info).typeface,
                    Typeface.BOLD
                );
                findViewById<AppCompatTextView>(R.id.tv_info).textColor = ContextCompat.getColor(this@ShowMessageActivity, R.color.textPrimaryColor)
                findViewById<AppCompatButton>(R.id.copy_and_call).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_copy_w, 0)
                findViewById<AppCompatButton>(R.id.copy_and_call).setText(getText(R.string.copy))
                val copyTextListener = CopyTextClickListener(this, this@ShowMessageActivity)
                findViewById<AppCompatButton>(R.id.copy_and_call).setOnClickListener(copyTextListener)
            }
            // In the phone case, the same button is labelled as a call button and opens the dialer
            // with the value.
            if (message?.info?.type == "phone") {
                findViewById<AppCompatButton>(R.id.copy_and_call).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_info).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_info).text = message?.info?.value
                findViewById<AppCompatTextView>(R.id.tv_info).setTypeface(
                    findViewById<AppCompatTextView>(R.id.tv_info).typeface,
                    Typeface.BOLD
                );
                findViewById<AppCompatTextView>(R.id.tv_info).textColor = ContextCompat.getColor(this@ShowMessageActivity, R.color.textPrimaryColor)
                findViewById<AppCompatTextView>(R.id.tv_info).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_call, 0, 0, 0)
                findViewById<AppCompatButton>(R.id.copy_and_call).setText(getText(R.string.call))
                val callListener = DialPhoneClickListener(this, this@ShowMessageActivity)
                findViewById<AppCompatButton>(R.id.copy_and_call).setOnClickListener(callListener)
            }
            Linkify.addLinks(findViewById<TextView>(R.id.tvDescription), Linkify.WEB_URLS)
            findViewById<CustomToolbar>(R.id.mToolbar).title = getString(R.string.message_detail)
        }
        // The !! means a missing extra throws here, even though the block above tolerates null.
        // When the identifier equals "param_position", the texts are set again and the identifier
        // is shown in a toast.
        if ("param_position" == message!!.identifier) {
            message?.run {
                findViewById<TextView>(R.id.tvTitle).text = this.title
                findViewById<TextView>(R.id.tvDescription).text = this.body
                findViewById<TextView>(R.id.tvTime).text = this.formattedTime
                Linkify.addLinks(findViewById<TextView>(R.id.tvDescription), Linkify.WEB_URLS)
                findViewById<CustomToolbar>(R.id.mToolbar).title = getString(R.string.message_detail)
                Toast.makeText(this@ShowMessageActivity, this.identifier , Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Holds the message and activity so the click can read the attachment URL when it happens.
     */
    private class OpenPdfClickListener(
        private val message: Message,
        private val activity: ShowMessageActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {

            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(message.attachment?.url)
                // resolveActivity returns null when no installed app handles the view intent, and
                // the toast is shown instead of starting anything.
                val pdfIntent = intent.resolveActivity(activity.packageManager)
                if (pdfIntent != null) {
                    activity.startActivity(intent)
                } else {
                    Toast.makeText(activity.applicationContext, "Pdf Viewer not installed", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(activity.applicationContext, "Pdf Viewer not installed", Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Copies the info value and confirms with the clipboard string resource.
     */
    private class CopyInfoClickListener(
        private val message: Message,
        private val activity: ShowMessageActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            activity.copyToClipboard(message.info?.value.toString())
            activity.showMessage(R.string.clipboard)
        }
    }

    /**
     * Sends the info value through the activity's share helper.
     */
    private class ShareInfoClickListener(
        private val message: Message,
        private val activity: ShowMessageActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            activity.shareText(message.info?.value.toString())
          }
    }

    /**
     * Builds a dial string from the operator and value and opens the dialer pre-filled, without
     * placing the call.
     */
    private class DialOperatorClickListener(
        private val message: Message,
        private val activity: ShowMessageActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val value = message.info?.value
            if (message.info?.operator == "irancell") {
                // With value 1234, this gives "*141*1234#". Uri.fromParts encodes the string, so
                // '*' and '#' stay part of the number instead of being read as URI syntax.
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "*141*" + value + "#", null))
                activity.startActivity(callIntent)
            } else if (message.info?.operator == "mci") {
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "*140*" + value + "#", null))
                activity.startActivity(callIntent)
            }else if (message.info?.operator == "rightel") {
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "*141*" + value + "#", null))
                activity.startActivity(callIntent)
            } else {
                // An unmatched operator dials the bare value with no prefix or suffix.
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", value, null))
                activity.startActivity(callIntent)

            }

        }

    }

    /**
     * Unlike CopyInfoClickListener, this one does nothing when the value is null. Otherwise it
     * copies the value and shows a fixed confirmation text.
     */
    private class CopyTextClickListener(
        private val message: Message,
        private val activity: ShowMessageActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            message.info?.value?.let {
                activity.copyToClipboard(it)
                activity.showMessage("کپی شد")
            }
         }
    }

    /**
     * Opens the dialer with the info value as the number. ACTION_DIAL needs no call permission
     * because the user still presses call.
     */
    private class DialPhoneClickListener(
        private val message: Message,
        private val activity: ShowMessageActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val callIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", message.info?.value, null));
            activity.startActivity(callIntent)
        }
    }

    /**
     * Forwards pause to the voice player even when no audio attachment made it visible.
     */
    override fun onPause() {
        super.onPause()
        findViewById<VoicePlayerView>(R.id.voicePlayerView).onPause()
    }

    /**
     * Forwards stop the same way, so the player's own lifecycle follows the activity.
     */
    override fun onStop() {
        super.onStop()
        findViewById<VoicePlayerView>(R.id.voicePlayerView).onStop()
    }

    /**
     * Replaces the primary clip with a plain-text entry labelled with the title_message string.
     */
    fun copyToClipboard(text: String) {
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(getString(R.string.title_message), text))
    }

    /**
     * Delegates to Anko's share, which opens a plain-text send intent for the given text.
     */
    fun shareText(text: String) = share(text)
}
