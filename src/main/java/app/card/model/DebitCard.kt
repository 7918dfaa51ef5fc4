/*
 * Room entity for a stored bank card, also used for entries in a fixed bank registry. Stored rows
 * use the column fields, while the second constructor fills only bankName, bins and logoResId for
 * the list the companion builds. The companion's lookups rebuild that list on each call and scan
 * it in order. They match either by bank name or by the first six digits of a card number. The
 * display helpers turn a bank name into a localized name through two string arrays that share one
 * order.
 */
package app.card.model

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import ir.mimelin.android.utils.Logger
import app.utils.CommonUtils

import ir.mimelin.android.Base
import ir.mimelin.android.R

import java.io.Serializable

@Entity(tableName = "DebitCard")
class DebitCard : Serializable {
    /**
     * Each new instance gets a generated id, so a card built in code has its key before it is
     * inserted. The database never generates this key.
     */
    @PrimaryKey(autoGenerate = false)
    @NonNull
    var id: String = CommonUtils.generateUniqueId()
    @ColumnInfo(name = "card_number")
    var cardNumber: String = ""
    @ColumnInfo(name = "bank_name")
    var bankName: String = ""
    @ColumnInfo(name = "owner_name")
    var ownerName: String = ""
    @ColumnInfo(name = "cvv2")
    var cvv2: String = ""
    /**
     * Both expiry fields are nullable to match the nullable exp_year and exp_month columns, but
     * they default to an empty string, not null.
     */
    @ColumnInfo(name = "exp_year")
    var expYear: String? = ""
    @ColumnInfo(name = "exp_month")
    var expMonth: String? = ""
    @ColumnInfo(name = "owns_the_card")
    var ownsTheCard = false
    @ColumnInfo(name = "iban")
    var iban: String = ""
    @ColumnInfo(name = "nick_name")
    var nickName: String = ""
    /**
     * This field is neither a column nor written by Java serialization. After deserialization it
     * is 0, not 10, because field initializers do not run then.
     */
    @Ignore
    @Transient
    var limit = 10
    var favorite = false

    @ColumnInfo(name = "uploaded")
    var uploaded: Boolean = false

    /**
     * logoResId and bins are not columns and only the registry constructor sets them, so a card
     * read from the table keeps 0 and null here.
     */
    @Ignore
    var logoResId: Int = 0

    @Ignore
    var bins: Array<String>? = null

    /**
     * Maps an ownership choice to the matching owns_the_card flag value.
     */
    enum class CardOwnership(val isOwnsTheCard: Boolean) {
        ME(true),
        OTHER(false)
    }

    constructor() {}

    /**
     * Registry constructor: card-specific fields keep their defaults, and id still gets a
     * generated value.
     */
    constructor(bankName: String, bins: Array<String>, logoResId: Int) {
        this.logoResId = logoResId
        this.bankName = bankName
        this.bins = bins
    }

    /**
     * Returns "--/--" only when both parts are null or empty. Otherwise a missing part becomes
     * empty; for example, month "03" with year null gives "03/".
     */
    fun getExpiry(): String {
        return if (expMonth.isNullOrEmpty() && expYear.isNullOrEmpty())
            "--/--"
        else
            "${expMonth ?: ""}/${expYear ?: ""}"
    }

    /**
     * Finds bankName in the English bank list and reads the same index from a second string array,
     * so both arrays must list the banks in the same order. An unknown name gives indexOf -1 and
     * an empty result.
     */
    fun getLocalizedBankName(): String {
        val stringArray = Base.get().getResources().getStringArray(R.array.bank_list_en)
        val index = stringArray.indexOf(this.bankName)
        return if (index < 0 || index >= stringArray.size) {
            ""
        } else {
            // Get the string from another array
            Base.get().getResources().getStringArray(2130903046)[index]
        }
    }

    /**
     * Builds newline-separated text: the localized bank name, the card-number label and number,
     * then the owner label and name only when ownerName is not empty. For an unlisted bank, the
     * first line is empty.
     */
    fun getDescription(): String {
        var descStr = "${this.getLocalizedBankName()}\n"
        descStr += "${Base.get().getString(R.string.card_number)}\n${this.cardNumber}\n"
        if (this.ownerName != "") descStr += "${Base.get().getString(R.string.replace_owner_name)}\n${this.ownerName}\n"

        return descStr
    }

