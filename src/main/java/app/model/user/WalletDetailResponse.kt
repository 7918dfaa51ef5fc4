package app.model.user

import app.model.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Response holding wallet details.
 *
 * @property isSuccess Indicates if the request was successful
 * @property data Contains the wallet data, including a list of wallet details
 *
 * @see WalletDetailResponse.Data
 */
data class WalletDetailResponse(
  @SerializedName("success")
  var isSuccess: Boolean = false,

  @SerializedName("data")
  var data: Data? = null
) : BaseModel() {

  /**
   * Prints the JSON key "success" rather than the property name isSuccess.
   */
  override fun toString(): String {
    return "WalletDetailResponse(success=$isSuccess, data=$data)"
  }

  /**
   * The empty default applies only when the key is absent; an explicit JSON null can still leave
   * walletDetails null.
   */
  data class Data(
    @SerializedName("walletDetails") val walletDetails: ArrayList<WalletItem> = arrayListOf()
  ) {
    override fun toString(): String {
      return "Data(walletDetails=$walletDetails)"
    }
  }
}
