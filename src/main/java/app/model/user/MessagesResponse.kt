/*
 * Models the Gson-mapped reply of the messages endpoint: a success flag and a data block whose
 * list holds Message entries, each with optional info and attachment objects. Most String getters
 * swap a stored null for an empty string and write it back, so callers can read them without null
 * checks; placeholder and Attachment.title have no such getter and can still return null. Every
 * class is Serializable so the whole tree can be Java-serialized.
 */
package app.model.user

import app.model.BaseModel
import ir.mimelin.android.utils.PhoneNumberUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MessagesResponse : BaseModel(), Serializable {

  @SerializedName("success")
  var isSuccess: Boolean = false

  @SerializedName("data")
  var data: MessageData? = null

  class MessageData : Serializable {
    // Gson may set a null list; the getter replaces it with an empty one
    @SerializedName("messages")
    var messages: ArrayList<Message>? = arrayListOf()
      get() {
        // Writing back to the field, rather than only returning a new list, keeps later reads on
        // the same instance, so items added to it persist.
        if (field == null) field = arrayListOf()
        return field
      }
  }

  class Message : Serializable {
    // String getters replace a missing value with an empty string
    @SerializedName("identifier")
    var identifier: String? = null
      get() {
        if (field == null) field = ""
        return field
      }

    @SerializedName("time")
    var time: String? = null
      get() {
        if (field == null) field = ""
        return field
      }

    @SerializedName("urgent")
    var isUrgent: Boolean = false

    @SerializedName("title")
    var title: String? = null
      get() {
        if (field == null) field = ""
        return field
      }

    @SerializedName("body")
    var body: String? = null
      get() {
        if (field == null) field = ""
        return field
      }

    @SerializedName("info")
    var info: MessageInfo? = null

    @SerializedName("attachment")
    var attachment: Attachment? = null

    @SerializedName("isRead")
    var isRead: Boolean = false

    /**
     * Since the time getter never yields null, the let block always runs and formats an empty
     * string when no time arrived.
     */
    val formattedTime: String?
      get() = time?.let { PhoneNumberUtils.format(it) }
  }

  class MessageInfo : Serializable {
    @SerializedName("value")
    var value: String? = null
      get() {
        if (field == null) field = ""
        return field
      }

    @SerializedName("type")
    var type: String? = null
      get() {
        if (field == null) field = ""
        return field
      }

    @SerializedName("placeholder")
    var placeholder: String? = null

    @SerializedName("operator")
    var operator: String? = null
      get() {
        if (field == null) field = ""
        return field
      }
  }

  class Attachment : Serializable {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("url")
    var url: String? = null
      get() {
        if (field == null) field = ""
        return field
      }

    @SerializedName("type")
    var type: String? = null
      get() {
        if (field == null) field = ""
        return field
      }

    @SerializedName("size")
    var size: Number? = null
      get() {
        // A missing size becomes the Int 0; a present size keeps whatever Number Gson produced.
        if (field == null) field = 0
        return field
      }
  }
}