    companion object BankRegistry {
        /**
         * Builds a new list on every call, so a caller may change it without affecting later
         * calls. The order of this list decides which entry wins in the lookups below.
         */
        fun getAllBanks(): MutableList<DebitCard> {
            val banks = mutableListOf<DebitCard>()

            banks.add(
                DebitCard(
                    bankName = "melli",
                    bins = arrayOf("603799"),
                    logoResId = R.drawable.ic_melli
                )
            )
            banks.add(DebitCard("sepah", bins = arrayOf("589210"), logoResId = R.drawable.ic_sepah))
            banks.add(
                DebitCard(
                    "edbi",
                    bins = arrayOf("627648", "207177"),
                    logoResId = 2131231100
                )
            )
            banks.add(DebitCard("bim", bins = arrayOf("627961"), logoResId = 2131231093))
            banks.add(
                DebitCard(
                    "keshavarzi",
                    bins = arrayOf("603770", "639217"),
                    logoResId = R.drawable.ic_kesavarzi
                )
            )
            banks.add(
                DebitCard(
                    "maskan",
                    bins = arrayOf("628023"),
                    logoResId = R.drawable.ic_maskan
                )
            )
            banks.add(DebitCard("post", bins = arrayOf("627760"), logoResId = R.drawable.ic_post))
            banks.add(DebitCard("ttbank", bins = arrayOf("502908"), logoResId = 2131231101))
            banks.add(
                DebitCard(
                    "enovin",
                    bins = arrayOf("627412"),
                    logoResId = R.drawable.ic_enovin
                )
            )
            banks.add(
                DebitCard(
                    "parsian",
                    bins = arrayOf("622106", "639194", "627884"),
                    logoResId = R.drawable.ic_parsian
                )
            )
            banks.add(
                DebitCard(
                    "bpi",
                    bins = arrayOf("502229", "639347"),
                    logoResId = R.drawable.ic_pasargad
                )
            )
            banks.add(
                DebitCard(
                    "karafarin",
                    bins = arrayOf("627488"),
                    logoResId = R.drawable.ic_karafarin
                )
            )
            banks.add(DebitCard("saman", bins = arrayOf("621986"), logoResId = R.drawable.ic_saman))
            banks.add(DebitCard("sina", bins = arrayOf("639346"), logoResId = R.drawable.ic_sina))
            banks.add(
                DebitCard(
                    "sarmaye",
                    bins = arrayOf("639607"),
                    logoResId = R.drawable.ic_sarmat
                )
            )
            banks.add(DebitCard("ba24", bins = arrayOf("636214"), logoResId = R.drawable.ic_ba24))
            banks.add(DebitCard("shahr", bins = arrayOf("504706"), logoResId = R.drawable.ic_shahr))
            banks.add(DebitCard("day", bins = arrayOf("502938"), logoResId = R.drawable.ic_day))
            banks.add(DebitCard("bsi", bins = arrayOf("603769"), logoResId = 2131231091))
            banks.add(
                DebitCard(
                    "mellat",
                    bins = arrayOf("610433", "991975"),
                    logoResId = R.drawable.ic_mellat
                )
            )
            banks.add(
                DebitCard(
                    "tejarat",
                    bins = arrayOf("627353", "585983"),
                    logoResId = R.drawable.ic_tejarat
                )
            )
            banks.add(
                DebitCard(
                    "refah",
                    bins = arrayOf("589463"),
                    logoResId = R.drawable.ic_refahbank
                )
            )
            banks.add(
                DebitCard(
                    "ansar",
                    bins = arrayOf("627381"),
                    logoResId = R.drawable.ic_ansar
                )
            )
            banks.add(
                DebitCard(
                    "mebank",
                    bins = arrayOf("639370"),
                    logoResId = R.drawable.ic_mehr_eqtesad
                )
            )
            banks.add(
                DebitCard(
                    "tourism",
                    bins = arrayOf("505416"),
                    logoResId = 2131231072
                )
            )
            banks.add(DebitCard("ghbi", bins = arrayOf("639599"), logoResId = R.drawable.ic_gharz))
            banks.add(
                DebitCard(
                    "hibank24",
                    bins = arrayOf("636949"),
                    logoResId = R.drawable.ic_hekmat
                )
            )
            banks.add(DebitCard("izbank", bins = arrayOf("505785"), logoResId = R.drawable.ic_izbi))
            banks.add(
                DebitCard(
                    "middleeastbank",
                    bins = arrayOf("585947"),
                    logoResId = 2131231078
                )
            )
            banks.add(DebitCard("kosarfci", bins = arrayOf("505801"), logoResId = R.drawable.ic_kpi))
            banks.add(DebitCard("qmb", bins = arrayOf("606373"), logoResId = 2131231081))
            banks.add(
                DebitCard(
                    "bank-melal",
                    bins = arrayOf("606256"),
                    logoResId = R.drawable.ic_melal
                )
            )
            banks.add(
                DebitCard(
                    "rqbank",
                    bins = arrayOf("628157", "504172"),
                    logoResId = R.drawable.ic_resalat
                )
            )
            // This entry shares the prefix 628157 with rqbank above, so the prefix lookup always
            // returns rqbank's logo for that prefix.
            banks.add(
                DebitCard(
                    "cid",
                    bins = arrayOf("628157"),
                    logoResId = 2131231099
                )
            )

            return banks
        }

        /**
         * Returns the logo of the first entry whose bankName equals name exactly, including case,
         * or 0 when none matches.
         */
        fun getLogoByName(name: String): Int {
            for (card in getAllBanks()) {
                if (card.bankName == name) {
                    return card.logoResId
                }
            }
            return 0
        }

        // The first six digits of the card number identify the issuing bank
        fun getLogoFromNumber(number: String?): Int {
            Logger.log("DebitCard : getLogoFromNumber")
            // The number must have more than six characters, so a bare six-digit prefix returns 0.
            // For example, "6037991234567890" gives the prefix "603799", which matches melli.
            if (number == null || number.length <= 6) return 0
            for (card in getAllBanks()) {
                // Every registry entry sets bins, so the non-null assertion holds for this list.
                for (bin in card.bins!!) {
                    if (bin == number.substring(0, 6)) {
                        Logger.log("DebitCard : bin found. $bin")
                        return card.logoResId
                    }
                }
            }
            return 0
        }

    }
}
