/*
 * Models a package listing in which data.categories groups packages by period, and each
 * PackageItem holds its price in rials as text. The selected flags are Transient, so Gson and Java
 * serialization skip them and they hold only UI state. Both price helpers divide rials by 10 to
 * get toman.
 */
package app.model.purchase

import com.google.gson.annotations.SerializedName

import app.model.BaseModel

import java.io.Serializable

class PackagesResponse : BaseModel(), Serializable {
    @SerializedName("success")
    var success: Boolean = false
    @SerializedName("data")
    var data: PackagesData? = null

    class PackagesData : Serializable{
        @SerializedName("categories")
        val categories = ArrayList<PackageCategory>()
    }

    class PackageCategory : Serializable{
        @SerializedName("period")
        var period: String? = null

        @Transient
        var selected: Boolean = false
        @SerializedName("packages")
        val packages = ArrayList<PackageItem>()

        /**
         * Returns null for an empty list, and otherwise the smallest price divided by 10 as text;
         * for example, rials "120000" and "95000" give "9500". Null prices are skipped, but a null
         * first price starts min at 0. Non-numeric text throws NumberFormatException.
         */
        fun getMinPriceToman(): String? {
            if (packages.isEmpty())
                return null
            var min = packages[0].priceWithTaxRial?.let { Integer.parseInt(it)/10 }?:0
            for (item in packages) {
                val price = item.priceWithTaxRial
                if (price != null && Integer.parseInt(price)/10 < min)
                    min = Integer.parseInt(price)/10
            }
            return min.toString()
        }
    }

    class PackageItem : Serializable{
        @SerializedName("volume")
        var volume: String = ""

        @SerializedName("nightly_volume")
        var nightlyVolume: String = ""

        @SerializedName("operator")
        var operator: String = ""

        @SerializedName("period")
        var period: String = ""

        @SerializedName("priceWithTaxRial")
        var priceWithTaxRial: String? = ""

        @SerializedName("title")
        var title: String = ""

        @SerializedName("type")
        var type: String = ""

        @SerializedName("id")
         val id: String = ""

        @Transient
        var selected: Boolean = false

        /**
         * A null price gives null and unparsable text gives 0, so "250000" gives 25000 and the
         * default "" gives 0.
         */
        fun getPriceToman(): Long? {
            return try {
                priceWithTaxRial?.let { java.lang.Long.parseLong(it)/10 }
            } catch (e: NumberFormatException) {
                0
            }
        }
    }
}
