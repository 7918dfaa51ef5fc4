package app.model.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A user's phone number with its class, provider and nickname.
 *
 * @property phoneNumber The phone number.
 * @property clasz The class of the phone number. Defaults to "mobile".
 * @property provider The provider of the phone number. Can be null.
 * @property nickname A nickname for the phone number.
 */
data class UserPhoneNumber(
  @SerializedName("phoneNumber")
  var phoneNumber: String = "",
  @SerializedName("class")
  var clasz: String = "mobile",
  @SerializedName("provider")
  var provider: String? = "",
  @SerializedName("nickname")
  var nickname: String = ""
) : Serializable {

  @Transient
  var retryCount = 10

  /**
   * Lists only the four constructor fields; retryCount is left out.
   */
  override fun toString(): String {
    return "UserPhoneNumber(" +
      "phoneNumber=$phoneNumber, " +
      "clasz=$clasz, " +
      "provider=$provider, " +
      "nickname=$nickname" +
      ")"
  }
}
