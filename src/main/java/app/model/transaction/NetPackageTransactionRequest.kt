/*
 * Data-package purchase request whose properties are sent as a string map and shown under a title
 * that names the operator.
 */
package app.model.transaction

import ir.mimelin.android.Base
import ir.mimelin.android.R

import app.model.user.UserPhoneNumber

import app.enums.Operator

import ir.mimelin.android.utils.TextUtils

data class NetPackageTransactionRequest(
        var operator: String? = "",
        var packageId: String = "",
        var packageName: String = "",
        var mobile: UserPhoneNumber? = null,
        var priceRial: String = "",
        var simType: String = "") : TransactionRequest() {

    /**
     * Uses integer division by 10, so "250005" gives "25000". An empty or non-numeric priceRial
     * throws NumberFormatException.
     */
    fun priceToman(): String {
        return (Integer.parseInt(priceRial) / 10).toString()
    }

    /**
     * A null operator or a missing phone number becomes "", so every key is present in the map.
     */
    fun getMapData(): Map<String, String> {
        val dataMap: MutableMap<String, String> = HashMap()
        dataMap["operator"] = operator ?: ""
        dataMap["packageId"] = packageId
        dataMap["mobile"] = (mobile?.phoneNumber?.let { TextUtils.normalize(it) } ?: "")
        dataMap["priceRial"] = TextUtils.normalize(priceRial)
        dataMap["simType"] = simType
        return dataMap
    }

    /**
     * Joins the request_purchase_netpackage string, a space, and
     * Operator.getPersianName(operator).
     */
    override fun getTitle(): String = Base.get().getString(R.string.request_purchase_netpackage) + " " + Operator.getPersianName(operator)
}
