/*
 * Describes one wallet history entry mapped by Gson from info, transaction and user objects, and
 * derives what a list row shows from them. The derived properties read app resources through
 * Base.get(), so they work only once that instance exists. Text, colour and icon are picked by
 * matching the English transaction type name and info.type against fixed string sets.
 */
package app.model.user

import ir.mimelin.android.utils.PhoneNumberUtils
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.Base
import ir.mimelin.android.R
import java.io.Serializable

data class WalletItem(
  @SerializedName("info") var info: WalletInfo? = null,
  @SerializedName("transaction") var transaction: Transaction? = null,
  @SerializedName("user") var user: WalletUser? = null
) : Serializable {
  var state = 1
  val timeText: String
    get() {
      // A missing info or issuedAt passes "0" to the formatter instead of null.
      val str = (info?.issuedAt ?: "0")
      return PhoneNumberUtils.format(str)
    }

  val descriptionText: String
    get() {
      var description = ""
      // Only these seven English type names produce text; any other name, or a missing
      // transaction, leaves the description empty.
      when (transaction?.typeName?.english) {
        "charity",
        "topup",
        "mobileInternetPackage",
        "bill",
        "addCredit",
        "airlineTicket",
        "withdrawal" -> {
          val type = transaction?.typeName?.persian ?: ""
          val mobile = if (user?.self == true) {
            Base.get().applicationContext.getString(R.string.profile)
          } else {
            Base.get().applicationContext.getString(R.string.direct_profile, user?.phone ?: "-")
          }
          // The fee note appears only when referId is non-empty and self is explicitly false; with
          // user null both checks fail, so mobile falls back to the "-" phone and no fee is added.
          // E.g. self=false, phone "0912", referId "ab" gives "<persian> - <direct_profile with
          // 0912> <referal_fee with ab>", and without a fee the text ends in a space.
          val referralFee =
            if (user?.referId != null && user?.referId != "" && user?.self == false) Base.get()
              .applicationContext.getString(R.string.referal_fee, user?.referId)
            else ""
          description = "$type - $mobile $referralFee"
        }
      }
      return description
    }

  val amountColor: Int
    get() {
      info ?: return R.color.text_secondary_dark
      // Negative amounts take the warning colour, zero and positive ones green; e.g. -5000 gives
      // warning_state.
      return if (info!!.amountRial < 0) R.color.warning_state else R.color.colo_green
    }

  val iconResource: Int
    get() {
      // Only "profit" entries look at the transaction type; every other info.type picks its icon
      // alone, and an unmatched value yields 0, which is not a valid resource id.
      return when (info?.type) {
        "decreaseCreditByAdmin" -> {
          R.drawable.ic_remove_credit
        }
        "profit" -> {
          when (transaction?.typeName?.english) {
            "addCredit" -> R.drawable.ic_wallet_fill
            "topup" -> R.drawable.ic_cellphone
            "mobileInternetPackage" -> R.drawable.ic_gift_box
            "charity" -> R.drawable.ic_give_money
            "bill" -> R.drawable.ic_receipt_all
            "withdrawal" -> R.drawable.ic_remove_credit
            "airlineTicket" -> R.drawable.ic_ticket
            else -> 0
          }
        }

        "blockCredit" -> {
          R.drawable.ic_remove_credit
        }

        "addCreditByAdmin" -> {
          R.drawable.ic_wallet_fill
        }

        "unblockCredit" -> {
          R.drawable.ic_wallet_fill
        }

        else -> {
          0
        }
      }
    }

  data class Transaction(
    @SerializedName("typeName") var typeName: TypeName? = TypeName()
  ) : Serializable {
    data class TypeName(
      @SerializedName("english") var english: String? = null,
      @SerializedName("persian") var persian: String? = null
    ) : Serializable
  }

  data class WalletInfo(
    @SerializedName("amountRial") var amountRial: Int = 0,
    @SerializedName("type") var type: String? = null,
    @SerializedName("persianDescription") var persianDescription: String? = null,
    @SerializedName("issuedAt") var issuedAt: String? = null
  ) : Serializable {
    override fun toString(): String {
      return "Info(" +
        "amountRial=$amountRial, " +
        "type=$type, " +
        "persianDescription=$persianDescription, " +
        "issuedAt=$issuedAt" +
        ")"
    }
  }

  data class WalletUser(
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("referId") var referId: String? = null,
    @SerializedName("self") var self: Boolean = false
  ) : Serializable {
    override fun toString(): String {
      return "User(" +
        "phone=$phone, " +
        "referId=$referId, " +
        "self=$self" +
        ")"
    }
  }
}
