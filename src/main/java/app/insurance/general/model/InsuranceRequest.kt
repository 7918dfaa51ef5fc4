package app.insurance.general.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A Dana insurance application: the applicant, the insured vehicle or place, and its state. */
class InsuranceRequest : Serializable {
    @SerializedName("uniqueIdentification")
    var uniqueIdentification: String? = null

    /** A picture url of the application, shown atop its details. */
    @SerializedName("image")
    var image: String? = null

    /** When it was made (ISO 8601). */
    @SerializedName("time")
    var time: String? = null

    @SerializedName("insuranceInfo")
    var insuranceInfo: Info? = null

    @SerializedName("personInfo")
    var personInfo: Person? = null

    @SerializedName("vehicleInfo")
    var vehicleInfo: Place? = null

    class Info : Serializable {
        /** An InsuranceType value. */
        @SerializedName("type")
        var type: String? = null

        @SerializedName("description")
        var description: String? = null
    }

    class Person : Serializable {
        @SerializedName("name")
        var name: String? = null

        @SerializedName("lastName")
        var lastName: String? = null

        @SerializedName("insuranceCode")
        var insuranceCode: String? = null

        @SerializedName("nationalCode")
        var nationalCode: String? = null
    }

    class Place : Serializable {
        @SerializedName("city")
        var city: String? = null

        @SerializedName("address")
        var address: String? = null

        @SerializedName("plaque")
        var plaque: String? = null

        @SerializedName("vinCode")
        var vinCode: String? = null
    }
}
