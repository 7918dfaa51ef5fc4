/*
 * Pairs a key with a list of CardListResponse.Markup entries. It exposes the key as its title and
 * a fixed id of 0, so itemId never distinguishes two help images.
 */
package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import app.model.card.CardListResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InsuranceHelpImage(
    @SerializedName("key")
    var key: String = "",
    @SerializedName("markups")
    var markups: ArrayList<CardListResponse.Markup> = ArrayList()
) : BaseInsuranceModel(), Serializable {

    override fun itemId(): Int {
        return 0
    }

    override fun itemTitle(): String {
        return key
    }

    override fun itemIcon(): String {
        return ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsuranceHelpImage) return false
        // markups is compared in list order using Markup's own equals, so equality here reaches
        // only as deep as that type's equals does.
        return key == other.key &&
                markups == other.markups
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + markups.hashCode()
        return result
    }

    override fun toString(): String {
        return "InsuranceHelpImage(key=$key, markups=$markups)"
    }


}
