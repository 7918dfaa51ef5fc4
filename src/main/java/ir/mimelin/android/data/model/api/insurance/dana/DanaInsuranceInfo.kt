package ir.mimelin.android.data.model.api.insurance.dana

import java.io.Serializable

/** What the user entered in the Dana insurance flow, shared by its pages (DanaActivity hands it on as "info"). */
class DanaInsuranceInfo : Serializable {
    /** An InsuranceType value. */
    var insuranceType: String = ""
    var nationalId: String? = null
    /** The application that the entrance created or found; the detail form completes it. */
    var mCurrentRequestIdentifier: String? = null

    /** The form fields of POST mehreDana. */
    val entranceMapData: HashMap<String, String>
        get() = hashMapOf("nationalCode" to (nationalId ?: ""), "type" to insuranceType)
}
