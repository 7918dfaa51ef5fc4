/*
 * Holds a Gson-mapped bank account and turns bank identifiers into display names through
 * string-array resources that must stay index-aligned: sheba_code, bank_list_en and bank_list_fa
 * share positions.
 */
package app.model.user

import com.google.gson.annotations.SerializedName
import ir.mimelin.android.Base
import ir.mimelin.android.R
import java.io.Serializable

class BankAccount(iban: String, firstName: String, lastName: String, bank: String) : Serializable {

  @SerializedName("verified")
  var isVerified: Boolean = false

  @SerializedName("iban")
  var iban: String = iban

  @SerializedName("fname")
  var firstName: String = firstName

  @SerializedName("lname")
  var lastName: String = lastName

  @SerializedName("bank")
  var bank: String = bank

  val fullName: String
    get() = "$firstName $lastName"

  val ibanWithoutPrefix: String
    get() = if (iban.length > 2) iban.substring(2) else ""

  val bankNameFa: String
    get() {
      val banksNameEn = Base.get().resources.getStringArray(R.array.bank_list_en)
      val i = banksNameEn.toList().indexOf(bank)
      return if (i in 0 until banksNameEn.size) {
        Base.get().resources.getStringArray(R.array.bank_list_fa)[i]
      } else {
        "error"
      }
    }

  fun toDisplayString(): String {
    return fullName + "\n" + bankNameFa + "\n" + iban
  }

  companion object {
    fun getBankNameFromSheba(sheba: String): String? {
      // The code is the three characters after the two check digits: in "IR123456..." indices 4 to
      // 6 give "345", the same as indices 2 to 4 of "123456..."; a code not in sheba_code returns
      // null.
      val bankCode = if (sheba.startsWith("IR")) sheba.substring(4, 7) else sheba.substring(2, 5)
      val banksCode = Base.get().resources.getStringArray(R.array.sheba_code)
      val i = banksCode.toList().indexOf(bankCode)
      return if (i in 0 until banksCode.size) {
        Base.get().resources.getStringArray(R.array.bank_list_en)[i]
      } else null
    }
  }
}
