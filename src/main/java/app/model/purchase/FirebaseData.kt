/*
 * Carries an intent string plus typed lists of key/value parameters, mapped to JSON under short
 * keys ("i", "sp", "ip" and "lp", with "k" and "v" inside each parameter). Equality is by value
 * all the way down. FirebaseData.equals compares the four lists, and list equality calls each
 * element's equals, so every parameter class overrides equals and hashCode over its key and value.
 * Two instances with the same intent and the same parameters in the same order are equal and hash
 * alike, while the same parameters in a different order make them unequal.
 */
package app.model.purchase

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The defaults give an empty intent and empty lists when the class is built without arguments.
 */
class FirebaseData(@SerializedName("i") var intent: String = "",
                   @SerializedName("sp") var stringParams: List<FirebaseStringParam> = emptyList(),
                   @SerializedName("ip") var intParams: List<FirebaseIntParam> = emptyList(),
                   @SerializedName("lp") var longParams: List<FirebaseLongParam> = emptyList()
) : Serializable {

    class FirebaseStringParam : Serializable {
        @SerializedName("k")
        var key: String? = null
        @SerializedName("v")
        var value: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FirebaseStringParam) return false

            if (key != other.key) return false
            if (value != other.value) return false

            return true
        }

        /**
         * A null key or value contributes 0, so key null and value null hash to 31*0+0 = 0.
         */
        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "StringParam(key=$key, value=$value)"
        }
    }

    class FirebaseIntParam : Serializable {
        @SerializedName("k")
        var key: String? = null
        @SerializedName("v")
        var value: Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FirebaseIntParam) return false

            if (key != other.key) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            // The Int value is added directly, so key null and value 5 give 31*0+5 = 5.
            result = 31 * result + value
            return result
        }

        override fun toString(): String {
            return "IntParam(key=$key, value=$value)"
        }
    }

    class FirebaseLongParam : Serializable {
        @SerializedName("k")
        var key: String? = null
        @SerializedName("v")
        var value: Long = 0


        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FirebaseLongParam) return false

            if (key != other.key) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            // Long.hashCode folds the 64-bit value into an Int before it is mixed in.
            result = 31 * result + value.hashCode()
            return result
        }

        override fun toString(): String {
            return "LongParam(key=$key, value=$value)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FirebaseData) return false

        if (intent != other.intent) return false
        if (stringParams != other.stringParams) return false
        if (intParams != other.intParams) return false
        if (longParams != other.longParams) return false

        return true
    }

    /**
     * Uses the same fields as equals, with the same 31-multiplier mixing as the parameter classes,
     * so equal instances share a hash.
     */
    override fun hashCode(): Int {
        var result = intent.hashCode()
        result = 31 * result + stringParams.hashCode()
        result = 31 * result + intParams.hashCode()
        result = 31 * result + longParams.hashCode()
        return result
    }

    override fun toString(): String {
        return "FireBaseData(intent=$intent, stringParams=$stringParams, intParams=$intParams, longParams=$longParams)"
    }


}
